/*
 * Adapts a list of MonthlyUsage items for a spinner, showing each item as its formatted month and
 * using a separate layout for the drop-down rows.
 */
package es.zaltaren.sos.settings;

import android.content.Context;

import java.util.List;


class PositioningModeAdapter extends BaseArrayAdapter<MonthlyUsage> {

    PositioningModeAdapter(Context context, int resource, int id, List<MonthlyUsage> items, int spinnerItemLayout) {
        super(context, resource, id, items);
        setDropDownViewResource(spinnerItemLayout);
    }

    @Override
    public String getItemText(int position) {
        return getItem(position).formatMonth();
    }
}

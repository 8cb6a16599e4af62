/*
 * Gives the positioning mode dialog its five labels, and preselects the row for the current mode
 * stored in AppSettings.
 */
package es.zaltaren.sos.settings;

import android.app.Activity;

import es.zaltaren.mrm.tracker.R;

import java.util.ArrayList;
import java.util.List;

import app.sos.AppSettings;

class PositioningModePicker extends PositioningModeDialog {

    PositioningModePicker(Activity activity, OnModeSelectedListener listener) {
        super(activity, listener);
    }

    @Override
    int getSelectedIndex() {
        AppSettings settings =  new AppSettings(activity);
        // The stored mode is used directly as the list index, so the order of items in getItems
        // must match the mode numbers that AppSettings stores.
        return settings.getPositioningMode();
    }

    @Override
    String[] getItems() {
        List<String> items = new ArrayList<String>();
        items.add(activity.getString(R.string.mode_realtime));
        items.add(activity.getString(R.string.mode_fast));
        items.add(activity.getString(R.string.mode_normal));
        items.add(activity.getString(R.string.mode_slow));
        items.add(activity.getString(R.string.mode_historic));
        return items.toArray(new String[0]);
    }
}

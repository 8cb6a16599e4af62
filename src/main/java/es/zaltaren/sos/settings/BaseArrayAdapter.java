/*
 * Makes an ArrayAdapter's rows show text computed by the subclass rather than each item's
 * toString. Both the closed view and every dropdown row are first built by the base adapter, then
 * withText overwrites their label with getItemText for the same position.
 */
package es.zaltaren.sos.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * An ArrayAdapter whose rows, closed and dropped down, show the text that the subclass gives for
 * each item.
 */
public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    /**
     * The id of the TextView inside a row that receives the text, kept here so withText can find
     * the label in each row.
     */
    private final int textViewResourceId;

    protected BaseArrayAdapter(Context context, int resource, int textViewResourceId, List<T> items) {
        super(context, resource, textViewResourceId, items);
        this.textViewResourceId = textViewResourceId;
    }

    public abstract String getItemText(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return withText(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return withText(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Looks for the label by id. When the row has no such child, the row itself is cast to
     * TextView, so a layout that is neither throws ClassCastException.
     */
    private View withText(View row, int position) {
        TextView text = row.findViewById(textViewResourceId);
        (text != null ? text : (TextView) row).setText(getItemText(position));
        return row;
    }
}

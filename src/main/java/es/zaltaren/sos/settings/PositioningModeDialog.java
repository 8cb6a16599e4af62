/*
 * Builds and shows a single-choice alert dialog whose labels and preselected row come from a
 * subclass. Each tap on a row is reported at once to the listener given at construction, so OK and
 * Cancel only close the dialog and neither undoes a choice already reported. Rows use the
 * single-choice layout from the SDK, but their text view may wrap, so long labels show in full.
 */
package es.zaltaren.sos.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.zaltaren.mrm.tracker.R;

abstract class PositioningModeDialog {

    public interface OnModeSelectedListener {
        void onModeSelected(int position);
    }

    protected Activity activity;
    private OnModeSelectedListener listener;

    PositioningModeDialog(Activity activity, OnModeSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(R.string.title_positioning_mode);
        alertDialog.setSingleChoiceItems(new ArrayAdapter<String>(
                activity,
                es.zaltaren.sdk.R.layout.select_dialog_singlechoice_material,
                android.R.id.text1,
                getItems()
        ) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final View view = super.getView(position, convertView, parent);
                TextView text = view.findViewById(android.R.id.text1);
                // Lets long labels wrap instead of being cut to one line; the text is then set
                // again from the same item.
                text.setSingleLine(false);
                text.setText(getItem(position));
                return view;
            }
        }, getSelectedIndex(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs on every tap, before any button is pressed, so a tap followed by Cancel has
                // still reported the new position.
                listener.onModeSelected(which);
            }
        });
        // A null click listener means both buttons just dismiss the dialog.
        alertDialog.setPositiveButton(activity.getString(android.R.string.ok), null);
        alertDialog.setNegativeButton(activity.getString(android.R.string.cancel), null);

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Must be a position inside getItems(), or -1 to start with no row checked.
     */
    abstract int getSelectedIndex();

    abstract String[] getItems();
}

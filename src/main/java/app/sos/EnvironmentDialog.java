/*
 * Shows a single-choice dialog of label and URL pairs, with the entry whose URL equals the current
 * one pre-checked. Picking an ordinary entry reports its URL to the listener. The custom entry
 * opens a second dialog with a text field filled with the current URL, and its trimmed text is
 * reported on OK. The constructor throws for a null or empty list, so no dialog is built from one.
 */
package app.sos;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Pair;
import android.widget.EditText;

import es.zaltaren.mrm.tracker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the dashboard: one of the configured ones, or a URL of their own through
 * the custom entry.
 */
public class EnvironmentDialog {
    /** The entry that asks for a URL; its label is replaced by the localised one. */
    public static final Pair<String, String> CUSTOM_ENVIRONMENT = new Pair<>("custom", "");

    public interface Listener {
        void onSelected(String url);
    }

    /** There are no dashboards to choose from. */
    public static class NoOptionsException extends Exception {
    }

    private final Activity activity;
    private final List<Pair<String, String>> options;
    private final String currentUrl;
    private final Listener listener;

    public EnvironmentDialog(Activity activity, ArrayList<Pair<String, String>> options,
            String currentUrl, Listener listener) throws NoOptionsException {
        if (options == null || options.isEmpty()) {
            throw new NoOptionsException();
        }
        this.activity = activity;
        this.options = options;
        this.currentUrl = currentUrl;
        this.listener = listener;
    }

    public void open() {
        String[] labels = new String[options.size()];
        int checked = -1;
        for (int i = 0; i < options.size(); i++) {
            Pair<String, String> option = options.get(i);
            // The custom entry is found by identity, so only the CUSTOM_ENVIRONMENT instance
            // itself gets the localised label. An equal but separate Pair would show its own first
            // value.
            labels[i] = option == CUSTOM_ENVIRONMENT
                    ? activity.getString(R.string.custom_dashboard) : option.first;
            // When no URL matches, checked stays -1 and nothing is pre-checked. When several
            // match, the last one is checked.
            if (option.second.equals(currentUrl)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.select_dashboard)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    // The list closes at once on a choice, whether a URL is then reported or asked
                    // for.
                    dialog.dismiss();
                    if (options.get(which) == CUSTOM_ENVIRONMENT) {
                        askForUrl();
                    } else {
                        listener.onSelected(options.get(which).second);
                    }
                })
                .setNegativeButton(R.string.all_cancel, null)
                .show();
    }

    private void askForUrl() {
        EditText input = new EditText(activity);
        // The text starts as the current URL, whichever dashboard that is, so the user can edit it
        // rather than type it all.
        input.setText(currentUrl);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.custom_dashboard)
                .setView(input)
                .setPositiveButton(R.string.all_ok_uppercase,
                        (dialog, which) -> listener.onSelected(input.getText().toString().trim()))
                .setNegativeButton(R.string.all_cancel, null)
                .show();
    }
}

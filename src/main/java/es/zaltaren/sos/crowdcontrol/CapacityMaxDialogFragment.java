/*
 * Dialog fragment that inflates the maximum-capacity breach layout with DialogTheme and dismisses
 * itself when that layout's ibClose button is tapped; newInstance only calls the empty
 * constructor, which the fragment framework also uses when it recreates the dialog.
 */
package es.zaltaren.sos.crowdcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import es.zaltaren.mrm.tracker.R;

public class CapacityMaxDialogFragment extends DialogFragment {

    public CapacityMaxDialogFragment() {
    }

    public static CapacityMaxDialogFragment newInstance() {
        return new CapacityMaxDialogFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageButton ibClose = view.findViewById(R.id.ibClose);
        // onViewCreated runs after onCreateView, so ibClose is found in the breach layout; if that
        // layout lacked the id, findViewById would return null and this line would throw.
        ibClose.setOnClickListener(v -> closeDialog(v));
    }

    @Override
    public int getTheme() {
        return R.style.DialogTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_max_breach, container, false);
    }

    private void closeDialog(View view) {
        dismiss();
    }
}

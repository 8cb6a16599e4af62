/*
 * Shows a round's steps in a list and relays user actions to a RoundPresenter, which calls back
 * through RoundView to redraw. On view creation it binds views and reads the selected round and
 * any active execution from the activity's intent as JSON extras, so setPresenter and setNavigator
 * must be called before then. Steps are editable only while the presenter monitors an execution.
 * Tapping an incomplete editable step opens a manual check-in dialog, and the dialog, incident and
 * cancellation listeners forward to the presenter. Screen-wide changes such as titles, errors and
 * finished or canceled states go to the RoundNavigator.
 */
package es.zaltaren.sos.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.rounds.model.Round;
import es.zaltaren.rounds.model.RoundExecution;
import es.zaltaren.rounds.presentation.ManualStepCheckInDialogFragment;
import es.zaltaren.rounds.presentation.RoundCancellationDialogFragment;
import es.zaltaren.rounds.presentation.RoundIncidentDialogFragment;

import app.rounds.monitoring.GeofenceStep;
import app.rounds.monitoring.RoundCompletionReason;

import app.feedback.RoundCodec;
import app.feedback.RoundExecutionCodec;

import app.rounds.RoundCancellationType;

import tracking.StepsAdapter;

import app.rounds.ExecutionLogEntry;

import app.callback.RepositoryCallback;

import java.util.List;

public class RoundsFragment extends Fragment implements RoundPresenter.RoundView,
        RoundCancellationDialogFragment.Listener, RoundIncidentDialogFragment.Listener,
        ManualStepCheckInDialogFragment.Listener {

    RecyclerView stepsRecycler;
    Button finishButton;
    Button cancelButton;
    LinearLayout loadingLayout;
    /**
     * The open manual check-in dialog, kept so it can be closed when its step completes; null when
     * none is open.
     */
    ManualStepCheckInDialogFragment checkInDialog;
    private RoundNavigator navigator;
    private RoundPresenter presenter;
    /**
     * Replaced on each showSteps call; null until the presenter first shows steps.
     */
    StepsAdapter stepsAdapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound before loading, because the presenter's callbacks redraw them.
        bindViews(view);
        loadRoundFromIntent();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCheckInConfirmed() {
        // Drops the reference, so dismissCheckInDialog has nothing left to close.
        checkInDialog = null;
    }

    @Override
    public void onRoundKept() {
        // Re-enables the finish button when the cancellation dialog reports that the round is
        // kept.
        finishButton.setEnabled(true);
    }

    @Override
    public void onRoundCanceled(Round round) {
        navigator.showCanceledState();
    }

    @Override
    public void onIncidentDismissed() {
        cancelButton.setEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.round_steps_fragment, container, false);
    }

    private void bindViews(View root) {
        stepsRecycler = root.findViewById(R.id.rvSteps);
        loadingLayout = root.findViewById(R.id.llLoading);
        // The round's buttons belong to the screen that holds the steps.
        finishButton = requireActivity().findViewById(R.id.btn_cancel_round);
        cancelButton = requireActivity().findViewById(R.id.btn_create_incident);
    }

    public void setPresenter(RoundPresenter presenter) {
        this.presenter = presenter;
    }

    public void setNavigator(RoundNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public boolean isScreenResumed() {
        // Used by the presenter when it notifies a completed step.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * Guards onRoundUpdated, whose server result can arrive after the fragment is destroyed.
     */
    private boolean isLifecycleCreated() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
    }

    /**
     * Shows an error to the user through the navigator.
     * @param message Message of the error to be shown on the view.
     */
    @Override
    public void onError(String message) {
        navigator.showError(message);
    }

    @Override
    public void onRoundEvent(RoundCompletionReason completionReason) {
        // Only the all-steps case reacts. A loading overlay appears and stays until onRoundUpdated
        // hides it after the finish call succeeds.
        if (completionReason.equals(RoundCompletionReason.ALL_STEPS_COMPLETED)) {
            loadingLayout.setVisibility(View.VISIBLE);
            navigator.onAllStepsCompleted();
        }
    }

    @Override
    public void showEditableSteps(String name, List<GeofenceStep> steps) {
        navigator.showRoundName(name);
        stepsRecycler.setVisibility(View.VISIBLE);
        showSteps(steps, true);
    }

    @Override
    public void showReadOnlySteps(String name, List<GeofenceStep> steps) {
        navigator.showRoundInProgress(name);
        stepsRecycler.setVisibility(View.VISIBLE);
        showSteps(steps, false);
    }

    @Override
    public void onRoundUpdated(Round round) {
        if (isLifecycleCreated()) {
            navigator.showRoundFinished(round.getName());
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRoundActionFailed(String action) {
        // Any action other than DONE is treated as a cancellation when the message is picked.
        if (action.equals(RoundCancellationType.DONE.name())) {
            onError(getString(R.string.error_finishing_round));
        } else {
            onError(getString(R.string.error_canceling_round));
        }
    }

    /**
     * A new adapter is made on each call, so the editable flag is fixed for each list. Check-in is
     * offered only for editable, incomplete steps, and onCheckIn checks completion again before
     * opening the dialog.
     */
    private void showSteps(List<GeofenceStep> steps, boolean isEditable) {
        stepsAdapter = new StepsAdapter(steps, isEditable);
        stepsRecycler.setAdapter(stepsAdapter);
        stepsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        stepsAdapter.setOnStepClickListener(new StepsAdapter.Listener() {
            @Override
            public void onCheckIn(GeofenceStep step) {
                if (!step.isComplete()) {
                    showCheckInDialog(step);
                }
            }

            @Override
            public boolean canCheckIn(GeofenceStep step) {
                return isEditable && !step.isComplete();
            }
        });
    }

    private void showCheckInDialog(GeofenceStep step) {
        checkInDialog = ManualStepCheckInDialogFragment.newInstance(step);
        checkInDialog.setListener(this);
        checkInDialog.show(getParentFragmentManager(), "manualStepCheckInDialog");
    }

    /**
     * A missing selected-round extra, or one that decodes to null, shows nothing. An active-round
     * extra that is present and non-empty is decoded and passed on so the presenter can resume it.
     * Otherwise setRound gets null and the steps load read-only.
     */
    private void loadRoundFromIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null && getActivity().getIntent().hasExtra("MrmMainActivity.EXTRA_SELECTED_ROUND")) {
            Round selectedRound = RoundCodec.fromJson(intent.getStringExtra("MrmMainActivity.EXTRA_SELECTED_ROUND"));
            if (selectedRound == null) return;
            if (intent.hasExtra("MrmMainActivity.EXTRA_ACTIVE_ROUND") && intent.getStringExtra("MrmMainActivity.EXTRA_ACTIVE_ROUND") != null && !intent.getStringExtra("MrmMainActivity.EXTRA_ACTIVE_ROUND").isEmpty()) {
                RoundExecution execution = RoundExecutionCodec.fromJson(intent.getStringExtra("MrmMainActivity.EXTRA_ACTIVE_ROUND"));
                presenter.setRound(selectedRound, execution);
            } else {
                presenter.setRound(selectedRound, null);
            }
        }
    }

    /**
     * Does nothing when no dialog is open, so it can run both on step completion and after a
     * manual check-in.
     */
    private void dismissCheckInDialog() {
        if (checkInDialog != null) {
            checkInDialog.dismiss();
            checkInDialog = null;
        }
    }

    /**
     * Called for automatic and manual completions alike. The open dialog is closed because its
     * step no longer needs a check-in.
     */
    @Override
    public void onStepCompleted(GeofenceStep step) {
        if (stepsAdapter != null) {
            stepsAdapter.markCompleted(step);
        }
        dismissCheckInDialog();
    }

    @Override
    public void onManualCheckIn(GeofenceStep step, String entry, @NonNull ManualStepCheckInDialogFragment dialog) {
        // On failure the dialog stays open and shows an error. On success it closes, the step
        // collapses and the list redraws.
        presenter.submitCheckIn(step, entry, new RepositoryCallback<ExecutionLogEntry>() {
            @Override
            public void onSuccess(ExecutionLogEntry data) {
                dismissCheckInDialog();
                step.setExpanded(false);
                stepsAdapter.refresh();
            }

            @Override
            public void onError(String message) {
                dialog.showError();
            }
        });
    }

    @Override
    public void onIncidentReported(String entry, @NonNull RoundIncidentDialogFragment dialog) {
        // The presenter stores the entry as an incident log for the current execution, and the
        // dialog shows the result.
        presenter.fetchCheckIn(entry, new RepositoryCallback<ExecutionLogEntry>() {
            @Override
            public void onError(String message) {
                dialog.showError();
            }

            @Override
            public void onSuccess(ExecutionLogEntry executionLogEntry) {
                dialog.showSuccess();
            }
        });
    }

    @Override
    public void onCancelRound(String cancelType, String entry) {
        // cancelType is the action type sent to the server and entry is the incident text.
        presenter.sendRoundAction(cancelType, entry);
    }

    public interface RoundNavigator {

        void showRoundInProgress(String roundName);
        void showRoundFinished(String roundName);
        void showCanceledState();
        void onAllStepsCompleted();
        void showError(String message);
        void showRoundName(String name);
    }
}

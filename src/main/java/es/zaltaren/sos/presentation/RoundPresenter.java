/*
 * Drives a round screen: it loads a round's steps, the organization's events and the user's POIs,
 * turns them into geofence steps, and either shows them read-only or monitors an execution.
 * setRound starts a callback chain of getRoundSteps, getEvents and fetchAllPOIsFromUser. If the
 * execution passed in has an identifier, the chain resumes it; otherwise the view gets read-only
 * steps and start() can later create one. applyExecution drops steps already recorded as complete
 * in ExecutionStore, registers both listeners and starts the active monitor. sendRoundAction
 * finishes the round, logs incomplete steps and clears stored progress. attachView must be called
 * before any callback reaches the view.
 */
package es.zaltaren.sos.presentation;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import es.zaltaren.rounds.model.Event;
import es.zaltaren.rounds.model.Round;
import es.zaltaren.rounds.model.RoundExecution;
import es.zaltaren.rounds.model.RoundStep;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.utils.Handler;

import app.rounds.monitoring.GeofenceStep;
import app.rounds.monitoring.RoundCompletionReason;
import app.rounds.monitoring.RoundExecutionWithSteps;
import app.rounds.monitoring.RoundStateListener;
import app.rounds.monitoring.StepListener;
import app.rounds.monitoring.StepRoundCreator;

import datetime.DateTimeNoTimezone;
import app.rounds.RoundCancellationType;

import app.rounds.list.RoundNotifier;

import app.feedback.ListOpsKt;

import app.rounds.ExecutionLogEntry;

import tracking.ExecutionStore;

import app.sos.AppSettings;
import app.sos.IntentFactory;

import app.rounds.monitoring.StepCompletion;
import app.state.PositioningState;

import rounds.RoundsHolder;
import rounds.RoundsModule;

import session.CurrentSession;

import app.callback.RepositoryCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoundPresenter {

    private final ExecutionStore executionStore;
    private final RoundNotifier notifier;
    /**
     * Geofence steps shown to the view, including completed ones.
     */
    private List<GeofenceStep> steps;
    /**
     * Round steps from the server. After filterCompletedSteps only the ones not yet done remain,
     * and these are what the monitor receives.
     */
    private List<RoundStep> roundSteps;
    private List<Event> events;
    private Round round;
    private RoundExecution execution;
    /**
     * Kept from the POI fetch so applyExecution can hand them to the monitor later.
     */
    private ArrayList<Poi> pois;
    private RoundView view;

    public RoundPresenter(ExecutionStore executionStore, RoundNotifier notifier) {
        this.executionStore = executionStore;
        this.notifier = notifier;
    }

    /**
     * Receives execution events from RoundsModule once applyExecution registers it. A finished
     * round is closed as DONE with no incident.
     */
    private RoundStateListener executionListener = new RoundStateListener() {
        @Override
        public void onError(String error) {
            RoundPresenter.this.view.onError(error);
        }

        @Override
        public void onRoundFinished() {
            sendRoundAction(RoundCancellationType.DONE.name(), null);
        }

        @Override
        public void onStepCompleted(RoundCompletionReason reason) {
            RoundPresenter.this.view.onRoundEvent(reason);
        }
    };

    private StepListener stepListener = new StepListener() {
        @Override
        public void onStepStarted(GeofenceStep geofenceStep) {
        }

        @Override
        public void onStepCompleted(GeofenceStep geofenceStep) {
            notifier.notifyStep(geofenceStep, null, view.isScreenResumed());
            // Replaces steps with the same objects, copying the completion flag onto the step with
            // the same ID, so later reads of steps see it.
            steps = ListOpsKt.map(steps, s -> updateStep(geofenceStep, s));
            RoundPresenter.this.view.onStepCompleted(geofenceStep);
            // Without an execution there is no identifier to store the step under, so the view is
            // updated but nothing is persisted.
            if (execution == null) return;
            executionStore.persistStep(geofenceStep.getId(), execution.getExecutionIdentifier());
        }

        // Changes the matching step in place and returns every element, so the mapped list keeps
        // the same size and order.
        private static GeofenceStep updateStep(GeofenceStep updatedStep, GeofenceStep it) {
            if (it.getId().equals(updatedStep.getId()))
                it.setComplete(updatedStep.isComplete());
            return it;
        }

        @Override
        public void onStepCancelled(GeofenceStep geofenceStep) {
        }
    };

    public void attachView(RoundView view) {
        this.view = view;
    }

    /**
     * Saves a manual check-in tagged with the last known position. With no execution, nothing is
     * saved and the callback is never called.
     */
    public void submitCheckIn(GeofenceStep step, String value, RepositoryCallback<ExecutionLogEntry> callback) {
        if (execution != null)
            RoundsModule.roundsService().saveManualStepLog(execution, new StepCompletion(step, PositioningState.lastLocation()), value, callback);
    }

    /**
     * Must run before start(), which reads round. The steps, events and POIs it loads are what
     * applyExecution works on.
     */
    public void setRound(Round selectedRound, RoundExecution execution) {
        this.round = selectedRound;
        this.execution = execution;
        RoundsModule.roundsService().getRoundSteps(selectedRound.getId(), new RepositoryCallback<List<RoundStep>>() {
            @Override
            public void onSuccess(List<RoundStep> data) {
                RoundPresenter.this.roundSteps = data;
                loadEvents();
            }

            @Override
            public void onError(String message) {
                RoundPresenter.this.view.onError(message);
            }
        });
    }

    private void loadEvents() {
        RoundsModule.roundsService().getEvents(CurrentSession.instance().getOrganizationId(), new RepositoryCallback<List<Event>>() {
            @Override
            public void onSuccess(List<Event> data) {
                events = data;
                ZaltarenSdk.communicationManager().fetchAllPOIsFromUser(new Handler<Collection<Poi>>() {
                    @Override
                    public void onSuccess(Collection<Poi> data) {
                        pois = new ArrayList<>(data);
                        // Steps are built from a copy of the POI collection, separate from the
                        // pois list kept for the monitor.
                        steps = new StepRoundCreator().createSteps(roundSteps, events, new ArrayList<>(data));
                        // An execution whose identifier is null or empty counts as no execution,
                        // so the steps are shown read-only. A non-empty identifier resumes
                        // monitoring with the stored progress.
                        if (execution == null || execution.getExecutionIdentifier() == null || execution.getExecutionIdentifier().isEmpty())
                            notifyStepsLoaded();
                        else
                            resumeExecution();
                    }
                    @Override
                    public void onFailure(es.zaltaren.sdk.error.Error error) {
                        RoundPresenter.this.view.onError(error.getMessage());
                    }
                });
            }

            @Override
            public void onError(String message) {
                RoundPresenter.this.view.onError(message);
            }
        });
    }

    private void resumeExecution() {
        applyExecution(execution);
    }

    /**
     * Creates a new execution on the server and then monitors it. It relies on setRound having
     * already loaded the round and its steps.
     */
    public void start() {
        startExecution();
    }

    /**
     * Logs the still-incomplete step IDs under the execution as a STEP_INCOMPLETE entry. For
     * example, step A complete and B and C not gives stepIds [B, C]. If every step is complete, or
     * there is no identifier, nothing is logged.
     */
    private void reportIncompleteSteps() {
        List<GeofenceStep> incompleteSteps = ListOpsKt.filter(steps, RoundPresenter::isIncomplete);
        if (incompleteSteps.size() > 0 && execution.getExecutionIdentifier() != null) {
            List<String> stepIds = ListOpsKt.map(incompleteSteps, GeofenceStep::getId);
            Map<String, Object> data = new HashMap<>();
            data.put("stepIds", stepIds);
            ExecutionLogEntry log = ExecutionLogEntry.create(execution.getExecutionIdentifier(), new Date(), "STEP_INCOMPLETE", data);
            RoundsModule.roundsService().saveExecutionLog(log);
        }
    }

    private static Boolean isIncomplete(GeofenceStep step) {
        return !step.isComplete();
    }

    private void notifyStepsLoaded() {
        view.showReadOnlySteps(round.getName(), steps);
    }

    private void startExecution() {
        // The start time is taken on the device at the moment of the call.
        DateTimeNoTimezone startDate = new DateTimeNoTimezone(new Date());
        RoundsModule.roundsService().createExecution(round.getId(), CurrentSession.instance().getUserId(), startDate, null, new RepositoryCallback<RoundExecution>() {
            @Override
            public void onSuccess(RoundExecution data) {
                execution = data;
                applyExecution(data);
            }

            @Override
            public void onError(String message) {
                RoundPresenter.this.view.onError(message);
            }
        });
    }

    /**
     * Does nothing without an execution identifier. Otherwise it logs incomplete steps first, then
     * finishes the round with the current time. DONE leads to a round notification and
     * onRoundUpdated, and any other type leads to onRoundCanceled. RoundsModule is closed and
     * stored step progress cleared only on success, so a failed finish keeps the progress.
     */
    public void sendRoundAction(String cancellation, String incident) {
        if (execution == null || execution.getExecutionIdentifier() == null) return;

        reportIncompleteSteps();
        RoundsModule.roundsService().finishRound(execution.getExecutionIdentifier(), execution.getRoundId(),
                new DateTimeNoTimezone(new Date()), cancellation, incident, new RepositoryCallback<RoundExecution>() {
            @Override
            public void onSuccess(RoundExecution data) {
                if (RoundCancellationType.DONE.name().equals(cancellation)) {
                    notifier.notifyRound(round, null);
                    view.onRoundUpdated(round);
                } else {
                    view.onRoundCanceled(round);
                }
                RoundsModule.close();
                executionStore.clear(execution.getExecutionIdentifier());
            }

            @Override
            public void onError(String message) {
                // The failure is logged and reported with the action type, which the view uses to
                // pick its message.
                Log.w("MrmMainPresenter", message);
                view.onRoundActionFailed(cancellation);
            }
        });
    }

    /**
     * Saves entry as an incident log on the current execution.
     */
    public void fetchCheckIn(String entry, RepositoryCallback<ExecutionLogEntry> callback) {
        RoundsModule.roundsService().saveIncidentLog(execution, entry, callback);
    }

    /**
     * Uses the step IDs persisted for this execution. For example, round steps A, B and C with B
     * stored as done leave roundSteps as A and C for monitoring, while steps keeps all three with
     * B marked complete for display.
     */
    private void filterCompletedSteps() {
        List<String> completedStepIds = executionStore.completedStepIds(execution.getExecutionIdentifier());
        List<RoundStep> stepsNotCompleted = new ArrayList<>();
        for (RoundStep step : roundSteps) {
            if (!completedStepIds.contains(step.getId())) {
                stepsNotCompleted.add(step);
            }
        }
        roundSteps = stepsNotCompleted;
        List<GeofenceStep> completedSteps = new ArrayList<>();
        for (GeofenceStep step : steps) {
            if (completedStepIds.contains(step.getId())) step.setComplete(true);
            completedSteps.add(step);
        }
        steps = completedSteps;
    }

    /**
     * Completed steps are filtered before the monitor's round is built, so it only watches the
     * remaining ones. The listeners are registered before the round starts.
     */
    private void applyExecution(RoundExecution execution) {
        filterCompletedSteps();
        RoundsModule.listen(executionListener, stepListener, 0);
        RoundExecutionWithSteps roundExecution = RoundsHolder.activeMonitor.getRoundCreator().createRoundExecutionWithSteps(execution, round, roundSteps, events, pois);
        RoundsHolder.activeMonitor.startRound(roundExecution, null);
        view.showEditableSteps(round.getName(), steps);
    }

    /**
     * Callbacks the presenter drives; RoundsFragment implements them.
     */
    public interface RoundView {
        void onError(String message);

        void onRoundEvent(RoundCompletionReason completionReason);

        void showEditableSteps(String roundName, List<GeofenceStep> steps);

        boolean isScreenResumed();

        void showReadOnlySteps(String roundName, List<GeofenceStep> steps);

        void onRoundUpdated(Round round);

        void onRoundActionFailed(String cancellation);

        void onRoundCanceled(Round round);

        void onStepCompleted(GeofenceStep geofenceStep);
    }

    /**
     * Wires the presenter with an ExecutionStore over AppSettings and a RoundNotifier whose two
     * intents each come from IntentFactory.createMainIntent.
     */
    public static RoundPresenter create(Context context) {
        Intent mainIntent = buildIntent(context);
        Intent detailIntent = buildIntent(context);
        return new RoundPresenter(new ExecutionStore(new AppSettings(context)), new RoundNotifier(context, mainIntent, detailIntent));
    }

    private static Intent buildIntent(Context context) {
        return IntentFactory.createMainIntent(context);
    }
}

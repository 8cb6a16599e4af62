/*
 * Exercises the rounds service through RoundsModule against a local dashboard server that is
 * started and signed into before each test. Each asynchronous call reports into a
 * CompletableFuture, and await pumps Robolectric's main looper while background threads run until
 * the future is done. Checks read the service's answers, the monitor's listener callbacks, and the
 * executions and logs that the server recorded. Tests that need an execution create one for user
 * u-101 with start, whose short pause keeps later logs in later milliseconds.
 */
package rounds.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import api.ApiClientFactory;
import app.callback.RepositoryCallback;
import app.sos.AppSettings;
import appcontext.AppContextHolder;
import dashboard.DashboardServer;
import datetime.DateTimeNoTimezone;
import es.zaltaren.rounds.communication.internal.SynchronizationService;
import es.zaltaren.rounds.model.Event;
import es.zaltaren.rounds.model.Round;
import es.zaltaren.rounds.model.RoundExecution;
import es.zaltaren.rounds.model.RoundStep;
import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.rounds.monitoring.GeofenceStep;
import app.rounds.monitoring.RoundCompletionReason;
import app.rounds.monitoring.RoundExecutionWithSteps;
import app.rounds.monitoring.RoundStateListener;
import app.rounds.monitoring.StepListener;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import java.util.Collection;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.rounds.presentation.RoundsManagerFragment;

import login.LoginFlow;
import login.LoginTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.joda.time.LocalTime;

import rounds.RoundsHolder;
import rounds.RoundsModule;
import session.CurrentSession;

/** The rounds API through the app's rounds module, against the dashboard stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoundRepositoryTest {
    /**
     * The signed-in server handle, read by tests through executions() and stopped after each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DashboardServer dashboard;

    @Before
    public void signIn() throws Exception {
        // The app context is registered first, before the server and the login run.
        AppContextHolder.init(app);
        // startSignedIn starts the dashboard server that every call below talks to.
        dashboard = SdkTestSupport.startSignedIn();
        CompletableFuture<String> organization = new CompletableFuture<>();
        // The login calls back with an organization id on success. No permission or an error
        // completes the future exceptionally, so the await below throws and the test fails in
        // setup.
        new LoginTask(CurrentSession.instance(), ApiClientFactory.getInstance().authService(), new AppSettings(app),
                "guard@demo.example", "patrol-1").login(new LoginFlow.Callback() {
            @Override
            public void onLoggedIn(String organizationId, List<es.zaltaren.sdk.model.cartography.Building> buildings) {
                organization.complete(organizationId);
            }

            @Override
            public void onNoPermission() {
                organization.completeExceptionally(new IllegalStateException("no permission"));
            }

            @Override
            public void onError(String message) {
                organization.completeExceptionally(new IllegalStateException(message));
            }
        });
        await(organization);
    }

    @After
    public void stop() {
        dashboard.stop();
    }

    /**
     * Pumps the main looper for at most 300 rounds. Each round advances the looper clock by 50 ms
     * and sleeps 10 ms of real time so that network threads can progress. That allows up to 15 s
     * of looper time. get then waits up to one more second and throws TimeoutException if the
     * future is still open, or ExecutionException if it failed.
     */
    private static <T> T await(CompletableFuture<T> future) throws Exception {
        for (int i = 0; i < 300 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return future.get(1, TimeUnit.SECONDS);
    }

    /**
     * Adapts a repository callback to a future. An error string becomes an IllegalStateException,
     * so a failed call surfaces from await as an ExecutionException.
     */
    private static <T> RepositoryCallback<T> into(CompletableFuture<T> future) {
        return new RepositoryCallback<T>() {
            @Override
            public void onSuccess(T result) {
                future.complete(result);
            }

            @Override
            public void onError(String error) {
                future.completeExceptionally(new IllegalStateException(error));
            }
        };
    }

    /**
     * Starts an execution of the given round for user u-101 at the current time and waits for the
     * server's answer.
     */
    private RoundExecution start(String roundId) throws Exception {
        CompletableFuture<RoundExecution> started = new CompletableFuture<>();
        RoundsModule.roundsService().createExecution(roundId, "u-101", new DateTimeNoTimezone(new Date()), null, into(started));
        RoundExecution execution = await(started);
        // Logs are keyed by execution and millisecond: a later log in the same millisecond as the
        // start's last one would replace it.
        Thread.sleep(10);
        return execution;
    }

    /**
     * Collects each log entry's "type" in the order the server stored it. JSONObject throws if the
     * execution has no "log" array.
     */
    private static List<String> logTypes(JSONObject execution) throws Exception {
        List<String> types = new ArrayList<>();
        JSONArray log = execution.getJSONArray("log");
        for (int i = 0; i < log.length(); i++) {
            types.add(log.getJSONObject(i).getString("type"));
        }
        return types;
    }

    @Test
    public void roundsStepsAndEventsAreFetchedAndAnExecutionStartedAndFinishedOnlineCarriesItsLogs() throws Exception {
        // Organization "1" must have exactly one round, "Night patrol". rounds.get() below returns
        // at once because await has already completed the future.
        CompletableFuture<List<Round>> rounds = new CompletableFuture<>();
        RoundsModule.roundsService().getRounds("1", into(rounds));
        assertEquals("Night patrol", await(rounds).get(0).getName());
        assertEquals(1, rounds.get().size());
        CompletableFuture<List<RoundStep>> steps = new CompletableFuture<>();
        RoundsModule.roundsService().getRoundSteps("r1", into(steps));
        assertEquals("701", await(steps).get(0).getPoiId());
        CompletableFuture<List<Event>> events = new CompletableFuture<>();
        RoundsModule.roundsService().getEvents("1", into(events));
        // The radius is compared with a delta of 0, so it must be exactly 4.0.
        assertEquals(4.0, await(events).get(0).getCircle().getRadius(), 0);

        RoundExecution execution = start("r1");
        assertEquals("r1", execution.getRoundId());
        CompletableFuture<List<RoundExecution>> active = new CompletableFuture<>();
        // The execution just started must be the one the server reports as active for the same
        // user.
        RoundsModule.roundsService().obtainUserActiveRound("1", "u-101", into(active));
        assertEquals(execution.getExecutionIdentifier(), await(active).get(0).getExecutionIdentifier());

        CompletableFuture<RoundExecution> finished = new CompletableFuture<>();
        RoundsModule.roundsService().finishRound(execution.getExecutionIdentifier(), "r1",
                new DateTimeNoTimezone(new Date()), "DONE", null, into(finished));
        assertTrue(await(finished).getEnd() != null);
        // An online start and a DONE end with no justification leave exactly these four logs, in
        // this order, on the first recorded execution.
        assertEquals(List.of("DEVICE_ID", "USER_ID", "ROUND_START", "ROUND_END"), logTypes(dashboard.executions().get(0)));
    }

    @Test
    public void anEndSentOfflineIsQueuedAndTheSyncServiceSendsItWhenTheServerIsBackAndAnswersWell() throws Exception {
        RoundExecution execution = start("r1");
        String online = ZaltarenSdk.configuration().getDashboardURL();
        // Port 9 on localhost gives the SDK no server to reach, so the end below cannot be
        // delivered.
        ZaltarenSdk.configuration().setDashboardURL("http://localhost:9/");
        CompletableFuture<RoundExecution> finished = new CompletableFuture<>();
        RoundsModule.roundsService().finishRound(execution.getExecutionIdentifier(), "r1",
                new DateTimeNoTimezone(new Date()), "UNCOMPLETED_WITH_INCIDENCE", "Door jammed", into(finished));
        // The end sent offline still reports success, with a null execution, because it is queued
        // rather than returned by the server.
        assertNull(await(finished));
        // A server that answers with an error leaves the end queued for the next sync.
        ZaltarenSdk.configuration().setDashboardURL(online + "missing/");
        // The service runs against the "missing/" path and must stop itself within 300 rounds of
        // pumping. The later check that the end arrives only after the URL is restored shows that
        // this failed attempt left it queued.
        SynchronizationService failing = Robolectric.buildService(SynchronizationService.class).create().startCommand(0, 1).get();
        for (int i = 0; i < 300 && !shadowOf(failing).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(shadowOf(failing).isStoppedBySelf());
        // Polls at most 100 times until the server's execution gains an "end". The first pass
        // restores the working URL and starts a fresh sync service. Later passes only pump the
        // looper and wait.
        for (int i = 0; i < 100 && !dashboard.executions().get(0).has("end"); i++) {
            if (i == 0) {
                ZaltarenSdk.configuration().setDashboardURL(online);
                Robolectric.buildService(SynchronizationService.class).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        JSONObject sent = dashboard.executions().get(0);
        assertEquals("UNCOMPLETED_WITH_INCIDENCE", sent.getString("status"));
        // The justification sent with the end, "Door jammed", is logged as ROUND_JUSTIFICATION
        // before ROUND_END.
        assertEquals(List.of("DEVICE_ID", "USER_ID", "ROUND_START", "ROUND_JUSTIFICATION", "ROUND_END"), logTypes(sent));
    }

    /**
     * Builds a location at cartesian (x, y) stamped with today's date at the given clock time in
     * the default time zone. For example, "22:00:03" gives today's 22:00:03 in epoch milliseconds.
     */
    private static Location at(double x, double y, String time) {
        return new Location.Builder(new Point("7", "71", new Coordinate(40.4167, -3.7039), new CartesianCoordinate(x, y)))
                .time(LocalTime.parse(time).toDateTimeToday().getMillis()).build();
    }

    @Test
    public void positionsThatTheRunningMonitorIsFedCompleteAnAnyOrderRoundAndItsStepsAreLogged() throws Exception {
        // All four fetches are issued before any is awaited, so they run side by side and are
        // awaited only when the round is assembled.
        CompletableFuture<List<Round>> rounds = new CompletableFuture<>();
        RoundsModule.roundsService().getRounds("1", into(rounds));
        CompletableFuture<List<RoundStep>> steps = new CompletableFuture<>();
        RoundsModule.roundsService().getRoundSteps("r1", into(steps));
        CompletableFuture<List<Event>> events = new CompletableFuture<>();
        RoundsModule.roundsService().getEvents("1", into(events));
        CompletableFuture<Collection<Poi>> pois = new CompletableFuture<>();
        ZaltarenSdk.communicationManager().fetchAllPOIsFromUser(new es.zaltaren.sdk.utils.Handler<Collection<Poi>>() {
            @Override
            public void onSuccess(Collection<Poi> value) {
                pois.complete(value);
            }

            @Override
            public void onFailure(es.zaltaren.sdk.error.Error error) {
                pois.completeExceptionally(new IllegalStateException(error.getMessage()));
            }
        });
        RoundExecution execution = start("r1");
        List<String> heard = new ArrayList<>();
        // The state listener records completion reasons by name and "finished". The step listener
        // records each completed step's id, so both land in one ordered list.
        RoundsModule.listen(new RoundStateListener() {
            @Override
            public void onError(String message) {
                heard.add("error " + message);
            }

            @Override
            public void onStepCompleted(RoundCompletionReason reason) {
                heard.add(reason.name());
            }

            @Override
            public void onRoundFinished() {
                heard.add("finished");
            }
        }, new StepListener() {
            @Override
            public void onStepStarted(GeofenceStep step) {
            }

            @Override
            public void onStepCompleted(GeofenceStep step) {
                heard.add(step.getId());
            }

            @Override
            public void onStepCancelled(GeofenceStep step) {
            }
        }, 0);
        // The running monitor builds the round from the started execution, the first round, and
        // the fetched steps, events and POIs. The POI collection is copied into a list.
        RoundExecutionWithSteps round = RoundsHolder.activeMonitor.getRoundCreator().createRoundExecutionWithSteps(
                execution, await(rounds).get(0), await(steps), await(events), new ArrayList<>(await(pois)));
        // The monitor now tracks this round and turns each processed location into step progress.
        RoundsHolder.activeMonitor.startRound(round, null);

        // Fixes come seconds apart, so their logs never share a millisecond.
        for (String time : new String[] {"22:00:00", "22:00:03", "22:00:06"}) {
            Thread.sleep(5);
            // Three readings three seconds apart at the entrance complete only step s1.
            RoundsHolder.activeMonitor.processLocation(at(10, 14, time)); // by the entrance only
        }
        assertEquals(List.of("s1"), heard);
        for (String time : new String[] {"22:01:00", "22:01:03", "22:01:06"}) {
            Thread.sleep(5);
            RoundsHolder.activeMonitor.processLocation(at(30, 16, time)); // by the reception only
        }
        // Completing s2 completes the last step, so the step callback comes first, then the
        // ALL_STEPS_COMPLETED reason, then the round-finished callback.
        assertEquals(List.of("s1", "s2", "ALL_STEPS_COMPLETED", "finished"), heard);

        CompletableFuture<RoundExecution> finished = new CompletableFuture<>();
        // Twenty rounds of 50 ms looper time and 20 ms real sleep give the background storage of
        // step logs time to reach the server before the end is sent.
        for (int i = 0; i < 20; i++) { // the logs are stored in the background
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        RoundsModule.roundsService().finishRound(execution.getExecutionIdentifier(), "r1",
                new DateTimeNoTimezone(new Date()), "DONE", null, into(finished));
        await(finished);
        // Beyond the four logs of an online run, the monitored round adds one INDOOR log and one
        // STEP_COMPLETE per step.
        assertEquals(List.of("DEVICE_ID", "USER_ID", "ROUND_START", "INDOOR", "STEP_COMPLETE", "STEP_COMPLETE", "ROUND_END"),
                logTypes(dashboard.executions().get(0)));
    }

    /** A screen that hosts the rounds list, as the rounds screen does. */
    public static class Host extends FragmentActivity implements RoundsManagerFragment.RoundsManagerListener {
        /**
         * Each listener call is recorded as a short string, in order, for the tests to compare.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // The container gets an id one above the list's, so that
            // findViewById(R.id.rounds_list) finds the fragment's RecyclerView and not this
            // FrameLayout.
            content.setId(R.id.rounds_list + 1);
            setContentView(content);
        }

        @Override
        public void onExecutionSelected(RoundExecution execution, Round round) {
            calls.add("execution " + round.getId());
        }

        @Override
        public void onBackRequested() {
            calls.add("back");
        }

        @Override
        public void onRoundSelected(Round round) {
            // A null round is recorded as "round null".
            calls.add("round " + (round == null ? null : round.getId()));
        }
    }

    private Host showRounds() throws Exception {
        return showRounds("u-101");
    }

    /**
     * setup takes the activity through create, start and resume. commitNow then attaches the
     * rounds fragment for organization "1" and the given user synchronously.
     */
    private Host showRounds(String user) throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rounds_list + 1, RoundsManagerFragment.newInstance("1", user)).commitNow();
        // Pumps until the fragment either calls the host or gives the list an adapter, at most 200
        // times. Because of &&, the adapter is not read once a call has arrived, as with the
        // "back" case for an empty user.
        for (int i = 0; i < 200 && host.calls.isEmpty()
                && ((RecyclerView) host.findViewById(R.id.rounds_list)).getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return host;
    }

    @Test
    public void theRoundsListShowsTheOrganisationsRoundsAndOffersTheUsersRunningExecution() throws Exception {
        Host host = showRounds();
        RecyclerView list = host.findViewById(R.id.rounds_list);
        // The first row is built and bound by hand with view type 0 and position 0 instead of
        // being laid out.
        RecyclerView.ViewHolder item = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(item, 0);
        assertEquals("Night patrol", ((TextView) item.itemView.findViewById(R.id.roundNameTV)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        // Clicking the bound row must report the round it shows, r1.
        item.itemView.performClick();
        assertEquals(List.of("round r1"), host.calls);

        start("r1");
        // Once u-101 has a running execution of r1, a new list offers that execution instead of
        // waiting for a round to be picked.
        assertEquals(List.of("execution r1"), showRounds().calls);
        // Without a user the list asks to go back, and stays up until it does.
        assertEquals(List.of("back"), showRounds("").calls);
    }
}

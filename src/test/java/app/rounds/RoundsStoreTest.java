/*
 * Tests the offline store of round executions kept in RoundsDatabase. The Kotlin suspend functions
 * of the data sources are called from Java through runBlocking, and each lambda passes its
 * continuation straight to the suspend call. The first test covers pending round ends, which are
 * saved, given a priority, listed and cleared by execution id. The second checks that finishing a
 * round stores its end logs and returns every log of the execution. The third uses the DAO
 * directly to show that logs come back by execution, ordered by time, and convert into the form
 * that is sent.
 */
package app.rounds;

import static org.junit.Assert.assertEquals;

import appcontext.AppContextHolder;
import dao.ExecutionLogDao;
import es.zaltaren.rounds.db.RoundsDatabase;
import es.zaltaren.rounds.db.model.RoundExecutionCall;
import es.zaltaren.rounds.model.RoundExecutionLog;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline store of round executions: pending ends and execution logs. */
@RunWith(RobolectricTestRunner.class)
public class RoundsStoreTest {
    /**
     * JUnit builds a new instance for each test method, so this initialiser runs once per test.
     */
    private final RoundsDatabase db = RoundsDatabase.Companion.create(RuntimeEnvironment.getApplication());

    /**
     * Blocks on a new single-thread executor so the DAO calls run off the test's main thread and
     * their result or exception comes back here.
     */
    private static <T> T off(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void pendingEndsAreKeptUpdatedAndCleared() throws Exception {
        RoundExecutionDataSource source = new RoundExecutionDataSource(db);
        RoundExecutionCall late = new RoundExecutionCall(2_000, "e2", "2024-03-01T11:00:00.000", "FINISHED", null, 0);
        RoundExecutionCall early = new RoundExecutionCall(1_000, "e1", "2024-03-01T10:00:00.000", "CANCELLED", "door open", 0);

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> source.saveRoundExecutionCall(late, cont));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> source.saveRoundExecutionCall(early, cont));
        // Raises the priority of e1; the assertions below read it as 1 where it was saved with 0.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> source.updatePriority(early, cont));
        List<RoundExecutionCall> pending =
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> source.getAll(cont));

        // getAll lists e2 before e1, the order in which they were saved, even after e1's priority
        // was raised.
        assertEquals(List.of("e2", "e1"), List.of(pending.get(0).getExecutionId(), pending.get(1).getExecutionId()));
        assertEquals(1, pending.get(1).getPriority());
        assertEquals("door open", pending.get(1).getIncidence_description());

        // Clearing by execution id removes only that execution's pending end, so one entry is
        // left.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> source.clearExecution("e2", cont));
        List<RoundExecutionCall> left =
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> source.getAll(cont));
        assertEquals(1, left.size());
    }

    @Test
    public void roundEndStoresItsLogsAndReturnsAllOfTheExecution() throws Exception {
        // The holder is initialised before this data source is used; the pending-end test above
        // does without it.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ExecutionLogsDataSource source = new ExecutionLogsDataSource(db);
        ExecutionLogEntry start = ExecutionLogEntry.create("e5", new Date(1_000), "ROUND_START", Map.of());
        ExecutionLogEntry end = ExecutionLogEntry.create("e5", new Date(9_000), "ROUND_END", Map.of());

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> source.saveExecutionLog(start, cont));
        // finishRound gets only the end entry, yet must return the start saved earlier as well, in
        // time order.
        List<ExecutionLogEntry> all = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> source.finishRound("e5", List.of(end), cont));

        assertEquals(List.of(start, end), all);
    }

    @Test
    public void logsOfAnExecutionComeBackInOrderWithTheirData() throws Exception {
        ExecutionLogDao logs = db.getRoundsDao();
        ExecutionLogEntry start = ExecutionLogEntry.create("e1", new Date(1_000), "ROUND_START", Map.of("roundId", "r1"));
        ExecutionLogEntry step = ExecutionLogEntry.create("e1", new Date(2_000), "STEP_COMPLETE", Map.of("stepId", "s4"));
        ExecutionLogEntry other = ExecutionLogEntry.create("e2", new Date(1_500), "ROUND_START", Map.of());

        List<ExecutionLogEntry> stored = off(() -> {
            // The entries go in out of order and mixed with another execution, so the query must
            // both filter by execution and sort by time: start at 1 s, then step at 2 s.
            logs.insertAll(step, other, start);
            return logs.getByExecutionId("e1");
        });
        List<RoundExecutionLog> sent = ExecutionLogEntry.toLog(stored);

        // Date(1_000) is 1 s after the epoch and appears as 00:00:01.000 on the epoch's first day,
        // with milliseconds and no zone suffix.
        assertEquals("1970-01-01T00:00:01.000", sent.get(0).getDate());
        assertEquals("STEP_COMPLETE", sent.get(1).getType());
        assertEquals("s4", sent.get(1).getData().get("stepId"));
        // Delete and count run in one executor call, so the count sees the delete.
        assertEquals(0, (int) off(() -> {
            logs.deleteByExecutionId("e1");
            return logs.getByExecutionId("e1").size();
        }));
    }
}

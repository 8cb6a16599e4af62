/*
 * Checks startCoroutineUndispatched from Java with a Recorder as the completion. The block runs at
 * once on the calling thread, and the completion is resumed with the block's return value or its
 * exception. Both calls share one Recorder, so results holds the success first and the failure
 * second.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CoroutineIntrinsicsTest {

    /** Records what the coroutine resumes it with. */
    private static final class Recorder implements Continuation<Object> {
        final List<Object> results = new ArrayList<>();

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    }

    @Test
    public void blockRunsOnTheCallersThreadAndItsResultOrFailureResumesTheCompletion() {
        Thread caller = Thread.currentThread();
        List<Thread> ranOn = new ArrayList<>();
        Recorder completion = new Recorder();

        CoroutineIntrinsicsKt.startCoroutineUndispatched(
                (receiver, continuation) -> {
                    ranOn.add(Thread.currentThread());
                    return receiver + "!";
                }, "done", completion);

        IllegalStateException failure = new IllegalStateException("boom");
        CoroutineIntrinsicsKt.startCoroutineUndispatched(
                (receiver, continuation) -> {
                    throw failure;
                }, "ignored", completion);

        assertEquals(List.of(caller), ranOn);
        assertEquals("done!", completion.results.get(0));
        // assertSame proves that the thrown object itself reaches the completion.
        assertSame(failure, ((Result.Failure) completion.results.get(1)).exception);
    }
}

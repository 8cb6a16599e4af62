/*
 * Draws 20 values from RandomSource.Default on the test thread and 20 on a second thread, and
 * requires more than one distinct value in each set, so the default source must give varying
 * results on any thread.
 */
package app.random;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class RandomSourceTest {

    @Test
    public void defaultSourceGivesVaryingBitsOnEveryThread() throws InterruptedException {
        Set<Integer> here = new HashSet<>();
        Set<Integer> there = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            here.add(RandomSource.Default.nextBits());
        }
        Thread other = new Thread(() -> {
            for (int i = 0; i < 20; i++) {
                there.add(RandomSource.Default.nextBits());
            }
        });
        other.start();
        // join() makes the other thread's additions to its set visible here before the assertions
        // read it.
        other.join();

        assertTrue(here.size() > 1);
        assertTrue(there.size() > 1);
    }
}

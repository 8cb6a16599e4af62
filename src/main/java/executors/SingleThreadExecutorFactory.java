/*
 * Supplies a scheduled executor service backed by a pool with a single core thread.
 */
package executors;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import com.google.android.gms.common.providers.PooledExecutorsProvider;
import com.google.android.gms.internal.common.zzh;

final class SingleThreadExecutorFactory implements PooledExecutorsProvider.PooledExecutorFactory {

    @Override
    public final ScheduledExecutorService newSingleThreadScheduledExecutor() {
        zzh.zza();
        // The unconfigurable wrapper hides the pool's setters, so callers cannot cast it back and
        // change its size.
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1));
    }
}

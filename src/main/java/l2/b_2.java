package l2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import v2.h_2;

final class b_2 implements a_2.a_3 {

    @Override
    public final ScheduledExecutorService a() {
        h_2.a();
        // Single-thread scheduler; the unconfigurable wrapper stops callers from resizing or
        // reconfiguring the pool.
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1));
    }
}

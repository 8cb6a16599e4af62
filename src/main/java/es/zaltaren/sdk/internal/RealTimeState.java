package es.zaltaren.sdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import es.zaltaren.sdk.communication.HttpRequest;
import es.zaltaren.sdk.communication.HttpRequestExecutor;

/**
 * What the realtime polling shares: the request that each poll sends, its period and the main
 * thread's handler that schedules the polls.
 */
public class RealTimeState {
    public final Context context;
    public final HttpRequestExecutor executor;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile HttpRequest request;
    public volatile long pollTime;

    public RealTimeState(Context context, HttpRequestExecutor executor) {
        this.context = context;
        this.executor = executor;
    }
}

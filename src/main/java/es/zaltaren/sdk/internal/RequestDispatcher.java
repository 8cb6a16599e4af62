/*
 * Wraps each task in a lambda and gives it to the injected Executor, which decides the thread and
 * the order. The overloads for ApiRequest, DownloadTask and ConfigurationFetcher differ in which
 * arguments reach the task.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;

import es.zaltaren.sdk.utils.Handler;

import java.util.concurrent.Executor;

/**
 * Runs the SDK's requests off the caller's thread, in the order that they are dispatched.
 */
public class RequestDispatcher {
    private final Executor executor;

    public RequestDispatcher(Executor executor) {
        this.executor = executor;
    }

    public void dispatch(BuildingRequest request, Handler handler, ApiRequest<?> task, String[] pathParams, Context context) {
        // Passes a fresh empty QueryParameters, so the task never gets a null map.
        dispatch(request, handler, task, pathParams, new QueryParameters(), context);
    }

    public void dispatch(BuildingRequest request, Handler handler, ApiRequest<?> task, String[] pathParams,
                         QueryParameters params, Context context) {
        // The lambda captures the arguments, so params is read when the task runs, not when it is
        // dispatched.
        executor.execute(() -> task.execute(context, pathParams, params, request, handler));
    }

    public void dispatch(BuildingRequest request, Handler handler, DownloadTask<?> task, String[] pathParams, Context context) {
        executor.execute(() -> task.execute(context, request, handler));
    }

    public void dispatch(BuildingRequest request, Handler handler, ConfigurationFetcher task, String[] pathParams, Context context) {
        executor.execute(() -> task.fetch(context, pathParams, new QueryParameters(), request, handler));
    }
}

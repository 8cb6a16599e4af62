/*
 * Wraps a Handler so each success or failure is posted to the main looper and delivered to target
 * there.
 */
package es.zaltaren.sdk.internal;

import android.os.Looper;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;


/**
 * Forwards onSuccess and onFailure callbacks to the original handler,
 * but enforcing that they're always called in the main thread.
 */
public class ForwardingHandler implements Handler {

    public final Handler target;

    public ForwardingHandler(ServiceClient serviceClient, Handler target) {
        this.target = target;
    }

    @Override
    public void onFailure(Error error) {
        // Posts even when already on the main thread, so target always runs later, never inside
        // this call; with a null target the result is dropped.
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if(target != null) {
                    target.onFailure(error);
                }
            }
        });
    }

    @Override
    public void onSuccess(final Object result) {
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if(target != null) {
                    target.onSuccess(result);
                }
            }
        });
    }
}

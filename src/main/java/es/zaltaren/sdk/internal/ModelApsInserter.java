/*
 * Handles the result of fetching building access points. On success it launches a coroutine,
 * scoped to a new BuildingApsDbManager, to insert them, then reports true. On failure it checks
 * whether the stored access points are empty, and reports the error only in that case, otherwise
 * true.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ModelApsInserter implements Handler<List> {

    public final Handler<Boolean> callback;

    public ModelApsInserter(Handler<Boolean> resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public void onSuccess(List buildingAPs) {
        ModelApsDao modelApsDao = ServiceLocator.sdkDatabase.modelApsDao();
        BuildingApsDbManager dbManager = new BuildingApsDbManager(modelApsDao);
        // A null list skips the insert but still logs and reports success.
        if (buildingAPs != null) {
            BuildingApsInsertTask insertTask = new BuildingApsInsertTask(dbManager, buildingAPs);
            BuildersKt.launch(dbManager, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> {
                        insertTask.run();
                        return Unit.INSTANCE;
                    });
        }
        Logger.log("Finish DB INSERTS - " + (buildingAPs != null ? Integer.valueOf(buildingAPs.size()) : null),
                "time_measurement");
        // Runs right after the insert is launched, not after it finishes, so the callback can fire
        // before the rows are written.
        callback.onSuccess(true);
    }

    @Override
    public void onFailure(Error error) {
        ModelApsDao modelApsDao = ServiceLocator.sdkDatabase.modelApsDao();
        BuildingApsDbManager dbManager = new BuildingApsDbManager(modelApsDao);
        // Example: if the fetch fails but earlier access points are stored, the check gives false
        // and the caller still gets onSuccess(true).
        BooleanResultCallback onResult = new BooleanResultCallback(callback, error);
        BuildersKt.launch(dbManager, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> {
                    new BuildingApsIsEmpty(onResult).run();
                    return Unit.INSTANCE;
                });
    }

    private static final class BooleanResultCallback extends Lambda<Unit> implements
            Function1<Boolean, Unit> {

        private final Handler<Boolean> callback;
        private final Error error;

        BooleanResultCallback(Handler<Boolean> callback, Error error) {
            // The argument 1 is the arity of this Kotlin lambda, which takes one Boolean.
            super(1);
            this.callback = callback;
            this.error = error;
        }

        @Override
        public Unit invoke(Boolean empty) {
            if (empty) {
                callback.onFailure(error);
            } else {
                callback.onSuccess(true);
            }
            return Unit.INSTANCE;
        }
    }
}

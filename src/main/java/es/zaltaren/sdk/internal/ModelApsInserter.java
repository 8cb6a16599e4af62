package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ModelApsInserter implements Handler<List> {

    public final ResultCallback<Boolean> callback;

    public ModelApsInserter(ResultCallback<Boolean> resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public void onSuccess(List buildingAPs) {
        ModelApsDao modelApsDao = ServiceLocator.database.modelApsDao();
        // A new manager is created for every call, and the failure path does the same.
        BuildingApsDbManager dbManager = new BuildingApsDbManager(modelApsDao, null, 2);
        if (buildingAPs != null) {
            kotlinx.coroutines.j_2.d(dbManager, null, null,
                    new InsertBuildingApsCoroutine(dbManager, buildingAPs, null), 3, null);
        }
        Logger.log("Finish DB INSERTS - " + (buildingAPs != null ? Integer.valueOf(buildingAPs.size()) : null),
                "time_measurement");
        // Success is reported even when buildingAPs is null, in which case no insert is started.
        callback.onSuccess(true);
    }

    @Override
    public void onFailure(Error error) {
        ModelApsDao modelApsDao = ServiceLocator.database.modelApsDao();
        BuildingApsDbManager dbManager = new BuildingApsDbManager(modelApsDao, null, 2);
        BooleanResultCallback onResult = new BooleanResultCallback(callback, error);
        // A download failure only reaches the caller when this check finds the stored building APs
        // empty. Otherwise the caller gets success true.
        kotlinx.coroutines.j_2.d(dbManager, null, null,
                new CheckBuildingApsEmptyCoroutine(onResult, null), 3, null);
    }

    private static final class BooleanResultCallback extends Lambda implements
            Function1<Boolean, Unit> {

        private final ResultCallback<Boolean> callback;
        private final Error error;

        BooleanResultCallback(ResultCallback<Boolean> callback, Error error) {
            super(1);
            this.callback = callback;
            this.error = error;
        }

        @Override
        public Unit invoke(Boolean empty) {
            // empty is unboxed here, so a null result throws NullPointerException.
            if (empty) {
                callback.onFailure(error);
            } else {
                callback.onSuccess(true);
            }
            return Unit.INSTANCE;
        }
    }
}

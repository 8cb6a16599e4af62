package es.zaltaren.sdk.v1;

import es.zaltaren.sdk.internal.BuildingKey;
import es.zaltaren.sdk.internal.BuildingRequest;
import es.zaltaren.sdk.internal.ModelStorage;
import es.zaltaren.sdk.internal.ServiceLocator;
import es.zaltaren.sdk.utils.Handler;

/** The SDK's building data on this phone: the buildings' calibration models. */
public final class ZaltarenDataManager {
    private static final ZaltarenDataManager INSTANCE = new ZaltarenDataManager();

    private ZaltarenDataManager() {
    }

    public static ZaltarenDataManager getZaltarenDataManager() {
        return INSTANCE;
    }

    /** The handler gets the building's model directory, or NOT_CALIBRATED for a building without a model. */
    public void retrieveModelForBuilding(BuildingKey buildingKey, BuildingRequest request, Handler<Object> handler) {
        new ZaltarenModelTask(buildingKey, new ModelStorage(buildingKey, ServiceLocator.diskRepository)).run(request, handler);
    }
}

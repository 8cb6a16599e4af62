package es.zaltaren.sdk.internal;

/**
 * Holds a single MapViewControllerImpl, fixed at construction.
 */
public final class MapViewControllerHolder {

    public final MapViewControllerImpl mapViewController;

    public MapViewControllerHolder(MapViewControllerImpl mapViewControllerImpl) {
        d9.j_2.f(mapViewControllerImpl, "mapViewControllerImpl");
        this.mapViewController = mapViewControllerImpl;
    }

}

/*
 * Wraps one MapViewControllerImpl, rejecting null at construction, and exposes it through a final
 * field that is never reassigned.
 */
package es.zaltaren.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

public final class MapViewControllerHolder {

    public final MapViewControllerImpl mapViewController;

    public MapViewControllerHolder(MapViewControllerImpl mapViewControllerImpl) {
        Intrinsics.checkNotNullParameter(mapViewControllerImpl, "mapViewControllerImpl");
        this.mapViewController = mapViewControllerImpl;
    }

}

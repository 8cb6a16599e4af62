/*
 * Handles the result of a lookup made for one building during a directions request. On success it
 * stores the building and the returned TextValue on the owner's downloader, then, when the owner's
 * notifyOnError flag is set, calculates either a route to a POI or a plain route. On failure, and
 * again only with that flag set, it maps the error and notifies the callback.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.utils.Handler;

public class IdentifierHandler implements Handler<TextValue> {
    public final IdentifierMatchHandler owner;
    public final Building identifier;

    public IdentifierHandler(IdentifierMatchHandler owner, Building identifier) {
        this.owner = owner;
        this.identifier = identifier;
    }

    @Override
    public void onSuccess(TextValue matchingPoi) {
        // These fields are written even when notifyOnError is false, so the downloader keeps the
        // latest building and match either way.
        this.owner.downloader.building = identifier;
        this.owner.downloader.matchingPoi = matchingPoi;

        if (this.owner.notifyOnError) {
            // A null or empty poiToIdentifier selects the plain route, which is called with a null
            // final argument.
            if (this.owner.directionsRequest.getPoiToIdentifier() != null && !this.owner.directionsRequest.getPoiToIdentifier().isEmpty()) {
                this.owner.downloader.calculateRouteToPoi(this.owner.directionsRequest, this.owner.callback, this.identifier, this.owner.downloader.matchingPoi);
            } else {
                this.owner.downloader.calculateRoute(this.owner.directionsRequest, this.owner.callback, this.identifier, this.owner.downloader.matchingPoi, null);
            }
        }
    }

    @Override
    public void onFailure(Error error) {

        if (this.owner.notifyOnError) {
            this.owner.downloader.notifyFailure(this.owner.callback, DirectionsErrorMapper.map(error));
        }
    }
}

package es.zaltaren.sdk.internal;

import android.os.Parcelable;

import es.zaltaren.sdk.configuration.network.NetworkOptions;

/**
 * The resolved network settings that a building data request runs with.
 */
public interface BuildingRequest extends Parcelable {
    NetworkOptions.CacheStrategy getCacheStrategy();

    Boolean getPreloadImages();
}

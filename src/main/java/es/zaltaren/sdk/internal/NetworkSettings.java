/*
 * Parcelable download settings holding a cache strategy and a flag for preloading floor images,
 * defaulting to TIMED_CACHE and true. Values come from a Builder, can be overlaid from
 * NetworkOptions, and are rebuilt from a Parcel through CREATOR. writeToParcel and
 * createFromParcel must keep the same order: the strategy name as a string first, then the flag as
 * an int.
 */
package es.zaltaren.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.configuration.network.NetworkOptions;
import es.zaltaren.sdk.configuration.network.NetworkOptions.CacheStrategy;

public final class NetworkSettings
	implements BuildingRequest {

	/**
	 * Android reads this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final SettingsCreator CREATOR = new SettingsCreator();

	public NetworkOptions.CacheStrategy cacheStrategy = NetworkOptions.CacheStrategy.TIMED_CACHE;
	public boolean preloadImages = true;

	public NetworkSettings() {
	}

	public NetworkSettings(final Builder builder) {
		this.cacheStrategy = builder.getCacheStrategy();
		this.preloadImages = builder.getPreloadImages();
	}

	/**
	 * Only non-null values override: a null options object or a null field keeps the current
	 * value, and the same instance is returned for chaining.
	 */
	public final NetworkSettings applyOptions(final NetworkOptions options) {
		if (options != null) {
			CacheStrategy cacheStrategy = options.getCacheStrategy();
			if (cacheStrategy != null) {
				this.cacheStrategy = cacheStrategy;
			}
			Boolean preloadImages = options.getPreloadImages();
			if (preloadImages != null) {
				this.preloadImages = preloadImages;
			}
		}
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !(obj instanceof NetworkSettings)) {
			return false;
		}
		NetworkSettings other = (NetworkSettings) obj;
		// Two settings are equal only when both the strategy and the flag match.
		return this.cacheStrategy != other.cacheStrategy || this.preloadImages != other.preloadImages ? false : true;
	}

	@Override
	public CacheStrategy getCacheStrategy() {
		return this.cacheStrategy;
	}

	@Override
	public Boolean getPreloadImages() {
		return this.preloadImages;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: the same strategy with preloadImages true and false gives hashes
		// that differ by 1.
		return this.cacheStrategy.hashCode() * 31 + (this.preloadImages ? 1 : 0);
	}

	public String toString() {
		return "NetworkOptions{cacheStrategy=" + this.cacheStrategy + "preloadImages=" + this.preloadImages + "}";
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
		// The strategy is written by its enum name so that reading can use valueOf.
		parcel.writeString(this.cacheStrategy.name());
		parcel.writeInt(this.preloadImages ? 1 : 0);
	}

	public static final class SettingsCreator
		implements Parcelable.Creator<BuildingRequest> {
		
		@Override
		public NetworkSettings createFromParcel(final Parcel parcel) {
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
			NetworkSettings networkSettings = new NetworkSettings();
			String cacheName = parcel.readString();
			// valueOf throws IllegalArgumentException for a name that matches no constant; only a
			// null string falls back to TIMED_CACHE.
			NetworkOptions.CacheStrategy cacheStrategy = cacheName != null ? NetworkOptions.CacheStrategy.valueOf(cacheName) : null;
			if (cacheStrategy == null) {
				cacheStrategy = NetworkOptions.CacheStrategy.TIMED_CACHE;
			}
			networkSettings.cacheStrategy = cacheStrategy;
			// Any int other than 1 reads as false.
			networkSettings.preloadImages = parcel.readInt() == 1;
			return networkSettings;
		}

		public BuildingRequest[] newArray(final int size) {
			return new NetworkSettings[size];
		}
	}

	public static final class Builder {

		public CacheStrategy cacheStrategy = NetworkOptions.CacheStrategy.TIMED_CACHE;
		public boolean preloadImages = true;

		public final CacheStrategy getCacheStrategy() {
			return this.cacheStrategy;
		}

		public final boolean getPreloadImages() {
			return this.preloadImages;
		}
	}
}

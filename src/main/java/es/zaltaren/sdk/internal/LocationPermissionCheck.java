/*
 * Gate that lets a location request through when the injected checker reports a location
 * permission; the request itself gets only a null check. On failure, getError builds a new error
 * with code 8001 and a message naming the coarse and fine location permissions.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.location.LocationRequest;

public final class LocationPermissionCheck
	implements LocationPermissionGate {

	public final LocationPermissionChecker permissionsChecker;

	public LocationPermissionCheck(final LocationPermissionChecker permissionsChecker) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(permissionsChecker, "permissionsChecker");
		this.permissionsChecker = permissionsChecker;
	}

	@Override
	public boolean isSatisfied(LocationRequest locationRequest) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(locationRequest, "locationRequest");
		return this.permissionsChecker.hasLocationPermission();
	}

	@Override
	public Error getError() {
		// A new error object is created on each call.
		SdkError sdkError = ErrorFactory.createError(8001, "ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION are required to scan Bluetooth and Wifi.");
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sdkError, "missingLocationPermission()");
		return sdkError;
	}
}

package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.location.LocationRequest;

/**
 * The gate passes when the location permission check succeeds. The content of the request does not
 * affect the result.
 */
public final class LocationPermissionCheck
	implements LocationPermissionGate {

	public final LocationPermissionChecker permissionsChecker;

	public LocationPermissionCheck(final LocationPermissionChecker permissionsChecker) {
		d9.j_2.f(permissionsChecker, "permissionsChecker");
		this.permissionsChecker = permissionsChecker;
	}

	@Override
	public boolean isSatisfied(LocationRequest locationRequest) {
		d9.j_2.f(locationRequest, "locationRequest");
		return this.permissionsChecker.hasLocationPermission();
	}

	@Override
	public Error getError() {
		// Each call builds a new error with code 8001.
		SdkError sdkError = ErrorFactory.createError(8001, "ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION are required to scan Bluetooth and Wifi.");
		d9.j_2.e(sdkError, "missingLocationPermission()");
		return sdkError;
	}
}

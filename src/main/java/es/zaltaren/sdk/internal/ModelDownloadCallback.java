/*
 * Continuation after one building's model download inside the prefetch loop. On failure, the error
 * is recorded through keepMostSevereError unless its message equals the NOT_CALIBRATED error type
 * name, and then the loop moves on. On success, the loop resumes at once when the settings do not
 * ask for preloaded images. Otherwise the building's floor images are downloaded first, and a
 * ContinueCallback resumes the loop whether that download succeeds or fails.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.utils.Handler;
import es.zaltaren.sdk.v1.ZaltarenModelTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ModelDownloadCallback implements Handler<Object> {

	public final BuildingRequest settings;
	public final BuildingPrefetcher downloader;
	public final List<String> buildingIds;
	public final Handler<String> listener;
	public final BuildingInfo buildingInfo;
	public final String buildingId;

	public ModelDownloadCallback(final BuildingRequest settings,
						  final BuildingPrefetcher downloader,
						  final List<String> buildingIds,
						  final Handler<String> listener,
						  final BuildingInfo buildingInfo,
						  final String buildingId) {

		this.settings = settings;
		this.downloader = downloader;
		this.buildingIds = buildingIds;
		this.listener = listener;
		this.buildingInfo = buildingInfo;
		this.buildingId = buildingId;
	}

	@Override
	public void onFailure(Error error) {
		Intrinsics.checkNotNullParameter(error, "error");

		// A building that is not calibrated is not kept as an error
		if (!Objects.equals(error.getMessage(), ZaltarenModelTask.ModelOfBuildingTaskCallback.ErrorType.NOT_CALIBRATED.name())) {
			BuildingPrefetcher.keepMostSevereError(this.downloader, error);
		}
		BuildingPrefetcher.prefetchBuildingsRecursive(this.downloader, this.buildingIds, this.settings, this.listener);
	}

	@Override
	public void onSuccess(Object o) {
		if (!this.settings.getPreloadImages()) {
			BuildingPrefetcher.prefetchBuildingsRecursive(this.downloader, this.buildingIds, this.settings, this.listener);
		} else {
			// The floors are copied into a new ArrayList, so the downloader gets its own list
			// rather than the BuildingInfo collection.
			this.downloader.downloadFloorImages(new ArrayList(this.buildingInfo.getFloors()), this.settings, new ContinueCallback(this.downloader, this.buildingIds, this.settings, this.listener));
		}
	}
}

/*
 * Continuation step in the building prefetch loop: however the previous step ends, it calls
 * BuildingPrefetcher.prefetchBuildingsRecursive again with the same prefetcher state, id list,
 * settings and listener. On failure the error is first passed to keepMostSevereError.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ContinueCallback implements Handler<String> {

	public final BuildingPrefetcher state;
	public final List<String> buildingIds;
	public final BuildingRequest settings;
	public final Handler<String> listener;

	public ContinueCallback(final BuildingPrefetcher state,
					 final List<String> buildingIds,
					 final BuildingRequest settings,
					 final Handler<String> listener) {

		this.state = state;
		this.buildingIds = buildingIds;
		this.settings = settings;
		this.listener = listener;
	}

	@Override
	public void onFailure(Error error) {
		Intrinsics.checkNotNullParameter(error, "error");
		// The error is recorded before resuming, so one failed building does not stop the loop
		// from reaching the rest.
		BuildingPrefetcher.keepMostSevereError(this.state, error);
		BuildingPrefetcher.prefetchBuildingsRecursive(this.state, this.buildingIds, this.settings, this.listener);
	}

	@Override
	public void onSuccess(String obtained) {
		Intrinsics.checkNotNullParameter(obtained, "obtained");
		BuildingPrefetcher.prefetchBuildingsRecursive(this.state, this.buildingIds, this.settings, this.listener);
	}
}

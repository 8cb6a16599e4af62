/*
 * Handles the result of a buildings request made during prefetching. On failure it logs the error,
 * folds it into the shared BuildingPrefetcher state and reports that state's error to the
 * prefetcher's completion handler. On success it picks which building identifiers to load and
 * starts a fetchModelAps request. That request's BuildingsLoadedCallback receives the same state
 * object, the buildings, the chosen ids, the options and this.handler.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.utils.Handler;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BuildingsPrefetchCallback implements Handler {
   public final Handler<String> handler;
   public final BuildingPrefetcher state;

   public BuildingsPrefetchCallback(Handler<String> handler, BuildingPrefetcher state) {
      this.handler = handler;
      this.state = state;
   }

   @Override
   public void onFailure(es.zaltaren.sdk.error.Error error) {
      Intrinsics.checkNotNullParameter(error, "error");

      String prefix = "Buildings info prefetch failed. Error: ";
      String logMessage = Intrinsics.stringPlus(prefix, error);
      Logger.log(logMessage, "fetch_info");

      // This updates state.error before it is read below, so the completion handler gets the error
      // the state keeps, which need not be this one.
      BuildingPrefetcher.keepMostSevereError(this.state, error);
      BuildingPrefetcher currentState = this.state;
      Handler<String> completionHandler = currentState.completionHandler;
      // throwUninitializedPropertyAccessException always throws, so a completion handler must be
      // set on the state before any failure arrives.
      if (completionHandler == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mHandler");
      }
      completionHandler.onFailure(currentState.error);
   }

   @Override
   public void onSuccess(Object result) {
      List buildings = (List) result;
      BuildingPrefetcher currentState;
      // A null or empty list ends the flow with error 8007 on this.handler, not on the state's
      // completion handler.
      if (buildings != null && !buildings.isEmpty()) {
         // With no preset ids, every returned building's identifier is prefetched. Otherwise the
         // preset ids are used, as a mutable copy, so changes to that list do not reach
         // state.buildingIds.
         if (this.state.buildingIds.isEmpty()) {
            ArrayList<String> buildingIds = new ArrayList<>();
            Iterator iterator = buildings.iterator();

            while(iterator.hasNext()) {
               Building building = (Building)iterator.next();
               String identifier = building.getIdentifier();
               // One building with a null identifier throws here and stops the whole success path
               // before any request is made.
               Intrinsics.checkNotNullExpressionValue(identifier, "building.identifier");
               buildingIds.add(identifier);
            }

            String prefix = "Buildings to prefetch: ";
            String logMessage = Intrinsics.stringPlus(prefix, buildingIds);
            Logger.log(logMessage, "fetch_info");

            currentState = this.state;
            BuildingRequest options = currentState.options;
            Handler<String> networkHandler = this.handler;
            ServiceLocator.serviceClient.fetchModelAps(options, new BuildingsLoadedCallback(currentState, buildings, buildingIds, options, networkHandler));

         } else {
            currentState = this.state;
            List buildingsToFetch = CollectionsKt.toMutableList(currentState.buildingIds);
            BuildingRequest options = this.state.options;
            Handler<String> networkHandler = this.handler;
            ServiceLocator.serviceClient.fetchModelAps(options, new BuildingsLoadedCallback(currentState, buildings, buildingsToFetch, options, networkHandler));

         }
      } else {
         this.handler.onFailure(ErrorFactory.create(8007, "The user doesn't have buildings"));
      }
   }
}

/*
 * On success, merges the fetched list with the stored collection and the fetcher's current value
 * through CollectionMerger. It passes the result to the fetcher's callback, not to the one given
 * to the superclass. Failures take HandlerCallback's inherited path.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.utils.Handler;

import java.util.Collection;
import java.util.List;

public class FilteredCollectionCallback extends HandlerCallback {
   public final CollectionFetcher fetcher;
   public final Collection collection;

   public FilteredCollectionCallback(CollectionFetcher fetcher, Handler callback, Collection collection) {
      super(callback);
      this.fetcher = fetcher;
      this.collection = collection;
   }

   @Override
   public void onSuccess(Object value) {
      List result = (List) value;
      Collection merged = CollectionMerger.merge(this.fetcher.current, this.collection, result);
      Handler callback = this.fetcher.callback;
      callback.onSuccess(merged);
   }
}

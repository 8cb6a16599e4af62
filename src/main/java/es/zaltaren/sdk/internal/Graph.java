/*
 * Graph over Point-typed vertices whose one shown operation returns its edges.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Point;

import java.util.Collection;

public interface Graph<V extends Point, E extends GraphEdge<V>> {
  Collection<? extends E> getEdges();
}

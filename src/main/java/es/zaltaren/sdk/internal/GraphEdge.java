/*
 * Edge between two Point-typed vertices, exposed as a from end and a to end.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Point;

public interface GraphEdge<V extends Point>
{
  V getFrom();

  V getTo();
}

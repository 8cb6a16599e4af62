/*
 * One method takes a route's indications and returns them rewritten.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.directions.Indication;

import java.util.List;

/** Rewrites a route's indications. */
public interface IndicationFilter {
    List<Indication> filter(List<Indication> indications);
}

/*
 * Builds a Dimensions from JSON, taking width from "width" and the second value from "length". A
 * null object or a missing key yields 0.0.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.location.Dimensions;

import org.json.JSONException;
import org.json.JSONObject;

public final class DimensionsParser implements JsonObjectParser<Dimensions> {
   @Override
   public Dimensions fromJson(JSONObject json) throws JSONException {
      double width = json != null ? json.optDouble("width", 0.0D) : 0.0D;
      double height = json != null ? json.optDouble("length", 0.0D) : 0.0D;
      return new Dimensions(width, height);
   }
}

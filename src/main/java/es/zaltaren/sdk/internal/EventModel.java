/*
 * Turns a JSON event object into a ZaltarenEvent. EventJsonParser reads the id, texts, custom
 * fields and a trigger circle from "position", and a conversion circle when one is present.
 * EventParser plugs that object parser into ParserBase. Required keys are read with get* methods,
 * so a missing or mistyped key throws JSONException and no event is returned.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Circle;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventModel extends ZaltarenEvent {
   public static final int DEFAULT_VALUE;

   static {
      DEFAULT_VALUE = 0;
   }

   public static final class EventParser extends ParserBase<ZaltarenEvent> {
      public EventParser() {
         super(new EventModel.EventJsonParser());
      }
   }

   public static final class EventJsonParser implements JsonObjectParser {
      public static CustomFieldsParser converter = new CustomFieldsParser();

      @Override
      public Object fromJson(JSONObject json) throws JSONException {
         ZaltarenEvent event = new EventModel();
         event.setId(json.getInt("id"));
         event.name = json.getString("name");
         event.info = json.getString("info");
         // conversion_area is read twice: here through ConversionAreaParser into conversionArea,
         // and further down by hand into conversionCircle. isNull is true for both a missing key
         // and JSON null, so either case skips this step.
         if (!json.isNull("conversion_area")) {
            JSONObject conversionAreaJson = json.getJSONObject("conversion_area");
            event.conversionArea = (new ConversionAreaParser()).fromJson(conversionAreaJson);
         }

         JSONArray customFieldsJson = json.optJSONArray("custom_fields");
         Map<String, String> customFieldsMap = new HashMap<>();
         int i;
         if (customFieldsJson != null) {
            for (i = 0; i < customFieldsJson.length(); ++i) {
               // Each element must be an object with string "key" and "value" entries. A repeated
               // key keeps its last value because HashMap.put overwrites. A missing array leaves
               // the map empty.
               JSONObject customFieldJSON = (JSONObject) customFieldsJson.get(i);
               customFieldsMap.put(customFieldJSON.getString("key"), customFieldJSON.getString("value"));
            }
         }

         event.customFields = CustomFieldsMapper.map(customFieldsMap);
         String buildingId = json.getString("project_id");
         JSONObject areaJson = json.getJSONObject("position");
         String floorId = areaJson.getString("floor_id");
         double lat = areaJson.getDouble("lat");
         double lng = areaJson.getDouble("lng");
         // Coordinates and the radius are narrowed from double to float, so digits beyond float
         // precision are dropped.
         Coordinate coordinate = new Coordinate((float)lat, (float)lng);
         double x = areaJson.getDouble("x");
         double y = areaJson.getDouble("y");
         CartesianCoordinate cartesianCoordinate = new CartesianCoordinate((float)x, (float)y);
         // The point's building id comes from the top-level "project_id", not from "position".
         Point point = new Point(buildingId, floorId, coordinate, cartesianCoordinate);
         double radius = areaJson.getDouble("radius");
         Circle circle = new Circle(point, (float)radius);
         event.area = circle;
         // optJSONObject gives null for a missing key or a non-object value, and conversionCircle
         // then stays unset.
         JSONObject conversionAreaJson = json.optJSONObject("conversion_area");
         if (conversionAreaJson != null) {
            buildingId = json.getString("project_id");
            floorId = conversionAreaJson.getString("floor_id");
            // Unlike "position", the conversion area nests lat/lng under "georeferences" and x/y
            // under "cartesians", and reuses the earlier local variables.
            areaJson = conversionAreaJson.getJSONObject("georeferences");
            lat = areaJson.getDouble("lat");
            lng = areaJson.getDouble("lng");
            coordinate = new Coordinate((float)lat, (float)lng);
            areaJson = conversionAreaJson.getJSONObject("cartesians");
            x = areaJson.getDouble("x");
            y = areaJson.getDouble("y");
            cartesianCoordinate = new CartesianCoordinate((float)x, (float)y);
            point = new Point(buildingId, floorId, coordinate, cartesianCoordinate);
            double conversionRadius = conversionAreaJson.getDouble("radius");
            circle = new Circle(point, (float)conversionRadius);
            event.conversionCircle = circle;
         }

         return event;
      }
   }
}

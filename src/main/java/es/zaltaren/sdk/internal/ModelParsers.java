/*
 * Turns a building JSON response into a BuildingInfo, using shared static parsers for the building
 * itself, its geofences, floors, indoor and outdoor POIs and events. BuildingResponseParser fills
 * a BuildingInfo.Builder from the top-level keys and builds the result within one call to parse.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Poi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container class for parsers.
 */
public class ModelParsers {

    public static final class BuildingResponseParser implements AnswerParser {
        @Override
        public Object parse(String response) throws JSONException {

            // Malformed JSON throws JSONException out of parse.
            JSONObject baseResponse = new JSONObject(response);
            Building building = buildingParser.fromJson(baseResponse);
            BuildingInfo.Builder builder = new BuildingInfo.Builder();
            // Geofences are set only when the key exists. The other lists are given whatever
            // optJSONArray returns, which is null for a missing key.
            if(baseResponse.has("geofences")){
                builder.geofences = geofenceParser
                        .parseArray(baseResponse.optJSONArray("geofences"));
            }
            builder = builder.setBuilding(building)
                    .setFloors(floorParser.parseArray(baseResponse.optJSONArray("floors")))
                    .setIndoorPois(indoorPoiParser.parseArray(baseResponse.optJSONArray("indoor_pois")))
                    .setEvents(eventParser.parseArray(baseResponse.optJSONArray("events")))
                    .setOutdoorPois(outdoorPoiParser.parseArray(baseResponse.optJSONArray("outdoor_pois")));
            // True only for a present, non-null, non-empty value; null, "" or a missing key all
            // give false.
            builder.hasServerUrl = !baseResponse.isNull("server_url")
                    && !baseResponse.optString("server_url", "").isEmpty();

            String paths = null;
            // isNull is also true for a missing key, so paths stays null in both cases and
            // TextValue gets null.
            if(!baseResponse.isNull("paths")) {
                paths = baseResponse.optString("paths", null);
            }
            builder.paths = new TextValue(paths);
            return new BuildingInfo(builder);
        }
    }

    public static final BuildingParsers.BuildingParser buildingParser =
            new BuildingParsers.BuildingParser();

    public static final ParserBase<GeofenceImpl> geofenceParser =
            new ParserBase<>(new GeofenceParser());
    public static final ParserBase<Floor> floorParser =
            new ParserBase<>(new FloorParser());
    public static final ParserBase<Poi> indoorPoiParser =
            new ParserBase<>(new PoiParser());
    public static final ParserBase<Poi> outdoorPoiParser =
            new ParserBase<>(new PoiParser());
    public static final EventModel.EventParser eventParser =
                new EventModel.EventParser();
}

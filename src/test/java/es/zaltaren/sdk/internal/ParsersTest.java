/*
 * Unit tests for the SDK's JSON parsers, each fed a literal dashboard response and checked field
 * by field, without a Robolectric runner. They cover geofences, calibration model keys, events,
 * the stream readers and small value parsers. They also cover building info with its nested
 * floors, POIs and geofences, and POI categories whose name depends on the default locale.
 */
package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.model.cartography.PoiCategory;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;

/** The parsers read the dashboard's answers as the requests hand them over. */
public class ParsersTest {

    @Test
    public void geofenceListTakesInfoFloorVerticesAndCustomFields() throws JSONException {
        // ParserBase applies the geofence parser to each element of the array. The first geofence
        // uses every field. The second has only description and floor_id, and no geometric list.
        List<GeofenceImpl> geofences = new ParserBase<GeofenceImpl>(new GeofenceParser()).parse(
                "[{\"id\":\"g1\",\"name\":\"Hall\",\"code\":\"H\",\"building_id\":\"7\","
                        + "\"info\":\"<b>Hall</b>\",\"level_id\":\"3\","
                        + "\"geometric\":[[40.1,-3.2],[40.2,-3.2],[40.2,-3.1]],"
                        + "\"custom_fields\":[{\"key\":\"max_stay_time\",\"value\":\"60\"}]},"
                        + "{\"id\":\"g2\",\"description\":\"Door\",\"floor_id\":\"4\"}]");

        GeofenceImpl hall = geofences.get(0);
        assertEquals("Hall", hall.getName());
        assertEquals("7", hall.getBuildingIdentifier());
        // The info field becomes the description as written, HTML tags included.
        assertEquals("<b>Hall</b>", hall.getDescription());
        assertEquals("3", hall.getFloorIdentifier());
        assertEquals(3, hall.getCoordinates().size());
        // Each geometric pair is read as [latitude, longitude], so the third vertex's longitude is
        // -3.1.
        assertEquals(-3.1, hall.getCoordinates().get(2).getLongitude(), 1e-9);
        // The custom_fields array of key/value objects becomes a map.
        assertEquals(Map.of("max_stay_time", "60"), hall.getCustomFields());
        GeofenceImpl door = geofences.get(1);
        // Without info, description becomes the info HTML, and floor_id gives the floor when
        // level_id is absent.
        assertEquals("Door", door.getInfoHtml());
        assertEquals("4", door.getFloorIdentifier());
        // With no geometric list, the coordinates are an empty list and not null.
        assertTrue(door.getCoordinates().isEmpty());
    }

    @Test
    public void calibrationModelKeyReadsUrlsAndDateAndToleratesBadDates() throws JSONException {
        // Builds a BuildingKey from a building object with its nested calibration_model.
        BuildingKey key = CalibrationModelParser.INSTANCE.parse("{\"id\":\"7\","
                + "\"server_url\":\"http://127.0.0.1:8080/positioning\","
                + "\"calibration_model\":{\"id\":\"m3\",\"updated_at\":\"2024-03-01T10:15:00.000Z\","
                + "\"download\":\"http://127.0.0.1:8080/api/v1/models/m3\"}}");
        assertEquals("7", key.getBuildingId());
        assertEquals("m3", key.calibrationModelId);
        // The Z suffix makes updated_at a UTC instant, and 1709288100000 is its epoch
        // milliseconds.
        assertEquals(1709288100000L, key.calibrationModelUpdatedAt.getTime());
        // getLastTerm gives the last path segment of the download URL, the model id m3.
        assertEquals("m3", key.calibrationModelUrl.getLastTerm());

        // A building with an empty server_url, a calibration model without an id or download, and
        // an unparsable date.
        BuildingKey uncalibrated = CalibrationModelParser.INSTANCE.parse(
                "{\"id\":\"8\",\"server_url\":\"\",\"calibration_model\":{\"updated_at\":\"yesterday\"}}");
        // An empty server_url comes back as null, and the bad date as a null date rather than an
        // exception. The missing download gives a null URL.
        assertNull(uncalibrated.serverUrl);
        assertNull(uncalibrated.calibrationModelUpdatedAt);
        assertNull(uncalibrated.calibrationModelUrl);
    }

    @Test
    public void eventReadsAreaConversionAreaAndCustomFields() throws JSONException {
        // One event, with its position and a separate conversion area, both on floor 3.
        List<ZaltarenEvent> events = new EventModel.EventParser().parse("[{\"id\":5,\"name\":\"Desk\","
                + "\"info\":\"Reception\",\"project_id\":\"7\","
                + "\"custom_fields\":[{\"key\":\"interval\",\"value\":\"30\"}],"
                + "\"position\":{\"floor_id\":\"3\",\"lat\":40.1,\"lng\":-3.2,\"x\":12.5,\"y\":4,\"radius\":2},"
                + "\"conversion_area\":{\"floor_id\":\"3\",\"radius\":6,"
                + "\"georeferences\":{\"lat\":40.1,\"lng\":-3.2},\"cartesians\":{\"x\":10,\"y\":5}}}]");

        ZaltarenEvent desk = events.get(0);
        assertEquals(5, desk.getId());
        // The floor_id string "3" is read as the number 3.
        assertEquals(3, desk.getFloor_id());
        assertEquals(12.5f, desk.getX(), 0f);
        assertEquals(2f, desk.getRadius(), 0f);
        // The conversion circle takes the conversion area's radius 6, not the position's 2.
        assertEquals(6f, desk.conversionCircle.getRadius(), 0f);
        // The circle's centre comes from the conversion area's cartesians x of 10, not the
        // position's 12.5.
        assertEquals(10.0, desk.conversionCircle.getCenter().getCartesianCoordinate().getX(), 0);
        assertEquals("30", desk.getCustomFields().get("interval"));
    }

    @Test
    public void readersAndSmallParsersKeepTheServerText() throws JSONException {
        // The same bytes go to both readers: the string reader returns the text and the byte
        // reader returns every byte.
        byte[] body = "{\"primary\":\"ff0000\"}".getBytes(StandardCharsets.UTF_8);
        assertEquals("{\"primary\":\"ff0000\"}",
                new StringStreamReader().readStream(new ByteArrayInputStream(body)));
        assertEquals(body.length,
                new ByteArrayStreamReader().readStream(new ByteArrayInputStream(body)).length);
        // optColor adds a leading # to the stored hex value.
        assertEquals("#ff0000", new ThemeColorsParser().optColor(
                new org.json.JSONObject("{\"primary\":\"ff0000\"}"), "primary"));
        // The length of 30 becomes the dimensions' height.
        assertEquals(30.0, new DimensionsParser().parse("{\"width\":12,\"length\":30}").getHeight(), 0);
        // TextValueParser keeps the raw text, even when it is a JSON array.
        assertEquals("[1,2]", ((TextValue) new TextValueParser().parse("[1,2]")).value);
    }

    @Test
    public void buildingInfoReadsTheBuildingWithItsFloorsPoisEventsAndGeofences() throws JSONException {
        BuildingInfo info = (BuildingInfo) new ModelParsers.BuildingResponseParser().parse(
                "{\"id\":\"7\",\"name\":\"HQ\",\"lat\":40.4,\"lng\":-3.7,\"rotation\":90,"
                        + "\"dimensions\":{\"width\":50,\"length\":80},"
                        + "\"custom_fields\":[{\"key\":\"pin\",\"value\":\"1234\"}],"
                        + "\"floors\":[{\"id\":\"3\",\"building_id\":\"7\",\"name\":\"\",\"level\":2,"
                        + "\"map_url\":\"http://127.0.0.1/maps/f3.png?v=1\"}],"
                        + "\"indoor_pois\":[{\"id\":\"p1\",\"name\":\"Exit\",\"building_id\":\"7\","
                        + "\"floor_id\":\"3\",\"x\":1,\"y\":2,\"category_ids\":[\"c1\",\"c2\"]}],"
                        + "\"events\":[],\"geofences\":[{\"id\":\"g1\",\"name\":\"Hall\"}],"
                        + "\"server_url\":null,\"paths\":\"{}\"}");

        assertEquals("HQ", info.getBuilding().getName());
        assertEquals("1234", info.getBuilding().getCustomFields().get("pin"));
        // As with DimensionsParser, length 80 becomes the height.
        assertEquals(80.0, info.getBuilding().getDimensions().getHeight(), 0);
        // A rotation of 90 degrees becomes π/2 radians.
        assertEquals(Math.PI / 2, info.getBuilding().getRotation().radians(), 1e-9);
        // The floor number comes from level 2, not from id 3.
        assertEquals(2, info.getFloors().get(0).getFloor());
        // The query string is dropped, so the last term is f3.png without ?v=1.
        assertEquals("f3.png", info.getFloors().get(0).getMapUrl().getLastTerm());
        // category_ids keep their order, and the POI keeps the building id it was given.
        assertEquals(List.of("c1", "c2"), info.getIndoorPois().get(0).getCategoryIdentifiers());
        assertEquals("7", info.getIndoorPois().get(0).getBuildingIdentifier());
        assertEquals("Hall", info.getGeofences().get(0).getName());
        // A null server_url sets hasServerUrl to false.
        assertFalse(info.hasServerUrl);
        // The paths string is kept as its raw text.
        assertEquals("{}", info.paths.value);
    }

    @Test
    public void poiCategoryTakesTheDeviceLanguageAndFallsBackToTheDefaultName() throws JSONException {
        // name holds the default text and name_en the English one. selected_icon_url and
        // icon_base64 are null.
        PoiCategory category = new PoiCategoryJsonParser().parse("{\"id\":\"c1\",\"code\":\"EXIT\","
                + "\"name\":\"Salida\",\"name_en\":\"Exit\",\"icon_url\":\"http://127.0.0.1/i/exit.png\","
                + "\"selected_icon_url\":null,\"icon_base64\":null,\"public\":true}");
        // The name is resolved against the default locale when it is read, so the locale is
        // switched between reads and restored afterwards so other tests keep theirs.
        Locale previous = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            assertEquals("Exit", category.getName().toString());
            Locale.setDefault(Locale.FRENCH);
            // French has no name entry of its own, so the default name is used.
            assertEquals("Salida", category.getName().toString());
        } finally {
            Locale.setDefault(previous);
        }
        assertEquals("exit.png", category.getUnselectedIconUrl().getLastTerm());
        assertNull(category.getSelectedIconUrl());
        // A null icon_base64 is read as an empty string, while the null selected icon URL stays
        // null.
        assertEquals("", category.getUnselectedIconBase64());
        assertTrue(category.isPublic());
    }
}

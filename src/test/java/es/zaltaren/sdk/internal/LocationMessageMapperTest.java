/*
 * Checks that LocationMessageMapper places a GPS fix in the building's cartesian plane. The test
 * sets the mapper's building and coordinate converter directly, puts a fix due north of the
 * building's centre and reads x, y and angle from the resulting message.
 */
package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Dimensions;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A GPS fix as the positioning core reads it: in the building's plane, y flipped, angle turned. */
@RunWith(RobolectricTestRunner.class)
public class LocationMessageMapperTest {

    @Test
    public void aFixTenMetresNorthOfTheCentreLiesAboveTheMiddleOfTheFlippedPlane() {
        // Building 7 is 50 by 40 with no rotation, so its centre sits at (25, 20) in its plane.
        Building building = new Building("7", "HQ", new Coordinate(40, -3), new Dimensions(50, 40),
                Angle.fromDegrees(0), Map.of(), List.of());
        LocationMessageMapper mapper = new LocationMessageMapper(1L);
        mapper.building = building;
        mapper.coordinateConverter = new CoordinateConverter(building);
        Location fix = new Location("gps");
        // 10 / 6371008.8 radians of latitude is a 10 m arc on a sphere of that radius. Longitude
        // is unchanged, so x stays at the centre's 25.
        fix.setLatitude(40 + Math.toDegrees(10 / 6371008.8));
        fix.setLongitude(-3);
        fix.setBearing(30);

        CartesianMessage cartesian = mapper.toLocationMessage(fix).getCartesianPosition();
        assertEquals(25, cartesian.getX(), 1e-3);
        // North moves the fix 10 m from the centre's 20 to 30. With y flipped against the 40 m
        // side, that gives 40 - 30 = 10.
        assertEquals(40 - (20 + 10), cartesian.getY(), 1e-3);
        // With the building unrotated, the expected 60° is 90° minus the 30° bearing.
        assertEquals(Math.toRadians(60), cartesian.getAngle(), 1e-5);
        assertEquals(7, mapper.buildMessage().getBuildingId());
    }
}

/*
 * Builds the map view inside a plain activity and calls it the way its fragment does: init, the
 * lifecycle callbacks, point, location, alarm and position updates, and a tap on the alarm button.
 * The map is not expected to become ready here, so the updates must be dropped without throwing.
 * The test then checks that the layout holds a MapView and a visible button.
 */
package com.zaltaren.maplibrary.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.maps.MapView;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map tab's view, driven through the calls its fragment makes; no map tiles draw here. */
@RunWith(RobolectricTestRunner.class)
public class ZaltarenMapViewTest {

    @Test
    public void theViewHoldsAMapAndTheAlarmButtonAndIgnoresUpdatesUntilTheMapIsReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZaltarenMapView view = new ZaltarenMapView(activity);
        activity.setContentView(view);

        // No saved state is passed and the button callback does nothing, so the click only
        // exercises the wiring.
        view.init(null, () -> { });
        view.onStart();
        view.onResume();
        Point point = new Point("7", "71", new Coordinate(40.41675, -3.70385), new CartesianCoordinate(12, 8));
        view.onPointUpdate(point);
        view.onLocationUpdate(new Location.Builder(point).build());
        view.onAlarmStop();
        view.onPositionStop();
        view.findViewById(R.id.fab).performClick();
        view.onPause();
        view.onDestroy();

        // The cast throws if map_view is any other view type.
        assertNotNull((MapView) view.findViewById(R.id.map_view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.fab).getVisibility());
    }
}

package es.zaltaren.sdk.wayfinding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import es.zaltaren.sdk.internal.MapViewControllerImpl;
import es.zaltaren.sdk.internal.NavigationBridge;

/**
 * The web map: a WebView whose page talks to the SDK through the message bridge (directions,
 * navigation, the map being ready) and hears the user's location and routes back.
 */
public class MapView extends WebView {
    private final MapViewControllerImpl controller;
    private Runnable onMapViewLoad;

    public MapView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        controller = new MapViewControllerImpl(this, new NavigationBridge(this));
    }

    public MapViewController getController() {
        return controller;
    }

    /** Runs once the page reports that its map is ready. */
    public void setOnMapViewLoadListener(Runnable onMapViewLoad) {
        this.onMapViewLoad = onMapViewLoad;
    }

    public void notifyMapViewLoad() {
        if (onMapViewLoad != null) {
            onMapViewLoad.run();
        }
    }
}

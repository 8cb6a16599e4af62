package es.zaltaren.sdk.internal;

/** Registers the message bridge with the map's WebView, under the name that its page calls. */
public final class MapViewBinder {
    public static final String BRIDGE_NAME = "ZaltarenMessageBridge";

    private final MapViewControllerImpl controller;

    public MapViewBinder(MapViewControllerImpl controller) {
        this.controller = controller;
    }

    public void bind() {
        controller.mapView.addJavascriptInterface(new MessageBridge(controller), BRIDGE_NAME);
    }
}

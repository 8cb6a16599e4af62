package app.accessibility;

/**
 * What asks for a PIN, told whether the one entered is right.
 */
public interface PinView {
    void onPinAccepted();

    void onPinRejected();
}

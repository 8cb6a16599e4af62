package pin;

/**
 * Hears how a PIN request ended.
 */
public interface PinListener {
    void onPinAccepted();

    /** @param time when the PIN was rejected, in milliseconds since the epoch */
    void onPinRejected(long time);

    void onCancel();
}

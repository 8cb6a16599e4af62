/*
 * Compares an entered PIN with the one fixed at construction and tells the view the outcome,
 * calling exactly one of its two outcome methods on each check.
 */
package pin;

import app.accessibility.PinView;

/**
 * Accepts exactly the expected PIN and rejects anything else.
 */
public class PinValidator implements PinPresenter {
    private final String pin;
    private final PinView view;

    public PinValidator(String pin, PinView view) {
        this.pin = pin;
        this.view = view;
    }

    @Override
    public void validate(String entered) {
        // Equality is tested on the stored PIN, so a null entry simply fails the match and is
        // rejected.
        if (pin.equals(entered)) {
            view.onPinAccepted();
        } else {
            view.onPinRejected();
        }
    }
}

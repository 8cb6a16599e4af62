package pin;

/**
 * Checks an entered PIN.
 */
public interface PinPresenter {
    void validate(String pin);
}

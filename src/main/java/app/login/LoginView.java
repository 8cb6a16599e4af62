/*
 * Implemented by the login screen. LoginPresenterImpl reads the form through the getters and
 * drives progress, messages and navigation through the other methods.
 */
package app.login;

/**
 * The login screen, as the presenter drives it.
 */
public interface LoginView {
    void setEmail(String email);

    void hideLoading();

    void hideProgress();

    String getPassword();

    String getEmail();

    void close();

    void showLoginScreen();

    void showProgress();

    void showMessage(String message);

    void openMainScreen();

    void showPaymentRequired();

    void showErrorMessage(String errorMessage);
}

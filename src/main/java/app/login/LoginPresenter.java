/*
 * What the login screen asks of its presenter: signing in from the form or the stored account,
 * restoring the email, automatic sign-in and logout.
 */
package app.login;

import android.app.Activity;
import android.content.Context;

/**
 * The login screen's flow.
 */
public interface LoginPresenter {
    void loginFromForm(Activity activity);

    void saveCredentials(Context context, String subject, String body);

    void logout();

    void loginWithStoredCredentials(Activity activity);

    void restoreSession(Activity activity);

    void autoLogin(Activity activity);
}

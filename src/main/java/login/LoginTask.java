/*
 * Runs a sign-in for one fixed e-mail and password. login asks the auth service first. On success
 * it stores the credentials and user id, starts the session with the token, hands the same
 * credentials to the SDK, and then fetches the buildings, whose answer is posted to the main
 * thread. Failures from the auth service are mapped by HTTP status to the callback's payment,
 * permission or error cases.
 */
package login;

import app.sos.AppSettings;

import appcontext.AppContextHolder;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.utils.Handler;

import java.util.ArrayList;
import java.util.Collection;

import session.AuthService;
import session.CurrentSession;

/**
 * Signs in with an e-mail and password: on success the credentials and the session are stored,
 * the SDK is given the same account, and the user's buildings are fetched.
 */
public class LoginTask implements LoginFlow {
    private final CurrentSession session;
    private final AuthService authService;
    private final AppSettings settings;
    private final String email;
    private final String password;
    /** The SDK answers on its network thread; the flow's callback hears on the main thread. */
    private final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());

    public LoginTask(CurrentSession session, AuthService authService, AppSettings settings, String email, String password) {
        this.session = session;
        this.authService = authService;
        this.settings = settings;
        this.email = email;
        this.password = password;
    }

    @Override
    public void login(Callback callback) {
        // Credentials are saved only after the service accepts them, so a failed sign-in leaves
        // the stored settings and the session unchanged.
        authService.signIn(email, password, new AuthService.Callback() {
            @Override
            public void onSignedIn(String token, String userId, String organizationId) {
                settings.setCredentials(email, password, userId);
                session.start(organizationId, userId, token);
                // Set before fetchBuildings is called, so the SDK already has the account when
                // that request starts.
                ZaltarenSdk.configuration().setUserCredentials(email, password);
                ZaltarenSdk.communicationManager().fetchBuildings(new Handler<Collection<Building>>() {
                    @Override
                    public void onSuccess(Collection<Building> buildings) {
                        // Copies the collection into the List the callback takes. An empty
                        // collection still reports a successful login with no buildings.
                        main.post(() -> callback.onLoggedIn(organizationId, new ArrayList<>(buildings)));
                    }

                    @Override
                    public void onFailure(Error error) {
                        // A failed building fetch reports an error even though the session was
                        // already started above.
                        main.post(() -> callback.onError(error.getMessage()));
                    }
                });
            }

            @Override
            public void onFailure(int status, String message) {
                // These outcomes are not posted through main, so they run on the thread the auth
                // service answers on. For example, 400 and 401 both give the localized
                // wrong-credentials message, while 500 passes the server's message through.
                if (status == 402) {
                    callback.onPaymentRequired();
                } else if (status == 403) {
                    callback.onNoPermission();
                } else if (status == 400 || status == 401) {
                    callback.onError(AppContextHolder.Companion.getInstance().getContext()
                            .getString(R.string.error_wrong_credentials));
                } else {
                    callback.onError(message);
                }
            }
        });
    }
}

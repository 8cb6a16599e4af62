/*
 * Lets a person assign this device to a user account or remove that assignment, using one button
 * whose role depends on the assigned user stored in AppSettings. On view creation it builds a
 * DeviceManager from the stored dashboard URL and the session's organization. It then asks the
 * server who holds the device and shows either the assigned state or the login form. A click
 * either signs in through LoginTask and assigns the session's user, or unassigns. Each outcome
 * updates the stored user before redrawing. The stored value works as the state flag: empty means
 * unassigned, and anything else is shown in the email field as the current holder.
 */
package es.zaltaren.sos.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.cartography.Building;

import java.util.List;

import app.sos.AppSettings;

import device.CompletionCallback;
import device.DeviceManager;
import device.UserCallback;

import device.UserCallback;
import session.CurrentSession;
import session.UserAssigner;

import login.LoginFlow;
import login.LoginTask;

/**
 * Asigna el dispositivo actual a un usuario.
 *
 * <ul>
 *   <li>Permite al usuario iniciar sesión con su email y contraseña</li>
 *   <li>Desasigna el dispositivo si ya tiene un usuario asignado</li>
 * </ul>
 */
public class AssignDeviceFragment extends Fragment {


    /**
     * Shows this device's ID, filled once from ZaltarenSdk when the view is created.
     */
    private TextView deviceIdText;
    private TextView errorText;
    private ProgressBar loadingBar;
    private TextInputLayout passwordLayout;
    private EditText emailInput;
    private EditText passwordInput;
    private Button assignButton;
    /**
     * Holds the dashboard URL and the assigned user. Its getCurrentAssignedUser value decides
     * whether a click logs in or unassigns.
     */
    private AppSettings sessionStore;
    private DeviceManager assignmentService;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_assign_devices, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        assignButton = view.findViewById(R.id.btnAssignDevice);
        emailInput = view.findViewById(R.id.etxt_email);
        passwordInput = view.findViewById(R.id.etxt_password);
        loadingBar = view.findViewById(R.id.pb_loading);
        passwordLayout = view.findViewById(R.id.password_input_layout);
        deviceIdText = view.findViewById(R.id.tvDeviceId);
        errorText = view.findViewById(R.id.tvError);

        // sessionStore must exist before the DeviceManager is built, because that line reads the
        // dashboard URL from it, and checkDeviceAssignment needs both.
        sessionStore = new AppSettings(getContext());
        deviceIdText.setText(String.format(getString(R.string.device_id), Long.toString(ZaltarenSdk.getDeviceID())));
        assignmentService = new DeviceManager(sessionStore.getDashboardUrl(), CurrentSession.instance().getOrganizationId());

        // The server's answer arrives through callbacks that redraw the screen; the click listener
        // below is attached without waiting for it.
        checkDeviceAssignment();

        assignButton.setOnClickListener(this::onAssignButtonClick);
    }

    /**
     * Shows progress, signs in with the typed credentials and, once signed in, assigns the device
     * to the session's user. Every failure path ends in reportError, which hides the progress bar
     * and re-enables the button that the click disabled.
     */
    private void attemptLogin() {
        loadingBar.setVisibility(View.VISIBLE);

        performLogin(new LoginFlow.Callback() {
            @Override
            public void onLoggedIn(String organizationId, List<Building> buildings) {
                // The record holds the signed-in user, whom verifyDeviceUser resolves back to an e-mail.
                assignmentService.assign(CurrentSession.instance().getUserId(), new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        // The typed email, not the user ID, is stored, so the assigned state shows
                        // the address the person entered.
                        sessionStore.setCurrentAssignedUser(emailInput.getText().toString());
                        refreshAssignedState();
                    }

                    @Override
                    public void onError(String message) {
                        reportError(message);
                    }
                });
            }

            @Override
            public void onNoPermission() {
                loadingBar.setVisibility(View.GONE);
                reportError(getString(R.string.user_has_not_permission_to_login));
            }

            @Override
            public void onError(String message) {
                loadingBar.setVisibility(View.GONE);
                reportError(message);
            }
        });
    }

    /**
     * Reads the email and password at call time, so the values used are whatever the fields hold
     * when the button is pressed.
     */
    private void performLogin(LoginFlow.Callback callback) {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        LoginTask task = new LoginTask(CurrentSession.instance(), CurrentSession.instance().getAuthService(), sessionStore, email, password);
        task.login(callback);
    }

    /**
     * Decides the screen state from the server record. An empty or missing user clears the stored
     * user and shows the login form. A server user with nothing stored locally is resolved by
     * verifyDeviceUser. Otherwise the stored user is shown as it is.
     */
    private void checkDeviceAssignment() {
        assignmentService.fetchUser(new UserCallback() {
            @Override
            public void onUserFound(String userId) {
                if (userId.isEmpty()) {
                    sessionStore.setCurrentAssignedUser("");
                    refreshUnassignedState();
                } else if (sessionStore.getCurrentAssignedUser().isEmpty()) {
                    verifyDeviceUser(userId);
                } else {
                    refreshAssignedState();
                }
            }

            @Override
            public void onNotFound() {
                sessionStore.setCurrentAssignedUser("");
                refreshUnassignedState();
            }
        });
    }

    /**
     * Looks up userId through UserAssigner with the dashboard URL, and a non-empty result is
     * stored and shown as the assigned user. Empty or not-found results show the login form
     * without writing to the store, which is already empty here because checkDeviceAssignment only
     * calls this method in that case.
     */
    private void verifyDeviceUser(String userId) {
        UserAssigner.assign(sessionStore.getDashboardUrl(), userId, new UserCallback() {
            @Override
            public void onNotFound() {
                refreshUnassignedState();
            }

            @Override
            public void onUserFound(String organizationUserId) {
                if (organizationUserId.isEmpty()) {
                    refreshUnassignedState();
                } else {
                    sessionStore.setCurrentAssignedUser(organizationUserId);
                    refreshAssignedState();
                }
            }
        });
    }

    /**
     * Locks the email field on the stored user, hides the password and turns the button into the
     * unassign action.
     */
    private void showAssignedState() {
        assignButton.setEnabled(true);
        loadingBar.setVisibility(View.GONE);
        emailInput.setEnabled(false);
        emailInput.setText(sessionStore.getCurrentAssignedUser());
        passwordLayout.setVisibility(View.GONE);
        passwordInput.clearComposingText();
        assignButton.setText(R.string.unassing_device);
        errorText.setVisibility(View.GONE);
    }

    /**
     * Clears and unlocks both fields and turns the button back into the login action.
     */
    private void showUnassignedState() {
        assignButton.setEnabled(true);
        loadingBar.setVisibility(View.GONE);
        emailInput.setEnabled(true);
        emailInput.setText("");
        passwordLayout.setVisibility(View.VISIBLE);
        passwordInput.setText("");
        assignButton.setText(R.string.login);
        errorText.setVisibility(View.GONE);
    }

    /**
     * Disabling the button first stops a second request while one is running. Each result path
     * re-enables it through showAssignedState, showUnassignedState or showErrorMessage.
     */
    private void onAssignButtonClick(View view) {
        assignButton.setEnabled(false);
        if (sessionStore.getCurrentAssignedUser().isEmpty()) {
            attemptLogin();
        } else {
            unassignDevice();
        }
    }

    /**
     * Re-enables the button so the person can retry after a failed login, assign or unassign.
     */
    private void showErrorMessage(String message) {
        assignButton.setEnabled(true);
        loadingBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }

    /**
     * These helpers are called from service callbacks, so view changes are posted through
     * runOnUiThread to the main thread, where views must be touched. A result that arrives after
     * the user has left the screen shows nothing.
     */
    private void refreshAssignedState() {
        if (getActivity() != null) getActivity().runOnUiThread(this::showAssignedState);
    }

    private void refreshUnassignedState() {
        if (getActivity() != null) getActivity().runOnUiThread(this::showUnassignedState);
    }

    /**
     * On success the stored user is cleared before redrawing, so the next click starts a login. On
     * failure the stored user is kept and the button still offers to unassign.
     */
    private void unassignDevice() {
        loadingBar.setVisibility(View.VISIBLE);

        assignmentService.unassign(new CompletionCallback() {
            @Override
            public void onSuccess() {
                sessionStore.setCurrentAssignedUser("");
                refreshUnassignedState();
            }

            @Override
            public void onError(String message) {
                reportError(message);
            }
        });
    }

    /**
     * Posts to the main thread like the refresh helpers, and shows nothing once the fragment has
     * no activity.
     */
    private void reportError(String message) {
        if (getActivity() != null) getActivity().runOnUiThread(() -> showErrorMessage(message));
    }
}

package login;

import es.zaltaren.sdk.model.cartography.Building;

import java.util.List;

/**
 * Signing a user in: the dashboard's answer, then the user's buildings.
 */
public interface LoginFlow {
    void login(Callback callback);

    interface Callback {
        void onLoggedIn(String organizationId, List<Building> buildings);

        void onNoPermission();

        void onError(String message);

        /** The dashboard refuses the sign-in until the organisation's licence is paid. */
        default void onPaymentRequired() {
            onError("402 Payment Required");
        }
    }
}

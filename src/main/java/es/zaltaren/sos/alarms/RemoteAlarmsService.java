/*
 * Receives push messages that carry an alarm as JSON under the "alarm" data key, drops alarms sent
 * from this same device, looks up the alarm's building name through the SDK, and then stores and
 * shows the alarm. onMessageReceived parses and filters the message, then calls fetchBuildingInfo
 * with a CACHE_FIRST network config. Both the success and the failure callbacks end in showAlarm,
 * so a parsed alarm from another device is shown whether or not the lookup works. showAlarm saves
 * the alarm to AppSettings, notifies the application's listener only when the app is in the
 * foreground, and then posts a notification through AlarmNotifier.
 */
package es.zaltaren.sos.alarms;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.communication.CommunicationConfigImpl;
import es.zaltaren.sdk.configuration.network.NetworkOptions;
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.utils.Handler;
import es.zaltaren.sos.ZaltarenApplication;

import java.util.Map;

import app.sos.AnalyticsManager;
import app.sos.AppSettings;
import app.sos.AppUtils;

import alarm.Alarm;
import alarm.AlarmNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAlarmsService extends FirebaseMessagingService {

    private final static String TAG = RemoteAlarmsService.class.getSimpleName();

    /**
     * The alarm is stored as the current alarm before anything is shown. An alarm without an id
     * clears the stored one, so an older alarm is not left as current.
     */
    private void showAlarm(Context context, Alarm alarm){
        try {
            // The whole alarm is stored, as the main screen restores it from JSON.
            new AppSettings(context).setCurrentAlarm(alarm.getId().isEmpty() ? "" : alarm.toJson().toString());
        } catch (JSONException e) {
            // If the alarm cannot be turned into JSON, the stored alarm is cleared rather than
            // kept, and showing still goes ahead.
            new AppSettings(context).clearCurrentAlarm();
        }
        if (AppUtils.isAppInForeground(context)) {
            Log.d(TAG, "App is in foreground.");
            // This cast assumes the application class is ZaltarenApplication; any other class throws
            // ClassCastException.
            ZaltarenApplication application = ((ZaltarenApplication) getApplicationContext());
            application.notifyListener(alarm);
        }
        // The notification is posted whether or not the app is in the foreground, after any
        // listener call.
        AlarmNotifier.show(getApplicationContext(), alarm);
        Log.d(TAG, "Remote alarm displayed.");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "Remote alarm received: " + remoteMessage.toString());
        Log.d(TAG, "Is app in foreground?: " + AppUtils.isAppInForeground(getApplicationContext()));

        Map<String, String> data = remoteMessage.getData();
        // A missing key gives null and ends handling here. An empty string is not caught here and
        // reaches the JSONObject constructor, which throws JSONException.
        String jsonAlarm = data.get("alarm");

        if (jsonAlarm == null) {
            Log.e(TAG, "Remote alarm contains empty alarm json.");
            return;
        } else {

            try {
                JSONObject jsonObject = new JSONObject(jsonAlarm);
                Alarm alarm = Alarm.fromJson(jsonObject);

                String alarmDeviceId = alarm.getField("device_id");
                String currentDeviceId = AppUtils.getSdkDeviceId();

                // currentDeviceId is the receiver of equals, so a null SDK device id would throw
                // NullPointerException, while a null alarmDeviceId simply fails the match.
                if (currentDeviceId.equals(alarmDeviceId)) {
                    Log.i(TAG, "Remote alarm discarded: same device.");
                    return;
                }

                CommunicationConfigImpl communicationConfig = new CommunicationConfigImpl();
                NetworkOptionsImpl networkOptions = new NetworkOptionsImpl.Builder()
                        .setCacheStrategy(NetworkOptions.CacheStrategy.CACHE_FIRST)
                        .build();
                communicationConfig.setNetworkOptions(networkOptions);

                // The building id is passed as text through String.valueOf, and the handler
                // captures the same alarm object and sets its building name before showing it.
                ZaltarenSdk.communicationManager().fetchBuildingInfo(String.valueOf(alarm.getBuildingId()),
                        communicationConfig,
                        new Handler<BuildingInfo>() {
                            @Override
                            public void onSuccess(BuildingInfo buildingInfo) {
                                alarm.setBuildingName(buildingInfo.getBuilding().getName());
                                showAlarm(getApplicationContext(), alarm);
                            }

                            @Override
                            public void onFailure(es.zaltaren.sdk.error.Error error) {
                                // On failure the building name is set to null, so the alarm is
                                // still shown, only without a name.
                                alarm.setBuildingName(null);
                                showAlarm(getApplicationContext(), alarm);
                            }
                        });

            } catch (JSONException e) {
                // Malformed alarm JSON is reported to analytics and nothing is stored or shown,
                // but the final log line below still runs.
                AnalyticsManager.logException(e);
            }
        }
        Log.d(TAG, "Remote alarm processed.");
    }
}

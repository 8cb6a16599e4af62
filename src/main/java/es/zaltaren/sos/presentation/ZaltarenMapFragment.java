/*
 * Hosts a ZaltarenMapView and shows an alarm card over it. The map becomes ready through a
 * callback, so an alarm that arrives before onMapReady is held in pendingAlarm and drawn once the
 * map is ready. Tapping the card asks for confirmation. Confirming cancels the alarm notification
 * and clears the alarm from the map, the card and AppSettings. Lifecycle calls and location
 * updates are forwarded to the map view, each guarded against the view not existing yet.
 */
package es.zaltaren.sos.presentation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.zaltaren.maplibrary.presentation.ZaltarenMapView;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.location.Location;

import app.sos.AppSettings;

import alarm.Alarm;
import alarm.AlarmNotifier;

public class ZaltarenMapFragment extends Fragment {

    private ZaltarenMapView mapView;
    private LinearLayout alarmLayout;
    private CardView alarmCard;
    private TextView alarmInfoText;
    /**
     * The latest alarm waiting for the map. A newer one replaces it, and it is cleared once shown
     * or cleared.
     */
    private Alarm pendingAlarm;
    /**
     * Set by the map's ready callback; showAlarm draws only once it is true.
     */
    private boolean mapReady = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basic_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        alarmLayout = view.findViewById(R.id.llAlarm);
        alarmCard = view.findViewById(R.id.cardviewAlarm);
        mapView = view.findViewById(R.id.zaltarenMapView);
        // init receives the saved state and the ready callback, which sets mapReady.
        mapView.init(savedInstanceState, this::onMapReady);
        alarmInfoText = view.findViewById(R.id.tvAlarmInfo);
    }

    private void onMapReady() {
        mapReady = true;
        // Show the alarm that arrived before the map was ready.
        if (pendingAlarm != null) {
            showAlarm(pendingAlarm);
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void showAlarm(Alarm alarm) {
        // An alarm arriving before the view exists or before the ready callback is stored and
        // drawn later by onMapReady.
        if (mapView == null || !mapReady) {
            pendingAlarm = alarm;
        } else {
            mapView.onPointUpdate(alarm.getPoint());
            showAlarmCard(alarm);
            this.pendingAlarm = null;
        }
    }

    /**
     * Picks the message by location: outdoor points get the no-building text, indoor points
     * without a geofence_name property get the floor-only text, and the rest name both geofence
     * and floor. The card becomes clickable only once an alarm is shown.
     */
    private void showAlarmCard(Alarm alarm) {
        String msg;
        if (alarm.getPoint().isOutdoor())
            msg = getString(R.string.alarm_cardview_message_no_building);
        else if (alarm.getProperty("geofence_name") == null) {
            msg = getString(R.string.alarm_cardview_message_no_geofence,
                    alarm.getProperty("floor_name"));
        } else {
            msg = getString(R.string.alarm_cardview_message,
                    alarm.getProperty("geofence_name"),
                    alarm.getProperty("floor_name"));
        }
        alarmLayout.setVisibility(View.VISIBLE);
        alarmInfoText.setText(msg);
        alarmCard.setOnClickListener(this::showAttendDialog);
    }

    private void showAttendDialog(View view) {
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.dialog_attend_alarm_title))
                .setPositiveButton(getString(R.string.dialog_attend_alarm_positive_button), this::onAttendConfirmed)
                .setNegativeButton(getString(R.string.cancel), ZaltarenMapFragment::onAttendCancelled)
                .show();
    }

    private static void onAttendCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void onAttendConfirmed(DialogInterface dialogInterface, int i) {
        // Cancels the alarm notification before clearing the alarm state.
        AlarmNotifier.cancel(getContext());
        clearAlarm();
        dialogInterface.dismiss();
    }

    /**
     * The stored alarm in preferences, and one waiting for the map, are cleared even when there is
     * no map view. The map and the alarm card are reset only when the view exists.
     */
    public void clearAlarm() {
        AppSettings prefs = new AppSettings(getContext());
        prefs.clearCurrentAlarm();
        pendingAlarm = null;
        if (mapView == null) return;
        mapView.onAlarmStop();
        alarmLayout.setVisibility(View.GONE);
    }

    public void onLocationStatus(LocationStatus status) {
    }

    /**
     * Locations arriving before the view is created are dropped.
     */
    public void updateLocation(Location location) {
        if (mapView != null) {
            mapView.onLocationUpdate(location);
        }
    }

    /**
     * Nothing happens before the map view exists.
     */
    public void stopPositioning() {
        if (mapView == null) return;
        mapView.onPositionStop();
    }
}

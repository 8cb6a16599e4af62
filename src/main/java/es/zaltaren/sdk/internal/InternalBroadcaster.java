/*
 * Turns SDK events into in-process broadcasts, using the LocalBroadcastManager obtained in the
 * constructor, and sends every intent through sendBroadcast. There are two actions. Results of
 * location-parameter updates use ACTION_INTERNAL_LOCATION_PARAMETER_UPDATE and carry a boolean
 * result and the request identifier, plus an error on failure. Indoor/outdoor readings and
 * received-message info both use ACTION_INTERNAL. Only receivers registered with the same
 * LocalBroadcastManager in this process get these intents.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.v1.messages.Messages;

/**
 * This class is responsible for notifying internal components of the results of location
 * parameter updates, indoor/outdoor info and received message info
 */
public class InternalBroadcaster {

    /**
     * Receivers of ACTION_INTERNAL tell the two kinds of intent apart by their extras.
     * Indoor/outdoor intents carry EXTRA_INDOOR_OUTDOOR, and message intents carry
     * EXTRA_MESSAGE_TYPE.
     */
    public static final String ACTION_INTERNAL = "es.zaltaren.sdk.internal.ACTION_INTERNAL";

    public static final String EXTRA_INDOOR_OUTDOOR = "es.zaltaren.sdk.internal.EXTRA_INDOOR_OUTDOOR";
    public static final String EXTRA_NUM_SATELLITES = "es.zaltaren.sdk.internal.EXTRA_NUM_SATELLITES";
    public static final String EXTRA_AVERAGE_SNR = "es.zaltaren.sdk.internal.EXTRA_AVERAGE_SNR";

    public static final String EXTRA_ANDROID_LOCATION_COARSE =
            "es.zaltaren.sdk.internal.EXTRA_ANDROID_LOCATION_COARSE";
    public static final String EXTRA_ANDROID_LOCATION_GNSS =
            "es.zaltaren.sdk.internal.EXTRA_ANDROID_LOCATION_GNSS";
    public static final String EXTRA_MESSAGE_TYPE = "es.zaltaren.sdk.internal.EXTRA_MESSAGE_TYPE";

    public static final String ACTION_INTERNAL_LOCATION_PARAMETER_UPDATE =
            "es.zaltaren.sdk.internal.ACTION_INTERNAL_LOCATION_PARAMETER_UPDATE";
    public static final String EXTRA_UPDATE_RESULT = "es.zaltaren.sdk.internal.EXTRA_UPDATE_RESULT";
    public static final String EXTRA_UPDATE_IDENTIFIER =
            "es.zaltaren.sdk.internal.EXTRA_UPDATE_IDENTIFIER";
    public static final String EXTRA_UPDATE_ERROR = "es.zaltaren.sdk.internal.EXTRA_UPDATE_ERROR";

    public final LocalBroadcastManager broadcastManager;

    public InternalBroadcaster(Context context) {
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Copies only latitude, longitude and accuracy, so time, altitude and the other fields keep
     * the defaults of a new Location. The provider argument becomes the Location's provider name;
     * notifyMessageInfo passes "network" or "gps".
     */
    public final Location toLocation(LocationMessage coordinate, String provider) {
        Location location = new Location(provider);
        GeoCoordinate2 cartesianCoordinate = coordinate.getCoordinate();
        location.setLatitude(cartesianCoordinate.getLatitude());
        location.setLongitude(cartesianCoordinate.getLongitude());
        location.setAccuracy(cartesianCoordinate.getAccuracy());
        return location;
    }

    /**
     * The receiver matches this result to its request by identifier. With EXTRA_UPDATE_RESULT set
     * to true, no EXTRA_UPDATE_ERROR is attached.
     */
    public void notifyAppliedLocationUpdate(int identifier) {
        Intent intent = new Intent(ACTION_INTERNAL_LOCATION_PARAMETER_UPDATE);
        intent.putExtra(EXTRA_UPDATE_RESULT, true);
        intent.putExtra(EXTRA_UPDATE_IDENTIFIER, identifier);

        sendBroadcast(intent);
    }

    /**
     * EXTRA_UPDATE_RESULT is false here, which tells the receiver to read EXTRA_UPDATE_ERROR for
     * the cause. The identifier is the same one the request used.
     */
    public void notifyErrorOnLocationUpdate(int identifier, Error error) {
        Intent intent = new Intent(ACTION_INTERNAL_LOCATION_PARAMETER_UPDATE);
        intent.putExtra(EXTRA_UPDATE_RESULT, false);
        intent.putExtra(EXTRA_UPDATE_IDENTIFIER, identifier);
        intent.putExtra(EXTRA_UPDATE_ERROR, error);

        sendBroadcast(intent);
    }

    /**
     * The values are gathered in a Bundle and copied onto the intent with putExtras. This has the
     * same effect as putting each extra on the intent directly.
     */
    public void notifyIndoorOutdoorInfo(String indoorOutdoor, int totalSats, float averageSnr) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_INDOOR_OUTDOOR, indoorOutdoor);
        bundle.putInt(EXTRA_NUM_SATELLITES, totalSats);
        bundle.putFloat(EXTRA_AVERAGE_SNR, averageSnr);

        Intent intent = new Intent(ACTION_INTERNAL);
        intent.putExtras(bundle);

        sendBroadcast(intent);
    }

    public void notifyMessageInfo(Messages.ZaltarenMessage message) {
        Bundle bundle = new Bundle();

        // The enum constant's name is sent, for example "SET", so receivers compare strings. A
        // message with no submessage set would send the protobuf oneof's not-set case name.
        Messages.ZaltarenMessage.SubmessageCase submessageCase = message.getSubmessageCase();
        bundle.putString(EXTRA_MESSAGE_TYPE, submessageCase.name());

        // Only SET messages get locations attached. Coarse and GNSS locations are each added only
        // when present, so a SET intent can carry none, one or both.
        if (submessageCase == Messages.ZaltarenMessage.SubmessageCase.SET) {
            if (message.getSet().hasCoarseLocation()) {
                bundle.putParcelable(
                        EXTRA_ANDROID_LOCATION_COARSE,
                        toLocation(message.getSet().getCoarseLocation(), "network"));
            }

            if (message.getSet().hasGnssLocation()) {
                bundle.putParcelable(
                        EXTRA_ANDROID_LOCATION_GNSS,
                        toLocation(message.getSet().getGnssLocation(), "gps"));
            }
        }

        Intent intent = new Intent(ACTION_INTERNAL);
        intent.putExtras(bundle);

        sendBroadcast(intent);
    }


    /**
     * This is the single point where every notify method hands its intent to the local broadcast
     * manager.
     */
    public void sendBroadcast(Intent intent) {
        broadcastManager.sendBroadcast(intent);
    }
}

/*
 * Connects the in-phone server to its native library and sends the native responses back to the
 * owning InPhoneServer. The static block loads the library on first use of the class. The native
 * methods load data and a graph, exchange protobuf messages, and compute paths and indications.
 * receiveProtobufPose parses each response and adds a ping and the INPHONE provider. It then hands
 * the result to the owner's response handler.
 */
package es.zaltaren.sdk.v1.provider.inphone;

import com.google.protobuf.InvalidProtocolBufferException;

import es.zaltaren.sdk.internal.InPhoneServer;
import es.zaltaren.sdk.internal.ResponseProvider;
import es.zaltaren.sdk.v1.messages.Responses;

public class NativeCore {

    static {
        System.loadLibrary("server");
    }

    public final InPhoneServer owner;

    public NativeCore(InPhoneServer listener) {
        this.owner = listener;
    }

    @SuppressWarnings("unused")
    public void onError(String message) {
        owner.getClass();
    }

    @SuppressWarnings("unused")
    public void receiveProtobufPose(byte[] data) {
        try {
            final long now = System.currentTimeMillis();
            final Responses.Response response = Responses.Response.parseFrom(data);
            // Ping is local time minus the response timestamp: now 5000 ms and timestamp 4920 ms
            // give 80.
            final int ping = (int) (now - response.getTimestamp());
            final Responses.Response enriched = Responses.Response
                    .newBuilder(response)
                    .setPing(ping)
                    .setProvider(ResponseProvider.INPHONE)
                    .build();
            this.owner.responseHandler.onResponse(enriched);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public native void load(String userId, String[] files, char whichMsg);

    public native void loadGraph(String jsonPath, String sender);

    public native void sendProtobufMessage(byte[] message);

    public native void stop();

    public native String shortestPath(int buildingId, float fixedX, float fixedY, int fixedZ,
                                      float destinationX, float destinationY, String sender);

    public native String calculateIndications(String location, String destination);

    public native String getRtlsVersion();
}

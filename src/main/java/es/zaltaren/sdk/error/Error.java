package es.zaltaren.sdk.error;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What went wrong in an SDK call: a code (an HTTP status, or one of the SDK's own codes such as
 * 8001 for a missing location permission) and a message. Parcelable, so it can travel in intents.
 */
public class Error implements Parcelable {
    private final int code;
    private final String message;
    private final Bundle extras;

    public Error(int code, String message, Bundle extras) {
        this.code = code;
        this.message = message;
        this.extras = extras != null ? extras : new Bundle();
    }

    protected Error(Parcel in) {
        this(in.readInt(), in.readString(), in.readBundle(Error.class.getClassLoader()));
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeBundle(extras);
    }

    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };

    @Override
    public String toString() {
        return "Error{code=" + code + ", message=" + message + "}";
    }
}

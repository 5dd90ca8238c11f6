package com.bridabex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer to the Login action that Gson fills from JSON (keys "session" and "message") and that is
 * passed between Android components as the "loginObject" Parcelable. A null message means the user is signed in and the
 * session is valid; otherwise the message says why the login was refused.
 */
public class Login implements Parcelable {
    public String session = null;
    public String message = null;

    public Login() {}

    /**
     * Returns the session that the other actions send
     * @return String
     */
    public String getSession() {
        return session;
    }

    /**
     * Returns the server's message, null when signed in
     * @return String
     */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Login{" +
                "session='" + session + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    public static final Parcelable.Creator<Login> CREATOR = new Parcelable.Creator<Login>() {
        @Override
        public Login createFromParcel(Parcel source) {
            return new Login(source);
        }

        @Override
        public Login[] newArray(int size) {
            return new Login[size];
        }
    };

    public Login(Parcel in) {
        this();
        this.session = in.readString();
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(session);
        dest.writeString(message);
    }
}

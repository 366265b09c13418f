// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; an unread-messages packet between processes.
package com.yy.pushsvc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class PushUnreadMsg implements Parcelable {
    public String payload;

    public PushUnreadMsg(String payload) { this.payload = payload; }

    protected PushUnreadMsg(Parcel in) { payload = in.readString(); }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(payload); }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<PushUnreadMsg> CREATOR = new Creator<PushUnreadMsg>() {
        @Override
        public PushUnreadMsg createFromParcel(Parcel in) { return new PushUnreadMsg(in); }

        @Override
        public PushUnreadMsg[] newArray(int size) { return new PushUnreadMsg[size]; }
    };
}

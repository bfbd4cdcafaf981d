// Stand-in for the chip vendor's RCSP SDK class of this name (not served by any registry):
// the payload of the bound-device-state setting (BoundDeviceState), kept as the watch sent it.
package com.jieli.jl_rcsp.model.device.settings.v0;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceState implements Parcelable {
    public static final Parcelable.Creator<DeviceState> CREATOR = new Parcelable.Creator<DeviceState>() {
        @Override
        public DeviceState createFromParcel(Parcel parcel) {
            return new DeviceState(parcel.createByteArray());
        }

        @Override
        public DeviceState[] newArray(int size) {
            return new DeviceState[size];
        }
    };

    private final byte[] data;

    public DeviceState(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
    }

    /** The payload's bytes, as a setting sends them. */
    public byte[] read() {
        return data.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByteArray(data);
    }
}

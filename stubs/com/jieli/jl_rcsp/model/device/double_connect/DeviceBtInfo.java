// Stand-in for the chip vendor's RCSP SDK class of this name (not served by any registry):
// one connected phone's record in ConnectedBtInfo, a length byte and then that many bytes.
package com.jieli.jl_rcsp.model.device.double_connect;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceBtInfo implements Parcelable {
    public static final Parcelable.Creator<DeviceBtInfo> CREATOR = new Parcelable.Creator<DeviceBtInfo>() {
        @Override
        public DeviceBtInfo createFromParcel(Parcel parcel) {
            DeviceBtInfo info = new DeviceBtInfo();
            info.data = parcel.createByteArray();
            return info;
        }

        @Override
        public DeviceBtInfo[] newArray(int size) {
            return new DeviceBtInfo[size];
        }
    };

    private byte[] data = new byte[0];

    /** Reads one record from the start of data; returns the bytes it took, 0 when it is cut short. */
    public int parse(byte[] data) {
        if (data == null || data.length == 0) return 0;
        int len = data[0] & 0xFF;
        if (data.length < len + 1) return 0;
        this.data = new byte[len];
        System.arraycopy(data, 1, this.data, 0, len);
        return len + 1;
    }

    public byte[] toBytes() {
        byte[] out = new byte[data.length + 1];
        out[0] = (byte) data.length;
        System.arraycopy(data, 0, out, 1, data.length);
        return out;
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

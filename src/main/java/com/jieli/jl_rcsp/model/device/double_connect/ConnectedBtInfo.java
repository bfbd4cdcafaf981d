/*
 * Decodes and encodes a list of connected Bluetooth device entries preceded by a count byte. parse
 * reads the count, then repeatedly hands the remaining bytes to DeviceBtInfo.parse and advances by
 * what each call reports consumed. toBytes writes the count followed by each entry's own bytes.
 * The list also travels through Android parcels as typed DeviceBtInfo objects.
 */
package com.jieli.jl_rcsp.model.device.double_connect;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import util.ByteUtils;

public class ConnectedBtInfo implements Parcelable {
    public static final Parcelable.Creator<ConnectedBtInfo> CREATOR = new Parcelable.Creator<ConnectedBtInfo>() {
        @Override // android.os.Parcelable.Creator
        public ConnectedBtInfo createFromParcel(Parcel parcel) {
            return new ConnectedBtInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ConnectedBtInfo[] newArray(int size) {
            return new ConnectedBtInfo[size];
        }
    };
    public int connectionNum;
    public List<DeviceBtInfo> deviceBtInfoList;

    public ConnectedBtInfo() {
    }

    public int getConnectionNum() {
        return this.connectionNum;
    }

    public List<DeviceBtInfo> getDeviceBtInfoList() {
        return this.deviceBtInfoList;
    }

    public int parse(byte[] data) {
        if (data == null || data.length == 0) {
            return 0;
        }
        this.connectionNum = ByteUtils.toUnsignedInt(data[0]);
        // A lone count byte with no entries resets the count to zero and returns 0, leaving any
        // earlier list untouched.
        if (data.length < 2) {
            this.connectionNum = 0;
            return 0;
        }
        byte[] body = new byte[data.length - 1];
        System.arraycopy(data, 1, body, 0, body.length);
        this.deviceBtInfoList = new ArrayList<>();
        int i = 0;
        // Each pass copies the unread tail so that DeviceBtInfo.parse starts at index 0, and a
        // return of 0 ends the loop. For example, if each entry reports 5 bytes, an 11-byte input
        // yields two entries and a result of 10.
        while (i < body.length) {
            byte[] remaining = new byte[body.length - i];
            System.arraycopy(body, i, remaining, 0, remaining.length);
            DeviceBtInfo deviceBtInfo = new DeviceBtInfo();
            int consumed = deviceBtInfo.parse(remaining);
            if (consumed == 0) {
                break;
            }
            this.deviceBtInfoList.add(deviceBtInfo);
            i += consumed;
        }
        // The stored count is replaced by the number of entries actually decoded, so the header
        // value is not kept. The returned length excludes that header byte.
        this.connectionNum = this.deviceBtInfoList.size();
        return i;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Only the low eight bits of connectionNum are written. A null or empty list yields just
        // this one byte.
        byteArrayOutputStream.write(this.connectionNum);
        List<DeviceBtInfo> list = this.deviceBtInfoList;
        if (list != null && list.size() > 0) {
            try {
                for (DeviceBtInfo deviceBtInfo : this.deviceBtInfoList) {
                    byteArrayOutputStream.write(deviceBtInfo.toBytes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ConnectedBtInfo{connectionNum=" + this.connectionNum + ", mDeviceBtInfoList=" + this.deviceBtInfoList + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.connectionNum);
        // Must stay in step with the Parcel constructor, which reads the int first and then the
        // typed list.
        parcel.writeTypedList(this.deviceBtInfoList);
    }

    public ConnectedBtInfo(Parcel parcel) {
        this.connectionNum = parcel.readInt();
        this.deviceBtInfoList = parcel.createTypedArrayList(DeviceBtInfo.CREATOR);
    }
}

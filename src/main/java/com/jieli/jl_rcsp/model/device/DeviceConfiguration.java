/*
 * Holds a device configuration record made of a type byte, a flags byte and the bytes after them.
 * write decodes raw bytes into these three fields, and read encodes them back in the same layout.
 * The Parcel constructor and writeToParcel carry the same fields across Android parcels.
 * Subclasses can decode the trailing bytes by overriding parseExtra, which write calls after
 * storing the payload.
 */
package com.jieli.jl_rcsp.model.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.ByteUtils;

import app.bluetooth2.Transport;

public class DeviceConfiguration implements Transport, Parcelable {
    public static final Parcelable.Creator<DeviceConfiguration> CREATOR = new Parcelable.Creator<DeviceConfiguration>() {
        @Override // android.os.Parcelable.Creator
        public DeviceConfiguration createFromParcel(Parcel parcel) {
            return new DeviceConfiguration(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public DeviceConfiguration[] newArray(int size) {
            return new DeviceConfiguration[size];
        }
    };
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_EXTENDED = 1;
    public int flags;
    public byte[] payload;
    public int type;

    public DeviceConfiguration() {
    }

    public byte[] getPayload() {
        return this.payload;
    }

    @Override // app.bluetooth2.Transport
    public int write(byte[] data) {
        // Reset first so that input shorter than two bytes leaves an empty payload, while type and
        // flags keep their earlier values.
        this.payload = new byte[0];
        if (data == null || data.length < 2) {
            return 0;
        }
        this.type = ByteUtils.toUnsignedInt(data[0]);
        this.flags = ByteUtils.toUnsignedInt(data[1]);
        int i = 2;
        // The payload is only replaced when bytes follow the header. For example, {1, 2, 9, 9}
        // takes type and flags from the first two bytes, stores payload {9, 9} and, with the
        // default parseExtra, returns 2.
        if (2 < data.length) {
            byte[] rest = new byte[data.length - 2];
            this.payload = rest;
            System.arraycopy(data, 2, rest, 0, rest.length);
            i = 2 + parseExtra(this.payload);
        }
        return i;
    }

    @Override // app.bluetooth2.Transport
    public byte[] read() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // ByteArrayOutputStream.write(int) keeps only the low eight bits, so a type or flags
            // value above 255 loses its upper bits.
            byteArrayOutputStream.write(this.type);
            byteArrayOutputStream.write(this.flags);
            byte[] data = this.payload;
            if (data != null) {
                byteArrayOutputStream.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    public int getType() {
        return this.type;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getFlags() {
        return this.flags;
    }

    /**
     * Hook for subclasses to parse the bytes following the two header bytes;
     * returns the number of bytes consumed.
     */
    public int parseExtra(byte[] data) {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The field order here must match the Parcel constructor, which reads type, flags, then
        // payload.
        parcel.writeInt(this.type);
        parcel.writeInt(this.flags);
        parcel.writeByteArray(this.payload);
    }

    public DeviceConfiguration(int type, int flags, byte[] payload) {
        this.type = type;
        this.flags = flags;
        this.payload = payload;
    }

    public DeviceConfiguration(Parcel parcel) {
        this.type = parcel.readInt();
        this.flags = parcel.readInt();
        this.payload = parcel.createByteArray();
    }
}

/*
 * Base network message carrying a single type byte: write parses it and read emits it. Subclasses
 * replace both methods to carry other layouts. The byte array constructor calls write, so a
 * subclass override runs there instead of this one.
 */
package com.jieli.jl_rcsp.model.device.settings.v0;

import android.os.Parcel;
import android.os.Parcelable;

import util.ByteUtils;

import app.bluetooth2.Transport;

/**
 * 网络信息
 */
public class NetworkBase implements Transport, Parcelable {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_OTA = 1;

    /**
     * write sets this to -1 before parsing, so -1 marks missing input.
     */
    public int type;

    public NetworkBase(int type) {
        this.type = type;
    }

    public NetworkBase(byte[] data) {
        write(data);
    }

    public int getType() {
        return type;
    }

    @Override
    public int write(byte[] data) {
        // For example, {0x01, ...} sets type 1 (TYPE_OTA) and returns 1. Only the first byte is
        // consumed, and the rest is left to the caller.
        this.type = -1;
        if (data == null || data.length == 0) return 0;
        this.type = ByteUtils.byteToInt(data[0]);
        return 1;
    }

    @Override
    public byte[] read() {
        // Only the low 8 bits survive the cast, so a type of -1 goes out as 0xFF.
        return new byte[]{(byte) this.type};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "NetworkBase{" +
                "type=" + type +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    public NetworkBase(Parcel in) {
        this.type = in.readInt();
    }

    public static final Creator<NetworkBase> CREATOR = new Creator<NetworkBase>() {
        @Override
        public NetworkBase createFromParcel(Parcel source) {
            return new NetworkBase(source);
        }

        @Override
        public NetworkBase[] newArray(int size) {
            return new NetworkBase[size];
        }
    };
}

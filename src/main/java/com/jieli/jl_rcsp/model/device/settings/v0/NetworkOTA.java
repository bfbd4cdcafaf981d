/*
 * NetworkBase subtype whose wire form is a 4-byte OTA code instead of a type byte. It parses and
 * packs that code through ByteUtils and appends it to the Parcel after the base type.
 */
package com.jieli.jl_rcsp.model.device.settings.v0;

import android.os.Parcel;

import util.ByteUtils;

/**
 * 网络OTA
 */
public class NetworkOTA extends NetworkBase {
    public int otaCode;

    public NetworkOTA(byte[] data) {
        super(data);
    }

    @Override
    public int write(byte[] data) {
        // Input shorter than 4 bytes resets the code to 0 and reports nothing consumed, and only
        // the first 4 bytes are read. Because the base byte array constructor dispatches here,
        // type is never set from the input and stays 0.
        this.otaCode = 0;
        if (data == null || data.length < 4) return 0;
        this.otaCode = ByteUtils.bytesToInt(data, 0, 4);
        return 4;
    }

    @Override
    public byte[] read() {
        return ByteUtils.intToBytes(this.otaCode);
    }

    public int getOtaCode() {
        return otaCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base type is written first and then the code, matching the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.otaCode);
    }

    public NetworkOTA(int code) {
        // An outgoing code uses type -1; read ignores the type and emits only the 4 code bytes.
        super(-1);
        this.otaCode = code;
    }

    public NetworkOTA(Parcel in) {
        super(in);
        this.otaCode = in.readInt();
    }

    public static final Creator<NetworkOTA> CREATOR = new Creator<NetworkOTA>() {
        @Override
        public NetworkOTA createFromParcel(Parcel source) {
            return new NetworkOTA(source);
        }

        @Override
        public NetworkOTA[] newArray(int size) {
            return new NetworkOTA[size];
        }
    };
}

/*
 * Network setting function that passes 5 as the first SettingFunction argument. Its payload is one
 * NetworkBase subtype, chosen during parsing from the operation code and the payload's leading
 * type byte. Parcel transfer stores that object after the superclass fields.
 */
package com.jieli.jl_rcsp.model.device.settings.v0;

import android.os.Parcel;

/**
 * 网络功能
 */
public class NetworkFunction extends SettingFunction {
    public NetworkBase networkBase;

    public NetworkBase getNetworkBase() {
        return networkBase;
    }

    public NetworkFunction(int op, NetworkBase networkBase) {
        // A null networkBase sends an empty payload; otherwise its read() bytes become the
        // payload.
        super(5, 0, op, networkBase == null ? new byte[0] : networkBase.read());
        this.networkBase = networkBase;
    }

    public NetworkFunction(byte[] data) {
        super(data);
    }

    @Override
    public int write(byte[] data) {
        int offset = super.write(data);
        // Parsing stops when the superclass consumed nothing or the payload is empty.
        if (offset <= 0) return offset;
        byte[] real_data = getPayload();
        if (real_data.length == 0) return offset;
        // With op 1 the whole payload is parsed as an OTA code. Otherwise the first byte is read
        // through a plain NetworkBase, and the payload is then parsed again as NetworkInfo for
        // TYPE_NONE or as NetworkOTAState for TYPE_OTA.
        if (getOp() == 1) {
            this.networkBase = new NetworkOTA(real_data);
        } else {
            this.networkBase = new NetworkBase(real_data);
            // Any other type value keeps the plain NetworkBase.
            switch (this.networkBase.getType()) {
                case NetworkBase.TYPE_NONE:
                    this.networkBase = new NetworkInfo(real_data);
                    break;
                case NetworkBase.TYPE_OTA:
                    this.networkBase = new NetworkOTAState(real_data);
                    break;
            }
        }
        return offset;
    }

    @Override
    public String toString() {
        return "NetworkFunction{" +
                "networkBase=" + networkBase +
                '}';
    }

    public NetworkFunction(Parcel in) {
        super(in);
        // readParcelable restores the concrete subtype that writeToParcel stored, using
        // NetworkBase's class loader.
        this.networkBase = in.readParcelable(NetworkBase.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(networkBase, flags);
    }
}

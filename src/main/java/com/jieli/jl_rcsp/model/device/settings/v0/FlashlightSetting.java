/*
 * Represents a flashlight setting, passing 2 as the first SettingFunction argument. The state
 * value is packed as a one-byte payload and parsed back from received bytes. The state is carried
 * across Parcels after the superclass fields.
 */
package com.jieli.jl_rcsp.model.device.settings.v0;

import android.os.Parcel;

import util.ByteUtils;

/**
 * 闪光灯设置
 */
public class FlashlightSetting extends SettingFunction {

    public int flashlightState; // 闪光灯状态

    public FlashlightSetting(int mode, Integer flashlightState) {
        // A null state gives an empty payload and leaves the field at 0. Otherwise the state is
        // packed into one byte through ByteUtils.intToByte.
        super(2, 0, mode, flashlightState == null ? new byte[0] : new byte[]{ByteUtils.intToByte(flashlightState)});
        if (flashlightState != null) {
            this.flashlightState = flashlightState;
        }
    }

    public FlashlightSetting(byte[] data) {
        super(data);
    }

    @Override
    public int write(byte[] data) {
        int offset = super.write(data);
        // Parsing stops when the superclass consumed nothing or the payload is empty.
        if (offset == 0) return offset;
        byte[] real_data = getPayload();
        if (real_data.length == 0) return offset;
        // As in the brightness setting, the state comes from the payload's second byte (index 1).
        this.flashlightState = ByteUtils.byteToInt(real_data[1]);
        return offset;
    }

    public int getFlashlightState() {
        return flashlightState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first, then the state, matching the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.flashlightState);
    }

    public FlashlightSetting(Parcel in) {
        super(in);
        this.flashlightState = in.readInt();
    }

    public static final Creator<FlashlightSetting> CREATOR = new Creator<FlashlightSetting>() {
        @Override
        public FlashlightSetting createFromParcel(Parcel source) {
            return new FlashlightSetting(source);
        }

        @Override
        public FlashlightSetting[] newArray(int size) {
            return new FlashlightSetting[size];
        }
    };
}

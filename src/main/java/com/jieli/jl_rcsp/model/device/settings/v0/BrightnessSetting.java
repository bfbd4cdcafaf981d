/*
 * Represents a screen brightness setting, passing 1 as the first SettingFunction argument. The
 * brightness value is packed as a one-byte payload and parsed back from received bytes. It is also
 * carried across Parcels after the superclass fields.
 */
package com.jieli.jl_rcsp.model.device.settings.v0;

import android.os.Parcel;

import util.ByteUtils;

/**
 * 屏幕亮度设置
 */
public class BrightnessSetting extends SettingFunction {
    public int brightness;

    public BrightnessSetting(int mode, Integer brightness) {
        // A null brightness gives an empty payload and leaves the field at 0. Otherwise the value
        // is packed into a single byte through ByteUtils.intToByte.
        super(1, 0, mode,
                brightness == null ? new byte[0] : new byte[]{ByteUtils.intToByte(brightness)});
        if (brightness != null) {
            this.brightness = brightness;
        }
    }

    public BrightnessSetting(byte[] data) {
        super(data);
    }

    @Override
    public int write(byte[] data) {
        int offset = super.write(data);
        // Parsing stops when the superclass consumed nothing or the payload is empty.
        if (offset == 0) return offset;
        byte[] real_data = getPayload();
        if (real_data.length == 0) return offset;
        // The brightness is taken from the payload's second byte (index 1), not its first.
        this.brightness = ByteUtils.byteToInt(real_data[1]);
        return offset;
    }

    public int getBrightness() {
        return brightness;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields first, then brightness; the Parcel constructor reads in this order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.brightness);
    }

    public BrightnessSetting(Parcel in) {
        super(in);
        this.brightness = in.readInt();
    }

    public static final Creator<BrightnessSetting> CREATOR = new Creator<BrightnessSetting>() {
        @Override
        public BrightnessSetting createFromParcel(Parcel source) {
            return new BrightnessSetting(source);
        }

        @Override
        public BrightnessSetting[] newArray(int size) {
            return new BrightnessSetting[size];
        }
    };
}

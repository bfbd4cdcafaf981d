/*
 * Carries a bound-device state setting. Outgoing instances pack a DeviceState's bytes as the
 * SettingFunction payload, passing 3 as the first superclass argument. Incoming bytes are parsed
 * by the superclass first, and any remaining payload is then turned into a DeviceState. Parcel
 * support appends the DeviceState after the superclass fields, so the Parcel constructor must read
 * in that same order.
 */
package com.jieli.jl_rcsp.model.device.settings.v0;

import android.os.Parcel;

/**
 * 绑定设备状态
 */
public class BoundDeviceState extends SettingFunction {
    public static final int STATE_MODE_TWO = 2;

    public static final int STATE_MAX = 0xFF;

    public static final int TYPE_ENABLED = 1;
    public static final int TYPE_DISABLED = 2;

    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;

    /**
     * 设备状态的数据
     */
    public DeviceState deviceState;

    public BoundDeviceState(int mode, DeviceState deviceState) {
        // The DeviceState is only serialized into the payload here, and a null state sends an
        // empty payload.
        super(3, 0, mode, deviceState == null ? new byte[0] :  deviceState.read());
    }

    public BoundDeviceState(byte[] data) {
        super(data);
    }

    @Override
    public int write(byte[] data) {
        int offset = super.write(data);
        // A return of 0 from super.write means nothing was parsed, so the state is left untouched.
        // An empty payload likewise leaves deviceState as it was.
        if (offset == 0) return offset;
        byte[] real_data = getPayload();
        if (real_data.length == 0) return offset;
        this.deviceState = new DeviceState(real_data);
        return offset;
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first and the state follows, matching the order of reads in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.deviceState, flags);
    }

    public BoundDeviceState(Parcel in) {
        super(in);
        this.deviceState = in.readParcelable(DeviceState.class.getClassLoader());
    }

    public static final Creator<BoundDeviceState> CREATOR = new Creator<BoundDeviceState>() {
        @Override
        public BoundDeviceState createFromParcel(Parcel source) {
            return new BoundDeviceState(source);
        }

        @Override
        public BoundDeviceState[] newArray(int size) {
            return new BoundDeviceState[size];
        }
    };
}

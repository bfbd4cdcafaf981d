/*
 * Holds a network upgrade status of one type byte, one state byte and an optional result code, and
 * converts it to and from wire bytes and an Android Parcel. write parses a received frame and read
 * builds one to send. The Parcel constructor reads the fields in the order writeToParcel writes
 * them, after the superclass part.
 */
package com.jieli.jl_rcsp.model.device.settings.v0;

import android.os.Parcel;
import android.os.Parcelable;

import util.ByteUtils;

/**
 * 网络升级状态
 */
public class NetworkOTAState extends NetworkBase {
    public static final int STATE_IDLE = 0x00;
    public static final int STATE_BUSY = 0x01;
    public static final int STATE_DONE = 0x02;

    public static final int CODE_OK = 0x00;
    public static final int CODE_FAIL = 0x01;
    public static final int CODE_TIMEOUT = 0x02;

    public int state;                              //状态
    public int code;                               //状态码

    public NetworkOTAState(byte[] data) {
        super(data);
    }

    @Override
    public int write(byte[] data) {
        // All three fields start at -1, so a frame shorter than two bytes leaves them unset and
        // the method returns 0 consumed bytes.
        this.type = -1;
        this.state = -1;
        this.code = -1;
        int offset = 0;
        if (null == data || data.length < 2) return offset;
        type = ByteUtils.byteToInt(data[offset++]);
        state = ByteUtils.byteToInt(data[offset++]);
        // The code byte is optional here. A 2-byte frame returns offset 2 with code still -1, a
        // 3-byte frame returns 3, and any further bytes are ignored.
        if (data.length > 2) {
            code = ByteUtils.byteToInt(data[offset++]);
        }
        return offset;
    }

    /**
     * Each value is cast to byte, keeping its low 8 bits, so an unset -1 goes out as 0xFF. The
     * frame is three bytes only when state is 0 and two bytes otherwise.
     */
    @Override
    public byte[] read() {
        // 状态码仅在状态为0时携带
        if (state == 0)
            return (new byte[]{(byte) type, (byte) state, (byte) code});
        else
            return (new byte[]{(byte) type, (byte) state});
    }

    public int getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "NetworkOTAState{" +
                "state=" + state +
                ", code=" + code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // state and code follow the superclass fields and must keep this order to match the Parcel
        // constructor.
        dest.writeInt(this.state);
        dest.writeInt(this.code);
    }

    public NetworkOTAState(int state, int code) {
        super(1);
        this.state = state;
        this.code = code;
    }

    public NetworkOTAState(Parcel in) {
        super(in);
        this.state = in.readInt();
        this.code = in.readInt();
    }

    public static final Parcelable.Creator<NetworkOTAState> CREATOR = new Parcelable.Creator<NetworkOTAState>() {
        @Override
        public NetworkOTAState createFromParcel(Parcel source) {
            return new NetworkOTAState(source);
        }

        @Override
        public NetworkOTAState[] newArray(int size) {
            return new NetworkOTAState[size];
        }
    };
}

/*
 * Carries one custom function setting. Its body is a 2-byte function id, a version byte, an
 * operation byte (none, read or write) and an optional payload. buildPacket lays out that body and
 * the field constructor hands it to the superclass. write lets the superclass parse a frame, then
 * splits the body returned by getData into the four fields. Parcel data is the superclass part
 * followed by function, version, op and payload.
 */
package com.jieli.jl_rcsp.model.device.settings.v0;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.jl_rcsp.model.device.settings.SettingData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.ByteUtils;

/**
 * 自定义功能数据
 */
public class SettingFunction extends SettingData {
    public int function;
    public int funcVersion;
    public int op;
    public byte[] payload;

    public static final int FUNCTION_ID_1 = 0x01;
    public static final int FUNCTION_ID_2 = 0x02;
    public static final int FUNCTION_ID_3 = 0x03;
    public static final int FUNCTION_ID_4 = 0x04;
    public static final int FUNCTION_ID_5 = 0x05;
    public static final int FUNCTION_ID_7 = 0x07;

    public static final int OP_NONE = 0x00;
    public static final int OP_READ = 0x01;
    public static final int OP_WRITE = 0x02;

    public SettingFunction(byte[] data) {
        super(data);
    }

    /**
     * Builds a 4-byte header plus the payload; a null payload gives just the header.
     * ByteArrayOutputStream.write(int) keeps only the low 8 bits of funcVersion and op.
     */
    public static byte[] buildPacket(int function, int funcVersion, int op, byte[] payload) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bos.write(ByteUtils.intToShortBytes(function));
            bos.write(funcVersion);
            bos.write(op);
            if (null != payload) {
                bos.write(payload);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    @Override
    public int write(byte[] data) {
        // Setting payload to an empty array first keeps it non-null even when the superclass
        // returns 0 or the body is under 4 bytes. In those cases function, funcVersion and op keep
        // their prior values.
        this.payload = new byte[0];
        int offset = super.write(data);
        if (offset == 0) return offset;
        byte[] payload = getData();
        if (payload.length < 4) return offset;
        int index = 0;
        this.function = ByteUtils.bytesToInt(payload, index, 2);
        index += 2;
        this.funcVersion = ByteUtils.byteToInt(payload[index++]);
        this.op = ByteUtils.byteToInt(payload[index++]);
        // Whatever follows the 4-byte header is copied out, so a 6-byte body gives a 2-byte
        // payload and a 4-byte body leaves it empty. The superclass offset is returned, not this
        // index into the body.
        if (index < payload.length) {
            this.payload = new byte[payload.length - index];
            System.arraycopy(payload, index, this.payload, 0, this.payload.length);
        }
        return offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getFuncVersion() {
        return funcVersion;
    }

    public int getFunction() {
        return function;
    }

    public int getOp() {
        return op;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "SettingFunction{" +
                "function=" + function +
                ", funcVersion=" + funcVersion +
                ", op=" + op +
                ", payload=" + ByteUtils.formatBytes(payload) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.function);
        dest.writeInt(this.funcVersion);
        dest.writeInt(this.op);
        // Android's writeByteArray and createByteArray carry a null array through as null.
        dest.writeByteArray(this.payload);
    }

    public SettingFunction(int function, int funcVersion, int op, byte[] payload) {
        super(0, buildPacket(function, funcVersion, op, payload));
        this.function = function;
        this.funcVersion = funcVersion;
        this.op = op;
        // payload is stored as passed and may be null, unlike after write.
        this.payload = payload;
    }

    public SettingFunction(Parcel in) {
        super(in);
        this.function = in.readInt();
        this.funcVersion = in.readInt();
        this.op = in.readInt();
        this.payload = in.createByteArray();
    }

    public static final Parcelable.Creator<SettingFunction> CREATOR = new Parcelable.Creator<SettingFunction>() {
        @Override
        public SettingFunction createFromParcel(Parcel source) {
            return new SettingFunction(source);
        }

        @Override
        public SettingFunction[] newArray(int size) {
            return new SettingFunction[size];
        }
    };
}

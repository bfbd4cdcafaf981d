/*
 * Holds one setting record whose wire form is a leading version byte followed by raw bytes. write
 * parses that form into the version and data fields, and read packs the fields back into it. The
 * same two fields also travel through Android Parcels. The byte array constructor starts with an
 * empty data array and then parses, so a null or empty input leaves version 0 and data empty. The
 * two-argument constructor stores the given array as it is.
 */
package com.jieli.jl_rcsp.model.device.settings;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.ByteUtils;

import app.bluetooth2.Transport;

/**
 * 设置项数据
 */
public class SettingData implements Transport, Parcelable {
    public int version; // 版本号
    public byte[] data; // 数据

    public SettingData(byte[] data) {
        // data is set to an empty array before parsing so it is non-null even when write returns
        // early.
        this.data= new byte[0];
        write(data);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public int write(byte[] data) {
        // Returns the number of bytes consumed: 0 on null or empty input, otherwise the full
        // length. For example, {0x02, 0xAA, 0xBB} gives version 2 and data {0xAA, 0xBB}, and
        // returns 3.
        if (data == null || data.length == 0) return 0;
        int offset = 0;
        version = ByteUtils.byteToInt(data[offset++]);
        // Input holding only the version byte keeps the previous data array rather than clearing
        // it.
        if (data.length > offset) {
            this.data = new byte[data.length - offset];
            System.arraycopy(data, offset, this.data, 0, this.data.length);
            offset += this.data.length;
        }
        return offset;
    }

    /**
     * 打包数据
     * @return byte []
     */
    @Override
    public byte[] read() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so a version above 255
            // is truncated; the output mirrors the layout write parses.
            out.write(this.version);
            out.write(this.data);
        } catch (IOException e) {
            // write(byte[]) is declared to throw IOException although this in-memory stream does
            // not, so the exception is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SettingData{" +
                "version=" + version +
                ", data=" + ByteUtils.formatBytes(data) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor, which reads version and then data.
        dest.writeInt(this.version);
        dest.writeByteArray(this.data);
    }

    public SettingData(int version, byte[] data) {
        this.version = version;
        this.data = data;
    }

    public SettingData(Parcel in) {
        this.version = in.readInt();
        this.data = in.createByteArray();
    }

    public static final Creator<SettingData> CREATOR = new Creator<SettingData>() {
        @Override
        public SettingData createFromParcel(Parcel p) {
            return new SettingData(p);
        }

        @Override
        public SettingData[] newArray(int size) {
            return new SettingData[size];
        }
    };
}

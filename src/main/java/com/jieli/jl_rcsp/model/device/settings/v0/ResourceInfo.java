/*
 * Describes a device resource as a handle, a cluster number, a CRC16 and a file path, and converts
 * it to and from a binary frame and an Android Parcel. The frame is a 12-byte header followed by
 * the path bytes: a 4-byte handle, a 4-byte cluster, a 2-byte CRC and a 2-byte path length. write
 * parses this layout and read builds it in the same order.
 */
package com.jieli.jl_rcsp.model.device.settings.v0;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.ByteUtils;

import app.bluetooth2.Transport;

/**
 * 资源信息
 */
public class ResourceInfo implements Transport, Parcelable {
    public int devHandle;               //设备句柄
    public int cluster;                 //集群标识
    public short crc;                   // CRC16
    public String filePath;             //文件路径

    public ResourceInfo(byte[] data) {
        write(data);
    }

    public int getCluster() {
        return cluster;
    }

    @Override
    public int write(byte[] data) {
        // Only filePath is reset here. If the input is shorter than the 12-byte header, the
        // numeric fields keep their previous values and 0 is returned.
        this.filePath = "";
        int offset = 0;
        if (null == data || data.length < 4 + 4 + 2 + 2) return offset;
        devHandle = ByteUtils.bytesToInt(data, offset, 4);
        offset += 4;
        cluster = ByteUtils.bytesToInt(data, offset, 4);
        offset += 4;
        crc = ByteUtils.bytesToShort(data, offset);
        offset += 2;
        int len = ByteUtils.bytesToInt(data, offset, 2);
        offset += 2;

        // If the declared length runs past the end of the array, filePath stays empty and the
        // method returns 12, the header size.
        if (offset + len > data.length) return offset;
        try {
            // Decodes with the platform default charset, which is the same one read uses through
            // getBytes.
            filePath = new String(data, offset, len);
            offset += len;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offset;
    }

    @Override
    public byte[] read() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bos.write(ByteUtils.intToBytes(devHandle));
            bos.write(ByteUtils.intToBytes(cluster));
            bos.write(ByteUtils.shortToBytes(crc));
            // The length prefix counts encoded bytes, not characters. For "a/b.txt" it is 7, and
            // the whole frame is 12 + 7 = 19 bytes.
            bos.write(ByteUtils.intToShortBytes(filePath.getBytes().length));
            bos.write(filePath.getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    public short getCrc() {
        return crc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDevHandle() {
        return devHandle;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        // "dir/x.bin" yields "x.bin", a path ending in '/' yields an empty string, and a path with
        // no '/' is returned whole.
        int index = filePath.lastIndexOf("/");
        if(index > -1 && index < filePath.length()) {
            return filePath.substring(index + 1);
        }
        return filePath;
    }

    @Override
    public String toString() {
        return "ResourceInfo{" +
                "devHandle=" + devHandle +
                ", cluster=" + cluster +
                ", crc=" + crc +
                ", filePath='" + filePath + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.devHandle);
        dest.writeInt(this.cluster);
        // crc is widened to int for the Parcel, and the Parcel constructor, which reads the fields
        // in this same order, narrows it back to short.
        dest.writeInt(this.crc);
        dest.writeString(this.filePath);
    }

    public ResourceInfo(int devHandle, String filePath) {
        this(devHandle, 0, (short) 0, filePath);
    }

    public ResourceInfo(int devHandle, int cluster, short crc, String filePath) {
        // A null path becomes empty, so read and getFileName can call methods on it.
        if (null == filePath) {
            filePath = "";
        }
        this.devHandle = devHandle;
        this.cluster = cluster;
        this.crc = crc;
        this.filePath = filePath;
    }

    public ResourceInfo(Parcel in) {
        this.devHandle = in.readInt();
        this.cluster = in.readInt();
        this.crc = (short) in.readInt();
        this.filePath = in.readString();
    }

    public static final Creator<ResourceInfo> CREATOR = new Creator<ResourceInfo>() {
        @Override
        public ResourceInfo createFromParcel(Parcel source) {
            return new ResourceInfo(source);
        }

        @Override
        public ResourceInfo[] newArray(int size) {
            return new ResourceInfo[size];
        }
    };
}

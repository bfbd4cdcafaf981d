/*
 * Packs a function resource request as a SettingFunction payload, passing 4 as the first argument.
 * The payload is one type byte followed by the ResourceInfo's bytes, and write parses that same
 * layout back from received data. Parcel transfer appends the type and the ResourceInfo after the
 * superclass fields.
 */
package com.jieli.jl_rcsp.model.device.settings.v0;

import android.os.Parcel;

import java.io.ByteArrayOutputStream;

import util.ByteUtils;

/**
 * 功能资源
 */
public class FunctionResource extends SettingFunction {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public int type;
    public ResourceInfo resourceInfo;

    public FunctionResource(int op, int type, ResourceInfo resourceInfo) {
        // The payload is built from the arguments before the fields are assigned, because the
        // super call must come first. The fields then keep the given objects.
        super(4, 0, op, buildPayload(type, resourceInfo));
        this.type = type;
        this.resourceInfo = resourceInfo;
    }

    public FunctionResource(byte[] data) {
        super(data);
    }

    /**
     * 构建有效载荷
     * @param type 类型
     * @param resourceInfo 资源信息
     * @see #TYPE_ONE
     * @see #TYPE_TWO
     * @return byte []
     */
    public static byte[] buildPayload(int type, ResourceInfo resourceInfo) {
        // The type is written as its low 8 bits, and a null ResourceInfo yields a payload of just
        // the type byte. For example, type 2 with ResourceInfo bytes {0x10, 0x20} gives {0x02,
        // 0x10, 0x20}. If reading the ResourceInfo throws, the exception is printed and whatever
        // was written so far is returned.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(type);
            if (resourceInfo != null) {
                out.write(resourceInfo.read());
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }
        return out.toByteArray();

    }

    @Override
    public int write(byte[] data) {
        int offset = super.write(data);
        // Parsing stops when the superclass consumed nothing or the payload is empty.
        if (offset == 0) return offset;
        byte[] real_data = getPayload();
        if (real_data.length == 0) return offset;
        int pos = 0;
        this.type = ByteUtils.byteToInt(real_data[pos++]);
        // The bytes after the type are copied into a new array for ResourceInfo. A one-byte
        // payload leaves resourceInfo as it was.
        if (real_data.length > pos) {
            byte[] tmp = new byte[real_data.length - pos];
            System.arraycopy(real_data, pos, tmp, 0, tmp.length);
            this.resourceInfo = new ResourceInfo(tmp);
        }
        return offset;
    }

    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (superclass, type, resourceInfo) must match the reads in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
        dest.writeParcelable(this.resourceInfo, flags);
    }

    public FunctionResource(Parcel in) {
        super(in);
        this.type = in.readInt();
        this.resourceInfo = in.readParcelable(ResourceInfo.class.getClassLoader());
    }

    public static final Creator<FunctionResource> CREATOR = new Creator<FunctionResource>() {
        @Override
        public FunctionResource createFromParcel(Parcel source) {
            return new FunctionResource(source);
        }

        @Override
        public FunctionResource[] newArray(int size) {
            return new FunctionResource[size];
        }
    };
}

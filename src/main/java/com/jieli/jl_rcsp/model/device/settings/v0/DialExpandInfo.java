/*
 * Decodes dial extension info (shape, corner radius and an ARGB color) from a SettingFunction
 * payload. It passes 7 as the first argument, matching FUNCTION_ID_7. Received bytes go through
 * super.write, and the payload is then split into a 1-byte shape, a 2-byte radius and a 4-byte
 * color. The no-argument constructor sends an empty payload. Parcel transfer appends the three
 * ints after the superclass fields.
 */
package com.jieli.jl_rcsp.model.device.settings.v0;

import android.graphics.Color;
import android.os.Parcel;

import util.ByteUtils;

/**
 * 表盘拓展信息
 */
public class DialExpandInfo extends SettingFunction {
    public static final int FUNCTION_ID = FUNCTION_ID_7;
    public static final int SHAPE_ROUND = 1; // 圆形
    public static final int SHAPE_SQUARE = 2; // 方形

    /**
     * A value of 0 or below counts as round in isRoundShape.
     */
    public int shape; //形状
    public int radius; //圆角
    public int color; //颜色

    public DialExpandInfo() {
        super(7, 0, 0, new byte[0]);
    }

    public DialExpandInfo(byte[] data) {
        super(data);
    }

    public static int toArgbColor(byte a, byte r, byte g, byte b) {
        // Each byte is masked with 0xFF so that negative Java bytes become channels from 0 to 255;
        // for example, (byte) 0xFF becomes 255 rather than -1.
        return Color.argb(((int) a) & 0xFF, ((int) r) & 0xFF, ((int) g) & 0xFF, ((int) b) & 0xFF);
    }

    public static byte[] toBytes(int color) {
        return ByteUtils.intToBytes(color);
    }

    @Override
    public int write(byte[] data) {
        int offset = super.write(data);
        // Parsing stops when the superclass consumed nothing.
        if (offset <= 0) return offset;
        byte[] real_data = getPayload();
        // A payload shorter than 7 bytes leaves shape, radius and color unchanged; bytes beyond
        // the seventh are ignored.
        if (real_data.length < 7) return offset;
        int pos = 0;
        this.shape = ByteUtils.byteToInt(real_data[pos++]);
        // The radius spans payload bytes 1 and 2, read through ByteUtils.bytesToInt with a length
        // of 2.
        this.radius = ByteUtils.bytesToInt(real_data, pos, 2);
        pos += 2;
        // Payload bytes 3 to 6 are taken in alpha, red, green, blue order.
        byte[] rgb = new byte[4];
        System.arraycopy(real_data, pos, rgb, 0, rgb.length);
        this.color = toArgbColor(rgb[0], rgb[1], rgb[2],rgb[3]);
        return offset;
    }

    public int getColor() {
        return color;
    }

    public int getRadius() {
        return radius;
    }

    public int getShape() {
        return shape;
    }

    /**
     * @return 是否圆形。默认圆形
     */
    public boolean isRoundShape() {
        // An unset shape (0) therefore counts as round, while SHAPE_SQUARE or any other positive
        // value does not.
        return shape <= 0 || shape == SHAPE_ROUND;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DialExpandInfo{" +
                "shape=" + shape +
                ", radius=" + radius +
                ", color=" + color +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: superclass fields, then shape, radius
        // and color.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.shape);
        dest.writeInt(this.radius);
        dest.writeInt(this.color);
    }

    public DialExpandInfo(Parcel in) {
        super(in);
        this.shape = in.readInt();
        this.radius = in.readInt();
        this.color = in.readInt();
    }

    public static final Creator<DialExpandInfo> CREATOR = new Creator<DialExpandInfo>() {
        @Override
        public DialExpandInfo createFromParcel(Parcel source) {
            return new DialExpandInfo(source);
        }

        @Override
        public DialExpandInfo[] newArray(int size) {
            return new DialExpandInfo[size];
        }
    };
}

/*
 * Holds one attribute as a type byte plus optional data, and toBytes turns it into a
 * length-prefixed form whose first byte counts the type byte plus the data.
 */
package device.model;

import util.ByteUtils;

public class AttrBean {
    public byte type;
    public byte[] attrData;

    public byte[] getAttrData() {
        return attrData;
    }

    public byte[] toBytes(){
        byte[] data = getAttrData();
        // With null or empty data the output is just a length of 1 and the type.
        if(data == null || data.length == 0){
            return new byte[]{(byte)0x01, getType()};
        }
        // For example, type 0x05 with data {0xAA, 0xBB} gives {0x03, 0x05, 0xAA, 0xBB}. The count
        // is cast to a byte, so it fits data of at most 254 bytes.
        byte[] result = new byte[2 + data.length];
        result[0] = (byte)(1 + data.length);
        result[1] = getType();
        System.arraycopy(data, 0, result, 2, data.length);
        return result;
    }

    public byte getType() {
        return type;
    }

    public AttrBean setAttrData(byte[] attrData) {
        this.attrData = attrData;
        return this;
    }

    public AttrBean setType(byte type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "AttrBean{" +
                "type=" + type +
                ", attrData=" + ByteUtils.toHex(attrData) +
                '}';
    }
}

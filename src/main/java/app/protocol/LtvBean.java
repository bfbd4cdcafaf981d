/*
 * Holds one length-type-value entry in final fields; len is stored as given and never checked
 * against data.length.
 */
package app.protocol;

import util.ByteUtils;

public class LtvBean {
	public final int len;
	public final int type;
	public final byte[] data;

	public LtvBean(int len, int type, byte[] data) {
		this.len = len;
		this.type = type;
		this.data = data;
	}

	public byte[] getData() {
		return this.data;
	}

	public int getLen() {
		return this.len;
	}

	public int getType() {
		return this.type;
	}

	public String toString() {
		return "LtvBean{len=" + this.len + ", type=" + this.type + ", data=" + ByteUtils.format(this.data) + '}';
	}
}

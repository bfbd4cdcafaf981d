/*
 * Holds the version, mask and raw parameter bytes of a health data query in final fields; the
 * param array is stored as passed, not copied.
 */
package app.protocol;

import java.util.Arrays;

public class HealthDataQuery {
	public final int version;
	public final int mask;
	public final byte[] param;

	public HealthDataQuery(int version, int mask, byte[] param) {
		this.version = version;
		this.mask = mask;
		this.param = param;
	}

	public int getMask() {
		return this.mask;
	}

	public byte[] getParam() {
		return this.param;
	}

	public int getVersion() {
		return this.version;
	}

	public String toString() {
		return "HealthDataQuery{version=" + this.version + ", mask=" + this.mask + ", param=" + Arrays.toString(this.param) + '}';
	}
}

/*
 * Protocol configuration: whether several devices are handled at once, and a command timeout that
 * defaults to 2000.
 */
package app.protocol;

public class Option {
	public boolean isMultiDevice;
	public int cmdTimeout = 2000;

	public Option() {
	}

	/**
	 * Gives the same result as new Option(), because isMultiDevice already defaults to false.
	 */
	public static Option create() {
		return (new Option()).setMultiDevice(false);
	}

	public int getCmdTimeout() {
		return this.cmdTimeout;
	}

	public boolean isMultiDevice() {
		return this.isMultiDevice;
	}

	public Option setCmdTimeout(int cmdTimeout) {
		// Stores the value unchecked, unlike DataInfo.setTimeoutMs, which raises values under 100.
		this.cmdTimeout = cmdTimeout;
		return this;
	}

	public Option setMultiDevice(boolean multiDevice) {
		this.isMultiDevice = multiDevice;
		return this;
	}

	public String toString() {
		return "Option{isMultiDevice=" + this.isMultiDevice + ", cmdTimeout=" + this.cmdTimeout + '}';
	}
}

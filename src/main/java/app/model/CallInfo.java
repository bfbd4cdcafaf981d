/*
 * Holds a contact name and phone number and packs them into a fixed 40-byte record.
 */
package app.model;

public class CallInfo {
	public String name;
	public String phone;

	public CallInfo() {
	}

	public CallInfo(String name, String phone) {
		this.setName(name);
		this.setPhone(phone);
	}

	// Name in bytes 0-19, phone in bytes 20-39, each cut to at most 19 bytes
	public byte[] toBytes() {
		// Both fields must be set; if either is null the result is null. Strings are encoded with
		// the platform default charset. Because the new array starts zeroed and each copy stops at
		// 19 bytes, bytes 19 and 39 always stay zero; a 25-byte name, for example, fills bytes 0
		// to 18 only.
		if (this.name != null && this.phone != null) {
			byte[] bytes = new byte[40];
			byte[] nameBytes = this.name.getBytes();
			System.arraycopy(nameBytes, 0, bytes, 0, nameBytes.length > 19 ? 19 : nameBytes.length);
			byte[] phoneBytes = this.phone.getBytes();
			System.arraycopy(phoneBytes, 0, bytes, 20, phoneBytes.length > 19 ? 19 : phoneBytes.length);
			return bytes;
		} else {
			return null;
		}
	}

	public String getName() {
		return this.name;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String toString() {
		return "CallInfo{name='" + this.name + '\'' + ", phone='" + this.phone + '\'' + '}';
	}
}

/*
 * Tracks one protocol exchange with a device. It holds the packet, whether the exchange is a
 * request or a response, the received bytes, and the callback to notify. It also keeps resend
 * bookkeeping: a sent flag, the send time and a retry count. Setters return this, so a record can
 * be built in one chained expression.
 */
package app.protocol;

import android.bluetooth.BluetoothDevice;

import app.protocol.packet.BasePacket;

import util.ByteUtils;

import app.protocol.callback.CommandCallback;

public class DataInfo {
	/**
	 * Values for type; TYPE_REQUEST is also the default, since an unset int field is 0.
	 */
	public static final int TYPE_REQUEST = 0;
	public static final int TYPE_RESPONSE = 1;
	public BluetoothDevice device;
	public int type;
	public byte[] recvData;
	public BasePacket basePacket;
	/**
	 * Defaults to 2000, the same value as Option's default cmdTimeout.
	 */
	public int timeoutMs = 2000;
	public CommandCallback callback;
	public int reSendCount;
	public boolean isSend;
	public long sendTime;

	public DataInfo() {
	}

	public BasePacket getBasePacket() {
		return this.basePacket;
	}

	public BluetoothDevice getDevice() {
		return this.device;
	}

	public CommandCallback getCallback() {
		return this.callback;
	}

	public int getReSendCount() {
		return this.reSendCount;
	}

	public byte[] getRecvData() {
		return this.recvData;
	}

	public long getSendTime() {
		return this.sendTime;
	}

	public int getTimeoutMs() {
		return this.timeoutMs;
	}

	public int getType() {
		return this.type;
	}

	public boolean isSend() {
		return this.isSend;
	}

	public DataInfo setBasePacket(BasePacket basePacket) {
		this.basePacket = basePacket;
		return this;
	}

	public DataInfo setDevice(BluetoothDevice device) {
		this.device = device;
		return this;
	}

	public DataInfo setCallback(CommandCallback callback) {
		this.callback = callback;
		return this;
	}

	public DataInfo setReSendCount(int reSendCount) {
		this.reSendCount = reSendCount;
		return this;
	}

	public DataInfo setRecvData(byte[] recvData) {
		this.recvData = recvData;
		return this;
	}

	public DataInfo setSend(boolean send) {
		this.isSend = send;
		return this;
	}

	public DataInfo setSendTime(long sendTime) {
		this.sendTime = sendTime;
		return this;
	}

	public DataInfo setTimeoutMs(int timeoutMs) {
		// Enforces a floor of 100: setTimeoutMs(50) stores 100 and setTimeoutMs(500) stores 500.
		// The field initializer bypasses this but is already above the floor.
		this.timeoutMs = Math.max(100, timeoutMs);
		return this;
	}

	public DataInfo setType(int type) {
		this.type = type;
		return this;
	}

	public String toString() {
		// The callback appears under the label mRcspCmdCallback in this output; recvData is
		// formatted through ByteUtils.
		return "DataInfo{device=" + this.device + ", type=" + this.type + ", recvData=" + ByteUtils.format(this.recvData) + ", basePacket=" + this.basePacket + ", timeoutMs=" + this.timeoutMs + ", mRcspCmdCallback=" + this.callback + ", reSendCount=" + this.reSendCount + ", isSend=" + this.isSend + ", sendTime=" + this.sendTime + '}';
	}
}

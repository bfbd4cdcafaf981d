/*
 * Describes the state of a voice recording as a chainable value object. It holds a state code with
 * a reason, the recording parameters, a voice data block and a voice data array. It also holds a
 * message and started, finished and aborted flags.
 */
package app.protocol;

import util.ByteUtils;

public class RecordState {
	/**
	 * Codes for state; a new instance starts in STATE_IDLE with REASON_NORMAL.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_STARTED = 1;
	public static final int STATE_STOPPED = 2;
	public static final int REASON_NORMAL = 0;
	public static final int REASON_ERROR = 1;
	public int state = 0;
	/**
	 * RecordParam is used without an import, so it resolves within the app.protocol package.
	 */
	public RecordParam recordParam;
	public byte[] voiceDataBlock;
	public int reason = 0;
	public byte[] voiceData;
	public String message;
	/**
	 * These flags are set independently of state; nothing here keeps finished in step with
	 * STATE_STOPPED, for example.
	 */
	public boolean finished = false;
	public boolean aborted = false;
	public boolean started = false;

	public RecordState() {
	}

	public String getMessage() {
		return this.message;
	}

	public int getReason() {
		return this.reason;
	}

	public RecordParam getRecordParam() {
		return this.recordParam;
	}

	public int getState() {
		return this.state;
	}

	public byte[] getVoiceData() {
		return this.voiceData;
	}

	public byte[] getVoiceDataBlock() {
		return this.voiceDataBlock;
	}

	public boolean isStarted() {
		return this.started;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public boolean isAborted() {
		return this.aborted;
	}

	public RecordState setMessage(String message) {
		this.message = message;
		return this;
	}

	public RecordState setStarted(boolean started) {
		this.started = started;
		return this;
	}

	public RecordState setReason(int reason) {
		this.reason = reason;
		return this;
	}

	public RecordState setRecordParam(RecordParam recordParam) {
		this.recordParam = recordParam;
		return this;
	}

	public RecordState setState(int state) {
		this.state = state;
		return this;
	}

	public RecordState setFinished(boolean finished) {
		this.finished = finished;
		return this;
	}

	public RecordState setAborted(boolean aborted) {
		this.aborted = aborted;
		return this;
	}

	public RecordState setVoiceData(byte[] voiceData) {
		this.voiceData = voiceData;
		return this;
	}

	public RecordState setVoiceDataBlock(byte[] voiceDataBlock) {
		this.voiceDataBlock = voiceDataBlock;
		return this;
	}

	public String toString() {
		// Leaves out the started, finished and aborted flags, so output built from it does not
		// show them.
		return "RecordState{state=" + this.state + ", recordParam=" + this.recordParam + ", voiceDataBlock=" + ByteUtils.format(this.voiceDataBlock) + ", reason=" + this.reason + ", voiceData=" + ByteUtils.format(this.voiceData) + ", message='" + this.message + '\'' + '}';
	}
}

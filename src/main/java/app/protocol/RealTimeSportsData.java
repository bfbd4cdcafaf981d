/*
 * Plain holder for one real-time exercise sample: steps, distance, duration, speed, pace,
 * calories, step frequency, stride, exercise status and heart rate, tagged with a version byte.
 * Every setter returns this, so a sample can be filled in one chain. Nothing here converts units
 * or validates ranges, and every field starts at zero.
 */
package app.protocol;

public class RealTimeSportsData {
	/**
	 * Kept as a byte, so any int value passed to setVersion needs a cast; (byte) 200, for example,
	 * is stored and printed as -56.
	 */
	public byte version;
	public int step;
	/**
	 * distance, speed and pace are floats; the other metrics are ints.
	 */
	public float distance;
	public int duration;
	public float speed;
	public float pace;
	public int calorie;
	public int stepFreq;
	public int stride;
	public int exerciseStatus;
	public int heartRate;

	public RealTimeSportsData() {
	}

	public int getCalorie() {
		return this.calorie;
	}

	public float getDistance() {
		return this.distance;
	}

	public int getDuration() {
		return this.duration;
	}

	public int getExerciseStatus() {
		return this.exerciseStatus;
	}

	public int getHeartRate() {
		return this.heartRate;
	}

	public float getPace() {
		return this.pace;
	}

	public float getSpeed() {
		return this.speed;
	}

	public int getStep() {
		return this.step;
	}

	public int getStepFreq() {
		return this.stepFreq;
	}

	public int getStride() {
		return this.stride;
	}

	public byte getVersion() {
		return this.version;
	}

	public RealTimeSportsData setCalorie(int calorie) {
		this.calorie = calorie;
		return this;
	}

	public RealTimeSportsData setDistance(float distance) {
		this.distance = distance;
		return this;
	}

	public RealTimeSportsData setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public RealTimeSportsData setExerciseStatus(int exerciseStatus) {
		this.exerciseStatus = exerciseStatus;
		return this;
	}

	public RealTimeSportsData setHeartRate(int heartRate) {
		this.heartRate = heartRate;
		return this;
	}

	public RealTimeSportsData setPace(float pace) {
		this.pace = pace;
		return this;
	}

	public RealTimeSportsData setSpeed(float speed) {
		this.speed = speed;
		return this;
	}

	public RealTimeSportsData setStep(int step) {
		this.step = step;
		return this;
	}

	public RealTimeSportsData setStepFreq(int stepFreq) {
		this.stepFreq = stepFreq;
		return this;
	}

	public String toString() {
		return "RealTimeSportsData{version=" + this.version + ", step=" + this.step + ", distance=" + this.distance + ", duration=" + this.duration + ", speed=" + this.speed + ", pace=" + this.pace + ", calorie=" + this.calorie + ", stepFreq=" + this.stepFreq + ", stride=" + this.stride + ", exerciseStatus=" + this.exerciseStatus + ", heartRate=" + this.heartRate + '}';
	}

	public RealTimeSportsData setStride(int stride) {
		this.stride = stride;
		return this;
	}

	public RealTimeSportsData setVersion(byte version) {
		this.version = version;
		return this;
	}
}

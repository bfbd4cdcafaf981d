/*
 * Tracks a workout from filtered location fixes and a one-second timer thread, then builds a
 * SportData record when it stops. Fixes go to updateWithNewLocation, which accumulates distance,
 * calories, pace and kilometre splits and records coordinates. The timer increments elapsedSeconds
 * and every 30 seconds samples speed and step counts. Both paths lock the tracker and write
 * comma-prefixed text buffers that buildSportData trims. Nothing starts in the constructor; toggle
 * begins location requests and the timer only when running is false, and SportBase sets running to
 * true at first.
 */
package sport;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;
import app.prefs.LocationUtil;

import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import java.util.Locale;

public class SportTracker extends SportBase {
	public Context context;
	public SportListener listener;

	public LocationManager locationManager;
	public int sportType;

	public Handler timerHandler = null;

	public int mapType = 0;

	/**
	 * Coordinates of the first fix; later fixes are stored as microdegree offsets from it.
	 */
	public double startLatitude;
	public double startLongitude;
	/**
	 * Timer second of the last accepted fix; a new fix is accepted only when more than four
	 * seconds have passed since then.
	 */
	public int lastUpdateSecond = 0;

	/**
	 * Timer second at which the current kilometre split began.
	 */
	public int splitStartSecond = 0;

	public float totalDistance = 0;
	/**
	 * totalDistance at the last 30-second sample; the difference is the distance covered in that
	 * window.
	 */
	public float lastMinuteDistance = 0;
	public float calorie = 0;
	public int currentSpeed = 0;

	public long lastFixTime = 0;
	public Location lastLocation;

	/**
	 * Distance in meters at which the current split started; it advances by 1000 for each
	 * completed kilometre.
	 */
	public float nextSplitDistance = 0;
	/**
	 * Each entry in these buffers is written as ",value", so builders drop the first character.
	 */
	public StringBuffer speedArray = new StringBuffer();
	public StringBuffer speedPerHourArray = new StringBuffer();

	public StringBuffer strideArray = new StringBuffer();
	public StringBuffer latArray = new StringBuffer();
	public StringBuffer lngArray = new StringBuffer();

	public SportTracker(Context context, SportListener listener, int sportType, int mapType) {
		this.context = context;
		this.listener = listener;
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		this.sportType = sportType;
		this.mapType = mapType;
	}

	/**
	 * Each fix passes through the LocationUtil filter before it updates any metrics.
	 */
	public LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			location = LocationUtil.getInstance().filterLocation(location, context);
			updateWithNewLocation(location);


		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}
	};

	@Override
	public void stop(boolean saveData, long time) {
		// With no location manager, stop neither quits the timer nor reports data.
		if(locationManager!=null) {
			locationManager.removeUpdates(locationListener);

			if (timerHandler!=null){
				timerHandler.removeMessages(1);
				timerHandler.getLooper().quit();
			}

			if (saveData) {
				// Records the final partial split: with 2350 m total and the split at 2000 m, 350
				// m over 175 s is 2 m/s, which calcSpeed turns into 500 when the unit is 0.
				// Partial splits of 200 m or less are not recorded.
				if (totalDistance - nextSplitDistance > 200) {
					speedArray.append("," + calcSpeed(
							(totalDistance - nextSplitDistance)
									/ (elapsedSeconds - splitStartSecond)));
				}

				if (listener != null) {
					listener.onFinished(buildSportData(time));
				}
			}
		}
	}

	@Override
	public void detach() {
		listener = null;
	}

	@Override
	public void toggle() {
		// running starts true, so the first call takes the stopping branch; the next call resumes
		// by requesting locations and starting a fresh timer thread.
		if (running) {
			if (locationManager!=null) {
				locationManager.removeUpdates(locationListener);
			}
			if (timerHandler!=null){
				timerHandler.removeMessages(1);
			}
			if (listener != null) {
				listener.onStopped();
			}
			running = false;
		} else if (locationManager!=null){
			LocationUtil.getInstance().requestLocation(locationManager,false, locationListener, context);
			startTimer();
			running = true;
			if (listener != null) {
				listener.onStarted();
			}
		}
	}

	@Override
	public void pause() {
		// Stops location updates and timer ticks but leaves running unchanged, so a later toggle
		// still takes the stopping branch.
		if(locationManager!=null) {
			locationManager.removeUpdates(locationListener);
			if (timerHandler!=null){
				timerHandler.removeMessages(1);
			}
			if (listener != null) {
				listener.onPaused();
			}
		}
	}

	/**
	 * Averages comma-separated integers, skipping zeros and using integer division, so "0,120,131"
	 * gives 125. Any non-integer entry, including an empty one, throws NumberFormatException.
	 */
	public final int averageOfValues(String s){
		int allValue = 0;
		int valueNum = 0;

		String[] splitData = s.split(",");

		for(String string:splitData){
			if (Integer.valueOf(string) != 0) {
				allValue += Integer.valueOf(string);
				valueNum++;
			}
		}

		if (valueNum == 0) {
			return 0;
		} else {
			return allValue / valueNum;
		}
	}

	public final float calcCalorie(float distance) {
		UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
		if (userModel == null) {
			return 0;
		}
		if(userModel.weight==0){
			userModel.weight = 70;
		}
		// Calories are weight times 1.036 per kilometre, so 70 kg over 500 m gives about 36.3. A
		// zero weight is replaced by 70 in the returned model object.
		return (userModel.weight * 1.036f) * (distance / 1000);
	}

	/**
	 * Returns pace as seconds per kilometre when unit is 0 and seconds per mile otherwise, so 2.5
	 * m/s gives 400 or 643. Zero speed or no user yields 0.
	 */
	public final int calcSpeed(float v) {   // v :m/s
		UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
		int speed = 0;
		if (userModel != null) {
			if (userModel.unit == 0) { // kg
				speed = v != 0 ? (int) (1000 / v) : 0;
			} else {  // lb
				speed = v != 0 ? (int) (1609.344f / v) : 0;
			}
		}
		return speed;
	}

	public final SportData buildSportData(long time) {
		SportData sportModel = new SportData();
		// Sessions of 30 seconds or less produce a record with only mapType set.
		if(elapsedSeconds>30) {
			sportModel.type = sportType;
			sportModel.time = time;
			sportModel.sportTime = elapsedSeconds;
			// Stored as an int after scaling by 1000.
			sportModel.calorie = (int) (calorie * 1000);
			sportModel.distance = (int) totalDistance;

			if(!TextUtils.isEmpty(strideArray.toString())) {
				sportModel.strideArray = strideArray.toString().substring(1);
				sportModel.stride = averageOfValues(sportModel.strideArray);
			}

			if(!TextUtils.isEmpty(speedPerHourArray.toString())) {
				sportModel.speedPerHourArray = speedPerHourArray.toString().substring(1);
				// Average km/h is rounded to one decimal and then stored times 10: 3000 m over
				// 1800 s is 6.0 km/h, saved as 60. Locale.ENGLISH keeps the decimal point, so
				// Float.valueOf can parse the result.
				float avgSpeedPerHour = Float.valueOf(String.format(Locale.ENGLISH, "%.1f", sportModel.distance / 1000f / (sportModel.sportTime / 3600f)));
				sportModel.speedPerHour = (int) (avgSpeedPerHour * 10);
			}

			if(!TextUtils.isEmpty(speedArray.toString())) {
				sportModel.speedArray = speedArray.toString().substring(1);
				// Overall pace comes from total distance over total time, not from the per-split
				// entries.
				sportModel.speed = calcSpeed(totalDistance / elapsedSeconds);
			}

			if(!TextUtils.isEmpty(lngArray.toString())) {
				sportModel.lngArray = lngArray.toString().substring(1);
			}

			if(!TextUtils.isEmpty(latArray.toString())) {
				sportModel.latArray = latArray.toString().substring(1);
			}
		}

		sportModel.mapType = mapType;
		return sportModel;

	}

	public final int calcStepCount(float distance){
		UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
		if (userModel == null) {
			return 0;
		}
		if(userModel.height==0){
			userModel.height = 170;
		}
		// Stride is 45% of height in meters and the result is doubled: 170 cm gives a 0.765 m
		// stride, so 153 m yields 400.
		return (int) (distance/((userModel.height*0.45f)/100)*2);
	}

	public final void startTimer() {
		// Quitting the old looper ends its thread before a new one is created, so only one tick
		// chain runs.
		if (timerHandler != null) {
			timerHandler.getLooper().quit();
		}
		HandlerThread handlerThread = new HandlerThread("sport");
		handlerThread.start();
		// Every call replaces the previous thread with a new one. Message 1 is the one-second
		// tick that pause and stop remove.
		timerHandler = new Handler(handlerThread.getLooper()){
			@Override
			public void handleMessage(@NonNull Message msg) {
				if(msg.what==1){
					// Ticks lock the tracker, as the synchronized updateWithNewLocation does, so
					// time and distance are never changed concurrently.
					synchronized (SportTracker.this) {
						elapsedSeconds++;
						if(listener!=null) {
							listener.onTimeTick(elapsedSeconds);
						}
						if(elapsedSeconds!=0&&elapsedSeconds%30==0){
							// Each 30-second sample stores speed in km/h times 10 (150 m gives 5
							// m/s, 18 km/h, stored as 180) plus a step count for the same
							// distance.
							speedPerHourArray.append(String.format(Locale.ENGLISH,",%d",(int)((totalDistance-lastMinuteDistance)/30*3.6f*10)));
							strideArray.append(String.format(Locale.ENGLISH,",%d",calcStepCount(totalDistance-lastMinuteDistance)));
							lastMinuteDistance = totalDistance;
						}
					}
					// Re-posting after each tick gives one tick per second until message 1 is
					// removed or the looper quits.
					sendEmptyMessageDelayed(1,1000);
				}
			}
		};
		timerHandler.sendEmptyMessageDelayed(1,1000);
	}

	public final synchronized void updateWithNewLocation(Location location) {
		Dt.d("LOCATION******",location.toString());
		// averageSpeed receives the fix accuracy in meters, and onMetricsUpdated receives that
		// value as avgSpeed.
		averageSpeed = location.getAccuracy();

		// The first fix is stored absolute in microdegrees and adds no distance; for example,
		// latitude 31.2345678 becomes 31234567.
		if (lastLocation == null) {
			startLatitude = location.getLatitude();
			startLongitude = location.getLongitude();

			latArray.append(String.format(Locale.ENGLISH,",%d",(int)(startLatitude*1000000)));
			lngArray.append(String.format(Locale.ENGLISH,",%d",(int)(startLongitude*1000000)));
			lastLocation = location;
			lastFixTime = System.currentTimeMillis();

		} else if (elapsedSeconds - lastUpdateSecond > 4
				&&location.getLatitude() != 0
				&&location.getLongitude() != 0) {

			latArray.append(String.format(Locale.ENGLISH,",%d",(int)((location.getLatitude()-startLatitude)*1000000)));
			lngArray.append(String.format(Locale.ENGLISH,",%d",(int)((location.getLongitude()-startLongitude)*1000000)));

			long ts = System.currentTimeMillis();
			// Elapsed wall-clock time is truncated to whole seconds. When it is 0, v is 0 and the
			// distance still counts.
			long tm = (ts - lastFixTime) / 1000;

			float[] results = new float[1];
			Location.distanceBetween(lastLocation.getLatitude(),
					lastLocation.getLongitude(), location.getLatitude(),
					location.getLongitude(), results);

			float distance = results[0];
			float v = tm == 0 ? 0 : distance / tm;
			// Segments at 8 m/s or faster add neither distance nor calories, but lastLocation
			// still moves to this fix.
			if (v >= 0 && v < 8) {
				currentSpeed = calcSpeed(v);
				totalDistance += distance;
				calorie += calcCalorie(distance);
			}
			Dt.d("updateWithNewLocation speed="+currentSpeed+",sum distance="+totalDistance
					+ ",calorie="+calorie+", distances="+distance+",v="+v+",subTime="+tm);
			if (listener != null) {
				listener.onMetricsUpdated(currentSpeed, totalDistance,
						calorie, averageSpeed);
			}

			// Each time the total passes the next kilometre mark, the seconds spent on that
			// kilometre are appended. Only one split is recorded per fix, even if more than a
			// kilometre was covered.
			if (totalDistance - nextSplitDistance > 1000) {
				speedArray
						.append(String.format(Locale.ENGLISH,",%d", elapsedSeconds - splitStartSecond));
				nextSplitDistance += 1000;
				splitStartSecond = elapsedSeconds;
			}
			lastLocation = location;
			lastFixTime = System.currentTimeMillis();
			lastUpdateSecond = elapsedSeconds;
		}

		// Every fix reaches onLocation, including fixes skipped by the acceptance checks.
		if (listener != null) {
			listener.onLocation(location);
		}
	}
}

/*
 * Keeps the scheduled alarm alive: each start logs the incoming intent, asks AlarmScheduler
 * whether the alarm is running, and starts it only when it is down. Returning START_STICKY asks
 * the system to recreate the service after its process is killed.
 */
package com.zalrotra.d3flipclockweather.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalrotra.d3flipclockweather.AlarmScheduler;
import com.zalrotra.d3flipclockweather.common.AdHelper;

public class ClockService extends Service {
	@Override
	public void onCreate() {
		super.onCreate();
		AdHelper.log(this, "[csvc] create");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AdHelper.log(this, "[csvc] destroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String intentText = "no intent";
		// A sticky restart usually delivers a null intent, so null is logged as "no intent".
		if (intent != null) {
			intentText = intent.toString();
		}
		AdHelper.log(this, "[csvc] " + intentText);

		AdHelper.log(this, "[csvc] checking alarm");
		if (AlarmScheduler.isAlarmRunning(this)) {
			AdHelper.log(this, "[csvc] alarm is up");
		} else {
			AdHelper.log(this, "[csvc] alarm is down. starting...");
			AlarmScheduler.startAlarm(this);
		}

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service runs only through start requests.
		return null;
	}
}

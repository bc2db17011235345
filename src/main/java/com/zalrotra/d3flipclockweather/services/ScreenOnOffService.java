package com.zalrotra.d3flipclockweather.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zalrotra.d3flipclockweather.AppSettings;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.receivers.ScreenOnOffReceiver;

import common.UpdateHelper;

/**
 * Listens for the screen going on and off (the receiver can only be registered at run time) and
 * redraws the widgets when the screen comes back on.
 */
public class ScreenOnOffService extends Service {

	public static final String ACTION = "com.zalrotra.d3flipclockweather.SCREEN_ON_OFF_ACTION";

	private ScreenOnOffReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new ScreenOnOffReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent; that, like any other action, does nothing.
		if (intent != null && ACTION.equals(intent.getAction())) {
			// A missing extra counts as screen on.
			AppSettings.screenOff = intent.getBooleanExtra("screen_state", false);
			AdHelper.log("[scr] screen " + (AppSettings.screenOff ? "off" : "on"));
			if (!AppSettings.screenOff) {
				UpdateHelper.requestUpdate(this, "screen on");
			}
		}
		// Asks the system to recreate the service after it is killed, so the receiver comes back.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}

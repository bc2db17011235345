package com.zalrotra.d3flipclockweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.zalrotra.utilities.BatteryPercent;
import com.zalrotra.utilities.NetworkUtils;

/**
 * The clock service's receiver: each minute, time, battery and locale change redraws the widgets
 * (the minute tick also checks whether the weather is due); the screen going off narrows what is
 * listened to until it comes back on.
 */
final class ScreenReceiver extends BroadcastReceiver {

	private final ClockService service;

	ScreenReceiver(ClockService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A broadcast with no action is ignored.
		if (action == null) {
			return;
		}
		switch (action) {
		case Intent.ACTION_SCREEN_OFF:
			AppSettings.screenOff = true;
			// The flag is stored in the settings as well as memory.
			AppSettings.prefs.setBoolean("screenOff", true);
			service.registerReceivers(true);
			break;
		case Intent.ACTION_SCREEN_ON:
		case Intent.ACTION_USER_PRESENT:
		// These two unlock actions are handled like the screen coming on.
		case "com.jiubang.goscreenlock.unlock":
		case "com.teslacoilsw.widgetlocker.intent.UNLOCKED":
			// Several of these events may arrive for one unlock. Only the first re-registers; the
			// rest just redraw.
			if (AppSettings.screenOff) {
				AppSettings.screenOff = false;
				AppSettings.prefs.setBoolean("screenOff", false);
				service.registerReceivers(false);
			}
			// True here and on the minute tick also checks whether the weather is due.
			service.updateOnReceive(true);
			break;
		case Intent.ACTION_TIME_TICK:
			service.updateOnReceive(true);
			break;
		case Intent.ACTION_BATTERY_CHANGED:
			// A missing or zero scale counts as 100, and a missing level as 50. Multiplying before
			// dividing keeps the integer result exact: level 3 of scale 5 gives 300 / 5 = 60.
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			AppSettings.batteryLevel = BatteryPercent.getLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 50) * 100
					/ (scale > 0 ? scale : 100));
			service.updateOnReceive(false);
			break;
		case Intent.ACTION_LOCALE_CHANGED:
			service.saveSystemLocale();
			service.updateOnReceive(false);
			break;
		case ConnectivityManager.CONNECTIVITY_ACTION:
			// A connectivity change checks the weather only when connected.
			service.updateOnReceive(NetworkUtils.isConnected(context));
			break;
		default:
			// Any other action only redraws.
			service.updateOnReceive(false);
			break;
		}
	}
}

/*
 * Forwards each screen-on or screen-off broadcast to ScreenOnOffService, passing whether the
 * screen is off as the boolean extra screen_state with the service's ACTION.
 */
package com.zalrotra.d3flipclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3flipclockweather.services.ScreenOnOffService;

public class ScreenOnOffReceiver extends BroadcastReceiver {

	/**
	 * Keeps its previous value for any action other than screen on or off, so such broadcasts
	 * resend the last known state.
	 */
	private boolean screenOff;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			screenOff = true;
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			screenOff = false;
		}
		Intent i = new Intent(context, ScreenOnOffService.class);
		i.putExtra("screen_state", screenOff);
		i.setAction(ScreenOnOffService.ACTION);
		context.startService(i);
	}

}

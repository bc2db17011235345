/*
 * Forwards an app-specific update broadcast to a live wallpaper updater: it cancels the pending
 * refresh runnable, runs update on the engine at once, then posts the runnable again to restart
 * its cycle.
 */
package com.zalrotra.d3flipclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3flipclockweather.services.LiveWallpaperService;

public class LiveWallpaperBroadcastReceiver extends BroadcastReceiver {

	public static String getUpdateAction(Context context) {
		// The action is the package name plus ".update", for example com.example.app.update.
		return context.getPackageName() + ".update";
	}

	private LiveWallpaperService.Updater updater;

	public LiveWallpaperBroadcastReceiver(LiveWallpaperService.Updater updater) {
		this.updater = updater;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction() != null && intent.getAction().equals(getUpdateAction(context))) {
			updater.handler.removeCallbacks(updater.refreshRunnable);
			updater.update(updater.engine);
			updater.handler.post(updater.refreshRunnable);
		}
	}

}

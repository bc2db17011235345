/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** Keeps the ad process's priority up while bound. */
public class AdsProcessPriorityService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return new Binder();
	}
}

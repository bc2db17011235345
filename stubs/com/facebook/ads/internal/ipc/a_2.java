/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.ipc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** The service's connection to the process priority service: it records whether it is bound. */
public class a_2 implements ServiceConnection {
	private final AdsMessengerService service;

	public a_2(AdsMessengerService service) {
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service.b = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service.b = false;
	}
}

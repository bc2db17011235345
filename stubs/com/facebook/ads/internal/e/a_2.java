/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads.internal.e;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The registered ads of the service's clients, each with its client's messenger; replies go there. */
public class a_2 {

	private static final a_2 INSTANCE = new a_2();

	public final Map<String, a_3> a = new ConcurrentHashMap<>();

	public static a_2 a() {
		return INSTANCE;
	}

	/** The ad's controller, or null. */
	public com.facebook.ads.internal.c.e a(String adId) {
		a_3 entry = a.get(adId);
		return entry == null ? null : entry.c;
	}

	/** Destroys the ad's controller, keeping the registration. */
	public void b(String adId) {
		a_3 entry = a.get(adId);
		if (entry != null && entry.c != null) {
			entry.c.a();
			entry.c = null;
		}
	}

	public a_3 d(String adId) {
		return a.get(adId);
	}

	public void a(int what, String adId) {
		a(what, adId, null);
	}

	/** Sends the reply to the ad's client, when it is registered. */
	public void a(int what, String adId, Bundle extra) {
		a_3 entry = a.get(adId);
		if (entry == null || entry.b == null) {
			return;
		}
		Message reply = Message.obtain(null, what);
		Bundle data = extra == null ? new Bundle() : new Bundle(extra);
		data.putString("STR_AD_ID_KEY", adId);
		reply.setData(data);
		try {
			entry.b.send(reply);
		} catch (RemoteException e) {
			a.remove(adId);
		}
	}

	/** A registered ad. */
	public static class a_3 {
		public final String a;
		public final Messenger b;
		public com.facebook.ads.internal.c.e c;

		public a_3(String adId, Messenger replyTo) {
			this.a = adId;
			this.b = replyTo;
		}
	}
}

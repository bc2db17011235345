/*
 * Stand-in for AdMob's banner AdView (no ad service is reached here): a plain grey strip marked
 * "Ad" that shows in its container. Every load answers "no fill" to the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

	private AdListener listener;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		TextView label = new TextView(context);
		label.setText("Ad");
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.rgb(0x21, 0x21, 0x21));
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.rgb(0xBD, 0xBD, 0xBD));
	}

	public void setAdSize(AdSize size) {
		// Only a minimum height is set here, whereas AdMob's view takes on the whole size.
		setMinimumHeight(Math.round(size.getHeight() * getResources().getDisplayMetrics().density));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill"));
			}
		});
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
		listener = null;
	}
}

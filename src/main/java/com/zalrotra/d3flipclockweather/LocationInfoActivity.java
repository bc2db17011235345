package com.zalrotra.d3flipclockweather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.ads.AdView;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.utilities.NetworkUtils;

public class LocationInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * This is static and set in onCreate before updateLocation runs, because updateLocation uses
	 * it for the network check.
	 */
	static Context appContext;
	ProgressDialog progressDialog = null;

	private void updateLocation() {
		// Without a network, only a message is shown and no dialog or task starts.
		if (NetworkUtils.isNetworkAvailable(appContext)) {
			try {
				progressDialog = ProgressDialog.show(this, getResources()
						.getString(R.string.msg_requesting_location_update),
						getResources().getString(R.string.msg_please_wait));
				UpdateLocationTask task = new UpdateLocationTask(this);
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AdHelper.showMessage(this, getResources().getString(
					R.string.msg_unable_to_update_location));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			updateLocation();
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();

		setContentView(R.layout.location_info);

		/*
		 * check ads
		 */
		RelativeLayout ad = (RelativeLayout) findViewById(R.id.adLayout);
		AdView adView = (AdView) findViewById(R.id.ad);

		if (ad == null) {
			if (ad == null) {
				AdHelper.handleAdError(this);
				finish();
				return;
			}

		}

		// finish() does not stop onCreate, so the lines below still run after a failed
		// visibility check.
		if (ad.getVisibility() != View.VISIBLE) {
			AdHelper.handleAdError(this);
			finish();
		}

		if (adView.getVisibility() != View.VISIBLE) {
			AdHelper.handleAdError(this);
			finish();
		}

		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		if (btnRefresh != null) {
			btnRefresh.setOnClickListener(this);
		}

		// A location update is requested as soon as the screen opens, not only when Refresh is
		// tapped.
		updateLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The activity closes whenever it loses focus, so it never stays in the back stack; a
		// location update's progress dialog goes with it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}

/*
 * On every broadcast it receives, logs and asks UpdateHelper for an update tagged "user present".
 * The action is not checked, so the registration filter alone decides which events trigger it.
 */
package com.zalrotra.d3flipclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3flipclockweather.common.AdHelper;
import common.UpdateHelper;
import common.UserPresentCallback;
import com.zalrotra.d3flipclockweather.b.WeatherCallback;

public class UserPresentReceiver extends BroadcastReceiver {

    private final String lastRequestKey = "last_request_ut";
    private final Object lock = new Object();

    WeatherCallback callback = new UserPresentCallback(this);

    @Override
    public void onReceive(Context context, Intent intent) {
        AdHelper.log(context, "[wdg] [upr] received intent!!!");

        UpdateHelper.requestUpdate(context, "user present");
    }
}

package com.zalrotra.d3flipclockweather.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * This class handles the FireBase Instance ID refresh.
 */
public class FirebaseIIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIIDService";

    /**
     * Extract Firebase InstanceID token and log it
     */
    @Override
    public final void onTokenRefresh() {
        // The token is only written to the debug log. It is not stored or sent anywhere here.
        String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Token: " + firebaseToken);
    }
}

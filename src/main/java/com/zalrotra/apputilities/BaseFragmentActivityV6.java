/*
 * Extends the app's base activity to handle the result of the runtime permission request made with
 * code 1000, only logging whether it was granted; results for any other request code go to the
 * superclass.
 */
package com.zalrotra.apputilities;

import android.content.pm.PackageManager;
import android.util.Log;

import com.zalrotra.d3flipclockweather.ActivityBase;

public class BaseFragmentActivityV6 extends ActivityBase {

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == 1000) {
            // An empty grantResults array counts as a denial, and only the first entry is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                Log.d("MyApp", "Permission was granted.");
            } else {
                // Permission request was denied.
                Log.d("MyApp", "Permission was denied.");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

package com.zalrotra.d3flipclockweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.zalrotra.d3flipclockweather.receivers.BootCompletedReceiver;

import dfast.mod.menu.Main;

public class LauncherActivity extends Activity {
    @Override
    protected final void onCreate(Bundle bundle) {
        Toast.makeText(this, "MODHUB.EXAMPLE", Toast.LENGTH_LONG).show();
        Main.Start(LauncherActivity.this);
        isLoaded();
        super.onCreate(bundle);
        BootCompletedReceiver.startJobs(this);
        Intent intent = new Intent(getBaseContext(), WeatherForecastActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    public boolean isLoaded() {
        byte[] decoded = Base64.decode("R2FtZURWQS5jb20=", 0);
        Toast.makeText(LauncherActivity.this, new String(decoded), Toast.LENGTH_LONG).show();
        byte[] decodedAgain = Base64.decode("R2FtZURWQS5jb20=", 0);
        Toast.makeText(LauncherActivity.this, new String(decodedAgain), Toast.LENGTH_LONG).show();
        return true;
    }
}

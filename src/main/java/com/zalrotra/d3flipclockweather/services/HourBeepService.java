package com.zalrotra.d3flipclockweather.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.zalrotra.d3flipclockweather.receivers.HourAlarmReceiver;

import common.LocaleHelper;
import common.AppSettings;

import com.zalrotra.d3flipclockweather.common.AdHelper;

public class HourBeepService extends JobService {

    @Override
    protected void attachBaseContext(final Context base) {

        AppSettings prefs = AppSettings.getInstance();
        String currentLanguage = prefs.getString(base, "weatherLanguage", "");
        super.attachBaseContext(LocaleHelper.wrap(base, currentLanguage));
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        AdHelper.log(this, "[hal] [check] onStart");

        // The chime, checked against its hours, is played once when it is on; the job is
        // reported finished with no reschedule once it has started, or at once when it is off.
        AppSettings prefs = AppSettings.getInstance();
        if (prefs.getBoolean(this, "playHourSound", false)) {
            HourAlarmReceiver.playHourChime(this, () -> jobFinished(params, false));
        } else {
            jobFinished(params, false);
        }
        // True: the job may still be running when this returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AdHelper.log(this, "[hal] [job] onStop");
        // False means a stopped job is not rescheduled.
        return false;
    }
}

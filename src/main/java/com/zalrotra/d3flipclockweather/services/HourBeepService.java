package com.zalrotra.d3flipclockweather.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.zalrotra.d3flipclockweather.receivers.HourAlarmReceiver;

import common.HourSoundPlayer;
import common.LocaleHelper;
import common.Logger;
import common.Prefs;

public class HourBeepService extends JobService {

    @Override
    protected void attachBaseContext(final Context base) {

        Prefs prefs = Prefs.of("com.zalrotra.d3flipclockweather");
        String currentLanguage = prefs.getString(base, "weatherLanguage", "");
        super.attachBaseContext(LocaleHelper.wrap(base, currentLanguage));
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.log(this, "[hal] [check] onStart");

        // check alarms
        HourAlarmReceiver.checkHour(this);
        // The job is reported finished right away with no reschedule; the sound is started after
        // that.
        jobFinished(params, false);

        Prefs prefs = Prefs.of("com.zalrotra.d3flipclockweather");
        if (prefs.getBoolean(this, "playHourSound", false)) {
            HourSoundPlayer.play(this);
        }
        // Returning true after jobFinished has already been called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.log(this, "[hal] [job] onStop");
        // False means a stopped job is not rescheduled.
        return false;
    }
}

/*
 * Plays an hourly chime and keeps the hourly alarm chain going. Each alarm broadcast tries the
 * chime, then schedules the next alarm if playHourSound is still on. playHourChime skips playback
 * in silent or vibrate ringer mode and outside the stored start-to-end hour window. Otherwise it
 * plays either the bundled beep or a stored sound URI on a new thread, then calls the caller's
 * callback.
 */
package com.zalrotra.d3flipclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.zalrotra.d3flipclockweather.R;

import java.util.Calendar;

import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import common.AppSettings;
import common.HourAlarmScheduler;

public class HourAlarmReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            AdHelper.log(context, "[hal] [fire] hour");
            // The no-op callback means nothing here waits on playback.
            playHourChime(context, () -> { });
        } catch (Exception e) {
            // Any exception is logged and swallowed; the rescheduling below still runs, so the
            // chime goes on at the next hour.
            AdHelper.log("[hal] " + e);
        } finally {
            // Sits in finally so the next alarm is scheduled whether the chime ran or threw.
            // Turning the setting off ends the chain after this alarm.
            if (AppSettings.getInstance().getBoolean(context, "playHourSound", false)) {
                AdHelper.log(context, "[hal] Rescheduling hour alarm");
                HourAlarmScheduler.scheduleHourAlarm(context);
            }
        }
    }

    /**
     * Plays the chime when the ringer and the hour allow it; started runs once the chime has
     * started, or at once when none is played.
     */
    public static void playHourChime(final Context appContext, final Runnable started) {
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate counts as silent too; the callback still runs before returning, so a caller
        // waiting on it is not left hanging.
        boolean silentMode = (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);

        if (silentMode) {
            started.run();
            return;
        }

        // read the time interval at which the beep should be played

        WeatherUtils.requestWeatherUpdate(appContext, false, null, -1);

        String start = AppSettings.getInstance().getString(appContext, "hourSoundStartTime", "7:0");
        String[] startStrs = start.split(":");
        int startTime = 0;
        try {
            // Only the hour before the colon is used, so "7:30" gives 7; a non-number leaves 0.
            startTime = Integer.parseInt(startStrs[0]);
        } catch (NumberFormatException e) {
        }

        String end = AppSettings.getInstance().getString(appContext, "hourSoundEndTime", "23:0");
        String[] endStrs = end.split(":");
        int endTime = 0;
        try {
            endTime = Integer.parseInt(endStrs[0]);
        } catch (NumberFormatException e) {
        }

        // get the hour now
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // An end of 0 is read as 24, so start 7 with end 0 rings every hour from 7 through 23.
        if (endTime == 0) {
            AdHelper.log(appContext, "[hal] Adjusting end hour to 24");
            endTime = 24;
        }

        AdHelper.log(appContext, "[hal] Hour alarm: " + startTime + " >= " + hour + " <= " + endTime);

        boolean run = false;
        // Equal start and end ring at every hour of the day.
        if (startTime == endTime) {
            run = true;
        } else {
            if (startTime < endTime) {
                // Both bounds are inclusive: start 7 and end 23 ring from 7 through 23 and skip 0
                // through 6.
                if (hour >= startTime && hour <= endTime) {
                    run = true;
                }
            } else {
                // A start above the end wraps past midnight. With start 22 and end 6, hours 22, 23
                // and 0 through 6 ring, while 12 does not.
                if (hour <= endTime || hour >= startTime) {
                    run = true;
                }
            }
        }

        if (run) {
            Thread t = new Thread() {
                @Override
                public final void run() {
                    // An empty stored value, which is also the default, plays the bundled
                    // time_beep resource; any other value is parsed as a sound URI.
                    String soundUri = AppSettings.getInstance().getString(appContext, "hourNotificationSound", "");

                    if (soundUri.equalsIgnoreCase("")) {
                        // The ringer mode is read again on this thread, because it may have
                        // changed since the check at the start.
                        int ringerMode = ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                            MediaPlayer mp = MediaPlayer.create(appContext, R.raw.time_beep);
                            if (mp != null) {
                                // Each player releases itself when playback ends; if create
                                // returns null, nothing plays.
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.start();
                            }
                        }
                    } else {
                        int ringerMode = ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                            MediaPlayer mp = MediaPlayer.create(appContext, Uri.parse(soundUri));
                            if (mp != null) {
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.start();
                            }
                        }
                    }
                    // Runs as soon as start() returns, not when the sound finishes, and also when
                    // nothing was played.
                    started.run();
                }
            };
            t.start();
        } else {
            started.run();
        }
    }
}

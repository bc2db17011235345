/*
 * Background service behind the clock widget. onCreate must run first: it sets the static
 * appContext and the shared AppSettings state (preferences, theme, location tracker) that every
 * other method reads, runs a data upgrade once per version change, and registers a receiver for
 * screen, time, battery, locale and connectivity broadcasts. Start requests from both onStart and
 * onStartCommand go through handleAction, which turns each widget action string into an activity
 * launch, a location or weather request, or a widget refresh. checkForWeatherUpdate asks for a new
 * location when location 0 has no weather code, and otherwise requests weather once the refresh
 * period in minutes has passed.
 */
package com.zalrotra.d3flipclockweather;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.common.VersionUpgrader;
import com.zalrotra.d3flipclockweather.location.LocationBackup;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.LocationListener;
import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.utilities.AppInfo;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.utilities.BatteryPercent;
import com.zalrotra.utilities.NetworkUtils;


import java.io.File;
import java.util.Calendar;

public class ClockService extends Service {

    /**
     * Set in onCreate and read by the other methods and helpers, so it is null until the service
     * has been created once.
     */
    public static Context appContext;

    /**
     * Static, so the same listener is handed to the location tracker each time the service is
     * recreated.
     */
    public static LocationListener locationListener = new DefaultLocationListener();

    /**
     * Replaced with a new receiver in each onCreate; registerReceivers and onDestroy unregister
     * whatever instance is held at that moment.
     */
    private static BroadcastReceiver screenReceiver;

    /**
     * With a null intent, the last sticky battery broadcast is fetched by registering a null
     * receiver, which returns that intent without subscribing. Any failure, such as no sticky
     * intent being available, gives 0.
     */
    private int batteryPercent(Intent intent) {
        int level = 0;

        try {
            if (intent == null) {
                intent = appContext.getApplicationContext().
                        registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }

            // Scales the raw level to a percentage before BatteryPercent adjusts it. For example,
            // level 37 on scale 50 gives 74; missing extras fall back to 50 and 100, giving 50.
            level = BatteryPercent.getLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 50) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));

        } catch (Exception e) {
            e.printStackTrace();
            level = 0;
        }
        return level;
    }

    /**
     * Only the language code of the current configuration locale is stored, under "systemLocale".
     */
    final void saveSystemLocale() {
        AppSettings.prefs.setString("systemLocale", getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Launches the stored package/class pair as a launcher activity in a new task, which a service
     * context needs to start an activity.
     */
    private void launchActivity(String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        ComponentName cn = new ComponentName(packageName, className);

        try {
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Exception e) {
            // An empty class name means nothing was configured, so a failed launch then stays
            // silent instead of showing a toast.
            if (!className.equals("")) {
                AdHelper.showToast(this, String.format(getResources().getString(R.string.msg_error_launching_application), className));
                e.printStackTrace();
            }
        }
    }

    /**
     * With optimizations on and the screen off, only the screen-off, screen-on and user-present
     * actions are kept, so tick, battery and connectivity broadcasts stop arriving until the
     * screen comes back on.
     */
    void registerReceivers(boolean screenOff) {
        AdHelper.log("*** ClockService.registerReceivers, screenOff=" + screenOff +
                " enableOpts=" + AppSettings.prefs.getBoolean("enableOptimizations", true));

        boolean isEnabled = AppSettings.prefs.getBoolean("enableOptimizations", true);

        if (isEnabled) {
            try {
                AdHelper.log("Unregistering receiver");
                // On the first call from onCreate the receiver is not registered yet; Android
                // throws IllegalArgumentException for that, and the catch absorbs it.
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // The full filter is used whenever the screen is on or optimizations are off, whatever the
        // screen state.
        if (!screenOff || !isEnabled) {
            AdHelper.log("Adding additional filters");
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction("com.jiubang.goscreenlock.unlock");
            filter.addAction("com.teslacoilsw.widgetlocker.intent.UNLOCKED");
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            }
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        // When optimizations are off, no unregister step comes before this call.
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Minutes between weather refreshes, stored as a string. A value that is not an integer throws
     * NumberFormatException to the caller.
     */
    private static int getRefreshPeriod() {
        return Integer.parseInt(AppSettings.prefs.getString("refreshPeriod", "60"));
    }

    // request a location update if enabled, otherwise check the weather
    private void requestLocationOrWeatherUpdate() {
        // Without an available network, neither a location nor a weather request is made.
        boolean locationRequested = false;
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            if (AppSettings.prefs.getBoolean("useMyLocation", false)) {
                AdHelper.log("Requesting location...");
                AppSettings.locationBackupFiles.requestUpdate(false);
                locationRequested = true;
            }
            if (!locationRequested) {
                checkForWeatherUpdate();
            }
        }
    }

    /**
     * The widget is updated on every call; the weather and location checks run only when
     * checkWeather is true.
     */
    void updateOnReceive(boolean checkWeather) {
        if (checkWeather) {
            AdHelper.log("Checking weather");
            try {
                // A location update left pending earlier is retried only once a connection exists;
                // its notify flag comes from "notifyOnLocationUpdates".
                if (AppSettings.locationUpdatePending && NetworkUtils.isConnected(appContext)) {
                    AppSettings.locationBackupFiles.requestUpdate(
                            AppSettings.prefs.getBoolean("notifyOnLocationUpdates", false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkForWeatherUpdate();
        }
        AdHelper.log("ClockService.onReceive, updating widget");
        // Runs even when the weather check above threw, since that check is wrapped in its own
        // catch.
        AppSettings.widgetUpdater.update();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AdHelper.log("ClockService - onCreate");

        // Stored before anything else in onCreate because the preferences, theme and location
        // setup below all use it.
        appContext = getApplicationContext();

        try {
        	// Preferences are created only once and shared through AppSettings, so an instance
        	// left by an activity is reused.
        	if (AppSettings.prefs == null) {
        		AppSettings.prefs = new AppPreferences(appContext, "com.zalrotra.d3flipclockweather");
        	}

            saveSystemLocale();

            // The theme is read from the cached "theme_data_048" first. Only when that gives null
            // is it loaded from the package and written back to the cache. The widget updater is
            // made with it when there is none.
            AppSettings.themeData = null;
            AppSettings.loadSkin(appContext);

            // The tracker is built once with the GPS flag and the minimum refresh time and
            // distance from preferences. Later service instances only rebind the listener, so
            // changes to those preferences made after the first build do not reach this tracker
            // here.
            if (AppSettings.locationBackupFiles == null) {
                AppSettings.locationBackupFiles = new LocationBackupFiles(
                        appContext, locationListener,
                        AppSettings.prefs.getBoolean("useGps", false),
                        AppSettings.prefs.getInt("locationMinRefreshTime", 30),
                        AppSettings.prefs.getInt("locationMinRefreshDistance", 5));
            } else {
                AppSettings.locationBackupFiles.setListener(locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // clear log and version upgrades if necessary
        AdHelper.log("ClockService - checking version");

        // A missing stored version reads as 1, so a first run counts as an upgrade unless the
        // current version code is also 1.
        int oldVN = AppSettings.prefs.getInt("app_version_code", 1);
        int currVN = AppInfo.getVersionCode(appContext);
        // Logs are cleared and VersionUpgrader runs before the new code is saved, so both happen
        // only once for each change of version.
        if (oldVN != currVN) {
            // clear the logs
            try {
                File logFile = AdHelper.getLogFile();
                if (logFile.exists()) {
                    AdHelper.log("Clearing log.");
                    logFile.delete();
                }

                logFile = AdHelper.getSecondLogFile();
                if (logFile.exists()) {
                    AdHelper.log("Clearing log b.");
                    logFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // upgrade
            VersionUpgrader.upgrade(oldVN, currVN);

            // save version number
            AppSettings.prefs.setInt("app_version_code", currVN);
        }

        // The screen state saved in preferences decides which filter the first registration uses.
        AppSettings.screenOff = AppSettings.prefs.getBoolean("screenOff", false);
        // A null intent makes batteryPercent read the sticky battery broadcast.
        AppSettings.batteryLevel = batteryPercent(null);

        // create a new instance
        screenReceiver = new ScreenReceiver(this);

        // register it
        AdHelper.log("isScreenOn returning " + !AppSettings.screenOff);
        // The new ScreenReceiver must exist before this call, since registerReceivers registers
        // the static field.
        registerReceivers(AppSettings.screenOff);

        // Draws the widget once at startup, without waiting for the first broadcast.
        AppSettings.widgetUpdater.update();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
    	AdHelper.log("ClockService - onDestroy");
    	
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Old entry point for start requests; onStartCommand below overrides the default that would
     * call it, so each request is handled once.
     */
    @Override
    public void onStart(Intent intent, int startId) {
    	
    	AdHelper.log("OnStart");
    	
        handleAction(intent);
    }

    /**
     * START_STICKY asks the system to restart the service after it is killed, and the restart may
     * come with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AdHelper.log("OnStartCommand, flags = " + flags);
        handleAction(intent);
        return START_STICKY;
    }

    /**
     * Every branch sits in one try, so an exception, including the NullPointerException from a
     * null intent, ends handling of that request with only a stack trace.
     */
    private void handleAction(Intent intent) {
        try {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.zalrotra.d3flipclockweather.UPDATE")) {
                    AppSettings.widgetUpdater.update();
                } else if (action.equals("com.zalrotra.d3flipclockweather.CONFIGURE")) {
                    openPreferences();
                } else if (action.equals("com.zalrotra.d3flipclockweather.HOURS_CLICKED")) {

                    // By default, a fixed table of known clock apps is probed; otherwise the app
                    // stored for hour clicks is launched.
                    if (AppSettings.prefs.getBoolean("useDefaultAlarmApplication", true)) {
                        boolean preinstalledAppFound = false;
                        final PackageManager pm = appContext.getPackageManager();
                        Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

                        // search for the traditional preinstalled clock
                        String[][] alarms = {
                                {"HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
                                {"Standar Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
                                {"Samsung Alarm Clock", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"},
                                {"Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
                                {"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"}
                        };

                        // Each entry found replaces the component set by an earlier one, so the
                        // last installed match in the table is launched. If none is found, nothing
                        // starts.
                        for (int k = 0; k < alarms.length; k++) {
                            String name = alarms[k][1];    // package name
                            String clase = alarms[k][2];    // class name

                            try {
                                ComponentName cn = new ComponentName(name, clase);
                                // Throws NameNotFoundException when the activity is not installed,
                                // which skips to the next entry.
                                pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                                mainIntent.setComponent(cn);
                                preinstalledAppFound = true;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        if (preinstalledAppFound) {
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(mainIntent);
                        }
                    } else {
                        // launch the application configured by the user
                        String packageName = AppSettings.prefs.getString("hourClickPackageName", "");
                        String className = AppSettings.prefs.getString("hourClickClassName", "");
                        launchActivity(packageName, className);
                    }
                } else if (action.equals("com.zalrotra.d3flipclockweather.WEEKDAY_CLICKED")) {
                    // launch the application configured by the user
                    String packageName = AppSettings.prefs.getString("weekdayClickPackageName", "");
                    String className = AppSettings.prefs.getString("weekdayClickClassName", "");
                    launchActivity(packageName, className);
                } else if (action.equals("com.zalrotra.d3flipclockweather.MONTH_CLICKED")) {
                    // launch the application configured by the user
                    String packageName = AppSettings.prefs.getString("monthClickPackageName", "");
                    String className = AppSettings.prefs.getString("monthClickClassName", "");
                    launchActivity(packageName, className);
                } else if (action.equals("com.zalrotra.d3flipclockweather.MINUTES_CLICKED")) {
                    if (AppSettings.prefs.getBoolean("useDefaultMinutesAction", true)) {
                        openPreferences();
                    } else {
                        // launch the application configured by the user
                        String packageName = AppSettings.prefs.getString("minutesClickPackageName", "");
                        String className = AppSettings.prefs.getString("minutesClickClassName", "");
                        launchActivity(packageName, className);
                    }
                } else if (action.equals("com.zalrotra.d3flipclockweather.AMPM_CLICKED")) {

                } else if (action.equals("com.zalrotra.d3flipclockweather.LOCATION_CLICKED")) {
                    try {
                        // Without an enabled network, a toast is shown and no request is made.
                        if (!NetworkUtils.isNetworkEnabled(this)) {
                            AdHelper.showToast(this, getResources().getString(R.string.msg_unable_to_update_location));
                        } else {
                            boolean notify = AppSettings.
                                    prefs.getBoolean("notifyOnManualUpdates", true);
                            AppSettings.locationBackupFiles.requestUpdate(notify);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("com.zalrotra.d3flipclockweather.SETTINGS_HOTSPOT_CLICKED")) {
                    openPreferences();
                } else if (action.equals("com.zalrotra.d3flipclockweather.LOCATION_CHANGE_HOTSPOT_CLICKED")) {
                    // Cycles the shown location and wraps to 0 after the last one. With 3 stored
                    // locations the index goes 0, 1, 2, 0; with 1 or none it stays 0.
                    if (AppSettings.locationIndex < LocationBackupFiles.LocationStore.getCount() - 1) {
                        AppSettings.locationIndex++;
                    } else {
                        AppSettings.locationIndex = 0;
                    }
                    AppSettings.widgetUpdater.update();
                } else if (action.equals("com.zalrotra.d3flipclockweather.TEMPERATURE_CLICKED")) {
                    // request a weather update
                    try {
                        // Only Resources.NotFoundException is caught here; anything else reaches
                        // the outer catch.
                        if (!NetworkUtils.isNetworkEnabled(this)) {
                            AdHelper.showToast(this, getResources().getString(R.string.msg_unable_to_update_weather));
                        } else {
                            boolean notify = AppSettings.prefs.getBoolean("notifyOnManualUpdates", true);
                            WeatherUtils.requestWeatherUpdate(this, notify, null, -1);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("com.zalrotra.d3flipclockweather.WEATHER_FORECAST")) {
                    try {
                        Intent i = new Intent(getBaseContext(), WeatherForecastActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The forecast always opens for location 0, whatever location the widget
                        // is showing.
                        i.putExtra("forecast_location", LocationBackupFiles.LocationStore.getLocation(0).displayName);
                        startActivity(i);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("com.zalrotra.d3flipclockweather.TEST")) {
                    // flood with widget updates
                    AdHelper.log("Starting test...");
                    // Runs 300 widget updates in a row on the calling thread.
                    for (int i = 0; i < 300; i++) {
                        AppSettings.widgetUpdater.update();
                    }
                    AdHelper.log("Finished test...");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location 0 must exist, since getLocation(0) is read without a bounds check.
     */
    final void checkForWeatherUpdate() {

        // if we don't have current weather data, update immediately
        AdHelper.log("ClockService.checkForWeatherUpdate - Checking if need to update weather");
        // An empty weather code means the location is not known yet, so a location update is
        // requested instead of weather.
        if (LocationBackupFiles.LocationStore.getLocation(0).weatherCode.equals("") &&
                NetworkUtils.isConnected(appContext)) {
            // update location, then, update weather data
            boolean notifyOnLocationUpdates = AppSettings.
                    prefs.getBoolean("notifyOnLocationUpdates", false);
            AppSettings.locationBackupFiles.requestUpdate(notifyOnLocationUpdates);
        } else {

            // Missing weather data counts as never updated, so it is requested right away.
            int minsFromWeatherUpdate = Integer.MAX_VALUE;

            // get the last weather update time
            try {
                if (LocationBackupFiles.LocationStore.getLocation(0).weather != null) {
                    long weatherUpdateTime = LocationBackupFiles.LocationStore.getLocation(0).weather.getLastUpdate();
                    Calendar calendar = Calendar.getInstance();
                    long currentTime = calendar.getTimeInMillis();
                    long dT = currentTime - weatherUpdateTime;
                    // Milliseconds since the last update are turned into whole minutes; for
                    // example 5,400,000 ms gives 90.
                    minsFromWeatherUpdate = (int) (dT / 60000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // update the weather when the refresh period has passed
            boolean updateWeather = (getRefreshPeriod() > 0 &&
                    (minsFromWeatherUpdate > getRefreshPeriod()));

            // Weather is requested only when the refresh period is positive and strictly exceeded.
            // With a period of 60, 90 minutes triggers a request but exactly 60 does not; a period
            // of 0 turns periodic updates off.
            if (updateWeather) {
                AdHelper.log("REQUESTING weather update in ClockService.checkForWeatherUpdate");
                boolean notifyOnWeatherUpdates = AppSettings.
                        prefs.getBoolean("notifyOnWeatherUpdates", false);
                if (NetworkUtils.isConnected(this)) {
                    WeatherUtils.requestWeatherUpdate(this, notifyOnWeatherUpdates, null, -1);

                    // After each weather request, the whole location store is backed up under the
                    // name "MyLocation".
                    LocationBackup.backup(
                            appContext, LocationBackupFiles.LocationStore,
                            "MyLocation");
                }
            }
        }
    }

    /**
     * NEW_TASK is needed to start an activity from a service; CLEAR_TOP closes activities above an
     * existing preferences instance instead of stacking a new one.
     */
    private void openPreferences() {
        try {
        	Intent i = new Intent(getBaseContext(), PreferencesActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(i);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

}

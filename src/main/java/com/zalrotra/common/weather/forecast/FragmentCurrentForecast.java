package com.zalrotra.common.weather.forecast;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotra.ads.AdsManager;
import com.zalrotra.apputilities.AppUtils;
import com.zalrotra.astronomy.MoonPhase;
import com.zalrotra.astronomy.MoonPhaseUtils;
import com.zalrotra.astronomy.SunCalculator;
import com.zalrotra.common.location.LocationInfo;
import com.zalrotra.common.location.WeatherDataManager;
import com.zalrotra.common.weather.ForecastUtils;
import com.zalrotra.common.weather.graphs.BaseGraph;
import com.zalrotra.common.weather.graphs.daily.DailyGraph;
import com.zalrotra.common.weather.graphs.hourly.HourlyGraph;
import com.zalrotra.common.weather.settings.AppSettings;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.skinning.weatherbackgrounds.BackgroundThemes;
import com.zalrotra.d3flipclockweather.utilities.AppLogger;
import com.zalrotra.d3flipclockweather.utilities.PreferenceHelper;
import com.zalrotra.utilities.DateUtils;
import com.zalrotra.utilities.DeviceUtils;
import com.zalrotra.utilities.FontUtils;
import com.zalrotra.utilities.UiUtils;
import com.zalrotra.weather.WeatherLabels;
import com.zalrotra.weather.base.DateFormatter;
import com.zalrotra.weather.base.HourFormatter;
import com.zalrotra.weather.base.ScrollViewExtended;
import com.zalrotra.weather.base.ScrollViewListener;
import com.zalrotra.weather.base.TimeZoneUtils;
import com.zalrotra.weather.base.UnitFormatter;
import com.zalrotra.weather.base.units.PrecipitationUnit;
import com.zalrotra.weather.base.units.PressureUnit;
import com.zalrotra.weather.base.units.VisibilityUnit;
import com.zalrotra.weather.base.units.WindSpeedUnit;
import com.zalrotra.weather.controls.SunMoonOrbit;
import com.zalrotra.weather.data.CurrentCondition;
import com.zalrotra.weather.data.DailyForecast;
import com.zalrotra.weather.data.HourlyEntry;
import com.zalrotra.weather.data.HourlyForecast;
import com.zalrotra.weather.data.WeatherData;
import com.zalrotra.weatherinterface.RemoteSettings;
import com.google.android.gms.maps.SupportMapFragment;
import net.elrilin.ads.AdFactory;
import net.elrilin.ads.share.AdContext;
import net.elrilin.ads.share.AdListener;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * One onClick handles every tap this fragment wires up: the attribution link, the see-more and
 * more-graphs hot spots, and day views whose ids are their day index. Card helpers further down
 * are static and receive the fragment explicitly, so they reach its package-visible fields such as
 * rootView, theme, fonts and screen dimensions directly.
 */
public class FragmentCurrentForecast extends BaseForecastFragment implements View.OnClickListener {
    private final boolean enabled = true;
    /**
     * Selects the v7 or v6 scroll layouts, the record layouts used for hourly and daily rows, and
     * whether the UV card is built. It is static so the static nested HourlyGraphTask can pass it
     * to HourlyGraph.
     */
    private static boolean useV7Layout = true;
    /**
     * Bases for ids of generated views: each record gets its base plus its list index, so hourly
     * entry 3 becomes 303 and wind entry 3 becomes 203. The ranges stay apart while an index is
     * below 100. The comfort and UV records add one more so that index 0 does not collide with the
     * comfort legend at 700.
     */
    private final int containerIdBase = 100;
    private final int windIdBase = 200;
    private final int hourlyIdBase = 300;
    private final int dailyIdBase = 400;
    private final int precipIdBase = 500;
    private final int uvIdBase = 600;
    private final int comfortIdBase = 700;
    private final int dayIdBase = 800;
    /**
     * Set by animateSunOrbit; once true, onResume repositions both the sun and the moon so their
     * angles match the current time after the fragment returns.
     */
    private boolean sunAnimated = false;
    /**
     * When true, weather icons are set as Drawables from PreferenceHelper; otherwise they are set
     * as resource ids. Every icon branch in this class checks this flag.
     */
    private boolean useDrawableIcons = false;
    /**
     * Bound only for the compact layout in bindCards and cleared in onDestroyView;
     * populateFutureForecast looks the container up again itself instead of reading this field.
     */
    private LinearLayout futureForecastLayout = null;
    /**
     * Applies only to location index 0: when set, times for that location are formatted in the
     * device's default zone rather than the location's own zone.
     */
    private boolean useDeviceTimeZone = false;
    /**
     * Pattern for the local-time label; reloadData reads it from preferences before each refresh,
     * so the initial value only matters if updateTimeViews runs earlier.
     */
    private String timeFormat = "HH:mm";
    /**
     * When true, updateTimeViews appends the location zone's display name in parentheses after the
     * time and date.
     */
    private boolean showZoneName = false;
    /**
     * Read from a dimension resource in loadSettings.
     */
    int cardMarginTop = 0;
    private final int defaultCount = 6;
    private final int maxRecords = 10;
    /**
     * Chooses between the scrolling card layout, with hourly, daily, comfort, precipitation and
     * other cards, and the compact layout with a detailed conditions block and a five-day row.
     * Every branch between the two paths reads this flag.
     */
    private boolean useScrollLayout = false;
    /**
     * Only set in the scroll layout; bindCards attaches scrollListener and a global-layout
     * listener to it.
     */
    ScrollViewExtended scrollView = null;
    /**
     * Checked in onResume together with useRadarView; when both are true and the fragment is
     * attached, a RadarLoader is posted to the root view.
     */
    private boolean needsRadarLoad = false;
    /**
     * Scroll bookkeeping shared with the nested scroll helpers; resetScrollPosition zeroes
     * scrollPosition for them.
     */
    int pendingOffset = 0;
    int scrollPosition = 0;
    /**
     * True only for the FORECA provider with the alternative-pressure preference and a mmHg or
     * inHg unit; it switches the shown pressure from the pressure field to the seaLevelPressure
     * field.
     */
    private boolean useAltPressure = false;
    /**
     * Holds the most recent MoonDataTask started by updateMoonCard, so onDetach can cancel it
     * before the fragment goes away.
     */
    AsyncTask<String, String, String> fetchTask;
    int refreshCount = 0;
    /**
     * Readiness flags that onResume clears to false each time the fragment resumes.
     */
    boolean hourlyReady = false;
    /**
     * Read from remote configuration in onCreateView before the layout is chosen; it picks the
     * radar-view-stub layout variants and, when false, makes updateForecastViews load the radar
     * map directly.
     */
    private boolean useRadarView;
    /**
     * Provider passed to ForecastUtils capability checks (precipitation probability and amount,
     * wind gusts); provider holds the same preference and is used for branching.
     */
    AppSettings dataProvider = null;
    boolean dailyReady = false;
    boolean comfortReady = false;
    boolean uvReady = false;
    /**
     * False when the user hid the see-more links; the hourly, daily, wind and moon cards then hide
     * their see-more layouts instead of wiring click targets.
     */
    boolean showSeeMore;
    /**
     * Created with this fragment and set on the scroll view in bindCards.
     */
    ScrollViewListener scrollListener = new ForecastScrollListener(this);
    /**
     * Containers chosen for the three native ad slots in loadNativeAds, looked up from the
     * positions stored in preferences.
     */
    RelativeLayout nativeAdLayout1;
    RelativeLayout nativeAdLayout2;
    RelativeLayout nativeAdLayout3;
    /**
     * 24-hour preference used by every hour label and by sunrise, sunset and moon time patterns
     * ("HH:mm" or "h:mm a").
     */
    boolean use24Hour;
    /**
     * Compared against the AppSettings provider constants to choose attribution text, URLs and
     * which readings are shown.
     */
    AppSettings provider;
    /**
     * Cached in loadSettings; initDimensions and the card helpers read dimensions through it, so
     * it must be set before those run.
     */
    Resources resources;
    /**
     * Roboto typefaces loaded once in loadSettings; every card method applies them, so a refresh
     * before loadSettings would pass null typefaces.
     */
    Typeface regularFont;
    private Typeface mediumFont;
    private Typeface thinFont;
    /**
     * Pressure unit from preferences, used both to format pressure and to decide useAltPressure.
     */
    private PressureUnit units;
    Animation animation;
    /**
     * Celsius preference refreshed by updateForecastViews and updateMainConditions; later readers
     * such as loadHourlyGraph, populateComfort and the static card helpers rely on that earlier
     * refresh.
     */
    boolean celsius;
    /**
     * Set in refreshViews from the current background theme before any card is drawn; all colors
     * for labels, cards, bars and graphs come from it.
     */
    ForecastTheme theme;
    /**
     * The inflated fragment view; all lookups go through it, and methods that can run before
     * binding return early when it is null.
     */
    View rootView;
    /**
     * Cards remembered by bindCards in the scroll layout; lastChildView is the scroll view's last
     * child.
     */
    View lastChildView, sunCard, moonCard, extraCard;
    /**
     * Registered for ACTION_TIME_TICK in onResume and unregistered in onPause.
     */
    private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
    final Object dataLock = new Object();
    /**
     * Parses the yyMMdd date strings of hourly entries for getWeekdayName; it uses the device's
     * default zone.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    /**
     * Both are computed once by initDimensions; screenWidth staying 0 means they have not been
     * computed yet. Card widths are derived from them.
     */
    int screenWidth = 0;
    int mainPadding = 0;
    final Object graphLock = new Object();

    /**
     * No-argument constructor, as fragments are recreated through it by the framework.
     */
    public FragmentCurrentForecast() {
    }

    /**
     * Static accessor used by helper classes to zero the scroll position; it returns the new
     * value, 0.
     */
    static int resetScrollPosition(FragmentCurrentForecast forecast) {
        forecast.scrollPosition = 0;
        return 0;
    }

    /**
     * Two construction paths. With useViewStub the base class inflates, and onViewBound later
     * loads settings and data. Otherwise this method reads the scroll preference and provider,
     * loads settings and inflates the chosen layout itself, and onViewCreated then binds cards and
     * loads data. bindCards inside loadSettings runs against whatever rootView held before this
     * inflate, which is why onViewCreated binds again with the new view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read first because getLayoutId, called a few lines later, picks the layout variant from
        // it.
        useRadarView = RemoteSettings.getInstance().config.getBoolean("ab_use_radar_view_stub");
        if (useViewStub) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            return view;
        } else {
            useScrollLayout = PreferenceHelper.useScrollLayout();
            dataProvider = PreferenceHelper.getWeatherProvider(getActivity());
            loadSettings();
            rootView = inflater.inflate(getLayoutId(), container, false);
            rootView.setId(containerIdBase);
            return rootView;
        }
    }

    /**
     * Picks the layout: the scroll layout has four variants chosen by useRadarView and
     * useV7Layout; otherwise the compact layout is used, in its small form only when the screen is
     * under 4.2 inches and below 240 dpi. For example, a 4.0-inch screen at 160 dpi gets the small
     * layout, while 4.0 inches at 320 dpi or 5.0 inches at 160 dpi get the regular one.
     */
    @Override
    protected final int getLayoutId() {
        // Re-read here so the field matches the layout returned, whichever path calls this method.
        useScrollLayout = PreferenceHelper.useScrollLayout();
        if (useScrollLayout) {
            if (useRadarView) {
                if (useV7Layout) {
                    return R.layout.forecast_current_conditions_scroll_v7_rvs;
                } else {
                    return R.layout.forecast_current_conditions_scroll_v6_rvs;
                }
            } else {
                if (useV7Layout) {
                    return R.layout.forecast_current_conditions_scroll_v7_ri;
                } else {
                    return R.layout.forecast_current_conditions_scroll_v6_ri;
                }
            }
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            double screenSize = DeviceUtils.getScreenSizeInches(getActivity());
            // Both conditions must hold; a small but dense screen, or a large low-density one,
            // gets the regular compact layout.
            if (screenSize < 4.2 && metrics.densityDpi < 240) {
                return R.layout.forecast_current_conditions_v_small;
            } else {
                return R.layout.forecast_current_conditions_v;
            }
        }
    }

    /**
     * Runs in view-stub mode only and repeats the non-stub sequence in one place: take the bound
     * view as root, load settings (which also binds cards against it), then reload data.
     */
    @Override
    protected final void onViewBound(View view) {
        if (!useViewStub) {
            return;
        }

        rootView = view;
        dataProvider = PreferenceHelper.getWeatherProvider(getActivity());
        loadSettings();
        reloadData();
    }

    /**
     * In the non-stub path the created view becomes rootView, and bindCards must run before
     * reloadData because the refresh reads the bound scroll view and future-forecast layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!useViewStub) {
            rootView = view;
            bindCards();
            reloadData();
        }
    }

    /**
     * Caches everything the refresh methods read: see-more visibility, pressure unit, icon mode,
     * provider, 24-hour flag, fonts, resources and screen dimensions. It also resets the base
     * class's saved scroll offsets to 0.
     */
    private void loadSettings() {
        showSeeMore = !PreferenceHelper.isSeeMoreHidden(getActivity());
        units = UnitFormatter.getPressureUnit(PreferenceHelper.getPressureUnitKey(getActivity()));
        // Example: FORECA with the preference on and inHg gives true; the same with hPa, or any
        // other provider, gives false.
        useAltPressure = PreferenceHelper.getWeatherProvider(getActivity()) == AppSettings.FORECA && PreferenceHelper.useAlternativePressure(getActivity()) && (units == PressureUnit.mmhg || units == PressureUnit.inhg) ? true : false;
        lastScrollY = 0;
        lastScrollX = 0;
        useDrawableIcons = PreferenceHelper.useDrawableIcons(getActivity());
        provider = PreferenceHelper.getWeatherProvider(getActivity());
        use24Hour = PreferenceHelper.use24HourFormat(getActivity());
        regularFont = FontUtils.getTypeface("roboto-regular.ttf", getActivity());
        mediumFont = FontUtils.getTypeface("roboto-medium.ttf", getActivity());
        thinFont = FontUtils.getTypeface("roboto-thin.ttf", getActivity());
        // Must be assigned before initDimensions, which reads the padding dimension through this
        // field.
        resources = getResources();
        initDimensions();
        cardMarginTop = (int) getResources().getDimension(R.dimen.wcv_card_margin_top);
        // Binding happens here too, so the view-stub path, where onViewBound calls this after
        // setting rootView, gets its scroll view and cards bound.
        bindCards();
        if (getActivity() != null) {
            useDeviceTimeZone = PreferenceHelper.useDeviceTimeZone(getActivity());
        }
    }

    /**
     * Binds layout-specific views: for the scroll layout it attaches the scroll and global-layout
     * listeners and remembers the sun, moon and extra cards; for the compact layout it shows the
     * future-forecast row. Any exception, such as a cast failure or a missing view, is printed and
     * binding stops there.
     */
    private void bindCards() {
        try {
            if (rootView == null) {
                return;
            }
            if (useScrollLayout) {
                scrollView = (ScrollViewExtended) rootView.findViewById(R.id.scrollview);
                if (scrollView != null) {
                    scrollView.setScrollViewListener(scrollListener);
                    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollViewLayoutListener(this));
                    // A scroll view's children are read from the last index, count minus one; an
                    // empty scroll view would give index -1 and a null child.
                    lastChildView = scrollView.getChildAt(scrollView.getChildCount() - 1);
                }

                sunCard = rootView.findViewById(R.id.card_sun);
                moonCard = rootView.findViewById(R.id.card_moon);
                extraCard = rootView.findViewById(R.id.card_05);
            } else {
                // Only the compact layout has this container; making it visible here means
                // populateFutureForecast only has to fill it.
                futureForecastLayout = (LinearLayout) rootView.findViewById(R.id.futureForecastLayout);
                futureForecastLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // map fragment
    @Override
    public final void clearMapFragment() {
        // Lets the base class clear first, then removes the map fragment from the child fragment
        // manager, but only while the activity exists, is not finishing, and this fragment is
        // added, so the transaction is not committed against a fragment that is going away.
        super.clearMapFragment();

        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }

        if (!isAdded()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_fragment);
            if (mapFragment != null) {
                fm.beginTransaction().remove(mapFragment).commit();
            }
        }
    }

    /**
     * Cancels the pending moon-data task with interruption so its onPostExecute does not run after
     * the fragment is detached; AsyncTask calls onCancelled instead once cancelled.
     */
    @Override
    public void onDetach() {
        if (fetchTask != null && !fetchTask.isCancelled()) {
            fetchTask.cancel(true);
        }
        super.onDetach();
    }

    /**
     * Drops the future-forecast container reference together with the destroyed view hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        futureForecastLayout = null;
    }

    /**
     * Returns the current hour of day, 0 to 23, in the zone the page displays: the device zone for
     * location 0 with the device-zone preference, otherwise the location's zone. For example 21:30
     * in that zone formats as "21" and returns 21. A non-numeric result is printed and gives 0.
     * updateSunCard uses it to look up the current UV value.
     */
    final int getCurrentHour() {
        String strHour;
        if (locationIndex == 0 && useDeviceTimeZone) {
            strHour = DateFormatter.format(Calendar.getInstance().getTime(), TimeZone.getDefault(), "H");
        } else {
            strHour = DateFormatter.format(Calendar.getInstance().getTime(), WeatherDataManager.getInstance(getActivity()).getLocation(locationIndex).timezone, "H");
        }
        // The "H" pattern yields an unpadded hour, so parseInt normally succeeds; the catch covers
        // anything DateFormatter returns otherwise.
        try {
            return Integer.parseInt(strHour);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Writes "time, date" for the displayed zone into the local-time label, plus the zone name
     * when enabled, updates the last-update label from the data's update time in millis, then
     * broadcasts a fixed action so other components can react. Any exception, including a missing
     * local-time label, is printed and the broadcast is skipped.
     */
    @SuppressLint("SetTextI18n")
    final void updateTimeViews() {
        if (rootView == null) {
            return;
        }

        try {
            TextView lblLocalTime = (TextView) rootView.findViewById(R.id.fccLocalTime);
            TextView lblLastUpdate = (TextView) rootView.findViewById(R.id.fccLastUpdate);

            LocationInfo data = WeatherDataManager.getInstance(getActivity()).getLocation(locationIndex);
            String strTime;

            // The same zone rule as getCurrentHour; the time and the date are formatted separately
            // with the time pattern and the date-format preference and joined with ", ".
            if (locationIndex == 0 && useDeviceTimeZone) {
                strTime = DateFormatter.format(Calendar.getInstance().getTime(), TimeZone.getDefault(), timeFormat);
            } else {
                strTime = DateFormatter.format(Calendar.getInstance().getTime(), data.timezone, timeFormat);
            }

            if (locationIndex == 0 && useDeviceTimeZone) {
                strTime += ", " + DateFormatter.format(Calendar.getInstance().getTime(), TimeZone.getDefault(), PreferenceHelper.getDateFormat(getActivity()));
            } else {
                strTime += ", " + DateFormatter.format(Calendar.getInstance().getTime(), data.timezone, PreferenceHelper.getDateFormat(getActivity()));
            }

            // The last-update label is optional in the layouts, so it is null-checked.
            if (lblLastUpdate != null) {
                lblLastUpdate.setText((LastUpdateFormatter.getLastUpdateText(getActivity(), getWeatherData().lastUpdateTime.getTimeInMillis())));
            }

            if (showZoneName) {
                lblLocalTime.setText(strTime + " (" + TimeZoneUtils.getDisplayName(data.timezone) + ")");
            } else {
                lblLocalTime.setText(strTime);
            }

            // broadcast that the displayed time has changed
            if (getActivity() != null) {
                // Sent only while an activity is attached, since sendBroadcast needs a context.
                Intent intent = new Intent("com.zalrotra.3df.time.changed");
                getActivity().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the lifecycle step before handing it to the base class.
     */
    @Override
    public void onStart() {
        AppLogger.log(getActivity(), "[wfcc] onStart");
        super.onStart();
    }

    /**
     * Clears readiness flags, registers the time-tick receiver, puts the sun and moon back on
     * their orbits if they were placed before, and, with the radar view stub, posts a radar loader
     * when one is needed.
     */
    @Override
    public void onResume() {
        AppLogger.log(getActivity(), "[wfcc] onResume");
        super.onResume();

        hourlyReady = false;
        dailyReady = false;
        comfortReady = false;
        uvReady = false;

        try {
            if (getActivity() != null) {
                // ACTION_TIME_TICK is delivered by the system once a minute and can only be
                // received by a receiver registered at runtime; registering here pairs with the
                // unregister in onPause.
                getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recomputing both angles on resume places the sun and moon for the current minute rather
        // than for when they were last drawn.
        if (sunAnimated) {
            animateSunOrbit();
            animateMoonOrbit();
        }
        // The activity and isAdded checks stop a loader being posted for a fragment that is no
        // longer attached.
        if (useRadarView && needsRadarLoad) {
            if (getActivity() == null) {
                return;
            }
            if (!this.isAdded()) {
                return;
            }
            if (rootView != null) {
                // Posting defers the radar load until the view's current layout pass has run on
                // the UI thread.
                Runnable showRadar = new RadarLoader(this);
                rootView.post(showRadar);
            }
        }
    }

    /**
     * Unregisters the time-tick receiver; unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, for example if registration failed in onResume, and the
     * catch absorbs that.
     */
    @Override
    public void onPause() {
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(timeTickReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Does nothing until weather data exists. It re-reads the time-zone, time-format and zone-name
     * preferences before each refresh so changes made elsewhere apply, then refreshes views; the
     * compact layout also rebuilds its five-day row and hides rows in phone landscape. Any
     * exception is printed and the refresh stops.
     */
    @Override
    public final void reloadData() {
        try {
            if (getWeatherData() == null) {
                return;
            }
            useDeviceTimeZone = PreferenceHelper.useDeviceTimeZone(getActivity());
            timeFormat = PreferenceHelper.getTimeFormat(getActivity());
            showZoneName = PreferenceHelper.showTimeZoneName(getActivity());
            refreshViews();
            // hideCardsInLandscape must come after refreshViews because updateDetailedConditions
            // can make the moon image visible again, and this step hides it on phones in
            // landscape.
            if (!useScrollLayout) {
                populateFutureForecast();
                hideCardsInLandscape();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendar in the location's time zone; if the lookup throws, for example for a missing
     * location, the device-default calendar created first is returned instead.
     */
    private Calendar getLocalCalendar() {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar = DateUtils.getCalendar(WeatherDataManager.getInstance(getActivity()).getLocation(locationIndex).timezone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Maps the pressure tendency at the location's current hour to an icon: -1 gives falling, 1
     * gives rising, and any other value gives steady.
     */
    private int getPressureTrendIcon() {
        int val;
        Calendar calendar;
        calendar = getLocalCalendar();
        int currentHour = (int) (calendar.get(Calendar.HOUR_OF_DAY));
        switch (ForecastUtils.getPressureTendency(getWeatherData(), currentHour)) {
            case -1:
                val = R.drawable.ic_pressure_falling_0;
                break;

            case 1:
                val = R.drawable.ic_pressure_rising_0;
                break;

            default:
                val = R.drawable.ic_pressure_steady_0;
                break;
        }

        return val;
    }

    /**
     * Fills the current condition from the first hourly entry; refreshViews uses it for the YR
     * provider. It returns without changing anything if entry 0 cannot be read or is null. A
     * non-numeric temperature makes parseDouble throw, and that exception reaches the caller.
     */
    @SuppressLint("SimpleDateFormat")
    private static void copyCurrentData(CurrentCondition ds, HourlyForecast source) {
        HourlyEntry cc;
        try {
            cc = source.getEntry(0);
        } catch (Exception e) {
            return;
        }
        if (cc == null) {
            return;
        }

        // The date is today's date in the device's default zone, in the same yyMMdd form used by
        // the hourly entries.
        ds.localDate = new SimpleDateFormat("yyMMdd").format(Calendar.getInstance().getTime());
        // The hourly temperature string is rounded to a whole number, so "12.6" becomes 13 and
        // "-0.4" becomes 0.
        ds.temperature = Math.round(Double.parseDouble(cc.temperature));
        ds.summary = "";
        ds.humidity = cc.humidity;
        // The hourly pressure goes into both pressure fields, so the current condition has a value
        // whichever field useAltPressure selects.
        ds.pressure = cc.pressure;
        ds.seaLevelPressure = cc.pressure;
        ds.feelsLike = cc.feelsLike;
        ds.dewPoint = cc.dewPoint;
        ds.windSpeed = cc.windSpeed;
        // Builds the "speed kmph direction" string, the same shape updateDetailedConditions and
        // updateWindCard pass to ForecastUtils.formatWind.
        ds.wind = cc.windSpeed + " kmph " + cc.windDirection;
        ds.windDegree = cc.windDegree;
        ds.windDirection = cc.windDirection;
        ds.windCompass = cc.windDirection;
        ds.comment = "";
        ds.precipitation = cc.precipitation;
        ds.precipitationProbability = cc.precipitationProbability;
        ds.conditionText = cc.conditionText;
        ds.conditionId = cc.conditionId;
        ds.weatherDescription = cc.conditionText;
    }

    /**
     * Refresh pipeline: for YR, derive the current condition from the hourly data, set the
     * attribution text, load the theme, then draw either the card layout or the compact layout.
     * The theme must be set before either branch because every card reads its colors.
     */
    private void refreshViews() {
        if (rootView == null) {
            return;
        }
        if (provider == AppSettings.YR) {
            copyCurrentData(getWeatherData().getCurrentCondition(), getWeatherData().getHourlyForecast());
        }
        setAttributionLink();
        theme = BackgroundThemes.getCurrentTheme(getActivity());
        if (useScrollLayout) {
            updateForecastViews();
        } else {
            updateDetailedConditions();
        }
    }

    /**
     * Sets the attribution text for the provider, makes it clickable through onClick and
     * underlines it; the link is made visible explicitly only in the compact layout. A provider
     * matching no branch keeps the text from the layout, which still gets underlined.
     */
    private void setAttributionLink() {
        TextView attrLink = (TextView) rootView.findViewById(R.id.attributionLink);
        if (!useScrollLayout) {
            try {
                attrLink.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (provider == AppSettings.FORECA) {
                attrLink.setText(resources.getString(R.string.foreca_link));
            } else {
                if (provider == AppSettings.OWM) {
                    attrLink.setText(resources.getString(R.string.owm_link));
                } else {
                    if (provider == AppSettings.WUN) {
                        attrLink.setText(resources.getString(R.string.wun_link));
                    } else {
                        if (provider == AppSettings.YR) {
                            attrLink.setText(resources.getString(R.string.yrno_link));
                        } else if (provider == AppSettings.DARKSKY) {
                            attrLink.setText(resources.getString(R.string.darksky_link));
                        }
                    }
                }
            }
            attrLink.setOnClickListener(this);
            // The text is read back from the view so the underline also covers the layout's
            // default text; the span runs from 0 to the full length.
            SpannableString content = new SpannableString(attrLink.getText());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            attrLink.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the scroll layout. Main conditions, daily and hourly sections are filled immediately,
     * while the other cards are posted to the root view's queue so they run one by one on the UI
     * thread after this pass. Native ads are requested last. Any exception is printed and the
     * remaining steps of this method are skipped.
     */
    private void updateForecastViews() {
        try {
            // Refreshed here because loadHourlyGraph and the posted card helpers read the field
            // rather than the preference.
            celsius = PreferenceHelper.useCelsius(getActivity());
            TextView lblLocalTime = (TextView) rootView.findViewById(R.id.fccLocalTime);
            lblLocalTime.setTypeface(regularFont);
            lblLocalTime.setTextColor(theme.textColor);
            // The hourly list is shared by the hourly section and by every posted card updater,
            // which all start from the same index.
            ArrayList<HourlyEntry> hourly = getWeatherData().getHourlyForecast().entries;

            int currentHourIndex = ForecastUtils.getCurrentHourIndex(getActivity(), getWeatherData(), locationIndex);
            // Moves the start back so twelve hours fit: with 48 entries and a current index of 40,
            // 40 + 12 = 52 exceeds 48, so the start becomes 36. With only 8 entries the start
            // would be -4 and is raised to 0.
            if ((currentHourIndex + 12) > hourly.size()) {
                currentHourIndex = hourly.size() - 12;
                if (currentHourIndex < 0) {
                    currentHourIndex = 0;
                }
            }
            // Runs before the sections below so the time labels and main readings appear first.
            updateMainConditions();
            populateDaily(ForecastUtils.getCurrentDayIndex(getActivity(), getWeatherData(), locationIndex));
            populateHourly(hourly, currentHourIndex);
            // Posting defers this work until after the current pass, letting the first sections
            // draw before the card helpers run.
            rootView.post(new ComfortCardUpdater(this, hourly, currentHourIndex));
            // The v6 layout builds the UV card; the v7 layout hides the card with id card_06
            // instead.
            if (!useV7Layout) {
                rootView.post(new UvCardUpdater(this, hourly, currentHourIndex));
            } else {
                View v06 = rootView.findViewById(R.id.card_06);
                v06.setVisibility(View.GONE);
            }
            rootView.post(new PrecipitationCardUpdater(this, hourly, currentHourIndex));
            rootView.post(new SunCardUpdater(this));
            rootView.post(new MoonCardUpdater(this));
            // With the radar view stub, loading happens later through RadarLoader in onResume;
            // otherwise the map fragment is set up now.
            if (!useRadarView) {
                loadRadarMap();
            }
            // Posted last among the cards, so it runs after the moon card in queue order.
            rootView.post(new AppInfoCardUpdater(this));
            // Ads are requested after all cards are built or queued.
            loadNativeAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests up to three native ads when ads are allowed and native ads are enabled. One random
     * draw from 1 to 100 is shared by all slots: 50 or less picks the position set "1", higher
     * picks "1_b", and the same draw is then compared with each slot's threshold.
     */
    private void loadNativeAds() {
        if (!AppUtils.canShowAds()) {
            return;
        }
        if (!AppUtils.nativeAdsEnabled) {
            return;
        }
        // Example: a draw of 37 selects set "1"; slot 1 loads because its threshold is 100, and
        // slots 2 and 3 load only if their remote thresholds are 37 or more.
        Random r = new Random();
        int chance = r.nextInt(100) + 1;
        int[] nads;
        if (chance <= 50) {
            nads = PreferenceHelper.getNativeAdPositions("1");
            AppLogger.log(getActivity(), "[nad] loading 1");
        } else {
            nads = PreferenceHelper.getNativeAdPositions("1_b");
            AppLogger.log(getActivity(), "[nad] loading 1_b");
        }
        // Each position array must have at least one element, since its first value picks the
        // slot's container and a value of 0 disables the slot in loadNativeAd.
        int[] nads2 = PreferenceHelper.getNativeAdPositions("2");
        int[] nads3 = PreferenceHelper.getNativeAdPositions("3");
        // load native ads
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        AppLogger.log(getActivity(), "[wfcc] loading nad...");
        // getNadLayoutId sends unknown positions, including 0, to the first ad container.
        nativeAdLayout1 = (RelativeLayout) rootView.findViewById(getNadLayoutId(nads[0]));
        nativeAdLayout2 = (RelativeLayout) rootView.findViewById(getNadLayoutId(nads2[0]));
        nativeAdLayout3 = (RelativeLayout) rootView.findViewById(getNadLayoutId(nads3[0]));
        // Slot 1's threshold of 100 means it loads whenever its position is nonzero, as the draw
        // never exceeds 100.
        loadNativeAd(chance, nads, "Native_1", nativeAdLayout1, 100L);
        loadNativeAd(chance, nads2, "Native_2", nativeAdLayout2, RemoteSettings.getInstance().getNative2Chance());
        loadNativeAd(chance, nads3, "Native_3", nativeAdLayout3, RemoteSettings.getInstance().getNative3Chance());
    }

    /**
     * Loads one native ad into the given container when the slot's first position is nonzero and
     * the shared draw does not exceed the threshold. The request carries the activity, the
     * container, the slot name, the "DEFAULT" layout type and a listener built from the remote ad
     * configuration, and goes to the AdsManager obtained from the application context.
     */
    private void loadNativeAd(int chance, int[] nads, String providerName, RelativeLayout nadLayout, long defaultChance) {
        // A draw equal to the threshold still loads; for example a threshold of 30 accepts draws 1
        // to 30, about 30 percent of calls.
        if (nads[0] != 0 && chance <= defaultChance) {
            AdListener adListener = AdFactory.createListener(RemoteSettings.getInstance().getAdsConfig());
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    // The manager is obtained from the application context, while the request
                    // itself carries the activity.
                    AdsManager instance = AdsManager.getInstance(getActivity().getApplicationContext());
                    AdContext.Builder builder = new AdContext.Builder(this);
                    builder.activity = getActivity();
                    builder.container = nadLayout;
                    builder.adName = providerName;
                    builder.layoutType = "DEFAULT";
                    instance.loadNativeAd(builder.setListener(adListener).build());
                }
            }
        }
    }

    /**
     * Fills the main conditions block of the scroll layout: fonts and theme colors, current time
     * labels, condition icon and text, current temperature with the day's high and low,
     * feels-like, pressure, visibility and precipitation. It reads today's daily forecast and the
     * current condition.
     */
    @SuppressLint("SetTextI18n")
    private void updateMainConditions() {
        if (getActivity() == null) {
            return;
        }

        TextView lblTemp = (TextView) rootView.findViewById(R.id.fccTemperature);
        TextView lblDegreeText = (TextView) rootView.findViewById(R.id.fccDegreeText);
        TextView lblCondition = (TextView) rootView.findViewById(R.id.fccCondition);
        TextView lblFeelsLike = (TextView) rootView.findViewById(R.id.fcFeelsLike);
        TextView lblHi = (TextView) rootView.findViewById(R.id.fccHi);
        TextView lblLo = (TextView) rootView.findViewById(R.id.fccLo);
        TextView lblLastUpdate = (TextView) rootView.findViewById(R.id.fccLastUpdate);
        TextView lblAttribution = (TextView) rootView.findViewById(R.id.attributionLink);
        TextView lblPressure = (TextView) rootView.findViewById(R.id.fcPressure);
        TextView lblVisibility = (TextView) rootView.findViewById(R.id.fcVisibility);
        TextView lblPrecipitation = (TextView) rootView.findViewById(R.id.fcPrecipitation);
        TextView lblWind = (TextView) rootView.findViewById(R.id.fcWind);
        // The wind label is hidden in this layout, where the wind card covers wind.
        if (lblWind != null) {
            lblWind.setVisibility(View.GONE);
        }
        lblTemp.setTypeface(thinFont);
        lblDegreeText.setTypeface(thinFont);
        lblCondition.setTypeface(regularFont);
        lblFeelsLike.setTypeface(regularFont);
        lblHi.setTypeface(regularFont);
        lblLo.setTypeface(regularFont);
        lblLastUpdate.setTypeface(regularFont);
        lblAttribution.setTypeface(regularFont);
        lblPressure.setTypeface(regularFont);
        lblVisibility.setTypeface(regularFont);
        lblPrecipitation.setTypeface(regularFont);
        lblTemp.setTextColor(theme.temperatureColor);
        lblDegreeText.setTextColor(theme.temperatureColor);
        lblCondition.setTextColor(theme.textColor);
        lblFeelsLike.setTextColor(theme.textColor);
        lblHi.setTextColor(theme.temperatureColor);
        lblLo.setTextColor(theme.lowTemperatureColor);
        lblLastUpdate.setTextColor(theme.textColor);
        lblAttribution.setTextColor(theme.textColor);
        lblPressure.setTextColor(theme.textColor);
        lblVisibility.setTextColor(theme.textColor);
        lblPrecipitation.setTextColor(theme.textColor);
        // The icon depends on the condition id and on isNight for the location, so day and night
        // variants of the same condition can differ.
        ImageView imgIcon = (ImageView) rootView.findViewById(R.id.imgIcon);
        DailyForecast df = getWeatherData().getTodayForecast();
        CurrentCondition ds = getWeatherData().getCurrentCondition();
        // ------------- time --------------------
        updateTimeViews();

        // Both branches pass the same condition and isNight result; only the way the icon is set
        // differs.
        if (!useDrawableIcons) {
            imgIcon.setImageResource(PreferenceHelper.getWeatherIconResource(getActivity(), ds.conditionId, isNight(locationIndex)));
        } else {
            imgIcon.setImageDrawable(PreferenceHelper.getWeatherIconDrawable(getActivity(), ds.conditionId, isNight(locationIndex)));
        }

        // For WUN, when the weather_conditions array's CLOUDS_SUNNY entry reads exactly "Sunny",
        // the provider's own condition text is shown; in every other case ForecastUtils builds the
        // text.
        if ((provider == AppSettings.WUN) && (getResources().getStringArray(R.array.weather_conditions)[WeatherLabels.Condition.CLOUDS_SUNNY.index].equals("Sunny"))) {
            lblCondition.setText(getWeatherData().getCurrentCondition().conditionText);
        } else {
            // The isNight result is passed to getConditionText unchanged.
            boolean daytime = isNight(locationIndex);
            lblCondition.setText(ForecastUtils.getConditionText(getActivity(), getWeatherData(), daytime));
        }
        // temperatures
        celsius = PreferenceHelper.useCelsius(getActivity());
        // Converted to the chosen unit as whole numbers before comparing with the current
        // temperature.
        int max, min;
        max = ForecastUtils.convertTemperature(df.tempMax, celsius);
        min = ForecastUtils.convertTemperature(df.tempMin, celsius);
        int current = ForecastUtils.convertTemperature(getWeatherData().getCurrentCondition().temperature, celsius);
        // Widens the shown range to include the current reading: with a daily high of 20, low of
        // 11 and current 22, the high shows 22 and the low 11.
        if (current > max) {
            max = current;
        }
        if (current < min) {
            min = current;
        }
        lblTemp.setText(ForecastUtils.formatValue(current));
        // The unit letter follows the Celsius preference read again at this point.
        lblDegreeText.setText("\u00B0" + (PreferenceHelper.useCelsius(getActivity()) ? "C" : "F"));
        lblHi.setText(ForecastUtils.formatTemperature(max, celsius));
        lblLo.setText(ForecastUtils.formatTemperature(min, celsius));
        // A null feels-like is replaced in the shared current condition by an empty string, so
        // this and later reads treat it as missing.
        if (getWeatherData().getCurrentCondition().feelsLike == null) {
            getWeatherData().getCurrentCondition().feelsLike = "";
        }
        // Empty hides the label; any other value must parse as a float, and a parse failure throws
        // out of this method to updateForecastViews, which then skips its remaining cards.
        if (!"".equals(getWeatherData().getCurrentCondition().feelsLike)) {
            lblFeelsLike.setText(String.format(WeatherLabels.getLabel(getActivity(), WeatherLabels.Label.FEELS_LIKE), ForecastUtils.formatTemperature(Float.parseFloat(getWeatherData().getCurrentCondition().feelsLike), celsius, true)));
        } else {
            lblFeelsLike.setVisibility(View.GONE);
        }
        String strPressure;
        // Same choice as updateDetailedConditions: sea-level pressure with the alternative
        // setting, the plain pressure field otherwise, formatted in the chosen unit.
        if (useAltPressure) {
            strPressure = ForecastUtils.formatPressure(getActivity(), getWeatherData().getCurrentCondition().seaLevelPressure, units);
        } else {
            strPressure = ForecastUtils.formatPressure(getActivity(), getWeatherData().getCurrentCondition().pressure, units);
        }
        lblPressure.setText(String.format(getString(R.string.fc_pressure_param), strPressure));
        // Only WUN and FORECA show visibility; for other providers the row is hidden.
        if ((provider == AppSettings.WUN) || (provider == AppSettings.FORECA)) {
            VisibilityUnit visibilityUnit = UnitFormatter.getVisibilityUnit(PreferenceHelper.getVisibilityUnitKey(getActivity()));
            String strVisibility = ForecastUtils.formatVisibility(getActivity(), getWeatherData().getCurrentCondition().visibility, visibilityUnit);
            lblVisibility.setText(String.format(getString(R.string.fc_visibility_param), strVisibility));
        } else {
            try {
                rootView.findViewById(R.id.fcVisibility).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // WUN and DARKSKY show the current precipitation probability with a percent sign, FORECA
        // shows the probability from the current hourly entry, and other providers show the
        // precipitation amount in the chosen unit.
        String strValue;
        if (provider == AppSettings.WUN) {
            strValue = getWeatherData().getCurrentCondition().precipitationProbability.trim() + "%";
        } else if (provider == AppSettings.FORECA) {
            strValue = getForecaPrecipChance() + "%";
        } else if (provider == AppSettings.DARKSKY) {
            strValue = getWeatherData().getCurrentCondition().precipitationProbability.trim() + "%";
        } else {
            strValue = "" + ForecastUtils.formatPrecipitation(getActivity(), getWeatherData().getCurrentCondition().precipitation, UnitFormatter.getPrecipitationUnit(PreferenceHelper.getPrecipitationUnitKey(getActivity())));
        }
        lblPrecipitation.setText(String.format(getString(R.string.fc_precipitation_param), strValue));
    }

    /**
     * Builds the hourly strip: styles the header, wires the see-more targets, fits up to twelve
     * columns to the screen, inflates one record per hour with time or day label, precipitation
     * line (v7) and icon, and finally starts the temperature graph behind the strip. It returns
     * early without an activity or while it is finishing.
     */
    private void populateHourly(ArrayList<HourlyEntry> hourlyData, int currentHourIndex) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }

        // The header and card background take theme colors before records are added.
        TextView hftitle = (TextView) rootView.findViewById(R.id.hf_title);
        hftitle.setTypeface(regularFont);
        hftitle.setTextColor(theme.titleColor);
        rootView.findViewById(R.id.hourlyForecastLayout).setBackgroundColor(theme.cardBackgroundColor);
        TextView hfTxtMore = (TextView) rootView.findViewById(R.id.hfTxtMore);
        hfTxtMore.setTextColor(theme.secondaryTextColor);
        // The see-more hot spot is wired in every case; the more-graphs target only when see-more
        // links are shown, otherwise the whole see-more layout is hidden.
        View hsm = rootView.findViewById(R.id.hfSeeMoreHotSpot);
        hsm.setOnClickListener(this);
        if (showSeeMore) {
            TextView hfTxtMoreGraphs = (TextView) rootView.findViewById(R.id.hfTxtMoreGraphs);
            hfTxtMoreGraphs.setTextColor(theme.secondaryTextColor);
            View hsmg = rootView.findViewById(R.id.hfMoreGraphsHotSpot);
            hsmg.setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.hfSeeMoreLayout).setVisibility(View.GONE);
        }
        // Start from the record width dimension, which differs between the v7 and v6 record
        // layouts.
        int colWidth = (int) resources.getDimension(useV7Layout ? R.dimen.wcv_hf_record_width_v2 : R.dimen.wcv_hf_record_width);
        // Screen width minus one padding; used as the total when columns are stretched.
        int availableWidth = screenWidth - mainPadding;
        int maxEntries;
        // After updateForecastViews' adjustment, start + 12 exceeds the list only when the list
        // has fewer than 12 entries; otherwise the last index is start + 11, giving twelve
        // columns.
        maxEntries = currentHourIndex + 12;
        // Example: with 8 entries and start 0, maxEntries becomes 8; the loop then visits 0 to 8
        // and skips index 8, so eight columns are drawn. With 48 entries and start 36, maxEntries
        // is 47, giving indexes 36 to 47.
        if (maxEntries > hourlyData.size()) {
            maxEntries = hourlyData.size() - currentHourIndex;
        } else {
            maxEntries -= 1; // because zero-based positions
        }
        // Columns widen when twelve of them plus padding on both sides fit: screen 1080, padding
        // 32 and width 80 give 960 + 64 = 1024, under 1080, so each column becomes (1080 - 32) /
        // 12 = 87.
        if ((colWidth * 12) + (mainPadding * 2) < screenWidth) {
            colWidth = availableWidth / 12;
        }
        // The graph spans twelve columns even if fewer records are drawn, so its points line up
        // with the record columns.
        int graphWidth = colWidth * 12;
        LinearLayout hfDataContainer = (LinearLayout) rootView.findViewById(R.id.hf_data_container);
        // Records from an earlier refresh are removed first, so reloads do not stack columns.
        hfDataContainer.removeAllViews();
        HourlyEntry ds;
        int sunriseHour, sunsetHour;
        // Sunrise and sunset hours decide whether each hour uses a night icon.
        sunriseHour = getSunriseHour(getWeatherData().getCurrentCondition().sunrise);
        sunsetHour = getSunsetHour(getWeatherData().getCurrentCondition().sunset);
        // One inflater and one LayoutParams object sized to the column width are shared by all
        // records.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(colWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        // previousDay tracks the weekday of the last added record, so the first hour of a new day
        // can show the weekday instead of its time.
        String sDay, previousDay = null;
        PrecipitationUnit precipUnit = UnitFormatter.getPrecipitationUnit(PreferenceHelper.getPrecipitationUnitKey(getActivity()));
        // Providers with precipitation probability show a percentage in the v7 line; others show
        // the amount.
        boolean forecaData = ForecastUtils.hasPrecipitationProbability(dataProvider);
        String sIn, sCm;
        // The unit suffixes: inches for both rain and snow when inches are chosen, otherwise
        // millimetres for rain and centimetres for snow.
        if (precipUnit == PrecipitationUnit.in) {
            sIn = getActivity().getResources().getString(R.string.unit_in);
            sCm = getActivity().getResources().getString(R.string.unit_in);
        } else {
            sIn = getActivity().getResources().getString(R.string.unit_mm);
            sCm = getActivity().getResources().getString(R.string.unit_cm);
        }
        // Upper bound is inclusive; the check at the top of the loop skips any index past the end
        // of the list.
        for (int i = currentHourIndex; i <= maxEntries; i++) {
            if (i >= hourlyData.size()) {
                continue;
            }
            ds = hourlyData.get(i);
            View v;
            if (useV7Layout) {
                v = inflater.inflate(R.layout.wcvi_hourly_record_v2, hfDataContainer, false);
            } else {
                v = inflater.inflate(R.layout.wcvi_hourly_record, hfDataContainer, false);
            }
            // Example: index 14 gets id 314.
            v.setId(hourlyIdBase + i);
            v.setLayoutParams(params);
            ImageView imgIcon = (ImageView) v.findViewById(android.support.v4.R.id.icon);
            TextView time = (TextView) v.findViewById(android.support.v4.R.id.time);
            time.setTypeface(regularFont);
            // The weekday name comes from parsing the entry's yyMMdd date; a record whose weekday
            // differs from the previous record's shows that name in the day-change color instead
            // of its hour.
            sDay = getWeekdayName(ds.date).toUpperCase();
            if ((previousDay != null) && !previousDay.equalsIgnoreCase(sDay)) {
                time.setTextColor(theme.dayChangeColor);
                time.setText(sDay);
            } else {
                time.setTextColor(theme.secondaryTextColor);
                time.setText(HourFormatter.formatHour(ds.hour, use24Hour));
            }
            // Only the v7 record layout has the precipitation icon and text.
            if (useV7Layout) {
                ImageView imgIcon2 = (ImageView) v.findViewById(R.id.precipIcon);
                TextView percentage = (TextView) v.findViewById(R.id.precipProb);
                percentage.setTypeface(regularFont);
                percentage.setTextColor(theme.titleColor);
                boolean snow = ForecastUtils.isSnow(ds.conditionId);
                // Probability values are shown as provided with a percent sign, without
                // reformatting.
                if (forecaData) {
                    percentage.setText(ds.precipitationProbability + "%");
                } else {
                    // The amount is formatted with at most one decimal in the chosen unit before
                    // any snow scaling.
                    String strPA = "" + ForecastUtils.formatPrecipitationAmount(ds.precipitation, "#.#", precipUnit);
                    // For snow in inches the value is multiplied by 10 and formatted again, so
                    // "0.3" becomes "3"; a string that does not parse is left as it is.
                    if (snow) {
                        try {
                            if (precipUnit == PrecipitationUnit.in) {
                                float unit = Float.parseFloat(strPA);
                                strPA = new DecimalFormat("#.#").format(unit * 10.0F);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Strings longer than 3 characters are rounded to a whole number. For example,
                    // "12.5" becomes "12" (half-even) and "10.6" becomes "11".
                    if (strPA.length() > 3) {
                        float unit = Float.parseFloat(strPA);
                        strPA = new DecimalFormat("#").format(unit);
                    }
                    // Snow uses the snow suffix and rain the rain suffix chosen above.
                    percentage.setText(strPA + (snow ? sCm : sIn));
                }
                // Rain or snow icon for the precipitation line, decided by ForecastUtils.isSnow on
                // the condition id.
                imgIcon2.setImageResource(getPrecipTypeIcon(snow));
            }
            // Night is decided per hour from the entry's hour and today's sunrise and sunset
            // hours.
            boolean night = SunCalculator.isNight(ds.hour, sunriseHour, sunsetHour);
            if (!useDrawableIcons) {
                imgIcon.setImageResource(PreferenceHelper.getWeatherIconResource(getActivity(), ds.conditionId, night));
            } else {
                imgIcon.setImageDrawable(PreferenceHelper.getWeatherIconDrawable(getActivity(), ds.conditionId, night));
            }
            if (i < hourlyData.size()) {
                hfDataContainer.addView(v);
                previousDay = sDay;
            }
        }
        // Passes the full graph width, half a column and a full column, and the start index;
        // loadHourlyGraph forwards them to HourlyGraphTask in the positions shown there.
        loadHourlyGraph(graphWidth, colWidth / 2, colWidth, currentHourIndex);
    }

    /**
     * Returns the localized weekday name for a yyMMdd date string. Without an activity it returns
     * an empty string; if parsing fails, the calendar keeps the current time, so today's weekday
     * name is returned.
     */
    private String getWeekdayName(String sDate) {
        if (getActivity() == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        try {
            // The shared dateFormat field is used, so dates are read in the device's default zone.
            Date date = dateFormat.parse(sDate);
            c.setTimeInMillis(date.getTime());
        } catch (ParseException e) {
            // The failure is printed and the method goes on with the current date.
            e.printStackTrace();
        }
        // Calendar.DAY_OF_WEEK is 1 for Sunday through 7 for Saturday; ForecastUtils.getDayName
        // maps that value to a name.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        String dayName = ForecastUtils.getDayName(getActivity(), dayOfWeek);
        return dayName;
    }

    /**
     * Sizes the hourly graph image to the graph width and the graph height dimension, then starts
     * HourlyGraphTask on the thread pool. It stops if the activity is gone or finishing, or if the
     * fragment is no longer added, so no task starts for a dead fragment.
     */
    private void loadHourlyGraph(int wcvi_ngw, int colWidth, int colWidth1, int minHour) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        // The image is sized before the bitmap arrives, so the layout reserves the graph's space.
        ImageView hgImage = (ImageView) rootView.findViewById(R.id.hf_graphView);
        // Current temperature converted with the cached celsius field, which updateForecastViews
        // set earlier in the same refresh.
        int currentTemp = ForecastUtils.convertTemperature(getWeatherData().getCurrentCondition().temperature, celsius);
        int h = (int) resources.getDimension(R.dimen.wcv_hf_graph_height);
        // Graph height comes from a dimension resource.
        hgImage.setLayoutParams(new LinearLayout.LayoutParams(wcvi_ngw, h));
        // Checked again here, after the view work, right before a task is started.
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The task receives the full column width in its position slot, the converted current
        // temperature in barWidth, the start hour index in startIndex and half the column width in
        // endIndex. THREAD_POOL_EXECUTOR lets it run alongside the daily graph and moon tasks
        // instead of queuing on AsyncTask's serial executor.
        new HourlyGraphTask(
                new WeakReference<Activity>(getActivity()), getWeatherData(), colWidth1, theme,
                currentTemp, new WeakReference<ImageView>(hgImage), wcvi_ngw,
                h, minHour, colWidth
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Computes screen width and main padding once; a screenWidth above 0 means they are already
     * set. Without an activity nothing is computed and later width calculations use 0. It must run
     * after resources is assigned.
     */
    private void initDimensions() {
        // The screen width is not computed again on later calls, for example when settings reload.
        if (screenWidth > 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The padding read on the next line comes from a dimension resource.
        screenWidth = UiUtils.getScreenWidth(getActivity());
        mainPadding = (int) (resources.getDimension(R.dimen.wcv_main_layout_padding));
    }

    /**
     * Builds the daily strip of up to seven days from the current day index: styles header and
     * see-more targets, fits the columns, inflates one record per day with icon, weekday, date and
     * (v7) precipitation probability, then starts the daily graph. It returns early without an
     * activity or while it is finishing.
     */
    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    private void populateDaily(int currentDayIndex) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }

        // Header and card background styling mirror the hourly strip.
        TextView dftitle = (TextView) rootView.findViewById(R.id.df_title);
        dftitle.setTypeface(regularFont);
        dftitle.setTextColor(theme.titleColor);
        rootView.findViewById(R.id.dailyForecastLayout).setBackgroundColor(theme.cardBackgroundColor);
        TextView tvMore = (TextView) rootView.findViewById(R.id.dfTxtMore);
        tvMore.setTextColor(theme.secondaryTextColor);
        // The day see-more target is wired in every case; the more-graphs target only when
        // see-more links are shown.
        rootView.findViewById(R.id.dfSeeMoreHotSpot).setOnClickListener(this);
        if (showSeeMore) {
            TextView tvMoreGraphs = (TextView) rootView.findViewById(R.id.dfTxtMoreGraphs);
            tvMoreGraphs.setTextColor(theme.secondaryTextColor);
            View mg = rootView.findViewById(R.id.dfMoreGraphsHotSpot);
            mg.setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.dfSeeMoreLayout).setVisibility(View.GONE);
        }
        // Old day records are removed before rebuilding, so reloads do not stack records.
        LinearLayout dfDataContainer = (LinearLayout) rootView.findViewById(R.id.df_data_container);
        dfDataContainer.removeAllViews();
        ArrayList<DailyForecast> forecast = getWeatherData().getDailyForecasts();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View vv;
        DailyForecast df;
        // At most seven days; with 10 days in the list, seven columns are planned.
        int numOfElements = forecast.size();
        if (numOfElements > 7) {
            numOfElements = 7;
        }
        // This is the exclusive end index. If the window runs past the list, the end becomes the
        // list's size. For example, with 10 days and start 5 the end is 10, so days 5 to 9 are
        // drawn.
        int maxElements = currentDayIndex + numOfElements;
        if (maxElements > forecast.size()) {
            maxElements = forecast.size();
        }
        // Columns widen when all of them plus one padding fit the screen.
        int colWidth = (int) resources.getDimension(R.dimen.wcv_df_record_width);
        int availableWidth = screenWidth - mainPadding;
        // Example: screen 1080, padding 32, width 120 and seven days give 840 + 32 = 872, under
        // 1080, so each column becomes (1048 - 32) / 7 = 145. With an empty daily list
        // numOfElements is 0 and this division throws ArithmeticException, which the caller's
        // catch absorbs, skipping later cards.
        if ((colWidth * numOfElements) + mainPadding < screenWidth) {
            colWidth = (availableWidth - (mainPadding)) / numOfElements;
        }
        // The graph width uses the planned column count even when the window was cut at the end of
        // the list and fewer records are drawn.
        int graphWidth = colWidth * numOfElements;
        Date date = Calendar.getInstance().getTime();
        // Daily dates are stored as yyMMdd; they are parsed with sdf and shown with df2 in the
        // user's date format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        // The user's date format preference.
        SimpleDateFormat df2 = new SimpleDateFormat(PreferenceHelper.getDateFormat(getActivity()));
        TextView day, todayDate;
        ImageView icon;
        // Providers with daily precipitation probability show it in the v7 record; others hide
        // that row.
        boolean forecaPrecip = ForecastUtils.hasDailyPrecipitationProbability(dataProvider);
        // End index is exclusive, as set above; the loop draws days currentDayIndex up to
        // maxElements - 1.
        for (int i = currentDayIndex; i < maxElements; i++) {
            df = forecast.get(i);
            if (useV7Layout) {
                // Inflated without a parent, so the LayoutParams sized to the column width are set
                // explicitly below.
                vv = inflater.inflate(R.layout.wcvi_daily_record_graph_v2, null, false);
            } else {
                vv = inflater.inflate(R.layout.wcvi_daily_record_graph, null, false);
            }
            vv.setId(dailyIdBase + i);
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(colWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            vv.setLayoutParams(vp);
            icon = (ImageView) vv.findViewById(android.support.v4.R.id.icon);
            day = (TextView) vv.findViewById(R.id.day);
            todayDate = (TextView) vv.findViewById(R.id.date);
            // The icon's id is the day index, so tapping it reaches onClick's 0 to 9 range and
            // opens the forecast screen for that day.
            icon.setOnClickListener(this);
            // Overrides the layout's icon id, so later lookups by the layout's icon id inside this
            // record no longer find the icon.
            icon.setId(i);
            if (!useDrawableIcons) {
                icon.setImageResource(PreferenceHelper.getWeatherIconResource(getActivity(), df.conditionId, false));
            } else {
                icon.setImageDrawable(PreferenceHelper.getWeatherIconDrawable(getActivity(), df.conditionId, false));
            }
            day.setTypeface(regularFont);
            day.setTextColor(theme.titleColor);
            day.setText(ForecastUtils.getDayName(getActivity(), df.dayOfWeek).toUpperCase());
            todayDate.setTypeface(regularFont);
            todayDate.setTextColor(theme.titleColor);
            // If a date fails to parse, the record shows the previous value of date: today for the
            // first record, or the prior day's date.
            try {
                date = sdf.parse(df.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            todayDate.setText(df2.format(date));
            // Only the v7 record layout has a precipitation probability row.
            if (useV7Layout) {
                LinearLayout precipProbLayout = (LinearLayout) vv.findViewById(R.id.precipProbLayout);
                if (forecaPrecip) {
                    ImageView imgIcon2 = (ImageView) vv.findViewById(R.id.precipIcon);
                    TextView percentage = (TextView) vv.findViewById(R.id.precipProb);
                    percentage.setTypeface(regularFont);
                    percentage.setTextColor(theme.titleColor);
                    percentage.setText(df.precipitationProbability + "%");
                    imgIcon2.setImageResource(getPrecipTypeIcon(ForecastUtils.isSnow(df.conditionId)));
                } else {
                    precipProbLayout.setVisibility(View.GONE);
                }
            }
            // Each record is added right after it is filled, in day order.
            dfDataContainer.addView(vv);
        }
        // Passes graph width, half a column, a full column, the start day and the planned day
        // count to loadDailyGraph.
        loadDailyGraph(graphWidth, colWidth / 2, colWidth, currentDayIndex, numOfElements);
    }

    /**
     * Sizes the daily graph image and starts DailyGraphTask on the thread pool, with the same
     * activity, finishing and isAdded checks as loadHourlyGraph.
     */
    private void loadDailyGraph(int wcvi_ngw, int colWidth, int colWidth1, int minDay, int numOfElements) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        // The image is sized before the bitmap arrives, using the daily graph height dimension.
        ImageView dgImage = (ImageView) rootView.findViewById(R.id.df_graphView);
        int h = (int) resources.getDimension(R.dimen.wcv_df_graph_height);
        dgImage.setLayoutParams(new LinearLayout.LayoutParams(wcvi_ngw, h));
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The task receives the full column width in its position slot, the start day in
        // dataWidth, the day count in graphX and half a column in leftPadding.
        new DailyGraphTask(
                new WeakReference<Activity>(getActivity()), getWeatherData(), colWidth1, theme,
                minDay, numOfElements, new WeakReference<ImageView>(dgImage), wcvi_ngw,
                h, colWidth
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Returns the UV index string of the first hourly entry whose hour equals hr, or "0" when no
     * entry matches.
     */
    final String getHourlyDataAt(int hr) {
        ArrayList<HourlyEntry> data = getWeatherData().getHourlyForecast().getEntries();
        // The search runs from the start of the list, so if the list holds several days, the
        // earliest entry with that hour wins; with hours 22, 23, 0, 1 and hr 23, the second
        // entry's value is returned.
        for (int i = 0; i < data.size(); i++) {
            HourlyEntry hc = data.get(i);
            if (hc.hour == hr) {
                return hc.uvIndex;
            }
        }
        // "0" is the fallback both for a missing hour and for an empty list.
        return "0";
    }

    /**
     * Places the sun on its orbit view: before sunrise the angle is -10, at sunrise 0, between
     * sunrise and sunset it grows linearly to 180, at sunset it is 180, and after sunset 200. It
     * sets sunAnimated so onResume repeats it. Any exception is printed and the orbit keeps its
     * previous state.
     */
    final void animateSunOrbit() {
        // Serialized on sunLock, so two calls, such as one from onResume and one from elsewhere,
        // do not interleave their updates to the orbit view.
        synchronized (sunLock) {
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            try {
                AppLogger.log(getActivity(), "[ani] start sun");
                // Set before the calculation, so a later failure still lets onResume retry on the
                // next resume.
                sunAnimated = true;
                WeatherData forecast = getWeatherData();
                // sun rise/set time
                long riseStart;
                long setStart;
                // getMillisWithoutSeconds zeroes seconds and milliseconds on the Calendar it
                // receives, so the sunrise and sunset Calendars in the weather data are changed in
                // place. A missing sunrise or sunset ends the method here.
                try {
                    riseStart = getMillisWithoutSeconds(forecast.getCurrentCondition().sunrise);
                    setStart = getMillisWithoutSeconds(forecast.getCurrentCondition().sunset);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Integer division of longs runs before the float conversion, so minutes are
                // whole: sunrise 06:00 and sunset 18:00 give 720.
                float totalTimeInMinutes = (setStart - riseStart) / (1000 * 60);
                // current time
                Calendar calendar = getLocalTime(locationIndex);
                // Read before the next line strips seconds from the calendar; the integer division
                // drops the partial minute either way.
                float timeSinceRiseInMinutes = (calendar.getTimeInMillis() - riseStart) / (1000 * 60);
                // Rise, set and now are compared at minute precision, so the exact 0 and 180 cases
                // apply during the sunrise and sunset minutes.
                long currentTimestamp = getMillisWithoutSeconds(calendar);
                int planetAngle = 0;

                // The chain is ordered: before rise, at rise, during the day, at set, after set.
                if (currentTimestamp < riseStart) {
                    planetAngle = -10;
                } else if (currentTimestamp == riseStart) {
                    planetAngle = 0;
                } else if (currentTimestamp < setStart) {
                    // Example: with rise 06:00, set 18:00 and now 09:00, 180 of 720 minutes have
                    // passed, so the angle is 180 * 180 / 720 = 45. The division only runs when
                    // now lies strictly between rise and set, so the total is never zero here.
                    planetAngle = (int) ((timeSinceRiseInMinutes * 180) / totalTimeInMinutes);
                } else if (currentTimestamp == setStart) {
                    planetAngle = 180;
                } else {
                    planetAngle = 200;
                }
                // The orbit view gets the sun icon, the sun fill color and the computed angle.
                SunMoonOrbit smOrbitView = (SunMoonOrbit) rootView.findViewById(R.id.sunf_orbit);
                smOrbitView.setPlanetIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sun));
                smOrbitView.setOrbitFillColor(ContextCompat.getColor(getActivity(), R.color.smo_sun_orbit_fill));
                smOrbitView.setPlanetAngle(planetAngle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Separate locks for sun and moon, so one orbit update does not wait for the other.
     */
    final Object sunLock = new Object();
    final Object moonLock = new Object();

    /**
     * Places the moon on its orbit view with the same angle rules as the sun. A missing moonrise
     * or moonset leaves that time at 0. When the set time is earlier than the rise time, the next
     * day's moonset is used. Unlike the sun method, exceptions after the time lookup are not
     * caught here.
     */
    final void animateMoonOrbit() {
        synchronized (moonLock) {
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            WeatherData forecast = getWeatherData();
            Calendar calendar = getLocalTime(locationIndex);
            // 0 stands for a missing time: with both times missing, now is past 0 and the angle
            // becomes 200.
            long riseStart = 0;
            long setStart = 0;
            try {
                // Each time is read only when present; both Calendars have their seconds zeroed in
                // place.
                if (forecast.getCurrentCondition().moonrise != null) {
                    riseStart = getMillisWithoutSeconds(forecast.getCurrentCondition().moonrise);
                }
                if (forecast.getCurrentCondition().moonset != null) {
                    setStart = getMillisWithoutSeconds(forecast.getCurrentCondition().moonset);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // moon sets on the next day
            if (setStart < riseStart) {
                // Example: rise 20:00 and set 07:00 on the same date put the set first, so
                // tomorrow's 07:00 moonset is used and the span becomes 660 minutes.
                if (forecast.getDailyForecasts().size() > 0 && forecast.getDailyForecast(1).moonset != null) {
                    setStart = getMillisWithoutSeconds(forecast.getDailyForecast(1).moonset);
                }
            }
            // Whole minutes, as with the sun: the 20:00 to next 07:00 span is 660.
            float totalTimeInMinutes = (setStart - riseStart) / (1000 * 60);
            float timeSinceRiseInMinutes = (calendar.getTimeInMillis() - riseStart) / (1000 * 60);
            int planetAngle = 0;
            long currentTimestamp = getMillisWithoutSeconds(calendar);
            // With now 23:00 in that example, 180 of 660 minutes have passed, giving 180 * 180 /
            // 660 = 49.
            if (currentTimestamp < riseStart) {
                planetAngle = -10;
            } else if (currentTimestamp == riseStart) {
                planetAngle = 0;
            } else if (currentTimestamp < setStart) {
                planetAngle = (int) ((timeSinceRiseInMinutes * 180) / totalTimeInMinutes);
            } else if (currentTimestamp == setStart) {
                planetAngle = 180;
            } else {
                planetAngle = 200;
            }
            // The orbit view gets the moon icon, the moon fill color and the computed angle.
            SunMoonOrbit smOrbitView = (SunMoonOrbit) rootView.findViewById(R.id.moonf_orbit);
            smOrbitView.setPlanetIcon(ContextCompat.getDrawable(getActivity(), R.drawable.moon));
            smOrbitView.setOrbitFillColor(ContextCompat.getColor(getActivity(), R.color.smo_moon_orbit_fill));
            smOrbitView.setPlanetAngle(planetAngle);
        }
    }

    /**
     * Sets up the radar card: it returns without an activity or root view, or while the activity
     * is finishing; with radar disabled remotely it hides the card; otherwise it styles the card
     * and puts a new map fragment in the map container.
     */
    final void loadRadarMap() {
        if ((getActivity() == null) || (rootView == null)) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        // The remote switch is checked before any styling, so a disabled radar just hides the
        // whole card.
        if (!RemoteSettings.getInstance().isRadarEnabled()) {
            View view = rootView.findViewById(R.id.card_radar);
            view.setVisibility(View.GONE);
            return;
        }
        TextView radarTitle = (TextView) rootView.findViewById(R.id.radar_title);
        radarTitle.setTypeface(regularFont);
        Button lensLaunchBtn = (Button) rootView.findViewById(R.id.btnLaunchRadar);
        // Styling needs the theme; the launch button is optional in the layouts.
        if (theme != null) {
            radarTitle.setTextColor(theme.titleColor);
            if (lensLaunchBtn != null) {
                lensLaunchBtn.setTextColor(theme.secondaryTextColor);
            }
            rootView.findViewById(R.id.radarLayout).setBackgroundColor(theme.cardBackgroundColor);
        }
        // Child fragment manager, so the map fragment's lifecycle follows this fragment.
        FragmentManager fm = getChildFragmentManager();
        // A new map fragment is created on every call.
        SupportMapFragment frag = SupportMapFragment.newInstance();
        // replace, rather than add, keeps one map fragment in the container across repeated
        // refreshes; commit only schedules the transaction.
        fm.beginTransaction().replace(R.id.map_fragment, frag).commit();
        // getMapAsync can be called before the scheduled commit runs; the callback is delivered on
        // the main thread once the map is ready, with the launch button passed along.
        frag.getMapAsync(new RadarMapReadyCallback(this, lensLaunchBtn));
    }

    /**
     * Zeroes seconds and milliseconds on the given Calendar and returns its millis. It modifies
     * the Calendar passed in rather than a copy, so the callers' data objects are changed.
     */
    private long getMillisWithoutSeconds(Calendar c) {
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Maps a precipitation probability string to one of eleven rain or snow icons in steps of ten.
     * The value is truncated to a whole number, so "42.9" becomes 42 and picks the 040 icon. 6 or
     * less picks 000, 7 to 15 picks 010, and 96 or more picks 100. A value that does not parse
     * counts as 0.
     */
    private int getPrecipChanceIcon(String sValue, boolean snow) {
        int val;
        float value = 0;
        try {
            // Truncating through int before storing in a float removes the fraction, so the bands
            // are integer ranges.
            value = (int) Float.parseFloat(sValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The snow and rain branches use identical thresholds and differ only in the icon set.
        if (snow) {
            if (value <= 6) {
                val = R.drawable.ic_snowp_000;
            } else if (value < 16) {
                val = R.drawable.ic_snowp_010;
            } else if (value < 26) {
                val = R.drawable.ic_snowp_020;
            } else if (value < 36) {
                val = R.drawable.ic_snowp_030;
            } else if (value < 46) {
                val = R.drawable.ic_snowp_040;
            } else if (value < 56) {
                val = R.drawable.ic_snowp_050;
            } else if (value < 66) {
                val = R.drawable.ic_snowp_060;
            } else if (value < 76) {
                val = R.drawable.ic_snowp_070;
            } else if (value < 86) {
                val = R.drawable.ic_snowp_080;
            } else if (value < 96) {
                val = R.drawable.ic_snowp_090;
            } else {
                val = R.drawable.ic_snowp_100;
            }
        } else {
            if (value <= 6) {
                val = R.drawable.ic_rainp_000;
            } else if (value < 16) {
                val = R.drawable.ic_rainp_010;
            } else if (value < 26) {
                val = R.drawable.ic_rainp_020;
            } else if (value < 36) {
                val = R.drawable.ic_rainp_030;
            } else if (value < 46) {
                val = R.drawable.ic_rainp_040;
            } else if (value < 56) {
                val = R.drawable.ic_rainp_050;
            } else if (value < 66) {
                val = R.drawable.ic_rainp_060;
            } else if (value < 76) {
                val = R.drawable.ic_rainp_070;
            } else if (value < 86) {
                val = R.drawable.ic_rainp_080;
            } else if (value < 96) {
                val = R.drawable.ic_rainp_090;
            } else {
                val = R.drawable.ic_rainp_100;
            }
        }

        return val;
    }

    /**
     * Maps a precipitation amount string to one of eleven rain or snow icons. Exactly 0 picks 000,
     * above 0 and below 2 picks 010, and each further whole unit moves one step, so 4.5 picks 040,
     * and 10 or more picks 100. A string that does not parse counts as 0. The value is used as
     * given, with no unit conversion.
     */
    private int getPrecipAmountIcon(String sValue, boolean snow) {
        int val;
        float pa = 0;
        try {
            // Not truncated, unlike the probability version, so 1.9 stays below 2 and picks 010.
            pa = Float.parseFloat(sValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (snow) {
            // A negative amount fails the zero test but is below 2, so it picks 010.
            if (pa == 0) {
                val = R.drawable.ic_snowp_000;
            } else if (pa < 2) {
                val = R.drawable.ic_snowp_010;
            } else if (pa < 3) {
                val = R.drawable.ic_snowp_020;
            } else if (pa < 4) {
                val = R.drawable.ic_snowp_030;
            } else if (pa < 5) {
                val = R.drawable.ic_snowp_040;
            } else if (pa < 6) {
                val = R.drawable.ic_snowp_050;
            } else if (pa < 7) {
                val = R.drawable.ic_snowp_060;
            } else if (pa < 8) {
                val = R.drawable.ic_snowp_070;
            } else if (pa < 9) {
                val = R.drawable.ic_snowp_080;
            } else if (pa < 10) {
                val = R.drawable.ic_snowp_090;
            } else {
                val = R.drawable.ic_snowp_100;
            }
        } else {
            if (pa == 0) {
                val = R.drawable.ic_rainp_000;
            } else if (pa < 2) {
                val = R.drawable.ic_rainp_010;
            } else if (pa < 3) {
                val = R.drawable.ic_rainp_020;
            } else if (pa < 4) {
                val = R.drawable.ic_rainp_030;
            } else if (pa < 5) {
                val = R.drawable.ic_rainp_040;
            } else if (pa < 6) {
                val = R.drawable.ic_rainp_050;
            } else if (pa < 7) {
                val = R.drawable.ic_rainp_060;
            } else if (pa < 8) {
                val = R.drawable.ic_rainp_070;
            } else if (pa < 9) {
                val = R.drawable.ic_rainp_080;
            } else if (pa < 10) {
                val = R.drawable.ic_rainp_090;
            } else {
                val = R.drawable.ic_rainp_100;
            }
        }

        return val;
    }

    /**
     * Builds the hourly comfort strip: a legend column, then for each of up to twelve hours a
     * heat-index bar with the heat index above it, the humidity and an hour or day label. It
     * rebuilds from empty each time, and any exception stops the build with the records added so
     * far left in place.
     */
    @SuppressLint("SetTextI18n")
    private void populateComfort(ArrayList<HourlyEntry> hourlyData, int currentHourIndex) {
        try {
            // Old records are removed first, so reloads do not stack columns.
            LinearLayout comfortDataContainer = (LinearLayout) rootView.findViewById(R.id.cf_data_container);
            comfortDataContainer.removeAllViews();
            // One ConstraintSet is reused: each record clones its own bar layout into it before
            // changing and applying it.
            ConstraintSet cv = new ConstraintSet();
            if (getActivity() == null) {
                return;
            }
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // The last index is inclusive and capped at the list end: with start 36 and 48
            // entries, 48 >= 48 gives 47; with start 0 and 40 entries, 11.
            int maxElements = currentHourIndex + 12;
            int lastIndex = (maxElements >= hourlyData.size() ? hourlyData.size() : maxElements) - 1;
            int maxBarHeight = (int) resources.getDimension(R.dimen.wcv_cf_bar_max_height);
            int barWidth = (int) resources.getDimension(R.dimen.wcv_wf_bar_width);
            int pv = (int) resources.getDimension(R.dimen.wcv_wf_record_width);
            // Widens columns to a tenth of the screen minus both paddings when ten record widths
            // plus one padding fit; otherwise the record width dimension is used. Example: width
            // 90, padding 32 and screen 1080 give 932 < 1080, so columns become (1080 - 64) / 10 =
            // 101.
            int colWidth = pv * 10 + mainPadding < screenWidth ? (screenWidth - mainPadding * 2) / 10 : pv;
            FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(colWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            // add legend header
            View vv = inflater.inflate(R.layout.wcvi_comfort_record_legend, comfortDataContainer, false);
            // The legend takes the base id 700, and records take 700 + index + 1, so index 0
            // becomes 701.
            vv.setId(comfortIdBase);
            vv.setLayoutParams(vp);
            comfortDataContainer.addView(vv);
            // Bottom margin between the bar and its container, applied through the constraint
            // below.
            int paddingBottom = (int) getActivity().getResources().getDimension(R.dimen.wcv_cf_heat_index_padding_bottom);
            String prevDay = null;
            // The bound is inclusive, matching lastIndex.
            for (int i = currentHourIndex; i <= lastIndex; i++) {
                if (i >= hourlyData.size()) {
                    continue;
                }
                HourlyEntry data = hourlyData.get(i);
                vv = inflater.inflate(R.layout.wcvi_comfort_record, comfortDataContainer, false);
                // The extra 1 keeps record ids clear of the legend's id.
                vv.setId(comfortIdBase + i + 1);
                vv.setLayoutParams(vp);

                ConstraintLayout barLayout = (ConstraintLayout) vv.findViewById(R.id.imgHeatIndexBarLayout);

                View shImg = vv.findViewById(R.id.bar);
                TextView sH_tv = (TextView) vv.findViewById(R.id.txtHumidity);
                TextView sHI_tv = (TextView) vv.findViewById(R.id.txtHeatIndex);
                TextView sDateTime_tv = (TextView) vv.findViewById(android.support.v4.R.id.time);
                float temp = 0.0F;
                int humidity = 0;
                // If humidity fails to parse, the temperature is not read and stays 0; if only the
                // temperature fails, humidity keeps its parsed value and the temperature is reset
                // to 0.
                try {
                    humidity = (int) Double.parseDouble(data.humidity);
                    temp = Float.parseFloat(data.temperature);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    temp = 0.0F;
                }
                // Computed from the hourly temperature and the whole-number humidity.
                double heatIndex = ForecastUtils.getHeatIndex(temp, humidity);
                // the bar is scaled against a heat index of 70 degrees
                int barHeight = (int) (maxBarHeight * heatIndex / 70.0);
                // The bar is limited to the maximum height; with a maximum of 120 px and a heat
                // index of 35, the bar is 120 * 35 / 70 = 60 px, and any index of 70 or above
                // fills it.
                if (barHeight > maxBarHeight) {
                    barHeight = maxBarHeight;
                }
                // A zero or negative result still gives a 1 px bar.
                if (barHeight <= 0) {
                    barHeight = 1;
                }
                // Bar size is set first; the constraints applied below then position it.
                shImg.setLayoutParams(new ConstraintLayout.LayoutParams(barWidth, barHeight));
                // Above 27 and below 52 the bar gets the warning color, 52 and above the danger
                // color; 27 and below keeps the layout's own color.
                if (heatIndex > 27.0) {
                    if (heatIndex < 52.0) {
                        shImg.setBackgroundColor(theme.heatIndexWarningColor);
                    } else {
                        shImg.setBackgroundColor(theme.heatIndexDangerColor);
                    }
                }
                int barId = shImg.getId();
                int containerId = barLayout.getId();
                int textId = sHI_tv.getId();

                // ConstraintSet side constants: 1 is LEFT, 2 is RIGHT, 3 is TOP and 4 is BOTTOM.
                // The bar's bottom is pinned to the container's bottom with the padding, and its
                // left and right to the container's, which centers it.
                cv.clone(barLayout);
                cv.connect(barId, 4, containerId, 4, paddingBottom);
                cv.connect(barId, 1, containerId, 1, 0);
                cv.connect(barId, 2, containerId, 2, 0);
                // The heat-index text's bottom sits on the bar's top and is centered on the bar,
                // so the number rides on top of the bar's height.
                cv.connect(textId, 4, barId, 3, 0);
                cv.connect(textId, 1, barId, 1, 0);
                cv.connect(textId, 2, barId, 2, 0);
                cv.applyTo(barLayout);
                // The value is converted to the chosen unit only for display; the height and color
                // tests above use the unconverted heat index.
                sHI_tv.setText(ForecastUtils.formatValue((float) ForecastUtils.convertTemperature((float) heatIndex, celsius)) + "\u00B0");
                sH_tv.setText(ForecastUtils.formatValue((float) humidity) + "%");
                sDateTime_tv.setTypeface(regularFont);
                sHI_tv.setTypeface(regularFont);
                sH_tv.setTypeface(regularFont);
                sDateTime_tv.setTextColor(theme.secondaryTextColor);
                sHI_tv.setTextColor(theme.valueColor);
                // Hour labels longer than eight characters are cut to eight plus ".", so a
                // nine-character label ends with its eighth character and a period.
                String sDateTime = HourFormatter.formatHour(data.hour, use24Hour);
                if (sDateTime.length() > 8) {
                    sDateTime = sDateTime.substring(0, 8) + ".";
                }
                // As in the hourly strip, the first hour of a new weekday shows the weekday name
                // in the day-change color instead of the hour.
                String sDay = getWeekdayName(data.date).toUpperCase();
                if ((prevDay != null) && !prevDay.equalsIgnoreCase(sDay)) {
                    sDateTime_tv.setTextColor(theme.dayChangeColor);
                    sDateTime_tv.setText(sDay);
                } else {
                    sDateTime_tv.setTextColor(theme.secondaryTextColor);
                    sDateTime_tv.setText(sDateTime);
                }
                comfortDataContainer.addView(vv);
                prevDay = sDay;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the compact layout. All labels are styled and cleared first, with the condition set to
     * the no-data message; then the moon image, wind, UV, visibility, time, condition, sunrise and
     * sunset, day length, humidity, temperatures, feels-like, dew point, pressure with tendency,
     * and precipitation are written. Any exception is printed, and fields not yet reached keep the
     * cleared state.
     */
    @SuppressLint("SetTextI18n")
    private void updateDetailedConditions() {
        try {
            if (getActivity() == null) {
                return;
            }

            // The formatted readings are written into the lbl label views through the fc_*_param
            // templates; the fcc value views are emptied below and, apart from the temperatures,
            // time, condition and day length, receive no value here.
            TextView lblCondition = (TextView) rootView.findViewById(R.id.fccCondition);
            TextView lblSunriseVal = (TextView) rootView.findViewById(R.id.fccSunrise);
            TextView lblSunsetVal = (TextView) rootView.findViewById(R.id.fccSunset);
            TextView lblSizeOfDayVal = (TextView) rootView.findViewById(R.id.fccSizeOfDay);
            TextView lblWindVal = (TextView) rootView.findViewById(R.id.fccWind);
            TextView lblHumidityVal = (TextView) rootView.findViewById(R.id.fccHumidity);
            TextView lblVisibilityVal = (TextView) rootView.findViewById(R.id.fccVisibility);
            TextView lblTempVal = (TextView) rootView.findViewById(R.id.fccTemperature);
            TextView lblTempText = (TextView) rootView.findViewById(R.id.fccDegreeText);
            TextView lblFeelsLike = (TextView) rootView.findViewById(R.id.fcFeelsLike);
            TextView lblHiVal = (TextView) rootView.findViewById(R.id.fccHi);
            TextView lblLoVal = (TextView) rootView.findViewById(R.id.fccLo);
            TextView lblLocalTime = (TextView) rootView.findViewById(R.id.fccLocalTime);
            TextView lblLastUpdate = (TextView) rootView.findViewById(R.id.fccLastUpdate);
            TextView lblPrecipVal = (TextView) rootView.findViewById(R.id.fccChanceOfRain);
            TextView lblUVIndexVal = (TextView) rootView.findViewById(R.id.fccUVIndex);
            TextView lblDewPointVal = (TextView) rootView.findViewById(R.id.fccDewPoint);
            TextView lblPressureVal = (TextView) rootView.findViewById(R.id.fccPressure);

            // Fonts and colors are set on every label and value view before any text is written.
            lblLocalTime.setTypeface(regularFont);
            lblTempText.setTypeface(thinFont);
            lblTempVal.setTypeface(thinFont);
            lblCondition.setTypeface(regularFont);
            lblHiVal.setTypeface(regularFont);
            lblLoVal.setTypeface(regularFont);
            lblFeelsLike.setTypeface(regularFont);
            lblLastUpdate.setTypeface(regularFont);
            ((TextView) rootView.findViewById(R.id.lblSunrise)).setTypeface(regularFont);
            ((TextView) rootView.findViewById(R.id.lblSunset)).setTypeface(regularFont);
            ((TextView) rootView.findViewById(R.id.lblWind)).setTypeface(regularFont);
            ((TextView) rootView.findViewById(R.id.lblHumidity)).setTypeface(regularFont);
            ((TextView) rootView.findViewById(R.id.lblVisibility)).setTypeface(regularFont);
            ((TextView) rootView.findViewById(R.id.lblPrecipitation)).setTypeface(regularFont);
            ((TextView) rootView.findViewById(R.id.lblUVIndex)).setTypeface(regularFont);
            ((TextView) rootView.findViewById(R.id.lblDewPoint)).setTypeface(regularFont);
            ((TextView) rootView.findViewById(R.id.lblPressure)).setTypeface(regularFont);
            ((TextView) rootView.findViewById(R.id.lblSunrise)).setTextColor(theme.labelColor);
            ((TextView) rootView.findViewById(R.id.lblSunset)).setTextColor(theme.labelColor);
            ((TextView) rootView.findViewById(R.id.lblWind)).setTextColor(theme.labelColor);
            ((TextView) rootView.findViewById(R.id.lblHumidity)).setTextColor(theme.labelColor);
            ((TextView) rootView.findViewById(R.id.lblVisibility)).setTextColor(theme.labelColor);
            ((TextView) rootView.findViewById(R.id.lblPrecipitation)).setTextColor(theme.labelColor);
            ((TextView) rootView.findViewById(R.id.lblUVIndex)).setTextColor(theme.labelColor);
            ((TextView) rootView.findViewById(R.id.lblDewPoint)).setTextColor(theme.labelColor);
            ((TextView) rootView.findViewById(R.id.lblPressure)).setTextColor(theme.labelColor);
            // Value views use the theme text color, except the current temperature, which uses the
            // temperature color.
            lblCondition.setTextColor(theme.textColor);
            lblSunriseVal.setTextColor(theme.textColor);
            lblSunsetVal.setTextColor(theme.textColor);
            lblSizeOfDayVal.setTextColor(theme.textColor);
            lblWindVal.setTextColor(theme.textColor);
            lblHumidityVal.setTextColor(theme.textColor);
            lblVisibilityVal.setTextColor(theme.textColor);
            lblTempVal.setTextColor(theme.temperatureColor);
            lblTempText.setTextColor(theme.temperatureColor);
            lblFeelsLike.setTextColor(theme.textColor);
            lblHiVal.setTextColor(theme.textColor);
            lblLoVal.setTextColor(theme.textColor);
            lblLastUpdate.setTextColor(theme.textColor);
            lblLocalTime.setTextColor(theme.textColor);
            lblPrecipVal.setTextColor(theme.textColor);
            lblUVIndexVal.setTextColor(theme.textColor);
            lblDewPointVal.setTextColor(theme.textColor);
            lblPressureVal.setTextColor(theme.textColor);
            lblSunriseVal.setTypeface(regularFont);
            lblSunsetVal.setTypeface(regularFont);
            lblSizeOfDayVal.setTypeface(regularFont);
            lblWindVal.setTypeface(regularFont);
            lblHumidityVal.setTypeface(regularFont);
            lblVisibilityVal.setTypeface(regularFont);
            lblPrecipVal.setTypeface(regularFont);
            lblUVIndexVal.setTypeface(regularFont);
            lblDewPointVal.setTypeface(regularFont);
            lblPressureVal.setTypeface(regularFont);
            // Starts from the no-data message and empty values, so a failure partway leaves that
            // state rather than a mix of old and new readings.
            lblCondition.setText(R.string.msg_no_weather_data_yet);
            lblSunriseVal.setText("");
            lblSunsetVal.setText("");
            lblSizeOfDayVal.setText("");
            lblWindVal.setText("");
            lblHumidityVal.setText("");
            lblVisibilityVal.setText("");
            lblTempVal.setText("");
            lblHiVal.setText("");
            lblLoVal.setText("");
            lblLastUpdate.setText("");
            lblLocalTime.setText("");
            lblFeelsLike.setText("");
            lblPrecipVal.setText("");
            lblUVIndexVal.setText("");
            lblDewPointVal.setText("");
            lblPressureVal.setText("");
            lblTempText.setText("");
            // The moon image is hidden first and shown again only when the conditions below allow.
            ImageView moonView = (ImageView) rootView.findViewById(R.id.imgMoon);
            // The isNight result for the location, used both for the moon image and for the
            // condition text.
            boolean isDayTime = isNight(locationIndex);
            moonView.setVisibility(View.GONE);
            // With the moon-phase preference on, the image is shown when isNight is true or the
            // always-show preference is set; the image index comes from the phase at the
            // location's current time and its latitude.
            if (PreferenceHelper.showMoonPhase(getActivity())) {// moon phase
                if (isDayTime || PreferenceHelper.alwaysShowMoon(getActivity())) {
                    moonView.setImageResource(MoonPhaseUtils.getMoonImage(
                            R.drawable.ic_b_moon_00,
                            MoonPhaseUtils.getMoonPhaseIndex(getActivity(), DateUtils.getCalendar(getLocation().timezone)),
                            getLocation().latitude));
                    moonView.setVisibility(View.VISIBLE);
                }
            }
            String st = "";
            // The wind speed unit from preferences, used to format the "speed kmph direction"
            // string.
            WindSpeedUnit wus = UnitFormatter.getWindSpeedUnit(PreferenceHelper.getWindSpeedUnitKey(getActivity()));
            // Same string shape that copyCurrentData builds, so formatWind receives one format for
            // every provider.
            st = ForecastUtils.formatWind(getActivity(), getWeatherData().getCurrentCondition().windSpeed + " kmph " + getWeatherData().getCurrentCondition().windDirection, wus, true);
            ((TextView) rootView.findViewById(R.id.lblWind)).setText(String.format(getResources().getString(R.string.fc_wind_param), st));
            // UV is shown only for WUN and FORECA; other providers hide both the label and the
            // value view.
            if ((provider == AppSettings.WUN) || (provider == AppSettings.FORECA)) {
                st = getWeatherData().getCurrentCondition().uvIndex;
                ((TextView) rootView.findViewById(R.id.lblUVIndex)).setText(String.format(getResources().getString(R.string.fc_uv_index_param), st));
            } else {
                rootView.findViewById(R.id.lblUVIndex).setVisibility(View.GONE);
                rootView.findViewById(R.id.fccUVIndex).setVisibility(View.GONE);
            }
            // OWM and YR hide visibility; every other provider shows it in the chosen unit.
            if ((provider == AppSettings.OWM) || (provider == AppSettings.YR)) {
                rootView.findViewById(R.id.lblVisibility).setVisibility(View.GONE);
                rootView.findViewById(R.id.fccVisibility).setVisibility(View.GONE);
            } else {
                VisibilityUnit visibilityUnit = UnitFormatter.getVisibilityUnit(PreferenceHelper.getVisibilityUnitKey(getActivity()));
                st = "" + ForecastUtils.formatVisibility(getActivity(), getWeatherData().getCurrentCondition().visibility, visibilityUnit);
                ((TextView) rootView.findViewById(R.id.lblVisibility)).setText(String.format(getResources().getString(R.string.fc_visibility_param), st));
            }
            // ------------- time --------------------
            updateTimeViews();
            // condition ---------------------
            if ((provider == AppSettings.WUN) && (getResources().getStringArray(R.array.weather_conditions)[WeatherLabels.Condition.CLOUDS_SUNNY.index].equals("Sunny"))) {
                // Same WUN and "Sunny" rule as updateMainConditions; otherwise the condition text
                // comes from ForecastUtils with the isNight result.
                lblCondition.setText(getWeatherData().getCurrentCondition().conditionText);
            } else {
                lblCondition.setText(ForecastUtils.getConditionText(getActivity(), getWeatherData(), isDayTime));
            }
            // units
            String sUnit = "C";
            // The unit letter shown next to the current temperature.
            if (!PreferenceHelper.useCelsius(getActivity())) {
                sUnit = "F";
            }
            // "h:mm a" for 12-hour time, "HH:mm" otherwise.
            String timePattern = "HH:mm";
            if (!use24Hour) {
                timePattern = "h:mm a";
            }
            // Labels over seven characters are cut to seven plus ".": "10:45 PM" becomes "10:45
            // P.", while "9:05 AM" stays whole.
            String strTime = DateFormatter.format(getWeatherData().getCurrentCondition().sunrise, timePattern);
            if (strTime.length() > 7) {
                strTime = strTime.substring(0, 7) + ".";
            }
            ((TextView) rootView.findViewById(R.id.lblSunrise)).setText(String.format(getResources().getString(R.string.fc_sunrise_param), strTime));
            strTime = DateFormatter.format(getWeatherData().getCurrentCondition().sunset, timePattern);
            if (strTime.length() > 7) {
                strTime = strTime.substring(0, 7) + ".";
            }
            ((TextView) rootView.findViewById(R.id.lblSunset)).setText(String.format(getResources().getString(R.string.fc_sunset_param), strTime));
            // Day length is derived by DateFormatter from the same sunrise and sunset values.
            lblSizeOfDayVal.setText(DateFormatter.getDayLength(getActivity(), getWeatherData().getCurrentCondition().sunrise, getWeatherData().getCurrentCondition().sunset));
            // humidity
            String h = getWeatherData().getCurrentCondition().humidity;
            // Humidity must be a whole number: "65" shows "65%", while "65.0" fails parseInt and
            // the label keeps its previous text.
            double dh = 0;
            try {
                dh = Integer.parseInt(h);
                ((TextView) rootView.findViewById(R.id.lblHumidity)).setText(String.format(getResources().getString(R.string.fc_humidity_param), ((int) dh) + "%"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A local flag shadows the celsius field for the rest of this method; the field itself
            // is not updated here.
            boolean celsius = PreferenceHelper.useCelsius(getActivity());
            int maxTemp, minTemp;
            maxTemp = ForecastUtils.convertTemperature(getWeatherData().getTodayForecast().tempMax, celsius);
            minTemp = ForecastUtils.convertTemperature(getWeatherData().getTodayForecast().tempMin, celsius);
            int tempNow = ForecastUtils.convertTemperature(getWeatherData().getCurrentCondition().temperature, celsius);
            // The high and low are widened to include the current temperature, as in
            // updateMainConditions.
            if (tempNow > maxTemp) {
                maxTemp = tempNow;
            }
            if (tempNow < minTemp) {
                minTemp = tempNow;
            }
            // The current temperature is shown as a plain whole number, without
            // ForecastUtils.formatValue.
            lblTempVal.setText(String.valueOf(tempNow));
            lblTempText.setText("\u00B0" + sUnit);
            lblHiVal.setText(ForecastUtils.formatTemperature(maxTemp, celsius));
            lblLoVal.setText(ForecastUtils.formatTemperature(minTemp, celsius));
            // A null feels-like becomes an empty string in the shared data, which hides the row.
            if (getWeatherData().getCurrentCondition().feelsLike == null) {
                getWeatherData().getCurrentCondition().feelsLike = "";
            }
            if (!"".equals(getWeatherData().getCurrentCondition().feelsLike)) {
                lblFeelsLike.setText(String.format(WeatherLabels.getLabel(getActivity(), WeatherLabels.Label.FEELS_LIKE), ForecastUtils.formatTemperature(Float.parseFloat(getWeatherData().getCurrentCondition().feelsLike), celsius, true)));
            } else {
                lblFeelsLike.setVisibility(View.GONE);
            }
            // Not inside the inner try: a dew point that does not parse ends the method here
            // through the outer catch, so pressure and precipitation stay blank.
            float dewPoint = Float.parseFloat(getWeatherData().getCurrentCondition().dewPoint);
            String strDewPoint = ForecastUtils.formatTemperature(dewPoint, celsius, true);
            // If formatting the dew point label fails, the value view shows "/" instead.
            try {
                ((TextView) rootView.findViewById(R.id.lblDewPoint)).setText(String.format(getResources().getString(R.string.fc_dew_point_param), strDewPoint));
            } catch (Exception e) {
                // The fallback goes into the value view, not the label.
                lblDewPointVal.setText("/");
            }
            // pressure------------------
            String strPressure;
            // Sea-level pressure only under the alternative-pressure rule; otherwise the plain
            // pressure field.
            if (useAltPressure) {
                strPressure = ForecastUtils.formatPressure(getActivity(), getWeatherData().getCurrentCondition().seaLevelPressure, units);
            } else {
                strPressure = ForecastUtils.formatPressure(getActivity(), getWeatherData().getCurrentCondition().pressure, units);
            }
            ((TextView) rootView.findViewById(R.id.lblPressure)).setText(String.format(getResources().getString(R.string.fc_pressure_param), strPressure));
            ((ImageView) rootView.findViewById(R.id.imgPressureTendency)).setImageResource(getPressureTrendIcon());
            // precip
            String strValue;
            // WUN shows its current probability, FORECA the current hour's probability from the
            // hourly list, and every other provider the formatted amount; unlike
            // updateMainConditions, DARKSKY falls into the amount branch here.
            if (provider == AppSettings.WUN) {
                strValue = getWeatherData().getCurrentCondition().precipitationProbability.trim() + "%";
            } else if (provider == AppSettings.FORECA) {
                strValue = getForecaPrecipChance() + "%";
            } else {
                strValue = "" + ForecastUtils.formatPrecipitation(getActivity(), getWeatherData().getCurrentCondition().precipitation, UnitFormatter.getPrecipitationUnit(PreferenceHelper.getPrecipitationUnitKey(getActivity())));
            }
            ((TextView) rootView.findViewById(R.id.lblPrecipitation)).setText(String.format(getResources().getString(R.string.fc_precipitation_param), strValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the precipitation probability of the hourly entry at the current hour index, as
     * stored; if the index or entry cannot be read, it prints the error and returns "0".
     */
    private String getForecaPrecipChance() {
        // The same current-hour index that updateForecastViews starts its strips from.
        int currentHourIndex = ForecastUtils.getCurrentHourIndex(getActivity(), getWeatherData(), locationIndex);
        String precip;
        try {
            HourlyEntry hc = getWeatherData().getHourlyForecast().getEntry(currentHourIndex);
            precip = hc.precipitationProbability;
        } catch (Exception e) {
            e.printStackTrace();
            precip = "0";
        }
        return precip;
    }

    /**
     * Rebuilds the compact layout's five-day row from days 0 to 4, looking the container up again
     * and clearing it first. One try covers all five calls, so if fetching a day throws, the days
     * already added stay and the later ones are not added.
     */
    private void populateFutureForecast() {
        LinearLayout futureForecastLayout = (LinearLayout) rootView.findViewById(R.id.futureForecastLayout);
        futureForecastLayout.removeAllViews();
        try {
            addDayForecast(getActivity(), futureForecastLayout, 0, getWeatherData().getDailyForecast(0));
            addDayForecast(getActivity(), futureForecastLayout, 1, getWeatherData().getDailyForecast(1));
            addDayForecast(getActivity(), futureForecastLayout, 2, getWeatherData().getDailyForecast(2));
            addDayForecast(getActivity(), futureForecastLayout, 3, getWeatherData().getDailyForecast(3));
            addDayForecast(getActivity(), futureForecastLayout, 4, getWeatherData().getDailyForecast(4));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one day cell with weekday, high, low and icon and appends it to the parent. Without
     * an activity or inflater it adds nothing; any exception while filling is printed and that day
     * is skipped. The cell's tag and final id are its day number, so a tap reaches onClick's day
     * branch.
     */
    private void addDayForecast(Context context, View parentView, final int dayOfForecast, DailyForecast df) {
        try {
            if (getActivity() == null) {
                return;
            }
            // add the "day forecast" view to the layout
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // getSystemService can return null for the inflater, in which case the day is skipped.
            if (layoutInflater == null) {
                return;
            }
            // Inflated against the parent for correct layout parameters but not attached; it is
            // added at the end, after it is filled.
            View popUpView = layoutInflater.inflate(R.layout.forecast_uc_day_forecast, (ViewGroup) parentView, false);
            popUpView.setId(dayIdBase + dayOfForecast);
            // Equal weight 1 with MATCH_PARENT lets the five cells share the row's width evenly.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            popUpView.setLayoutParams(params);
            boolean celsius = PreferenceHelper.useCelsius(getActivity());
            TextView lblDay = (TextView) popUpView.findViewById(R.id.day);
            TextView lblHi = (TextView) popUpView.findViewById(R.id.tempHi);
            TextView lblLo = (TextView) popUpView.findViewById(R.id.tempLo);
            ImageView imgIcon = (ImageView) popUpView.findViewById(android.support.v4.R.id.icon);
            lblDay.setTypeface(mediumFont);
            lblHi.setTypeface(mediumFont);
            lblLo.setTypeface(mediumFont);
            lblDay.setTextColor(theme.titleColor);
            lblHi.setTextColor(theme.temperatureColor);
            lblLo.setTextColor(theme.lowTemperatureColor);
            // High and low are formatted without the unit suffix.
            lblHi.setText(ForecastUtils.formatTemperature(df.tempMax, celsius, false));
            lblLo.setText(ForecastUtils.formatTemperature(df.tempMin, celsius, false));
            lblDay.setText(ForecastUtils.getDayName(getActivity(), df.dayOfWeek).toUpperCase());
            // Daily icons always use the day variant, as false is passed for night.
            if (!useDrawableIcons) {
                imgIcon.setImageResource(PreferenceHelper.getWeatherIconResource(getActivity(), df.conditionId, false));
            } else {
                imgIcon.setImageDrawable(PreferenceHelper.getWeatherIconDrawable(context, df.conditionId, false));
            }
            // The tag carries the same day number as the id.
            popUpView.setTag(dayOfForecast);
            // Replaces the earlier dayIdBase + day id with the bare day number, so onClick's check
            // for ids 0 to 9 opens the forecast screen for this day.
            popUpView.setId(dayOfForecast);
            popUpView.setOnClickListener(this);
            ViewGroup vg = (ViewGroup) parentView;
            vg.addView(popUpView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the compact layout on phones in landscape, hides the moon image, day length and the
     * detail rows; tablets and portrait keep them. It does nothing for the scroll layout or
     * without a root view.
     */
    private void hideCardsInLandscape() {
        if (useScrollLayout) {
            return;
        }
        if (rootView == null) {
            return;
        }
        try {
            // Orientation comes from the current resource configuration, so it reflects the
            // orientation when the refresh runs.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // DeviceUtils.isTablet decides which devices keep all rows in landscape.
                if (!DeviceUtils.isTablet((Context) getActivity())) {
                    hideView(R.id.imgMoon);
                    hideView(R.id.fccSizeOfDay);
                    hideView(R.id.lblPressure);
                    hideView(R.id.lblWind);
                    hideView(R.id.lblPrecipitation);
                    hideView(R.id.lblHumidity);
                    hideView(R.id.lblVisibility);
                    hideView(R.id.fccPressure);
                    hideView(R.id.imgPressureTendency);
                    hideView(R.id.lblDewPoint);
                    hideView(R.id.lblUVIndex);
                    hideView(R.id.fccWind);
                    hideView(R.id.fccChanceOfRain);
                    hideView(R.id.fccHumidity);
                    hideView(R.id.fccVisibility);
                    hideView(R.id.fccDewPoint);
                    hideView(R.id.fccUVIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides a view by id; missing views and a missing root are ignored, so the same list works for
     * layouts that lack some rows.
     */
    private void hideView(int viewId) {
        if (rootView != null) {
            View view = rootView.findViewById(viewId);
            if (view != null) view.setVisibility(View.GONE);
        }
    }

    /**
     * onClick event handler
     */

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        // The attribution link opens the provider's site: FORECA's URL comes from AppUtils, the
        // others from string resources. The URL stays empty when the provider matches none of
        // them, and the intent is passed to PreferenceHelper.launchIntent.
        if (view.getId() == R.id.attributionLink) {
            // The empty string is the value used when no provider matches.
            String url = "";
            if (provider == AppSettings.FORECA) {
                url = AppUtils.getForecaUrl(resources);
            } else if (provider == AppSettings.OWM) {
                url = resources.getString(R.string.OWM_URL);
            } else if (provider == AppSettings.WUN) {
                url = resources.getString(R.string.WUN_URL);
            } else if (provider == AppSettings.YR) {
                url = resources.getString(R.string.YRNO_URL);
            } else if (provider == AppSettings.DARKSKY) {
                url = resources.getString(R.string.DARKSKY_URL);
            }
            // ACTION_VIEW with the URL as data, launched through PreferenceHelper.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            PreferenceHelper.launchIntent(getActivity(), i);
        } else if (view.getId() == R.id.hfSeeMoreHotSpot) {
            // Each see-more hot spot asks the page listener for a fixed page number; without a
            // listener the tap does nothing.
            if (pageListener != null) {
                pageListener.showPage(3);
            }
        } else if (view.getId() == R.id.hfMoreGraphsHotSpot) {
            if (pageListener != null) {
                pageListener.showPage(5);
            }
        } else if (view.getId() == R.id.dfMoreGraphsHotSpot) {
            if (pageListener != null) {
                pageListener.showPage(6);
            }
        } else if (view.getId() == R.id.wfSeeMoreHotSpot) {
            if (pageListener != null) {
                pageListener.showPage(4);
            }
        } else if (view.getId() == R.id.moonfSeeMoreHotSpot) {
            if (pageListener != null) {
                pageListener.showPage(7);
            }
        } else if (view.getId() == R.id.dfSeeMoreHotSpot) {
            if (pageListener != null) {
                pageListener.showPage(2);
            }
        } else if ((view.getId() >= 0) && (view.getId() < 10)) {
            // Reached for ids 0 to 9, which are the daily icons set in populateDaily and the day
            // cells set in addDayForecast; the id is the day index.
            int whichDay = view.getId();
            // The forecast screen receives the location index and the day index as extras.
            Bundle bundle = new Bundle();
            bundle.putInt("location_index", locationIndex);
            bundle.putInt("forecast_day", whichDay);
            // The activity class comes from PreferenceHelper.
            Intent forecastIntent = new Intent(getActivity(), PreferenceHelper.getForecastActivityClass());
            forecastIntent.putExtras(bundle);
            startActivity(forecastIntent);
        }
    }

    /**
     * Fills the comfort card summary for the current conditions (humidity, dew point, heat index
     * with a warning level, and a comfort description), then builds the hourly comfort strip. It
     * does nothing without an activity or while it is finishing.
     */
    static void updateComfortCard(FragmentCurrentForecast forecast, ArrayList list, int currentHourIndex) {
        if (forecast.getActivity() != null && !forecast.getActivity().isFinishing()) {
            // Card background and title take the theme's card and title colors.
            forecast.rootView.findViewById(R.id.comfortForecastLayout).setBackgroundColor(forecast.theme.cardBackgroundColor);
            TextView title = (TextView) forecast.rootView.findViewById(R.id.comf_title);
            title.setTypeface(forecast.regularFont);
            title.setTextColor(forecast.theme.titleColor);
            TextView humidityLabel = (TextView) forecast.rootView.findViewById(R.id.comf_HumidityLabel);
            TextView dewPointLabel = (TextView) forecast.rootView.findViewById(R.id.comf_DewPointLabel);
            TextView heatIndexLabel = (TextView) forecast.rootView.findViewById(R.id.comf_HeatIndexLabel);
            TextView heatIndexWarning = (TextView) forecast.rootView.findViewById(R.id.comf_HeatIndexWarning);
            TextView humidityValue = (TextView) forecast.rootView.findViewById(R.id.comf_HumidityValue);
            TextView dewPointValue = (TextView) forecast.rootView.findViewById(R.id.comf_DewPointValue);
            TextView heatIndexValue = (TextView) forecast.rootView.findViewById(R.id.comf_HeatIndexValue);
            TextView feelsLikeLabel = (TextView) forecast.rootView.findViewById(R.id.comf_FeelsLikeLabel);
            ImageView imgWarning = (ImageView) forecast.rootView.findViewById(R.id.comf_imgHeatIndexWarning);
            humidityLabel.setTypeface(forecast.regularFont);
            dewPointLabel.setTypeface(forecast.regularFont);
            heatIndexLabel.setTypeface(forecast.regularFont);
            heatIndexWarning.setTypeface(forecast.regularFont);
            feelsLikeLabel.setTypeface(forecast.regularFont);
            humidityValue.setTypeface(forecast.regularFont);
            dewPointValue.setTypeface(forecast.regularFont);
            heatIndexValue.setTypeface(forecast.regularFont);
            feelsLikeLabel.setTypeface(forecast.regularFont);
            humidityLabel.setTextColor(forecast.theme.labelColor);
            dewPointLabel.setTextColor(forecast.theme.labelColor);
            heatIndexLabel.setTextColor(forecast.theme.labelColor);
            heatIndexWarning.setTextColor(forecast.theme.labelColor);
            feelsLikeLabel.setTextColor(forecast.theme.labelColor);
            humidityValue.setTextColor(forecast.theme.valueColor);
            dewPointValue.setTextColor(forecast.theme.valueColor);
            heatIndexValue.setTextColor(forecast.theme.valueColor);
            feelsLikeLabel.setTextColor(forecast.theme.valueColor);
            // Humidity is trimmed and formatted by ForecastUtils before the percent sign is
            // appended.
            humidityValue.setText(ForecastUtils.formatHumidity(forecast.getWeatherData().getCurrentCondition().humidity.trim()) + "%");
            // A dew point that does not parse stays 0, which then falls in the coldest comfort
            // band below.
            float dewPoint = 0.0F;
            try {
                dewPoint = Float.parseFloat(forecast.getWeatherData().getCurrentCondition().dewPoint);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            dewPointValue.setText(ForecastUtils.formatTemperature(dewPoint, forecast.celsius, true));
            CurrentCondition current = forecast.getWeatherData().getCurrentCondition();
            // Humidity that does not parse stays 0 for the heat index.
            double humidity = 0.0;
            try {
                humidity = Double.parseDouble(current.humidity);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The heat index is computed from the current temperature and the parsed humidity; the
            // thresholds below test this value before any unit conversion.
            float heatIndex = (float) ForecastUtils.getHeatIndex(current.temperature, humidity);
            // Converted to the chosen unit for display only.
            heatIndexValue.setText(ForecastUtils.formatValue((float) ForecastUtils.convertTemperature(heatIndex, forecast.celsius)) + "\u00b0");
            // Below 27 both warning views are hidden. From 27 up to 33 the caution text with the
            // yellow alert icon, 33 up to 40 extreme caution with the same icon, 40 up to 52
            // danger, and 52 or more extreme danger; the last two keep the layout's icon. Example:
            // 35 shows extreme caution.
            if (heatIndex < 27.0F) {
                imgWarning.setVisibility(View.GONE);
                heatIndexWarning.setVisibility(View.GONE);
            } else if (heatIndex >= 27.0F) {
                if (heatIndex < 33.0F) {
                    heatIndexWarning.setText(forecast.getString(R.string.warning_caution));
                    imgWarning.setImageResource(R.drawable.wi_hi_alert_y);
                } else if (heatIndex < 40.0F) {
                    heatIndexWarning.setText(forecast.getString(R.string.warning_caution_extreme));
                    imgWarning.setImageResource(R.drawable.wi_hi_alert_y);
                } else if (heatIndex < 52.0F) {
                    heatIndexWarning.setText(forecast.getString(R.string.warning_danger));
                } else {
                    heatIndexWarning.setText(forecast.getString(R.string.warning_danger_extreme));
                }
            }
            // Dew point bands: below 13 is cold when the heat index is below 10, otherwise
            // refreshing; 13 up to 15 comfortable; 15 up to 22 sticky; 22 or more oppressive.
            // Example: dew point 18 shows sticky.
            if (dewPoint < 13.0F) {
                if (heatIndex < 10.0F) {
                    feelsLikeLabel.setText(forecast.getString(R.string.comfort_dewpoint_cold));
                } else {
                    feelsLikeLabel.setText(forecast.getString(R.string.comfort_dewpoint_refreshing));
                }
            } else if (dewPoint >= 13.0F) {
                if (dewPoint < 15.0F) {
                    feelsLikeLabel.setText(forecast.getString(R.string.comfort_dewpoint_comfortable));
                } else if (dewPoint < 22.0F) {
                    feelsLikeLabel.setText(forecast.getString(R.string.comfort_dewpoint_sticky));
                } else {
                    feelsLikeLabel.setText(forecast.getString(R.string.comfort_dewpoint_oppressive));
                }
            }
            // The hourly strip is built last, from the same list and start index as the other
            // cards.
            forecast.populateComfort(list, currentHourIndex);
        }
    }

    /**
     * Builds the hourly UV card for providers other than OWM and YR: a bar per hour scaled to a UV
     * index of 15 and colored by band, with the index and hour below. OWM and YR hide the card
     * instead. It does nothing without an activity or while it is finishing.
     */
    static void updateUvCard(FragmentCurrentForecast forecast, ArrayList list, int currentHourIndex) {
        if (forecast.getActivity() != null && !forecast.getActivity().isFinishing()) {
            // The two returns inside the try end the supported-provider path, so only OWM and YR
            // reach the line that hides the card.
            if (forecast.provider != AppSettings.OWM && forecast.provider != AppSettings.YR) {
                forecast.rootView.findViewById(R.id.uvForecastLayout).setBackgroundColor(forecast.theme.cardBackgroundColor);
                TextView title = (TextView) forecast.rootView.findViewById(R.id.uv_title);
                title.setTypeface(forecast.regularFont);
                title.setTextColor(forecast.theme.titleColor);
                try {
                    LinearLayout uvDataContainer = (LinearLayout) forecast.rootView.findViewById(R.id.uvf_data_container);
                    // Old records are removed first, so reloads do not stack columns.
                    uvDataContainer.removeAllViews();
                    ConstraintSet cv = new ConstraintSet();
                    if (forecast.getActivity() == null) {
                        return;
                    }
                    LayoutInflater inflater = forecast.getActivity().getLayoutInflater();
                    // Inclusive last index, capped at the list end, as in the comfort strip.
                    int maxElements = currentHourIndex + 12;
                    int lastIndex = (maxElements >= list.size() ? list.size() : maxElements) - 1;
                    int maxBarHeight = (int) forecast.resources.getDimension(R.dimen.wcv_uvf_bar_max_height);
                    int barWidth = (int) forecast.resources.getDimension(R.dimen.wcv_uvf_bar_width);
                    int recordWidth = (int) forecast.resources.getDimension(R.dimen.wcv_uvf_record_width);
                    // Same ten-column widening rule as the comfort strip, using the UV record
                    // width.
                    int colWidth = recordWidth * 10 + forecast.mainPadding < forecast.screenWidth ? (forecast.screenWidth - forecast.mainPadding * 2) / 10 : recordWidth;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(colWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                    int paddingBottom = (int) forecast.getActivity().getResources().getDimension(R.dimen.wcv_uvf_heat_index_padding_bottom);
                    for (int i = currentHourIndex; i <= lastIndex; i++) {
                        if (i < list.size()) {
                            HourlyEntry data = (HourlyEntry) list.get(i);
                            View vv = inflater.inflate(R.layout.wcvi_uv_record, uvDataContainer, false);
                            // 600 + index + 1, following the comfort strip's id scheme.
                            vv.setId(forecast.uvIdBase + i + 1);
                            vv.setLayoutParams(params);
                            ConstraintLayout barLayout = (ConstraintLayout) vv.findViewById(R.id.imgUVIndexBarLayout);
                            View bar = vv.findViewById(R.id.bar);
                            TextView txtUVIndex = (TextView) vv.findViewById(R.id.txtUVIndex);
                            TextView time = (TextView) vv.findViewById(android.support.v4.R.id.time);
                            int uvIndex;
                            // UV must be a whole number; "5.5" fails to parse and is shown as 0.
                            try {
                                uvIndex = Integer.parseInt(data.uvIndex);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                uvIndex = 0;
                            }
                            // the bar is scaled against a UV index of 15
                            int barHeight = (int) (uvIndex * maxBarHeight / 15.0F);
                            // Example: with a 150 px maximum, UV 6 gives 6 * 150 / 15 = 60 px; 15
                            // or more fills the bar.
                            if (barHeight > maxBarHeight) {
                                barHeight = maxBarHeight;
                            }
                            // A zero height becomes 1 px so the bar is still drawn.
                            if (barHeight == 0) {
                                barHeight = 1;
                            }
                            bar.setLayoutParams(new ConstraintLayout.LayoutParams(barWidth, barHeight));
                            // View.setBackground exists from API 16, so older devices keep the
                            // layout's bar color. Bands: 0, 1 to 2, 3 to 5, 6 to 7, 8 to 10, and
                            // 11 or more each get their own drawable.
                            if (Build.VERSION.SDK_INT > 15) {
                                if (uvIndex == 0) {
                                    bar.setBackground(ContextCompat.getDrawable(forecast.getActivity(), R.drawable.rect_r_00));
                                } else if (uvIndex < 3) {
                                    bar.setBackground(ContextCompat.getDrawable(forecast.getActivity(), R.drawable.rect_r_01));
                                } else if (uvIndex < 6) {
                                    bar.setBackground(ContextCompat.getDrawable(forecast.getActivity(), R.drawable.rect_r_02));
                                } else if (uvIndex < 8) {
                                    bar.setBackground(ContextCompat.getDrawable(forecast.getActivity(), R.drawable.rect_r_03));
                                } else if (uvIndex < 11) {
                                    bar.setBackground(ContextCompat.getDrawable(forecast.getActivity(), R.drawable.rect_r_04));
                                } else {
                                    bar.setBackground(ContextCompat.getDrawable(forecast.getActivity(), R.drawable.rect_r_05));
                                }
                            }
                            int barId = bar.getId();
                            int containerId = barLayout.getId();
                            int textId = txtUVIndex.getId();
                            // Same constraint layout as the comfort bars: bar pinned to the bottom
                            // and centered, value text on top of it.
                            cv.clone(barLayout);
                            // Constants 4, 1, 2 and 3 are ConstraintSet's BOTTOM, LEFT, RIGHT and
                            // TOP.
                            cv.connect(barId, 4, containerId, 4, paddingBottom);
                            cv.connect(barId, 1, containerId, 1, 0);
                            cv.connect(barId, 2, containerId, 2, 0);
                            cv.connect(textId, 4, barId, 3, 0);
                            cv.connect(textId, 1, barId, 1, 0);
                            cv.connect(textId, 2, barId, 2, 0);
                            cv.applyTo(barLayout);
                            txtUVIndex.setText(String.valueOf(uvIndex));
                            time.setTypeface(forecast.regularFont);
                            txtUVIndex.setTypeface(forecast.regularFont);
                            time.setTextColor(forecast.theme.secondaryTextColor);
                            txtUVIndex.setTextColor(forecast.theme.valueColor);
                            String sDateTime = HourFormatter.formatHour(data.hour, forecast.use24Hour);
                            // Hour labels over eight characters are cut to eight plus ".".
                            if (sDateTime.length() > 8) {
                                sDateTime = sDateTime.substring(0, 8) + ".";
                            }
                            time.setText(sDateTime);
                            uvDataContainer.addView(vv);
                        }
                    }
                    // Returning here keeps the supported-provider path from reaching the hide step
                    // below.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Reached only for OWM and YR.
            forecast.rootView.findViewById(R.id.uvForecastLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the hourly precipitation card: one column per hour for up to twelve hours, showing
     * the hour or a new day's weekday, a probability or amount icon, the probability when the
     * provider supplies one, and the amount with its unit when the provider supplies amounts. It
     * does nothing without an activity or while it is finishing.
     */
    static void updatePrecipitationCard(FragmentCurrentForecast forecast, ArrayList list, int currentHourIndex) {
        if (forecast.getActivity() != null && !forecast.getActivity().isFinishing()) {
            forecast.rootView.findViewById(R.id.pfLayout).setBackgroundColor(forecast.theme.cardBackgroundColor);
            TextView title = (TextView) forecast.rootView.findViewById(R.id.pf_title);
            title.setTypeface(forecast.regularFont);
            title.setTextColor(forecast.theme.titleColor);
            PrecipitationUnit precipUnit = UnitFormatter.getPrecipitationUnit(PreferenceHelper.getPrecipitationUnitKey(forecast.getActivity()));
            title.setText(forecast.resources.getString(R.string.fc_precipitation));
            // Capped at the list size and then reduced by one to an inclusive last index: start 3
            // with 40 entries gives 14.
            int lastIndex = currentHourIndex + 12;
            if (lastIndex >= list.size()) {
                lastIndex = list.size();
            }
            // With an empty list this becomes -1, and the loop below adds nothing.
            lastIndex--;
            int colWidth = (int) forecast.resources.getDimension(R.dimen.wcv_pf_record_width);
            // Columns widen when ten record widths plus both paddings fit: width 90, padding 32
            // and screen 1080 give 964 < 1080, so columns become (1080 - 32) / 10 = 104.
            if (colWidth * 10 + forecast.mainPadding * 2 < forecast.screenWidth) {
                colWidth = (forecast.screenWidth - forecast.mainPadding) / 10;
            }
            // The container width is based on the number of columns drawn, start to last index.
            int containerWidth = colWidth * (lastIndex - currentHourIndex + 1);
            LinearLayout pfDataContainer = (LinearLayout) forecast.rootView.findViewById(R.id.pf_data_container);
            pfDataContainer.removeAllViews();
            LayoutInflater inflater = forecast.getActivity().getLayoutInflater();
            // The container is sized to exactly the number of drawn columns; start 3 with last
            // index 14 gives twelve columns, so a width of twelve columns.
            pfDataContainer.setLayoutParams(new FrameLayout.LayoutParams(containerWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(colWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Capabilities come from dataProvider: probability chooses between probability and
            // amount icons, and amount decides whether the quantity row shows.
            boolean showProbability = ForecastUtils.hasPrecipitationProbability(forecast.dataProvider);
            boolean showAmount = ForecastUtils.hasPrecipitationAmount(forecast.dataProvider);
            String prevDay = null;
            String sIn, sCm;
            // Inches are used for both rain and snow when chosen; otherwise millimetres for rain
            // and centimetres for snow.
            if (precipUnit == PrecipitationUnit.in) {
                sIn = forecast.getActivity().getResources().getString(R.string.unit_in);
                sCm = forecast.getActivity().getResources().getString(R.string.unit_in);
            } else {
                sIn = forecast.getActivity().getResources().getString(R.string.unit_mm);
                sCm = forecast.getActivity().getResources().getString(R.string.unit_cm);
            }
            // Inclusive bounds; the size check inside guards each index.
            for (int i = currentHourIndex; i <= lastIndex; i++) {
                if (i < list.size()) {
                    HourlyEntry data = (HourlyEntry) list.get(i);
                    boolean snow = ForecastUtils.isSnow(data.conditionId);
                    View vv = inflater.inflate(R.layout.wcvi_precip_record, pfDataContainer, false);
                    // 500 + index.
                    vv.setId(forecast.precipIdBase + i);
                    vv.setLayoutParams(params);
                    ImageView imgRainProb = (ImageView) vv.findViewById(R.id.imgRainProb);
                    TextView time = (TextView) vv.findViewById(android.support.v4.R.id.time);
                    TextView precipProb = (TextView) vv.findViewById(R.id.precipProb);
                    TextView precipQty = (TextView) vv.findViewById(R.id.precipQty);
                    TextView precipQtyUnit = (TextView) vv.findViewById(R.id.precipQtyUnit);
                    time.setTypeface(forecast.regularFont);
                    precipProb.setTypeface(forecast.regularFont);
                    precipQty.setTypeface(forecast.regularFont);
                    precipQtyUnit.setTypeface(forecast.regularFont);
                    String sDay = forecast.getWeekdayName(data.date).toUpperCase();
                    // The first hour of a new weekday shows the weekday name in the day-change
                    // color; other hours show the time cut to eight characters.
                    if (prevDay != null && !prevDay.equalsIgnoreCase(sDay)) {
                        time.setTextColor(forecast.theme.dayChangeColor);
                        time.setText(sDay);
                    } else {
                        time.setTextColor(forecast.theme.secondaryTextColor);
                        String sDateTime = HourFormatter.formatHour(data.hour, forecast.use24Hour);
                        if (sDateTime.length() > 8) {
                            sDateTime = sDateTime.substring(0, 8) + ".";
                        }
                        time.setText(sDateTime);
                    }
                    precipProb.setTextColor(forecast.theme.valueColor);
                    precipQty.setTextColor(forecast.theme.valueColor);
                    precipQtyUnit.setTextColor(forecast.theme.valueColor);
                    // With probability data the icon follows the probability bands of
                    // getPrecipChanceIcon; otherwise the percentage is hidden and the icon follows
                    // the amount bands of getPrecipAmountIcon.
                    if (showProbability) {
                        precipProb.setText(data.precipitationProbability + "%");
                        imgRainProb.setImageResource(forecast.getPrecipChanceIcon(data.precipitationProbability, snow));
                    } else {
                        // The percentage view is hidden when the provider has no probability.
                        precipProb.setVisibility(View.GONE);
                        imgRainProb.setImageResource(forecast.getPrecipAmountIcon(data.precipitation, snow));
                    }
                    String sUnit = snow ? sCm : sIn;
                    // At most one decimal in the chosen unit.
                    String strPA = "" + ForecastUtils.formatPrecipitationAmount(data.precipitation, "#.#", precipUnit);
                    // Snow in inches is multiplied by 10 for display, so "0.3" becomes "3"; a
                    // value that does not parse is left as it is.
                    if (snow) {
                        try {
                            if (precipUnit == PrecipitationUnit.in) {
                                float unit = Float.parseFloat(strPA);
                                strPA = new DecimalFormat("#.#").format(unit * 10.0F);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Providers without amounts hide both the quantity and its unit.
                    if (showAmount) {
                        precipQty.setText(strPA);
                        precipQtyUnit.setText(sUnit);
                    } else {
                        precipQty.setVisibility(View.GONE);
                        precipQtyUnit.setVisibility(View.GONE);
                    }
                    pfDataContainer.addView(vv);
                    prevDay = sDay;
                }
            }
        }
    }

    /**
     * Fills the wind card: current speed, unit and direction name, a wind chill row when
     * ForecastUtils reports one, the direction icon, and an hourly strip of bars scaled to the
     * highest speed in the window. It does nothing without an activity or while it is finishing.
     */
    static void updateWindCard(FragmentCurrentForecast forecast, ArrayList list, int currentHourIndex) {
        if (forecast.getActivity() != null && !forecast.getActivity().isFinishing()) {
            TextView title = (TextView) forecast.rootView.findViewById(R.id.wf_title);
            title.setTypeface(forecast.regularFont);
            title.setTextColor(forecast.theme.titleColor);
            forecast.rootView.findViewById(R.id.wfLayout).setBackgroundColor(forecast.theme.cardBackgroundColor);
            // See-more is wired only when see-more links are shown; otherwise its layout is
            // hidden.
            if (forecast.showSeeMore) {
                ((TextView) forecast.rootView.findViewById(R.id.wfTxtMore)).setTextColor(forecast.theme.secondaryTextColor);
                forecast.rootView.findViewById(R.id.wfSeeMoreHotSpot).setOnClickListener(forecast);
            } else {
                forecast.rootView.findViewById(R.id.wfSeeMoreLayout).setVisibility(View.GONE);
            }
            // Providers with gusts use the gust record layout and keep the gust legend; others
            // hide the legend.
            boolean showGusts = ForecastUtils.hasWindGusts(forecast.dataProvider);
            ImageView imgWindDir = (ImageView) forecast.rootView.findViewById(R.id.imgWindDir);
            TextView curSpeed = (TextView) forecast.rootView.findViewById(R.id.wf_cur_speed);
            TextView windChillLabel = (TextView) forecast.rootView.findViewById(R.id.wf_wind_chill);
            TextView windChillValue = (TextView) forecast.rootView.findViewById(R.id.wf_wind_chill_value);
            TextView curSpeedUnits = (TextView) forecast.rootView.findViewById(R.id.wf_cur_speed_units);
            TextView curSpeedDirection = (TextView) forecast.rootView.findViewById(R.id.wf_cur_speed_direction);
            if (!showGusts) {
                forecast.rootView.findViewById(R.id.windGustsLegend).setVisibility(View.GONE);
            }
            WindSpeedUnit windUnit = UnitFormatter.getWindSpeedUnit(PreferenceHelper.getWindSpeedUnitKey(forecast.getActivity()));
            // The current speed that does not parse counts as 0; the variable is reused below as
            // the running hourly speed.
            float speed;
            try {
                speed = Float.parseFloat(forecast.getWeatherData().getCurrentCondition().windSpeed);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                speed = 0.0F;
            }
            curSpeed.setTextColor(forecast.theme.windTextColor);
            windChillLabel.setTextColor(forecast.theme.textColor);
            windChillValue.setTextColor(forecast.theme.windTextColor);
            curSpeedUnits.setTextColor(forecast.theme.windTextColor);
            curSpeedDirection.setTextColor(forecast.theme.windTextColor);
            // Current speed is formatted from the "speed kmph direction" string in the chosen
            // unit.
            curSpeed.setText(ForecastUtils.formatWind(forecast.getActivity(),
                    forecast.getWeatherData().getCurrentCondition().windSpeed + " kmph " + forecast.getWeatherData().getCurrentCondition().windDirection, windUnit, false, false));
            curSpeedUnits.setText(ForecastUtils.getWindUnitName(forecast.getActivity(), windUnit));
            curSpeedDirection.setText(ForecastUtils.getWindDirectionName(forecast.getActivity(),
                    ForecastUtils.getWindDirection(forecast.getWeatherData().getCurrentCondition().windDegree)));
            // Without wind chill the whole row is hidden; otherwise the value is shown with one
            // decimal and converted to Fahrenheit when Celsius is off.
            if (!ForecastUtils.hasWindChill(forecast.getWeatherData().getCurrentCondition().temperature, forecast.getWeatherData().getCurrentCondition().windSpeed)) {
                windChillValue.setVisibility(View.GONE);
                windChillLabel.setVisibility(View.GONE);
                forecast.rootView.findViewById(R.id.layoutWindChill).setVisibility(View.GONE);
            } else {
                // Computed from the current temperature and wind speed as stored.
                float windChill = ForecastUtils.getWindChill(forecast.getWeatherData().getCurrentCondition().temperature, forecast.getWeatherData().getCurrentCondition().windSpeed);
                // ForecastUtils.getWindChill's result is treated as Celsius and converted only for
                // Fahrenheit display.
                float value = !forecast.celsius ? ForecastUtils.celsiusToFahrenheit(windChill) : windChill;
                windChillValue.setText(new DecimalFormat("#.#").format(value) + "\u00b0" + (forecast.celsius ? "C" : "F"));
            }
            // The large direction icon follows the current wind degree.
            imgWindDir.setImageResource(ForecastUtils.getWindDirectionIcon(forecast.getWeatherData().getCurrentCondition().windDegree));
            LinearLayout wfDataContainer = (LinearLayout) forecast.rootView.findViewById(R.id.wf_data_container);
            // Old records are removed first, so reloads do not stack bars.
            wfDataContainer.removeAllViews();
            LayoutInflater inflater = forecast.getActivity().getLayoutInflater();
            // Inclusive last index, capped at the list end, as in the precipitation card.
            int lastIndex = currentHourIndex + 12;
            if (lastIndex >= list.size()) {
                lastIndex = list.size();
            }
            lastIndex--;
            // find the highest wind speed to scale the bars
            float maxSpeed = -1000.0F;
            // Scans the window for the highest speed; an hour that does not parse keeps the
            // previous value of speed, either an earlier hour's or the current speed.
            for (int i = currentHourIndex; i <= lastIndex; i++) {
                try {
                    speed = Float.parseFloat(((HourlyEntry) list.get(i)).windSpeed);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The starting value of -1000 lets the first parsed speed become the maximum.
                if (speed > maxSpeed) {
                    maxSpeed = speed;
                }
            }
            // The scale never drops below 30, so light winds do not fill the bar: with a highest
            // speed of 12, a speed of 12 gets 12 / 30 = 40 percent of the height.
            if (maxSpeed < 30.0F) {
                maxSpeed = 30.0F;
            }
            int maxBarHeight = (int) forecast.resources.getDimension(R.dimen.wcv_wf_bar_max_height);
            int barWidth = (int) forecast.resources.getDimension(R.dimen.wcv_wf_bar_width);
            int recordWidth = (int) forecast.resources.getDimension(R.dimen.wcv_wf_record_width);
            // Same ten-column widening rule as the comfort and UV strips, using the wind record
            // width.
            int colWidth = recordWidth * 10 + forecast.mainPadding < forecast.screenWidth ? (forecast.screenWidth - forecast.mainPadding * 2) / 10 : recordWidth;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(colWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            WindSpeedUnit hourlyWindUnit = UnitFormatter.getWindSpeedUnit(PreferenceHelper.getWindSpeedUnitKey(forecast.getActivity()));
            String prevDay = null;
            // Gust carries over between hours when a value does not parse, like speed.
            float gust = 0.0F;
            for (int i = currentHourIndex; i <= lastIndex; i++) {
                if (i < list.size()) {
                    HourlyEntry data = (HourlyEntry) list.get(i);
                    View vv;
                    // Gust providers use the record layout with a gust line.
                    if (showGusts) {
                        vv = inflater.inflate(R.layout.wcvi_wind_gust_record, wfDataContainer, false);
                    } else {
                        vv = inflater.inflate(R.layout.wcvi_wind_record, wfDataContainer, false);
                    }
                    // 200 + index.
                    vv.setId(forecast.windIdBase + i);
                    vv.setLayoutParams(params);
                    View bar = vv.findViewById(R.id.bar);
                    ImageView windDirIcon = (ImageView) vv.findViewById(R.id.windDirIcon);
                    TextView windSpeed = (TextView) vv.findViewById(R.id.windSpeed);
                    TextView time = (TextView) vv.findViewById(android.support.v4.R.id.time);
                    // Speeds and gusts are truncated to whole numbers before scaling and display,
                    // so 12.9 becomes 12.
                    try {
                        speed = (int) Float.parseFloat(data.windSpeed);
                        if (showGusts) {
                            gust = (int) Float.parseFloat(data.windGust);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Example: maximum bar 100 px, scale 30 and speed 12 give a 40 px bar.
                    bar.setLayoutParams(new LinearLayout.LayoutParams(barWidth, (int) (maxBarHeight * speed / maxSpeed)));
                    // Below 10 the theme bar color gets alpha 50 through UiUtils.setAlpha, below
                    // 25 alpha 30, below 60 alpha 15, and 60 or more keeps the theme color as is.
                    int barColor;
                    if (forecast.getActivity() == null) {
                        barColor = 0;
                    } else {
                        // The color starts from the theme's wind bar color.
                        barColor = forecast.theme.windBarColor;
                        // Bands are checked in order, so 20 falls under the below-25 band.
                        if (speed < 10.0F) {
                            barColor = UiUtils.setAlpha(barColor, 50);
                        } else if (speed < 25.0F) {
                            barColor = UiUtils.setAlpha(barColor, 30);
                        } else if (speed < 60.0F) {
                            barColor = UiUtils.setAlpha(barColor, 15);
                        }
                    }
                    bar.setBackgroundColor(barColor);
                    // The truncated speed is formatted in the chosen unit.
                    windSpeed.setText(ForecastUtils.formatWindSpeed(speed, hourlyWindUnit));
                    if (showGusts) {
                        windDirIcon.setImageResource(ForecastUtils.getWindDirectionIcon(data.windDegree));
                        TextView windGust = (TextView) vv.findViewById(R.id.windGust);
                        windGust.setTypeface(forecast.regularFont);
                        windGust.setTextColor(forecast.theme.valueColor);
                        windGust.setText(ForecastUtils.formatWindSpeed(gust, hourlyWindUnit));
                    } else {
                        windDirIcon.setImageResource(ForecastUtils.getWindDirectionIcon(data.windDegree));
                    }
                    time.setTypeface(forecast.regularFont);
                    windSpeed.setTypeface(forecast.regularFont);
                    time.setTextColor(forecast.theme.secondaryTextColor);
                    windSpeed.setTextColor(forecast.theme.valueColor);
                    String sDateTime = HourFormatter.formatHour(data.hour, forecast.use24Hour);
                    if (sDateTime.length() > 8) {
                        sDateTime = sDateTime.substring(0, 8) + ".";
                    }
                    // The first hour of a new weekday shows the weekday name in the day-change
                    // color.
                    String sDay = forecast.getWeekdayName(data.date).toUpperCase();
                    if (prevDay != null && !prevDay.equalsIgnoreCase(sDay)) {
                        time.setTextColor(forecast.theme.dayChangeColor);
                        time.setText(sDay);
                    } else {
                        time.setTextColor(forecast.theme.secondaryTextColor);
                        time.setText(sDateTime);
                    }
                    wfDataContainer.addView(vv);
                    prevDay = sDay;
                }
            }
        }
    }

    /**
     * Fills the sun card: sunrise, sunset and day length, then by isNight either the next day's
     * sunrise in place of the UV reading, or the UV value for the current hour for WUN and FORECA,
     * with the UV views hidden for other providers. It does nothing without an activity or while
     * it is finishing.
     */
    static void updateSunCard(FragmentCurrentForecast forecast) {
        if (forecast.getActivity() != null && !forecast.getActivity().isFinishing()) {
            TextView title = (TextView) forecast.rootView.findViewById(R.id.sunf_title);
            title.setTypeface(forecast.regularFont);
            title.setTextColor(forecast.theme.titleColor);
            forecast.rootView.findViewById(R.id.sunForecastLayout).setBackgroundColor(forecast.theme.cardBackgroundColor);
            TextView lblSunrise = (TextView) forecast.rootView.findViewById(R.id.sunf_sunrise);
            TextView lblSunset = (TextView) forecast.rootView.findViewById(R.id.sunf_sunset);
            TextView lblDayLength = (TextView) forecast.rootView.findViewById(R.id.sunf_day_length);
            TextView lblUvValue = (TextView) forecast.rootView.findViewById(R.id.sunf_uv_value);
            TextView lblUvTitle = (TextView) forecast.rootView.findViewById(R.id.sunf_uv_title);
            TextView lblNextSunrise = (TextView) forecast.rootView.findViewById(R.id.sunf_next_sunrise);
            lblSunrise.setTextColor(forecast.theme.valueColor);
            lblSunset.setTextColor(forecast.theme.valueColor);
            lblNextSunrise.setTextColor(forecast.theme.valueColor);
            lblDayLength.setTextColor(forecast.theme.textColor);
            lblUvValue.setTextColor(forecast.theme.temperatureColor);
            lblUvTitle.setTextColor(forecast.theme.temperatureColor);
            WeatherData weatherData = forecast.getWeatherData();
            // 12-hour or 24-hour pattern from the cached preference.
            String timePattern;
            if (forecast.use24Hour) {
                timePattern = "HH:mm";
            } else {
                timePattern = "h:mm a";
            }
            String strSunrise = DateFormatter.format(weatherData.getCurrentCondition().sunrise, timePattern);
            // Times over eight characters are cut to eight plus ".".
            lblSunrise.setText(strSunrise.length() > 8 ? strSunrise.substring(0, 8) + "." : strSunrise);
            String strSunset = DateFormatter.format(weatherData.getCurrentCondition().sunset, timePattern);
            lblSunset.setText(strSunset.length() > 8 ? strSunset.substring(0, 8) + "." : strSunset);
            lblDayLength.setText(DateFormatter.getDayLength(forecast.getActivity(), weatherData.getCurrentCondition().sunrise, weatherData.getCurrentCondition().sunset));
            // When isNight is true, UV is hidden and the next sunrise, from daily forecast 1, is
            // shown with its icon; if that lookup fails, the label keeps its previous text.
            if (forecast.isNight(forecast.locationIndex)) {
                lblUvValue.setVisibility(View.GONE);
                forecast.rootView.findViewById(R.id.sunf_uv_title).setVisibility(View.GONE);
                lblNextSunrise.setVisibility(View.VISIBLE);
                forecast.rootView.findViewById(R.id.sunf_img_sunrise).setVisibility(View.VISIBLE);
                // Both paths return, so the provider UV step below does not run.
                try {
                    lblNextSunrise.setText(DateFormatter.format(weatherData.getDailyForecast(1).sunrise, timePattern));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // WUN and FORECA show the UV index of the first hourly entry at the current hour, or
            // "0" when none matches.
            if (forecast.provider == AppSettings.WUN || forecast.provider == AppSettings.FORECA) {
                lblUvValue.setText(forecast.getHourlyDataAt(forecast.getCurrentHour()));
                return;
            }
            // Other providers hide the UV value and its title.
            lblUvValue.setVisibility(View.GONE);
            forecast.rootView.findViewById(R.id.sunf_uv_title).setVisibility(View.GONE);
        }
    }

    /**
     * Styles the moon card, wires see-more when shown, then starts a MoonDataTask on the thread
     * pool to compute rise and set times and upcoming phases; the task fills the card in
     * onPostExecute. It does nothing without an activity or while it is finishing.
     */
    static void updateMoonCard(FragmentCurrentForecast forecast) {
        if (forecast.getActivity() != null && !forecast.getActivity().isFinishing()) {
            TextView title = (TextView) forecast.rootView.findViewById(R.id.moonf_title);
            title.setTypeface(forecast.regularFont);
            title.setTextColor(forecast.theme.titleColor);
            forecast.rootView.findViewById(R.id.moonForecastLayout).setBackgroundColor(forecast.theme.cardBackgroundColor);
            // Without see-more links the card's see-more layout is hidden.
            if (forecast.showSeeMore) {
                ((TextView) forecast.rootView.findViewById(R.id.moonfTxtMore)).setTextColor(forecast.theme.secondaryTextColor);
                forecast.rootView.findViewById(R.id.moonfSeeMoreHotSpot).setOnClickListener(forecast);
            } else {
                forecast.rootView.findViewById(R.id.moonfSeeMoreLayout).setVisibility(View.GONE);
            }
            // The task is stored in fetchTask so onDetach can cancel it; a new call replaces the
            // reference without cancelling an earlier task.
            forecast.fetchTask = new MoonDataTask(new WeakReference<>(forecast.rootView), new WeakReference<>(forecast.getActivity()), forecast,
                    forecast.getWeatherData(), forecast.theme, forecast.getLocation(), forecast.use24Hour);
            // The shared thread pool lets this task run alongside the graph tasks.
            forecast.fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Prepares share and rate info through AppUtils, applies the card background when a theme
     * exists, and attaches one click listener to the share and rate buttons when present. It does
     * nothing without a root view or activity, or while the activity is finishing.
     */
    static void updateAppInfoCard(FragmentCurrentForecast forecast) {
        if (forecast.rootView != null && forecast.getActivity() != null && !forecast.getActivity().isFinishing()) {
            // Both preparations run before the buttons are wired.
            AppUtils.prepareShareInfo();
            AppUtils.prepareRateInfo();
            if (forecast.theme != null) {
                forecast.rootView.findViewById(R.id.cl_appinfo).setBackgroundColor(forecast.theme.cardBackgroundColor);
            }
            // One listener instance is shared by both buttons.
            AppInfoClickListener listener = new AppInfoClickListener(forecast);
            ImageView btnShare = (ImageView) forecast.rootView.findViewById(R.id.btnShare);
            if (btnShare != null) {
                btnShare.setOnClickListener(listener);
            }
            ImageView btnRate = (ImageView) forecast.rootView.findViewById(R.id.btnRate);
            if (btnRate != null) {
                btnRate.setOnClickListener(listener);
            }
        }
    }

    static boolean isLocationPermissionMissing(FragmentCurrentForecast forecast) {
        // The check is true only when both fine and coarse location are denied. Without an
        // activity it is false.
        return forecast.getActivity() != null && ActivityCompat.checkSelfPermission(forecast.getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(forecast.getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Maps a native ad position from preferences to a container id.
     */
    private int getNadLayoutId(int nadId) {
        int layoutId;
        // Positions 1 to 7 pick containers 01 to 07; any other value, including 0, goes to the
        // default label shared with case 1 and picks container 01.
        switch (nadId) {
            case 1:
            default:
                layoutId = R.id.layoutNad01;
                break;
            case 2:
                layoutId = R.id.layoutNad02;
                break;
            case 3:
                layoutId = R.id.layoutNad03;
                break;
            case 4:
                layoutId = R.id.layoutNad04;
                break;
            case 5:
                layoutId = R.id.layoutNad05;
                break;
            case 6:
                layoutId = R.id.layoutNad06;
                break;
            case 7:
                layoutId = R.id.layoutNad07;
                break;
        }
        return layoutId;
    }

    /**
     * Chooses the snow or rain precipitation icon.
     */
    private int getPrecipTypeIcon(boolean snow) {
        if (snow) {
            return R.drawable.ic_precip_snow;
        } else {
            return R.drawable.ic_precip_rain;
        }
    }

    /**
     * Computes the moon card's data in the background and applies it on the UI thread. Results go
     * into single-element arrays and a map that are final fields, so doInBackground writes them
     * and onPostExecute reads them. It holds the root view and activity weakly and does nothing
     * once either is gone or the activity is finishing.
     */
    static final class MoonDataTask extends AsyncTask {

        /**
         * Weak references let the activity and view be collected if they go away while the task
         * runs.
         */
        WeakReference<Activity> activityRef;
        WeakReference<View> rootRef;
        /**
         * The location supplies the time zone for every phase and illumination calculation.
         */
        LocationInfo locationInfo;
        BaseForecastFragment fragment;
        ForecastTheme theme;
        WeatherData forecast;
        boolean use24Hour;

        /**
         * One-slot holders for the computed strings, index and dates, written on the background
         * thread and read in onPostExecute.
         */
        final String[] riseTimes = new String[1];
        final String[] setTimes = new String[1];
        final int[] phaseIndex = new int[1];
        final String[] phaseNames = new String[1];
        final Date[] fullMoonDate = new Date[1];
        final Date[] newMoonDate = new Date[1];
        final Date[] riseDate = new Date[1];
        final Date[] setDate = new Date[1];
        /**
         * Maps each upcoming phase date to its icon; a TreeMap later orders the dates. Normally
         * three entries are stored: full moon, new moon and whichever quarter comes first. Equal
         * dates share one key, and the later put wins.
         */
        final HashMap<Date, Integer> phaseIcons = new HashMap<>();

        /**
         * The background work is buildMoonData; its return value is not used by onPostExecute.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            return buildMoonData();
        }

        /**
         * Stores the references and values the task needs; nothing is computed until execution.
         */
        MoonDataTask(WeakReference<View> rootRef,
                     WeakReference<Activity> activity,
                     BaseForecastFragment fragment,
                     WeatherData forecast,
                     ForecastTheme theme,
                     LocationInfo locationInfo,
                     boolean use24Hour) {
            this.activityRef = activity;
            this.locationInfo = locationInfo;
            this.fragment = fragment;
            this.theme = theme;
            this.forecast = forecast;
            this.use24Hour = use24Hour;
            this.rootRef = rootRef;
        }

        /**
         * Only defers to AsyncTask.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the background thread: formats the moonrise and moonset times, then computes the
         * phase index and name and the next full moon, new moon and quarter dates for the
         * location's zone. It stops early when the activity is gone or finishing. A failure in the
         * phase part is printed and leaves the remaining results unset.
         */
        private String buildMoonData() {
            // Each get may return null once the activity is collected, which ends the work early.
            if (activityRef.get() == null) {
                return null;
            }
            if (activityRef.get().isFinishing()) {
                return null;
            }
            // 24-hour or 12-hour pattern from the value captured at construction.
            String timePattern;
            if (use24Hour) {
                timePattern = "HH:mm";
            } else {
                timePattern = "h:mm a";
            }
            // Times over eight characters are cut to eight plus ".", as on the sun card.
            riseTimes[0] = DateFormatter.format(forecast.getCurrentCondition().moonrise, timePattern);
            if (riseTimes[0].length() > 8) {
                riseTimes[0] = riseTimes[0].substring(0, 8) + ".";
            }
            setTimes[0] = DateFormatter.format(forecast.getCurrentCondition().moonset, timePattern);
            if (setTimes[0].length() > 8) {
                setTimes[0] = setTimes[0].substring(0, 8) + ".";
            }
            // All phase calculations share one try, so a single failure stops the rest and the map
            // may hold fewer than three entries.
            try {
                phaseIndex[0] = MoonPhaseUtils.getMoonPhaseIndex(activityRef.get(), DateUtils.getCalendar(locationInfo.timezone));
                phaseNames[0] = MoonPhaseUtils.getMoonPhaseName(activityRef.get(), phaseIndex[0]);
                fullMoonDate[0] = MoonPhaseUtils.getNextFullMoon(activityRef.get(), locationInfo.timezone);
                newMoonDate[0] = MoonPhaseUtils.getNextNewMoon(activityRef.get(), locationInfo.timezone);
                riseDate[0] = MoonPhaseUtils.getNextFirstQuarter(activityRef.get(), locationInfo.timezone);
                setDate[0] = MoonPhaseUtils.getNextLastQuarter(activityRef.get(), locationInfo.timezone);
                // Full and new moon are always put when the calculation reaches them.
                phaseIcons.put(fullMoonDate[0], R.drawable.ic_b_moon_15);
                phaseIcons.put(newMoonDate[0], R.drawable.ic_b_moon_00);
                // Only the earlier quarter is kept: with the first quarter 3 days away and the
                // last quarter 17 days away, the first-quarter icon is stored under the
                // first-quarter date.
                if (riseDate[0].getTime() < setDate[0].getTime()) {
                    phaseIcons.put(riseDate[0], R.drawable.ic_b_moon_07);
                } else {
                    phaseIcons.put(setDate[0], R.drawable.ic_b_moon_23);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The results are passed through the fields rather than the return value.
            return null;
        }

        /**
         * Fills the card on the UI thread: colors, rise and set times, illumination and age from a
         * MoonPhase for the location's current time, the phase name and icon, and the three
         * upcoming phases in date order. It returns when the root view or activity is gone or the
         * activity is finishing.
         */
        @SuppressLint("SimpleDateFormat")
        @Override
        protected final void onPostExecute(Object intResult) {
            // Checked again here because the references can be cleared while the background work
            // ran.
            if (rootRef.get() == null || activityRef.get() == null) {
                return;
            }
            if (activityRef.get().isFinishing()) {
                return;
            }
            TextView lblPhase = (TextView) rootRef.get().findViewById(R.id.moonf_moon_phase);
            TextView lblIllumination = (TextView) rootRef.get().findViewById(R.id.moonf_illumination);
            TextView lblAge = (TextView) rootRef.get().findViewById(R.id.moonf_age);
            TextView lblMoonrise = (TextView) rootRef.get().findViewById(R.id.moonf_moonrise);
            TextView lblMoonset = (TextView) rootRef.get().findViewById(R.id.moonf_moonset);
            ImageView imgCurPhase = (ImageView) rootRef.get().findViewById(R.id.moonf_imgCurPhase);
            ImageView imgPhase01 = (ImageView) rootRef.get().findViewById(R.id.moonf_imgPhase01);
            ImageView imgPhase02 = (ImageView) rootRef.get().findViewById(R.id.moonf_imgPhase02);
            ImageView imgPhase03 = (ImageView) rootRef.get().findViewById(R.id.moonf_imgPhase03);
            TextView tvPhase01 = (TextView) rootRef.get().findViewById(R.id.moonf_phase01);
            TextView tvPhase02 = (TextView) rootRef.get().findViewById(R.id.moonf_phase02);
            TextView tvPhase03 = (TextView) rootRef.get().findViewById(R.id.moonf_phase03);
            // All moon texts use the theme text color captured at construction.
            lblPhase.setTextColor(theme.textColor);
            lblIllumination.setTextColor(theme.textColor);
            lblAge.setTextColor(theme.textColor);
            tvPhase01.setTextColor(theme.textColor);
            tvPhase02.setTextColor(theme.textColor);
            tvPhase03.setTextColor(theme.textColor);
            lblMoonrise.setTextColor(theme.textColor);
            lblMoonset.setTextColor(theme.textColor);
            // The times are the strings prepared in the background.
            lblMoonrise.setText(riseTimes[0]);
            lblMoonset.setText(setTimes[0]);
            if (activityRef.get() != null) {
                // The phase values are computed here, on the UI thread, from the location's
                // current calendar.
                Calendar calendar = DateUtils.getCalendar(locationInfo.timezone);
                MoonPhase phase = new MoonPhase(calendar);
                // Illumination is shown as an absolute value with one decimal, so a stored -42.34
                // shows as 42.3%.
                lblIllumination.setText(activityRef.get().getResources().getString(R.string.moon_illumination) + " " + new DecimalFormat("0.0").format(Math.abs(phase.illumination)) + "%");
                // Age is formatted with one decimal into the moon_age resource string.
                lblAge.setText(activityRef.get().getResources().getString(R.string.moon_age, new DecimalFormat("0.0").format(Double.valueOf(phase.age))));
                lblPhase.setText(phaseNames[0]);
                // The current-phase image id is ic_b_moon_00 plus the phase index, which requires
                // the phase drawables' ids to follow ic_b_moon_00 in phase order; index 7 gives
                // the eighth id in that run.
                imgCurPhase.setImageResource(R.drawable.ic_b_moon_00 + phaseIndex[0]);
                if (activityRef.get() != null) {
                    // Upcoming phase dates use the user's date format preference.
                    String dateFormat = PreferenceHelper.getDateFormat(activityRef.get());
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                    // The unsorted map built in the background.
                    Map<Date, Integer> unsorted = phaseIcons;
                    // sort the upcoming phases by date
                    TreeMap<Date, Integer> tm = new TreeMap<Date, Integer>(unsorted);
                    // Entry and key arrays come from the same TreeMap, so index k in both is the
                    // k-th earliest date and its icon.
                    Object[] pd = tm.entrySet().toArray();
                    Object[] pdates = tm.keySet().toArray();
                    // The first three dates fill the three slots; with fewer entries the
                    // out-of-range index throws, the catch prints it, and later slots keep their
                    // layout content.
                    try {
                        imgPhase01.setImageResource(((Map.Entry<Date, Integer>) pd[0]).getValue());
                        tvPhase01.setText(sdf.format(pdates[0]));
                        imgPhase02.setImageResource(((Map.Entry<Date, Integer>) pd[1]).getValue());
                        tvPhase02.setText(sdf.format(pdates[1]));
                        imgPhase03.setImageResource(((Map.Entry<Date, Integer>) pd[2]).getValue());
                        tvPhase03.setText(sdf.format(pdates[2]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Builds a DailyGraph on a background thread, then on the UI thread creates any missing
     * paints, prepares the data, sizes the graph and draws it into its bitmap, which is set on the
     * target image. The activity and image are held weakly, and nothing is drawn once either is
     * gone or the activity is finishing.
     */
    static final class DailyGraphTask extends AsyncTask {

        /**
         * Field names follow the constructor; loadDailyGraph passes the full column width as
         * position, the start day index as dataWidth, the day count as graphX and half a column as
         * leftPadding.
         */
        WeakReference<Activity> activityRef;
        WeatherData forecast;
        int position;
        ForecastTheme theme;
        int dataWidth;
        WeakReference<ImageView> imageRef;
        int graphX;
        int graphWidth, graphHeight, leftPadding;
        /**
         * Created in doInBackground and used in onPostExecute; it stays null if the background
         * checks return early.
         */
        DailyGraph drawer;

        /**
         * Builds the graph on a background thread without drawing it; drawing and paint setup
         * happen in onPostExecute. It returns early when the activity is gone or finishing.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            if (activityRef.get() == null) {
                return null;
            }
            if (activityRef.get().isFinishing()) {
                return null;
            }
            // The graph gets the context, data, the start day, the column width, the value text
            // size and bar corner radius from dimensions, two translucent white colors with alpha
            // 100 and 50, and four theme colors.
            drawer = new DailyGraph(
                    activityRef.get(), forecast, dataWidth, position, (int) activityRef.get().getResources().getDimension(R.dimen.wcv_ts_graph_value),
                    (int) activityRef.get().getResources().getDimension(R.dimen.wcv_df_bar_corner_radius),
                    Color.argb(100, 255, 255, 255), Color.argb(50, 255, 255, 255),
                    theme.valueColor, theme.graphHighColor, theme.graphLowColor, theme.graphBarColor
            );
            return null;
        }

        /**
         * Stores its arguments; all work happens when the task runs.
         */
        DailyGraphTask(WeakReference<Activity> activity,
                       WeatherData forecast, int position, ForecastTheme theme,
                       int dataWidth, int graphX, WeakReference<ImageView> imageRef,
                       int graphWidth, int graphHeight, int leftPadding
        ) {
            this.activityRef = activity;
            this.forecast = forecast;
            this.position = position;
            this.theme = theme;
            this.dataWidth = dataWidth;
            this.imageRef = imageRef;
            this.graphX = graphX;
            this.graphWidth = graphWidth;
            this.graphHeight = graphHeight;
            this.leftPadding = leftPadding;
        }

        /**
         * Only defers to AsyncTask.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Finishes the graph on the UI thread. A weak reference that is cleared stays cleared and
         * a finishing activity does not stop finishing, so whenever the background step returned
         * early these same checks return here too, and drawer is only used after it was created.
         */
        @Override
        protected final void onPostExecute(Object result) {
            // The result is always null from doInBackground, so the cast succeeds.
            super.onPostExecute((String) result);
            // Returns when the activity is gone, the activity is finishing, or the image was
            // collected.
            if (activityRef.get() == null) {
                return;
            }
            if (activityRef.get().isFinishing()) {
                return;
            }
            if (imageRef.get() == null) {
                return;
            }
            // Paints are created only when the graph does not already have them, so values set by
            // the graph's own setup are kept.
            DailyGraph graph = drawer;
            ImageView imageView = imageRef.get();
            int width = graphWidth;
            int height = graphHeight;
            // The value paint is centered, bold, filled, in the base label color and graph font;
            // its text height is measured once from the sample "25" when not already known, and
            // the label height takes that value.
            if (graph.valuePaint == null) {
                graph.valuePaint = new Paint();
                graph.valuePaint.setAntiAlias(true);
                graph.valuePaint.setTextAlign(Paint.Align.CENTER);
                graph.valuePaint.setTextSize(graph.valueTextSize);
                graph.valuePaint.setFakeBoldText(true);
                graph.valuePaint.setStyle(Paint.Style.FILL);
                graph.valuePaint.setColor(BaseGraph.labelColor);
                graph.valuePaint.setTypeface(FontUtils.getTypeface(BaseGraph.fontName, graph.context));
                // The height is measured only when it is still 0.
                if (graph.textHeight == 0) {
                    Rect bounds = new Rect();
                    graph.valuePaint.getTextBounds("25", 0, 2, bounds);
                    graph.textHeight = Math.abs(bounds.height());
                }
                // The label height is set only together with a newly created value paint.
                graph.labelHeight = graph.textHeight;
            }
            if (graph.strokePaint == null) {
                graph.strokePaint = new Paint();
                graph.strokePaint.setAntiAlias(true);
                graph.strokePaint.setStyle(Paint.Style.STROKE);
                graph.strokePaint.setColor(graph.strokeColor);
            }
            if (graph.barPaint == null) {
                graph.barPaint = new Paint();
                graph.barPaint.setAntiAlias(true);
                graph.barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                graph.barPaint.setColor(graph.barColor);
            }
            if (graph.fillPaint == null) {
                graph.fillPaint = new Paint();
                graph.fillPaint.setAntiAlias(true);
                graph.fillPaint.setStyle(Paint.Style.FILL);
                graph.fillPaint.setColor(graph.fillColor);
            }
            if (graph.dashPaint == null) {
                graph.dashPaint = new Paint();
                graph.dashPaint.setAntiAlias(true);
                graph.dashPaint.setStyle(Paint.Style.STROKE);
                graph.dashPaint.setColor(graph.dashColor);
                graph.dashPaint.setStrokeWidth(BaseGraph.gridLineWidth);
                graph.dashPaint.setPathEffect(new DashPathEffect(BaseGraph.gridDashPattern, 0.0F));
            }
            if (graph.outlinePaint == null) {
                graph.outlinePaint = new Paint();
                graph.outlinePaint.setAntiAlias(true);
                graph.outlinePaint.setStyle(Paint.Style.STROKE);
                graph.outlinePaint.setColor(-1);
            }
            // Celsius is read from preferences at draw time.
            graph.celsius = PreferenceHelper.useCelsius(graph.context);
            double labelHeight = graph.labelHeight;
            // Top and bottom padding is 1.7 times the label height: a label height of 20 px gives
            // 34 px.
            int padding = (int) (labelHeight * 1.7);
            graph.currentTemperature = ForecastUtils.convertTemperature(graph.weatherData.getCurrentCondition().temperature, graph.celsius);
            // Data must be prepared before setDimensions and draw, which use it.
            graph.prepareData();
            graph.setDimensions(width, height, padding, padding);
            // The graph draws onto its own canvas, backed by the bitmap set on the image next.
            graph.draw(graph.canvas);
            imageView.setImageBitmap(graph.bitmap);
        }
    }

    /**
     * Builds an HourlyGraph on a background thread and finishes and draws it on the UI thread,
     * following the same pattern and checks as DailyGraphTask.
     */
    static final class HourlyGraphTask extends AsyncTask {

        WeakReference<Activity> activityRef;
        WeatherData forecast;
        int position;
        ForecastTheme theme;
        int barWidth;
        /**
         * Twelve hours, matching the twelve columns of the hourly strip.
         */
        int hoursShown = 12;
        WeakReference<ImageView> imageRef;
        int graphWidth, graphHeight, startIndex, endIndex;
        /**
         * Created in doInBackground; the same reasoning as in DailyGraphTask keeps onPostExecute
         * from using it when creation was skipped.
         */
        HourlyGraph graph;

        /**
         * loadHourlyGraph passes the full column width as position, the converted current
         * temperature as barWidth, the start hour index as startIndex and half a column as
         * endIndex.
         */
        HourlyGraphTask(WeakReference<Activity> activity,
                        WeatherData forecast, int position, ForecastTheme theme,
                        int barWidth, WeakReference<ImageView> imageRef,
                        int graphWidth, int graphHeight, int startIndex, int endIndex
        ) {
            this.activityRef = activity;
            this.forecast = forecast;
            this.position = position;
            this.theme = theme;
            this.barWidth = barWidth;
            this.imageRef = imageRef;
            this.graphWidth = graphWidth;
            this.graphHeight = graphHeight;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds the graph on a background thread, passing dimension-based text size, circle
         * radius and stroke, line width, theme colors, the twelve-hour span and the static v7
         * flag. It returns early when the activity is gone or finishing.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            if (activityRef.get() == null) {
                return null;
            }
            if (activityRef.get().isFinishing()) {
                return null;
            }
            // Values are forwarded in the constructor's order, with the start index before
            // position and barWidth, and endIndex and the v7 flag at the end.
            graph = new HourlyGraph(activityRef.get(), forecast, startIndex,
                    position, barWidth, hoursShown,
                    (int) activityRef.get().getResources().getDimension(R.dimen.wcv_ts_graph_value),
                    theme.valueColor, (int) activityRef.get().getResources().getDimension(R.dimen.wcv_hf_graph_circle_radius),
                    (int) activityRef.get().getResources().getDimension(R.dimen.wcv_hf_graph_circle_stroke_width), theme.valueColor,
                    (int) activityRef.get().getResources().getDimension(R.dimen.wcv_hf_graph_line_width),
                    theme.valueColor, theme.graphHighColor, theme.graphLowColor, endIndex, useV7Layout
            );
            return null;
        }

        /**
         * On the UI thread: creates missing text and line paints, turns off value labels, prepares
         * data, sets the size, resets offset and selection, draws and shows the bitmap. It returns
         * when the activity is gone, finishing, or the image was collected.
         */
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            // update UI elements with data from graph
            if (activityRef.get() == null) {
                return;
            }
            if (activityRef.get().isFinishing()) {
                return;
            }
            if (imageRef.get() == null) {
                return;
            }
            // The local names refer to the task's graph and image.
            HourlyGraph hourlyGraph = this.graph;
            ImageView imageView = imageRef.get();
            int width = graphWidth;
            int height = graphHeight;
            // Text paint: centered, filled, in the graph's text color and base graph font.
            if (hourlyGraph.textPaint == null) {
                hourlyGraph.textPaint = new Paint();
                hourlyGraph.textPaint.setAntiAlias(true);
                hourlyGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                hourlyGraph.textPaint.setTextSize(hourlyGraph.textSize);
                hourlyGraph.textPaint.setStyle(Paint.Style.FILL);
                hourlyGraph.textPaint.setColor(hourlyGraph.textColor);
                hourlyGraph.textPaint.setTypeface(FontUtils.getTypeface(BaseGraph.fontName, hourlyGraph.context));
            }
            if (hourlyGraph.linePaint == null) {
                hourlyGraph.linePaint = new Paint();
                hourlyGraph.linePaint.setAntiAlias(true);
                hourlyGraph.linePaint.setStyle(Paint.Style.FILL);
                hourlyGraph.linePaint.setColor(hourlyGraph.lineColor);
                hourlyGraph.linePaint.setStrokeWidth(hourlyGraph.lineWidth);
            }
            // Celsius is read from preferences at draw time.
            hourlyGraph.celsius = PreferenceHelper.useCelsius(hourlyGraph.context);
            // Values are not drawn on this graph; the record columns carry the labels.
            hourlyGraph.showValues = false;
            hourlyGraph.prepareData();
            hourlyGraph.prepareData();
            // The size is the image size set in loadHourlyGraph.
            hourlyGraph.setDimensions(width, height);
            // The offset starts at 0 and -1 marks no selected or highlighted column, so the graph
            // draws without a selection.
            hourlyGraph.startOffset = 0;
            hourlyGraph.selectedIndex = -1;
            hourlyGraph.highlightIndex = -1;
            // Draws onto the graph's own canvas, whose bitmap is then shown in the image.
            hourlyGraph.draw(hourlyGraph.canvas);
            imageView.setImageBitmap(hourlyGraph.bitmap);
        }
    }
}

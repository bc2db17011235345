/*
 * Draws the daily forecast as horizontally scrollable bitmap graphs. The rows are a day header,
 * temperature, precipitation quantity and percentage, wind, humidity and pressure, with a separate
 * title column kept vertically in step with them. isDelegated selects whether the fragment
 * inflates its own layout or receives a root through reloadView. Both paths run initViews, which
 * looks up the image views and hides rows the weather settings don't support, and then
 * loadForecast. loadForecast posts to the UI thread, releases and nulls existing graph objects and
 * calls drawGraphs, which recreates them, gives every image one shared width and draws each graph
 * into its bitmap. onPause only releases the graphs, while onDestroyView also drops the
 * references.
 */
package com.zalrotra.common.weather.forecast;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrotra.common.location.LocationList;
import com.zalrotra.common.weather.ForecastUtils;
import com.zalrotra.common.weather.graphs.GraphStyle;
import com.zalrotra.common.weather.graphs.daily.DayHeaderGraph;
import com.zalrotra.common.weather.graphs.daily.HumidityGraph;
import com.zalrotra.common.weather.graphs.daily.PrecipitationGraph;
import com.zalrotra.common.weather.graphs.daily.PressureGraph;
import com.zalrotra.common.weather.graphs.daily.TemperatureGraph;
import com.zalrotra.common.weather.graphs.daily.WindGraph;
import com.zalrotra.common.weather.settings.AppSettings;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.utilities.PreferenceHelper;
import com.zalrotra.utilities.FontUtils;
import com.zalrotra.utilities.ScreenUtils;
import com.zalrotra.weather.base.UnitLabels;

/**
 * Config the forecast fragment layout
 */

public class FragmentWeatherGraphsDaily extends BaseForecastFragment implements View.OnClickListener {
    // daily
    DayHeaderGraph dayGraph;
    /**
     * Graph objects are created by drawGraphs only when their field is null; releaseGraphs frees
     * them and, when asked, nulls the fields so the next draw builds new ones.
     */
    TemperatureGraph temperatureGraph;
    PrecipitationGraph precipitationQuantityGraph;
    /**
     * Same class as the quantity graph; drawGraphs builds this one with the flag true and the
     * quantity one with false.
     */
    PrecipitationGraph precipitationPercentageGraph;
    WindGraph windGraph;
    HumidityGraph humidityGraph;
    PressureGraph pressureGraph;

    /**
     * Read in initViews; decides which rows are hidden and whether the pressure graph is built and
     * drawn.
     */
    AppSettings weatherSettings;

    View rootView;

    /**
     * Loaded from resources in initViews and shown by updateTitle.
     */
    String dailyTitle = "";

    /**
     * Targets for the graph bitmaps; all seven get the same width in drawGraphs, including rows
     * that initViews hid.
     */
    ImageView daysHeaderImage = null,
            temperatureImage = null,
            humidityImage = null,
            pressureImage = null,
            precipitationQuantityImage = null,
            precipitationPercentageImage = null,
            windImage = null;

    /**
     * Titles and graphs scroll in separate views; initViews ties the title column's vertical
     * offset to the graph column's.
     */
    ScrollView titlesScrollView = null;
    ScrollView graphsScrollView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (isDelegated) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // The base result is discarded; this fragment's own forecast_graphs_daily layout is
        // returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.forecast_graphs_daily, container, false);
        // rootView must be set before initViews, which looks every view up from it.
        rootView = root;

        initViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Delegated fragments are loaded through reloadView, so this path stops after the base
        // call.
        if (isDelegated) {
            return;
        }

        // Reassigned to the view the framework passes in, which is the root that onCreateView
        // returned.
        rootView = view;

        // update the view
        loadForecast();
    }

    @Override
    protected final void reloadView(View root) {
        if (!isDelegated) {
            return;
        }

        rootView = root;

        // Delegated mode skips onCreateView's setup, so the views are looked up here before
        // loading.
        initViews();
        loadForecast();
    }

    private void initViews() {
        // Settings are read once per view setup; drawGraphs reads them again only for the
        // precipitation percentage check.
        weatherSettings = PreferenceHelper.getWeatherSettings(getActivity());

        lastScrollX = 0;
        lastScrollY = 0;
        dailyTitle = getResources().getString(R.string.forecast_dailyForecast);

        daysHeaderImage = rootView.findViewById(R.id.graphDaysHeader);
        temperatureImage = rootView.findViewById(R.id.graphTemperature);
        humidityImage = rootView.findViewById(R.id.graphHumidity);
        windImage = rootView.findViewById(R.id.graphWind);
        precipitationQuantityImage = rootView.findViewById(R.id.graphPrecipitationQuantity);
        precipitationPercentageImage = rootView.findViewById(R.id.graphPrecipitationPercentage);
        pressureImage = rootView.findViewById(R.id.graphPressure);
        titlesScrollView = rootView.findViewById(R.id.verticalScrollViewTitles);
        graphsScrollView = rootView.findViewById(R.id.verticalScrollViewGraphs);

        // Over-scroll effects are turned off on both vertical scrollers and the horizontal one; an
        // exception here is printed and the setup continues.
        try {
            titlesScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            graphsScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            rootView.findViewById(R.id.horizontalScrollView)
                    .setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unsupported rows are hidden in both the title column and the graph column, so the two
        // columns keep matching rows.
        if (!ForecastUtils.supportsPrecipitationPercentage(weatherSettings)) {
            rootView.findViewById(R.id.layoutTitlePrecipitationPercentage).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPrecipitationPercentage).setVisibility(View.GONE);
        }

        if (!ForecastUtils.supportsPrecipitationQuantity(weatherSettings)) {
            rootView.findViewById(R.id.layoutTitlePrecipitationQuantity).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPrecipitationQuantity).setVisibility(View.GONE);
        }

        if (!ForecastUtils.supportsPressure(weatherSettings)) {
            rootView.findViewById(R.id.layoutTitlePressure).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPressure).setVisibility(View.GONE);
        }

        // The titles column follows the graphs column's vertical offset after each scroll, so
        // labels stay beside their graphs.
        graphsScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                titlesScrollView.scrollTo(titlesScrollView.getScrollX(), graphsScrollView.getScrollY());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing frees the graphs but keeps the references; the next loadForecast nulls and
        // rebuilds them anyway.
        releaseGraphs(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the view also nulls every field, so no graph object outlives its view.
        releaseGraphs(true);
    }

    /**
     * Calls release on each graph that exists and, when includingVariables is true, nulls its
     * field so drawGraphs constructs a new instance next time. Null fields are skipped, so a
     * second call with true finds nothing to do.
     */
    private void releaseGraphs(boolean includingVariables) {
        if (dayGraph != null) {
            dayGraph.release();
            if (includingVariables) {
                dayGraph = null;
            }
        }
        if (temperatureGraph != null) {
            temperatureGraph.release();
            if (includingVariables) {
                temperatureGraph = null;
            }
        }
        if (precipitationQuantityGraph != null) {
            precipitationQuantityGraph.release();
            if (includingVariables) {
                precipitationQuantityGraph = null;
            }
        }
        if (precipitationPercentageGraph != null) {
            precipitationPercentageGraph.release();
            if (includingVariables) {
                precipitationPercentageGraph = null;
            }
        }
        if (windGraph != null) {
            windGraph.release();
            if (includingVariables) {
                windGraph = null;
            }
        }
        if (humidityGraph != null) {
            humidityGraph.release();
            if (includingVariables) {
                humidityGraph = null;
            }
        }
        if (pressureGraph != null) {
            pressureGraph.release();
            if (includingVariables) {
                pressureGraph = null;
            }
        }
    }

    @Override
    public final void loadForecast() {
        // Without forecast data nothing is posted and any existing graphs stay as they are.
        if (getForecastData() == null) {
            return;
        }

        try {
            // The work touches views, so it is posted to the UI thread; it is skipped when there
            // is no activity or it is finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTitle();
                        // The graphs of an earlier load are dropped, so they are built from the
                        // current forecast.
                        releaseGraphs(true);
                        drawGraphs();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTitle() {
        try {
            // Skips the update when the fragment is not attached or has no root view.
            if (!isAdded()) {
                return;
            }
            if (rootView == null) {
                return;
            }
            TextView tvTitle = rootView.findViewById(R.id.fccTitle);
            if (getActivity() != null && !getActivity().isFinishing()) {
                tvTitle.setTypeface(FontUtils.getTypeface("roboto-regular.ttf",
                        getActivity().getApplicationContext()));
                tvTitle.setText(dailyTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawGraphs() {
        try {
            if (rootView == null) {
                return;
            }
            // Drawing is skipped while the activity is missing or finishing, since every font,
            // string and dimension below is read through it.
            if (getActivity() != null && !getActivity().isFinishing()) {
                TextView tvTemperature = rootView.findViewById(R.id.titleTemperature);
                TextView tvTemperatureCurrentValue = rootView.findViewById(R.id.titleTemperatureCurrentValue);
                TextView tvPrecipitationQuantity = rootView.findViewById(R.id.titlePrecipitationQuantity);
                TextView tvPrecipitationPercentage = rootView.findViewById(R.id.titlePrecipitationPercentage);
                TextView tvPressure = rootView.findViewById(R.id.titlePressure);
                TextView tvWind = rootView.findViewById(R.id.titleWind);
                TextView tvHumidity = rootView.findViewById(R.id.titleHumidity);

                tvTemperature.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));
                tvTemperatureCurrentValue.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));
                tvPrecipitationQuantity.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));
                tvPrecipitationPercentage.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));
                tvPressure.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));
                tvWind.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));
                tvHumidity.setTypeface(FontUtils.getTypeface("roboto-medium.ttf", getActivity()));

                // Each title is the quantity name followed by the unit chosen in preferences in
                // brackets, e.g. fc_temperature followed by the temperature unit label.
                tvTemperature.setText(getActivity().getResources().getString(R.string.fc_temperature) + " ("
                        + UnitLabels.getTemperatureLabel(getActivity(),
                        PreferenceHelper.getTemperatureUnit(getActivity())) + ")");

                // Max and min are taken from day 0 of the first saved location, converted with the
                // temperature mode preference, and passed to the TemperatureGraph constructor.
                int maxTemperature = ForecastUtils.convertTemperature(
                        LocationList.getInstance(getActivity()).getLocation(0).weatherData.getDay(0).tempMax,
                        PreferenceHelper.getTemperatureMode(getActivity()));
                int minTemperature = ForecastUtils.convertTemperature(
                        LocationList.getInstance(getActivity()).getLocation(0).weatherData.getDay(0).tempMin,
                        PreferenceHelper.getTemperatureMode(getActivity()));

                // The current-value label is hidden in the daily view.
                tvTemperatureCurrentValue.setVisibility(View.GONE);
                tvPrecipitationPercentage.setText(getActivity().getResources().getString(R.string.fc_precipitation) + " (%)");
                tvPrecipitationQuantity.setText(getActivity().getResources().getString(R.string.fc_precipitation) + " ("
                        + UnitLabels.getPrecipitationLabel(getActivity(),
                        PreferenceHelper.getPrecipitationUnit(getActivity())) + ")");
                tvPressure.setText(getActivity().getResources().getString(R.string.fc_pressure) + " ("
                        + UnitLabels.getPressureLabel(getActivity(),
                        PreferenceHelper.getPressureUnit(getActivity())) + ")");
                tvWind.setText(getActivity().getResources().getString(R.string.fc_wind) + " ("
                        + UnitLabels.getWindSpeedLabel(getActivity(),
                        PreferenceHelper.getWindSpeedUnit(getActivity())) + ")");
                tvHumidity.setText(getActivity().getResources().getString(R.string.fc_humidity) + " (%)");

                // Each graph is built from the forecast data at hand; loadForecast drops the
                // graphs of an earlier load first.
                if (dayGraph == null) {
                    dayGraph = new DayHeaderGraph(getActivity(), getForecastData());
                }
                if (temperatureGraph == null) {
                    temperatureGraph = new TemperatureGraph(getActivity(), getForecastData(), maxTemperature, minTemperature);
                }
                if (windGraph == null) {
                    windGraph = new WindGraph(getActivity(), getForecastData());
                }
                if (precipitationQuantityGraph == null) {
                    precipitationQuantityGraph = new PrecipitationGraph(getActivity(), getForecastData(), false);
                }
                if (precipitationPercentageGraph == null) {
                    precipitationPercentageGraph = new PrecipitationGraph(getActivity(), getForecastData(), true);
                }
                if (humidityGraph == null) {
                    humidityGraph = new HumidityGraph(getActivity(), getForecastData());
                }
                // Built only when pressure is supported; the drawing below uses the same check, so
                // pressureGraph stays null otherwise.
                if (ForecastUtils.supportsPressure(weatherSettings) && pressureGraph == null) {
                    pressureGraph = new PressureGraph(getActivity(), getForecastData());
                }

                // the graphs are at least as wide as the screen, less the title margins
                int graphWidth = (int) (getResources().getDimension(R.dimen.graph_hourly_width)
                        / GraphStyle.widthDivisor) * getForecastData().getDailyForecasts().size();
                // The per-day width is truncated to an int before multiplying by the day count.
                // Example: 60 px per day and 7 days give 420; on a 1080 px screen with a 16 px
                // title margin the limit is 1080 - 32 = 1048, so the width becomes 1048.
                if (getActivity() != null && !getActivity().isFinishing() && graphWidth
                        < ScreenUtils.getScreenWidth(getActivity())
                        - getResources().getDimension(R.dimen.graph_title_leftMargin) * 2.0f) {
                    graphWidth = ScreenUtils.getScreenWidth(getActivity())
                            - (int) getResources().getDimension(R.dimen.graph_title_leftMargin) * 2;
                }

                // One shared width keeps each row's days under the matching day in the header when
                // scrolled horizontally.
                daysHeaderImage.getLayoutParams().width = graphWidth;
                temperatureImage.getLayoutParams().width = graphWidth;
                precipitationQuantityImage.getLayoutParams().width = graphWidth;
                precipitationPercentageImage.getLayoutParams().width = graphWidth;
                windImage.getLayoutParams().width = graphWidth;
                humidityImage.getLayoutParams().width = graphWidth;
                pressureImage.getLayoutParams().width = graphWidth;

                // FIT_XY stretches each bitmap to its view's size; adjustViewBounds lets the view
                // bounds follow the bitmap's aspect ratio.
                daysHeaderImage.setScaleType(ImageView.ScaleType.FIT_XY);
                temperatureImage.setScaleType(ImageView.ScaleType.FIT_XY);
                windImage.setScaleType(ImageView.ScaleType.FIT_XY);
                precipitationQuantityImage.setScaleType(ImageView.ScaleType.FIT_XY);
                precipitationPercentageImage.setScaleType(ImageView.ScaleType.FIT_XY);
                humidityImage.setScaleType(ImageView.ScaleType.FIT_XY);
                pressureImage.setScaleType(ImageView.ScaleType.FIT_XY);

                daysHeaderImage.setAdjustViewBounds(true);
                temperatureImage.setAdjustViewBounds(true);
                windImage.setAdjustViewBounds(true);
                precipitationQuantityImage.setAdjustViewBounds(true);
                precipitationPercentageImage.setAdjustViewBounds(true);
                humidityImage.setAdjustViewBounds(true);
                pressureImage.setAdjustViewBounds(true);

                // day graph
                int dayHeight = (int) getResources().getDimension(R.dimen.graph_daily_day_height);
                // Paints are created only when missing, so a reused graph keeps its paint while a
                // graph freshly built after loadForecast gets one here.
                if (dayGraph.dayPaint == null) {
                    dayGraph.dayPaint = new Paint();
                    dayGraph.dayPaint.setAntiAlias(true);
                    dayGraph.dayPaint.setTextAlign(Paint.Align.CENTER);
                    dayGraph.dayPaint.setTextSize(dayGraph.dayTextSize);
                    dayGraph.dayPaint.setStyle(Paint.Style.FILL);
                    dayGraph.dayPaint.setColor(GraphStyle.labelColor);
                    dayGraph.dayPaint.setTypeface(Typeface.create(
                            FontUtils.getTypeface(GraphStyle.labelFont, dayGraph.context), Typeface.BOLD));
                }
                // Within each block, draw receives the canvas field read after createBitmap, so
                // createBitmap at the shared width must run first; the bitmap is placed in its
                // image view last.
                dayGraph.initialize();
                dayGraph.createBitmap(graphWidth, dayHeight);
                // Sunrise and sunset are parsed from the current condition, not from each day,
                // before drawing.
                dayGraph.sunrise = dayGraph.parseSunrise(dayGraph.weatherData.getCurrentCondition().sunrise);
                dayGraph.sunset = dayGraph.parseSunset(dayGraph.weatherData.getCurrentCondition().sunset);
                dayGraph.draw(dayGraph.canvas);
                daysHeaderImage.setImageBitmap(dayGraph.bitmap);

                // temperature graph
                int temperatureHeight = (int) getResources().getDimension(R.dimen.graph_daily_temp_height);
                if (temperatureGraph.temperaturePaint == null) {
                    temperatureGraph.temperaturePaint = new Paint();
                    temperatureGraph.temperaturePaint.setAntiAlias(true);
                    temperatureGraph.temperaturePaint.setTextAlign(Paint.Align.CENTER);
                    temperatureGraph.temperaturePaint.setTextSize(GraphStyle.temperatureTextSize);
                    temperatureGraph.temperaturePaint.setStyle(Paint.Style.FILL);
                    // A textColor of 0 counts as unset and falls back to the shared label color.
                    temperatureGraph.temperaturePaint.setColor(temperatureGraph.textColor == 0
                            ? GraphStyle.labelColor : temperatureGraph.textColor);
                    temperatureGraph.temperaturePaint.setTypeface(Typeface.create(
                            FontUtils.getTypeface(GraphStyle.labelFont, temperatureGraph.context), Typeface.BOLD));
                }
                if (temperatureGraph.valuePaint == null) {
                    temperatureGraph.valuePaint = new Paint();
                    temperatureGraph.valuePaint.setAntiAlias(true);
                    temperatureGraph.valuePaint.setTextAlign(Paint.Align.CENTER);
                    temperatureGraph.valuePaint.setTextSize(GraphStyle.valueTextSize);
                    temperatureGraph.valuePaint.setStyle(Paint.Style.FILL);
                    temperatureGraph.valuePaint.setColor(GraphStyle.valueTextColor);
                    temperatureGraph.valuePaint.setTypeface(
                            FontUtils.getTypeface(GraphStyle.valueFont, temperatureGraph.context));
                }
                // The temperature mode is read from preferences again, the same setting used for
                // the min and max passed to the constructor.
                temperatureGraph.temperatureMode = PreferenceHelper.getTemperatureMode(temperatureGraph.context);
                temperatureGraph.drawValues = true;
                temperatureGraph.initialize();
                temperatureGraph.createBitmap(graphWidth, temperatureHeight);
                // startIndex 0 and -1 for minValue, maxValue and lastValue are set after
                // createBitmap and before each draw; wind, humidity and pressure get the same
                // reset without lastValue.
                temperatureGraph.startIndex = 0;
                temperatureGraph.minValue = -1;
                temperatureGraph.maxValue = -1;
                temperatureGraph.lastValue = -1;
                temperatureGraph.draw(temperatureGraph.canvas);
                temperatureImage.setImageBitmap(temperatureGraph.bitmap);

                // wind graph
                int windHeight = (int) getResources().getDimension(R.dimen.graph_daily_height);
                if (windGraph.valuePaint == null) {
                    windGraph.valuePaint = new Paint();
                    windGraph.valuePaint.setAntiAlias(true);
                    windGraph.valuePaint.setTextAlign(Paint.Align.CENTER);
                    windGraph.valuePaint.setTextSize(GraphStyle.valueTextSize);
                    windGraph.valuePaint.setStyle(Paint.Style.FILL);
                    windGraph.valuePaint.setColor(GraphStyle.valueTextColor);
                    windGraph.valuePaint.setTypeface(FontUtils.getTypeface(GraphStyle.valueFont, windGraph.context));
                }
                windGraph.initialize();
                windGraph.createBitmap(graphWidth, windHeight);
                windGraph.startIndex = 0;
                windGraph.minValue = -1;
                windGraph.maxValue = -1;
                windGraph.draw(windGraph.canvas);
                windImage.setImageBitmap(windGraph.bitmap);

                // precipitation quantity
                precipitationQuantityGraph.render(precipitationQuantityImage, graphWidth,
                        (int) getResources().getDimension(R.dimen.graph_daily_height));

                // precipitation percentage
                if (ForecastUtils.supportsPrecipitationPercentage(PreferenceHelper.getWeatherSettings(getActivity()))) {
                    precipitationPercentageGraph.render(precipitationPercentageImage, graphWidth,
                            (int) getResources().getDimension(R.dimen.graph_daily_height));
                }

                // humidity graph
                int humidityHeight = (int) getResources().getDimension(R.dimen.graph_daily_height);
                if (humidityGraph.valuePaint == null) {
                    humidityGraph.valuePaint = new Paint();
                    humidityGraph.valuePaint.setAntiAlias(true);
                    humidityGraph.valuePaint.setTextAlign(Paint.Align.CENTER);
                    humidityGraph.valuePaint.setTextSize(GraphStyle.valueTextSize);
                    humidityGraph.valuePaint.setStyle(Paint.Style.FILL);
                    humidityGraph.valuePaint.setColor(GraphStyle.valueTextColor);
                    humidityGraph.valuePaint.setTypeface(FontUtils.getTypeface(GraphStyle.valueFont, humidityGraph.context));
                }
                humidityGraph.initialize();
                humidityGraph.createBitmap(graphWidth, humidityHeight);
                humidityGraph.startIndex = 0;
                humidityGraph.minValue = -1;
                humidityGraph.maxValue = -1;
                humidityGraph.draw(humidityGraph.canvas);
                humidityImage.setImageBitmap(humidityGraph.bitmap);

                // pressure graph
                if (ForecastUtils.supportsPressure(weatherSettings)) {
                    // Unlike temperature, wind and humidity, no paint is set up for the pressure
                    // graph in this method.
                    int pressureHeight = (int) getResources().getDimension(R.dimen.graph_daily_height);
                    pressureGraph.initialize();
                    pressureGraph.createBitmap(graphWidth, pressureHeight);
                    pressureGraph.startIndex = 0;
                    pressureGraph.minValue = -1;
                    pressureGraph.maxValue = -1;
                    pressureGraph.draw(pressureGraph.canvas);
                    pressureImage.setImageBitmap(pressureGraph.bitmap);
                }
            }
        } catch (Exception e) {
            // An exception stops the drawing sequence, so graphs after the failing one are left
            // undrawn; it is printed and not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected final int getLayoutId() {
        // The same forecast_graphs_daily layout that onCreateView inflates itself when not
        // delegated.
        return R.layout.forecast_graphs_daily;
    }

}

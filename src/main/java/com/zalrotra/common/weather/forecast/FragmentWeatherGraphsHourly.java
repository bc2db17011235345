/*
 * Shows an hourly forecast as a column of section titles beside a stack of graphs, each drawn into
 * a bitmap and set on an ImageView. Views are found either in onCreateView or, when the base class
 * defers layout, in onDeferredViewCreated. Either way initViews runs before refreshData, and
 * initViews adds a GraphLayoutListener to the graphs scroll view. The static drawGraphs builds the
 * graph objects lazily and keeps them across onPause, which only releases them. They are dropped
 * in onDestroyView, or when the forecast start hour differs from graphStartIndex, so every graph
 * shares one start index.
 */
package com.zalrotra.common.weather.forecast;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrotra.common.locations.LocationList;
import com.zalrotra.common.weather.ForecastUtils;
import com.zalrotra.common.weather.graphs.GraphStyle;
import com.zalrotra.common.weather.graphs.charts.ConditionGraph;
import com.zalrotra.common.weather.graphs.charts.HumidityGraph;
import com.zalrotra.common.weather.graphs.charts.PrecipitationGraph;
import com.zalrotra.common.weather.graphs.charts.PressureGraph;
import com.zalrotra.common.weather.graphs.charts.TemperatureGraph;
import com.zalrotra.common.weather.graphs.charts.WindGraph;
import com.zalrotra.common.weather.settings.AppSettings;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.utilities.LogHelper;
import com.zalrotra.d3flipclockweather.utilities.PreferenceHelper;
import com.zalrotra.utilities.FontUtils;
import com.zalrotra.weather.base.UnitLabels;

/**
 * Hourly forecast screen: six scrollable graphs (condition header, temperature, precipitation
 * amount and percentage, wind, humidity, pressure) drawn into bitmaps and shown in ImageViews.
 * Graph objects outlive onPause and are discarded in onDestroyView or when the start hour moves.
 */
public class FragmentWeatherGraphsHourly extends BaseForecastFragment implements View.OnClickListener {

    /**
     * Localized hourly heading, loaded in onCreateView and initViews and written to the title view
     * by updateTitle; it stays empty until one of those runs.
     */
    private String hourlyTitle = "";

    View rootView;
    /**
     * Graph objects that drawGraphs creates lazily and reuses between draws. releaseGraphs frees
     * them but sets them to null only when passed true, and a null field is what makes drawGraphs
     * build a new one.
     */
    ConditionGraph conditionGraph;
    TemperatureGraph temperatureGraph;
    /**
     * Both precipitation fields hold the same graph type and differ only by the last constructor
     * flag: false for quantity, true for percentage.
     */
    PrecipitationGraph precipitationQuantityGraph;
    PrecipitationGraph precipitationPercentageGraph;
    WindGraph windGraph;
    HumidityGraph humidityGraph;
    PressureGraph pressureGraph;
    /** The start hour the graphs were built with. */
    int graphStartIndex = -1;
    /**
     * Read on each initViews call; it decides which precipitation sections are hidden there and
     * whether drawGraphs draws the percentage graph.
     */
    AppSettings settings;

    /**
     * Targets for each graph bitmap, found in initViews; drawGraphs reads them through the
     * fragment reference, so initViews must have run on the current view first.
     */
    ImageView conditionHeaderImage = null;
    ImageView temperatureImage = null;
    ImageView humidityImage = null;
    ImageView pressureImage = null;
    ImageView precipitationQuantityImage = null;
    ImageView precipitationPercentageImage = null;
    ImageView windImage = null;

    /**
     * Titles and graphs sit in separate vertical scroll views; only the graphs view gets the
     * layout listener.
     */
    ScrollView titlesScrollView = null;
    ScrollView graphsScrollView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With deferred layout the base class supplies the view and setup happens later in
        // onDeferredViewCreated, so no view lookups are done here.
        if (deferredLayout) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // The base class view is built but not returned; this fragment returns its own inflated
        // layout. The stored graph scroll offsets are reset to zero for the new view.
        super.onCreateView(inflater, container, savedInstanceState);
        graphScrollX = 0;
        graphScrollY = 0;

        hourlyTitle = getResources().getString(R.string.forecast_hourlyForecast);

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.forecast_graphs_hourly, container, false);
        initViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Under deferred layout the refresh waits for onDeferredViewCreated, and this early return
        // also skips super.onViewCreated.
        if (deferredLayout) {
            return;
        }

        // rootView is reassigned to the view the framework passes in, and refreshData runs before
        // the base class's onViewCreated.
        rootView = view;
        refreshData();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.forecast_graphs_hourly;
    }

    @Override
    protected final void onDeferredViewCreated(View view) {
        // This guard mirrors the one in onViewCreated, so only one of the two paths sets up the
        // views and refreshes the data for a given view.
        if (!deferredLayout) {
            return;
        }

        rootView = view;
        initViews();
        refreshData();
    }

    /**
     * Caches settings, title text and view references for the current rootView, so rootView must
     * be set first. Each call adds another GraphLayoutListener to the graphs scroll view's tree
     * observer.
     */
    private void initViews() {
        settings = PreferenceHelper.getAppSettings(getActivity());

        hourlyTitle = getResources().getString(R.string.forecast_hourlyForecast);

        conditionHeaderImage = rootView.findViewById(R.id.graphHourConditionHeader);
        temperatureImage = rootView.findViewById(R.id.graphTemperature);
        humidityImage = rootView.findViewById(R.id.graphHumidity);
        windImage = rootView.findViewById(R.id.graphWind);
        precipitationQuantityImage = rootView.findViewById(R.id.graphPrecipitationQuantity);
        precipitationPercentageImage = rootView.findViewById(R.id.graphPrecipitationPercentage);
        pressureImage = rootView.findViewById(R.id.graphPressure);

        titlesScrollView = rootView.findViewById(R.id.verticalScrollViewTitles);
        graphsScrollView = rootView.findViewById(R.id.verticalScrollViewGraphs);

        // findViewById returns null for an id missing from the layout. The resulting
        // NullPointerException is only logged, so hiding the precipitation sections still runs.
        try {
            titlesScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            graphsScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            rootView.findViewById(R.id.horizontalScrollView).setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A disabled section has both its title row and its graph row set to GONE, so neither
        // column shows it.
        if (!ForecastUtils.isPrecipitationPercentageEnabled(settings)) {
            rootView.findViewById(R.id.layoutTitlePrecipitationPercentage).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPrecipitationPercentage).setVisibility(View.GONE);
        }
        if (!ForecastUtils.isPrecipitationQuantityEnabled(settings)) {
            rootView.findViewById(R.id.layoutTitlePrecipitationQuantity).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPrecipitationQuantity).setVisibility(View.GONE);
        }

        // The listener is constructed with this fragment and is called on each global layout pass
        // of the graphs scroll view's tree.
        graphsScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new GraphLayoutListener(this));
    }

    @Override
    public void onPause() {
        // Releases without clearing references, so the graph objects survive the pause. If the
        // start hour is unchanged, the next drawGraphs skips construction and only prepares and
        // redraws them.
        super.onPause();
        releaseGraphs(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing references here means drawGraphs builds new graph objects for the next view.
        releaseGraphs(true);
    }

    /**
     * Calls release on each non-null graph and, when resetReferences is true, also nulls the
     * field. Null fields are skipped, so a second call or a call before any draw does nothing for
     * those graphs.
     */
    private void releaseGraphs(boolean resetReferences) {
        if (conditionGraph != null) {
            conditionGraph.release();
            if (resetReferences) {
                conditionGraph = null;
            }
        }
        if (temperatureGraph != null) {
            temperatureGraph.release();
            if (resetReferences) {
                temperatureGraph = null;
            }
        }
        if (precipitationQuantityGraph != null) {
            precipitationQuantityGraph.release();
            if (resetReferences) {
                precipitationQuantityGraph = null;
            }
        }
        if (precipitationPercentageGraph != null) {
            precipitationPercentageGraph.release();
            if (resetReferences) {
                precipitationPercentageGraph = null;
            }
        }
        if (windGraph != null) {
            windGraph.release();
            if (resetReferences) {
                windGraph = null;
            }
        }
        if (humidityGraph != null) {
            humidityGraph.release();
            if (resetReferences) {
                humidityGraph = null;
            }
        }
        if (pressureGraph != null) {
            pressureGraph.release();
            if (resetReferences) {
                pressureGraph = null;
            }
        }
    }

    @Override
    public final void refreshData() {
        // Without a forecast nothing is shown and the title keeps its current text.
        if (getForecast() == null) {
            return;
        }

        try {
            // Sets the title directly, then again through TitleUpdater on the UI thread.
            // updateTitle returns early when the fragment is not added, rootView is null or the
            // activity is finishing.
            updateTitle();

            if (getActivity() != null && !getActivity().isFinishing()) {
                // runOnUiThread runs the task at once when called on the UI thread; otherwise it
                // posts it to that thread.
                getActivity().runOnUiThread(new TitleUpdater(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks are ignored; the method body is empty.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Each guard returns silently. Any exception from the view lookup or font loading is logged,
     * and the title is left as it was.
     */
    private void updateTitle() {
        try {
            if (!isAdded()) {
                return;
            }
            if (rootView == null) {
                return;
            }

            TextView tv = rootView.findViewById(R.id.fccTitle);

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // The font is loaded with the application context rather than the activity.
            tv.setTypeface(FontUtils.loadTypeface("roboto-regular.ttf", getActivity().getApplicationContext()));
            tv.setText(hourlyTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sets up the section titles and draws every hourly graph; graph objects are reused while the
    // start hour stays.
    static void drawGraphs(FragmentWeatherGraphsHourly hourly) {
        try {
            // With no view yet there is nothing to draw into, so the call returns without touching
            // the graphs.
            if (hourly.rootView == null) {
                return;
            }
            // All drawing is skipped while the activity is missing or finishing; the title labels
            // get the medium font on every pass.
            if (hourly.getActivity() != null && !hourly.getActivity().isFinishing()) {
                TextView temperatureTitle = hourly.rootView.findViewById(R.id.titleTemperature);
                TextView currentTemperatureTitle = hourly.rootView.findViewById(R.id.titleTemperatureCurrentValue);
                TextView precipitationQuantityTitle = hourly.rootView.findViewById(R.id.titlePrecipitationQuantity);
                TextView precipitationPercentageTitle = hourly.rootView.findViewById(R.id.titlePrecipitationPercentage);
                TextView pressureTitle = hourly.rootView.findViewById(R.id.titlePressure);
                TextView windTitle = hourly.rootView.findViewById(R.id.titleWind);
                TextView humidityTitle = hourly.rootView.findViewById(R.id.titleHumidity);
                temperatureTitle.setTypeface(FontUtils.loadTypeface("roboto-medium.ttf", hourly.getActivity()));
                currentTemperatureTitle.setTypeface(FontUtils.loadTypeface("roboto-medium.ttf", hourly.getActivity()));
                precipitationQuantityTitle.setTypeface(FontUtils.loadTypeface("roboto-medium.ttf", hourly.getActivity()));
                precipitationPercentageTitle.setTypeface(FontUtils.loadTypeface("roboto-medium.ttf", hourly.getActivity()));
                pressureTitle.setTypeface(FontUtils.loadTypeface("roboto-medium.ttf", hourly.getActivity()));
                windTitle.setTypeface(FontUtils.loadTypeface("roboto-medium.ttf", hourly.getActivity()));
                humidityTitle.setTypeface(FontUtils.loadTypeface("roboto-medium.ttf", hourly.getActivity()));
                // Temperature of the first saved location (index 0), converted to the display
                // unit. For example, with locationIndex 2 and location 0 at 21 degrees, the label
                // reads "21° " followed by location 0's name; on location 0 itself the label is
                // hidden.
                int currentTemperature = ForecastUtils.convertTemperature(
                        LocationList.getInstance(hourly.getActivity()).getLocation(0).weatherData.getCurrentConditions().temperature,
                        PreferenceHelper.getTemperatureDisplayUnit(hourly.getActivity()));
                if (hourly.locationIndex != 0) {
                    currentTemperatureTitle.setText(currentTemperature + "\u00b0 "
                            + LocationList.getInstance(hourly.getActivity()).getLocation(0).locationName);
                } else {
                    currentTemperatureTitle.setVisibility(View.GONE);
                }
                // availablePoints is only logged. For example, 48 hourly conditions with start
                // index 5 give 43.
                int startIndex = ForecastUtils.getStartHourIndex(hourly.getActivity(), hourly.getForecast(), hourly.locationIndex);
                int availablePoints = hourly.getForecast().getHourlyForecast().getConditions().size() - startIndex;
                LogHelper.debug(hourly.getActivity(),
                        "start, avail points = " + startIndex + ", " + availablePoints);

                // The start index is fixed when the graph is built, so graphs built for another
                // start hour are built again and every graph starts at the same hour.
                if (startIndex != hourly.graphStartIndex) {
                    // graphStartIndex starts at -1, so a first call with any other start index
                    // comes through here, when no graphs exist yet.
                    hourly.releaseGraphs(true);
                    hourly.graphStartIndex = startIndex;
                }
                // The forecast and start index are passed only at construction, so a reused graph
                // keeps the ones it was built with.
                if (hourly.conditionGraph == null) {
                    hourly.conditionGraph = new ConditionGraph(hourly.getActivity(), hourly.getForecast(), startIndex);
                }
                ConditionGraph conditionGraph = hourly.conditionGraph;
                ImageView conditionHeaderImage = hourly.conditionHeaderImage;
                // getDimension returns pixels as a float, and the cast truncates them. The header
                // uses its own time-row height with the shared graph width.
                int conditionWidth = (int) hourly.getResources().getDimension(R.dimen.graph_hourly_width);
                int conditionHeight = (int) hourly.getResources().getDimension(R.dimen.graph_hourly_time_height);
                // The paint is set up once per graph object and kept for as long as the object is
                // reused. A color of -1 is opaque white as an ARGB int.
                if (conditionGraph.textPaint == null) {
                    conditionGraph.textPaint = new Paint();
                    conditionGraph.textPaint.setAntiAlias(true);
                    conditionGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                    conditionGraph.textPaint.setTextSize(conditionGraph.textSize);
                    conditionGraph.textPaint.setStyle(Paint.Style.FILL);
                    conditionGraph.textPaint.setColor(-1);
                    conditionGraph.textPaint.setTypeface(Typeface.create(
                            FontUtils.loadTypeface(GraphStyle.HEADER_FONT, conditionGraph.context), Typeface.BOLD));
                }
                // The unit is reread on every draw, so a changed setting shows without rebuilding
                // the graph. The sequence is prepare, then createBitmap, then draw onto the
                // graph's canvas field; afterwards the bitmap field is set on the image view.
                conditionGraph.temperatureUnit = PreferenceHelper.getTemperatureDisplayUnit(conditionGraph.context);
                conditionGraph.prepare();
                conditionGraph.createBitmap(conditionWidth, conditionHeight);
                // Sunrise and sunset are parsed from the forecast's current conditions on each
                // draw, after the bitmap is created and before draw.
                conditionGraph.sunriseHour = conditionGraph.parseSunrise(conditionGraph.forecast.getCurrentConditions().sunrise);
                conditionGraph.sunsetHour = conditionGraph.parseSunset(conditionGraph.forecast.getCurrentConditions().sunset);
                conditionGraph.draw(conditionGraph.canvas);
                conditionHeaderImage.setImageBitmap(conditionGraph.bitmap);

                if (hourly.temperatureGraph == null) {
                    // currentTemperature goes to the temperature graph only at construction, so
                    // this method never hands a newer value to a reused graph.
                    hourly.temperatureGraph = new TemperatureGraph(hourly.getActivity(), hourly.getForecast(), startIndex, currentTemperature);
                }
                if (hourly.precipitationQuantityGraph == null) {
                    // Both precipitation graphs are constructed whether or not their sections are
                    // visible.
                    hourly.precipitationQuantityGraph = new PrecipitationGraph(hourly.getActivity(), hourly.getForecast(), startIndex, false);
                }
                if (hourly.precipitationPercentageGraph == null) {
                    hourly.precipitationPercentageGraph = new PrecipitationGraph(hourly.getActivity(), hourly.getForecast(), startIndex, true);
                }
                if (hourly.windGraph == null) {
                    hourly.windGraph = new WindGraph(hourly.getActivity(), hourly.getForecast(), startIndex);
                }
                if (hourly.humidityGraph == null) {
                    hourly.humidityGraph = new HumidityGraph(hourly.getActivity(), hourly.getForecast(), startIndex);
                }
                if (hourly.pressureGraph == null) {
                    hourly.pressureGraph = new PressureGraph(hourly.getActivity(), hourly.getForecast(), startIndex);
                }

                // The title shows the display unit setting, the one the graph values use below.
                temperatureTitle.setText(hourly.getActivity().getResources().getString(R.string.fc_temperature) + " ("
                        + UnitLabels.getTemperatureUnitLabel(hourly.getActivity(),
                        PreferenceHelper.getTemperatureDisplayUnit(hourly.getActivity())) + ")");
                // offsetX and the min, max and selected indices are reset to 0 and -1 before each
                // draw, so a reused graph does not carry them over from an earlier draw.
                TemperatureGraph temperatureGraph = hourly.temperatureGraph;
                ImageView temperatureImage = hourly.temperatureImage;
                int temperatureWidth = (int) hourly.getResources().getDimension(R.dimen.graph_hourly_width);
                int temperatureHeight = (int) hourly.getResources().getDimension(R.dimen.graph_hourly_height);
                if (temperatureGraph.textPaint == null) {
                    temperatureGraph.textPaint = new Paint();
                    temperatureGraph.textPaint.setAntiAlias(true);
                    temperatureGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                    temperatureGraph.textPaint.setTextSize(temperatureGraph.textSize);
                    temperatureGraph.textPaint.setStyle(Paint.Style.FILL);
                    temperatureGraph.textPaint.setColor(GraphStyle.VALUE_TEXT_COLOR);
                    temperatureGraph.textPaint.setTypeface(FontUtils.loadTypeface(GraphStyle.VALUE_FONT, temperatureGraph.context));
                }
                temperatureGraph.temperatureUnit = PreferenceHelper.getTemperatureDisplayUnit(temperatureGraph.context);
                // drawLabels is set to true on every draw.
                temperatureGraph.drawLabels = true;
                temperatureGraph.prepare();
                temperatureGraph.createBitmap(temperatureWidth, temperatureHeight);
                temperatureGraph.offsetX = 0;
                temperatureGraph.minIndex = -1;
                temperatureGraph.maxIndex = -1;
                temperatureGraph.selectedIndex = -1;
                temperatureGraph.draw(temperatureGraph.canvas);
                temperatureImage.setImageBitmap(temperatureGraph.bitmap);

                precipitationQuantityTitle.setText(hourly.getActivity().getResources().getString(R.string.fc_precipitation) + " ("
                        + UnitLabels.getPrecipitationUnitLabel(hourly.getActivity(),
                        PreferenceHelper.getPrecipitationUnit(hourly.getActivity())) + ")");
                // Precipitation graphs are drawn with a single render call given the image view
                // and size, instead of the step-by-step sequence used for the other graphs.
                hourly.precipitationQuantityGraph.render(hourly.precipitationQuantityImage,
                        (int) hourly.getResources().getDimension(R.dimen.graph_hourly_width),
                        (int) hourly.getResources().getDimension(R.dimen.graph_hourly_height));
                // Only the percentage graph checks its setting here; the quantity graph above is
                // rendered whether or not its section is visible.
                if (ForecastUtils.isPrecipitationPercentageEnabled(hourly.settings)) {
                    precipitationPercentageTitle.setText(hourly.getActivity().getResources().getString(R.string.fc_precipitation) + " (%)");
                    hourly.precipitationPercentageGraph.render(hourly.precipitationPercentageImage,
                            (int) hourly.getResources().getDimension(R.dimen.graph_hourly_width),
                            (int) hourly.getResources().getDimension(R.dimen.graph_hourly_height));
                }

                windTitle.setText(hourly.getActivity().getResources().getString(R.string.fc_wind) + " ("
                        + UnitLabels.getWindSpeedUnitLabel(hourly.getActivity(),
                        PreferenceHelper.getWindSpeedUnit(hourly.getActivity())) + ")");
                WindGraph windGraph = hourly.windGraph;
                ImageView windImage = hourly.windImage;
                int windWidth = (int) hourly.getResources().getDimension(R.dimen.graph_hourly_width);
                int windHeight = (int) hourly.getResources().getDimension(R.dimen.graph_hourly_height);
                // Wind, humidity and pressure use the fixed GraphStyle.VALUE_TEXT_SIZE, while
                // temperature uses its graph's own textSize.
                if (windGraph.textPaint == null) {
                    windGraph.textPaint = new Paint();
                    windGraph.textPaint.setAntiAlias(true);
                    windGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                    windGraph.textPaint.setTextSize(GraphStyle.VALUE_TEXT_SIZE);
                    windGraph.textPaint.setStyle(Paint.Style.FILL);
                    windGraph.textPaint.setColor(GraphStyle.VALUE_TEXT_COLOR);
                    windGraph.textPaint.setTypeface(FontUtils.loadTypeface(GraphStyle.VALUE_FONT, windGraph.context));
                }
                windGraph.prepare();
                windGraph.createBitmap(windWidth, windHeight);
                windGraph.offsetX = 0;
                windGraph.minIndex = -1;
                windGraph.maxIndex = -1;
                // The wind graph is the only one whose draw call also takes the start index.
                windGraph.draw(windGraph.canvas, startIndex);
                windImage.setImageBitmap(windGraph.bitmap);

                // Humidity has a fixed percent unit, so no unit setting is read for it.
                humidityTitle.setText(hourly.getActivity().getResources().getString(R.string.fc_humidity) + " (%)");
                HumidityGraph humidityGraph = hourly.humidityGraph;
                ImageView humidityImage = hourly.humidityImage;
                int humidityWidth = (int) hourly.getResources().getDimension(R.dimen.graph_hourly_width);
                int humidityHeight = (int) hourly.getResources().getDimension(R.dimen.graph_hourly_height);
                if (humidityGraph.textPaint == null) {
                    humidityGraph.textPaint = new Paint();
                    humidityGraph.textPaint.setAntiAlias(true);
                    humidityGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                    humidityGraph.textPaint.setTextSize(GraphStyle.VALUE_TEXT_SIZE);
                    humidityGraph.textPaint.setStyle(Paint.Style.FILL);
                    humidityGraph.textPaint.setColor(GraphStyle.VALUE_TEXT_COLOR);
                    humidityGraph.textPaint.setTypeface(FontUtils.loadTypeface(GraphStyle.VALUE_FONT, humidityGraph.context));
                }
                humidityGraph.prepare();
                humidityGraph.createBitmap(humidityWidth, humidityHeight);
                humidityGraph.offsetX = 0;
                humidityGraph.minIndex = -1;
                humidityGraph.maxIndex = -1;
                humidityGraph.draw(humidityGraph.canvas);
                humidityImage.setImageBitmap(humidityGraph.bitmap);

                // The pressure unit for the title is read from settings, but this method does not
                // pass a unit to the pressure graph.
                pressureTitle.setText(hourly.getActivity().getResources().getString(R.string.fc_pressure) + " ("
                        + UnitLabels.getPressureUnitLabel(hourly.getActivity(),
                        PreferenceHelper.getPressureUnit(hourly.getActivity())) + ")");
                PressureGraph pressureGraph = hourly.pressureGraph;
                ImageView pressureImage = hourly.pressureImage;
                int pressureWidth = (int) hourly.getResources().getDimension(R.dimen.graph_hourly_width);
                int pressureHeight = (int) hourly.getResources().getDimension(R.dimen.graph_hourly_height);
                if (pressureGraph.textPaint == null) {
                    pressureGraph.textPaint = new Paint();
                    pressureGraph.textPaint.setAntiAlias(true);
                    pressureGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                    pressureGraph.textPaint.setTextSize(GraphStyle.VALUE_TEXT_SIZE);
                    pressureGraph.textPaint.setStyle(Paint.Style.FILL);
                    pressureGraph.textPaint.setColor(GraphStyle.VALUE_TEXT_COLOR);
                    pressureGraph.textPaint.setTypeface(FontUtils.loadTypeface(GraphStyle.VALUE_FONT, pressureGraph.context));
                }
                pressureGraph.prepare();
                pressureGraph.createBitmap(pressureWidth, pressureHeight);
                pressureGraph.offsetX = 0;
                pressureGraph.minIndex = -1;
                pressureGraph.maxIndex = -1;
                pressureGraph.draw(pressureGraph.canvas);
                pressureImage.setImageBitmap(pressureGraph.bitmap);
            }
        } catch (Exception e) {
            // Any exception stops the remaining graphs from drawing, and bitmaps already set on
            // their image views stay shown.
            e.printStackTrace();
        }
    }
}

/*
 * Shows the moon panel of a forecast screen: phase name and image, age, illumination and the dates
 * of the next new and full moon, followed by a four-column grid of moon phases. The inherited
 * isDelegated flag picks one of two paths. When not delegated, onCreateView inflates the layout
 * and onViewCreated fills it. When delegated, the base class supplies the view and reloadView
 * hands over the root. Either path stores the root in rootView and calls loadForecast, which fills
 * the views only once forecast data exists, while the destroyed state is mirrored in
 * isViewDestroyed and in preferences.
 */
package com.zalrotra.common.weather.forecast;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.astronomy.MoonInfo;
import com.zalrotra.astronomy.MoonPhaseUtils;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.utilities.AppLogger;
import com.zalrotra.d3flipclockweather.utilities.PreferenceHelper;
import com.zalrotra.utilities.FontUtils;
import com.zalrotra.utilities.TimeUtils;
import com.zalrotra.weather.base.ListDividerDecoration;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Config the forecast fragment layout
 */

public class FragmentMoonForecast extends BaseForecastFragment implements View.OnClickListener {

    /**
     * Root of the moon layout, set by onViewCreated or reloadView; every view update returns early
     * while it is null.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // In delegated mode the base class supplies the view and none of the moon-specific setup
        // below runs.
        if (isDelegated) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // The base result is discarded; only this fragment's own forecast_moon layout is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.forecast_moon, container, false);
        // Inherited scroll offsets are reset to zero for each new view.
        lastScrollX = 0;
        lastScrollY = 0;
        if (getActivity() != null) {
            isViewDestroyed = false;
            // The not-destroyed state is stored both in the field and in preferences, and only
            // while an activity is attached.
            PreferenceHelper.setFragmentDestroyed(getActivity(), false);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Delegated fragments are loaded through reloadView, so this path stops after the base
        // call.
        if (isDelegated) {
            return;
        }

        rootView = view;

        // update the view
        loadForecast();
    }

    @Override
    protected final void reloadView(View root) {
        // Only delegated fragments use this entry; it repeats the resets that onCreateView does in
        // the other mode, then loads.
        if (!isDelegated) {
            return;
        }

        rootView = root;
        lastScrollX = 0;
        lastScrollY = 0;
        if (getActivity() != null) {
            isViewDestroyed = false;
            PreferenceHelper.setFragmentDestroyed(getActivity(), false);
        }
        // update the view
        loadForecast();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.log(getActivity(), "[wfa] fragment.onDestroyView " + fragmentTag);
        if (getActivity() != null) {
            // Mirrors onCreateView and reloadView: the field and the stored preference both flip
            // to destroyed.
            isViewDestroyed = true;
            PreferenceHelper.setFragmentDestroyed(getActivity(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the moon phase for the current device time on each resume; this method does not
        // call loadForecast.
        MoonPhaseUtils.updateMoonPhase(getActivity(),
                Calendar.getInstance().getTime());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void loadForecast() {
        try {
            // Without forecast data nothing is drawn; exceptions from the update are printed and
            // not rethrown.
            if (getForecastData() == null) {
                return;
            }

            updateMoonViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    private void updateMoonViews() {
        try {
            if (rootView == null) {
                return;
            }

            TextView tvMoonPhase = rootView.findViewById(R.id.mpMoonPhase);
            TextView tvMoonAge = rootView.findViewById(R.id.mpMoonAge);

            TextView tvMoonIlluminationLabel = rootView.findViewById(R.id.mpMoonIlluminationLabel);
            TextView tvMoonIllumination = rootView.findViewById(R.id.mpMoonIllumination);

            TextView tvNextNewMoonLabel = rootView.findViewById(R.id.mpNextNewMoonLabel);
            TextView tvNextNewMoon = rootView.findViewById(R.id.mpNextNewMoon);

            TextView tvNextFullMoonLabel = rootView.findViewById(R.id.mpNextFullMoonLabel);
            TextView tvNextFullMoon = rootView.findViewById(R.id.mpNextFullMoon);

            ImageView imgMoon = rootView.findViewById(R.id.imgMoon);

            // Every label gets the same regular font, looked up through the application context.
            tvMoonPhase.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", getActivity().getApplicationContext()));
            tvMoonAge.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", getActivity().getApplicationContext()));
            tvMoonIlluminationLabel.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", getActivity().getApplicationContext()));
            tvMoonIllumination.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", getActivity().getApplicationContext()));
            tvNextNewMoonLabel.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", getActivity().getApplicationContext()));
            tvNextNewMoon.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", getActivity().getApplicationContext()));
            tvNextFullMoonLabel.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", getActivity().getApplicationContext()));
            tvNextFullMoon.setTypeface(FontUtils.getTypeface("roboto-regular.ttf", getActivity().getApplicationContext()));

            // update the moon info
            Calendar localTime = TimeUtils.getCalendar(getWeatherData().timezone);
            // Illumination and age come from MoonInfo for the location's local time, while the
            // phase, image and next dates come from MoonPhaseUtils with the same timezone.
            MoonInfo moonInfo = new MoonInfo(localTime);

            int moonPhase = MoonPhaseUtils.getMoonPhase(getActivity(),
                    TimeUtils.getCalendar(getWeatherData().timezone));

            // The image is picked from the phase index relative to moon_p_00, with the location's
            // latitude also passed in.
            imgMoon.setImageResource(MoonPhaseUtils.getMoonImage(R.drawable.moon_p_00, moonPhase, getWeatherData().latitude));
            imgMoon.setVisibility(View.VISIBLE);
            tvMoonPhase.setText(MoonPhaseUtils.getMoonPhaseName(getActivity(), moonPhase));

            // moon illumination
            DecimalFormat precision0 = new DecimalFormat("0.0");
            // Shown as an absolute value with one decimal, e.g. an illumination of -45.27 becomes
            // "45.3%".
            String moonPercentage = precision0.format(Math.abs(moonInfo.illumination)) + "%";
            tvMoonIllumination.setText(moonPercentage);

            // next new moon
            DateFormat df = new SimpleDateFormat(PreferenceHelper.getDateFormat(getActivity()));
            tvNextNewMoon.setText(df.format(MoonPhaseUtils.getNextNewMoon(getActivity(), getWeatherData().timezone)));

            // next full moon
            df = new SimpleDateFormat(PreferenceHelper.getDateFormat(getActivity()));
            tvNextFullMoon.setText(df.format(MoonPhaseUtils.getNextFullMoon(getActivity(), getWeatherData().timezone)));

            // Age uses the same one-decimal format, inserted into the moon_age string resource.
            String s = getResources().getString(R.string.moon_age, precision0.format(moonInfo.age));
            tvMoonAge.setText(s);

            // The phase grid is set up after the header views, on each load.
            setupRecyclerView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView() {
        if (rootView == null) {
            return;
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            return;
        }

        recyclerView.setHasFixedSize(true);

        // The adapter receives the same timezone and latitude as the header values above.
        MoonPhaseAdapter adapter = new MoonPhaseAdapter(
                getActivity(),
                getWeatherData().timezone,
                getWeatherData().latitude);
        RecyclerView.LayoutManager mLayoutManager =
                new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(
                new ListDividerDecoration(getActivity(), ContextCompat.getColor(getActivity(),
                        R.color.wfListSeparator)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The same forecast_moon layout that onCreateView inflates itself when not delegated.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.forecast_moon;
    }

}

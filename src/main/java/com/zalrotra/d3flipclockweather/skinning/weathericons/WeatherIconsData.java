package com.zalrotra.d3flipclockweather.skinning.weathericons;

import android.content.Context;

import com.google.gson.Gson;
import com.zalrotra.d3flipclockweather.common.AdHelper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import o.WeatherIconInfo;

/**
 * The downloadable icon packs, read from the app's icon pack data (assets/weather_icons.json).
 */
final class WeatherIconsData {

	static final String ASSET = "weather_icons.json";

	private WeatherIconsData() {
	}

	/** The packs, or null when the data cannot be read. */
	static List<WeatherIconInfo> load() {
		Context context = AdHelper.getContext();
		// Without an app context there is no asset manager to read from, so the packs count as
		// unreadable.
		if (context == null) {
			return null;
		}
		// A missing asset or malformed JSON is logged and gives null rather than throwing; the
		// reader is closed either way.
		try (Reader in = new InputStreamReader(context.getAssets().open(ASSET), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(in, new WeatherIconsData$1().getType());
		} catch (Exception e) {
			AdHelper.log("icon pack data: " + e);
			return null;
		}
	}
}

package com.zalrotra.d3flipclockweather.skinning.themes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.google.gson.Gson;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.utilities.ResourceHelper;

import common.AppSettings;

/**
 * The widget skin in use: which skin, its image folder and package, its colours and clock font.
 * The chosen skin is kept in the settings under a key.
 */
public class ThemeData {

	public int themeId;
	public int style;
	public String name = "";
	public String packageName = "";
	/** The skin's image folder, which holds its background. */
	public String backgroundImage = "";
	/**
	 * By default the digits are white on black cards, with the first font.
	 */
	public int digitsColor = Color.WHITE;
	public int flipTransparency;
	public int clockTextColor = Color.WHITE;
	public int flipCardBgColor = Color.BLACK;
	public int bgTransparency;
	public int themeIcon;
	public String fontName = "font_01.ttf";

	public ThemeData() {
	}

	public ThemeData(int themeId, int style, String name, String backgroundImage, int digitsColor,
			int flipTransparency, int clockTextColor, int flipCardBgColor, int bgTransparency,
			int themeIcon, String fontName) {
		this.themeId = themeId;
		this.style = style;
		this.name = name;
		this.backgroundImage = backgroundImage;
		this.digitsColor = digitsColor;
		this.flipTransparency = flipTransparency;
		this.clockTextColor = clockTextColor;
		this.flipCardBgColor = flipCardBgColor;
		this.bgTransparency = bgTransparency;
		this.themeIcon = themeIcon;
		this.fontName = fontName;
	}

	/** A number from a skin definition; 0 when it is none. */
	public static int parseValue(String value) {
		try {
			// Surrounding spaces are allowed (" 42 " gives 42); null, blank or non-numeric text
			// gives 0, since any exception is caught.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The skin saved under the key, or null when none was saved. */
	public static ThemeData load(String key) {
		Context context = AdHelper.getContext();
		// Without an app context nothing can be read, which looks the same as no saved skin.
		if (context == null) {
			return null;
		}
		String json = AppSettings.getInstance().getString(context, key, "");
		// Empty means nothing saved; fields absent from the JSON keep their defaults, since Gson
		// uses the no-argument constructor.
		return json.isEmpty() ? null : new Gson().fromJson(json, ThemeData.class);
	}

	public static void save(ThemeData theme, String key) {
		Context context = AdHelper.getContext();
		// A null skin or a missing context is ignored without a message.
		if (context != null && theme != null) {
			AppSettings.getInstance().setString(context, key, new Gson().toJson(theme));
		}
	}

	/** The first skin a package defines (its "startId" skin), or null without one. */
	public static ThemeData loadFromPackage(Context context, String packageName) {
		try {
			Resources res = context.getPackageManager().getResourcesForApplication(packageName);
			// startId must be a number; its array is named "skin_" plus the formatted id.
			int startId = Integer.parseInt(ResourceHelper.getResourceString(res, "startId", "string", packageName).trim());
			String[] v = ResourceHelper.getResourceArray(res, "skin_" + AdHelper.formatIndex(startId), "array", packageName);
			// Items 0, 1 and 3 to 9 are read and item 2 is skipped; an array shorter than ten
			// items throws and gives null.
			ThemeData theme = new ThemeData(startId, 0, v[0].trim(), v[1].trim(), color(v[3]), parseValue(v[4]),
					color(v[5]), color(v[6]), color(v[7]), color(v[8]), v[9].trim());
			theme.packageName = packageName;
			return theme;
		} catch (Exception e) {
			AdHelper.log("no skin in " + packageName + ": " + e);
			return null;
		}
	}

	private static int color(String value) {
		// Only "black", spaces ignored, gives black; every other word gives white.
		return value.trim().equals("black") ? Color.BLACK : Color.WHITE;
	}
}

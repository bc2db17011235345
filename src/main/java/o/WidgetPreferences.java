package o;

import android.content.Context;

import com.google.gson.Gson;
import com.zalrotra.d3flipclockweather.AppSettings;
import com.zalrotra.d3flipclockweather.skinning.themes.ThemeData;

/**
 * The skin the newer skin picker chose, kept in the settings. Saving it makes it the widgets'
 * current skin: its colours take the places the skin definitions give them in the older skin data.
 */
public final class WidgetPreferences {

	private static final String KEY = "widget_preferences";
	private static WidgetPreferences instance;

	public int themeId;
	public String packageName = "";
	public String resourceName = "";
	public int fontColor;
	public int weekLabelFontSize;
	public int weekLabelFontColor;
	public int topRectangleFontColor;
	public int bottomRectangleFontColor;
	public int amPmFontColor;
	public String dateFormat = "";

	/**
	 * synchronized, so two first callers cannot both parse and replace the instance.
	 */
	public static synchronized WidgetPreferences get(Context context) {
		if (instance == null) {
			String json = common.AppSettings.getInstance().getString(context, KEY, "");
			// Read once per process and cached; later changes to the stored setting are not seen.
			instance = json.isEmpty() ? new WidgetPreferences() : new Gson().fromJson(json, WidgetPreferences.class);
		}
		return instance;
	}

	public void save(Context context) {
		// Stored first, then applied as the current skin.
		common.AppSettings.getInstance().setString(context, KEY, new Gson().toJson(this));
		// resourceName fills both name places; the font comes from the fontname setting,
		// font_01.ttf by default. dateFormat is not passed on.
		ThemeData theme = new ThemeData(themeId, 0, resourceName, resourceName, fontColor, weekLabelFontSize,
				weekLabelFontColor, topRectangleFontColor, bottomRectangleFontColor, amPmFontColor,
				common.AppSettings.getInstance().getString(context, "fontname", "font_01.ttf"));
		theme.packageName = packageName;
		AppSettings.themeData = theme;
		ThemeData.save(theme, "theme_data_048");
	}
}

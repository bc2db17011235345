package o;

/**
 * A downloadable weather icon pack, as listed in the app's icon pack data.
 */
public class WeatherIconInfo {

	private String themeId;
	private String packageName;
	private int id;
	private String moduleName;
	private String color;
	private boolean premium;
	private String description;
	private int versionCode;

	public String getThemeId() {
		return themeId;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getId() {
		return id;
	}

	public String getModuleName() {
		return moduleName;
	}

	public int getColor() {
		// Kept as text and parsed on every call, so the stored form must suit AppUtils.parseColor.
		return AppUtils.parseColor(color);
	}

	public boolean isPremium() {
		return premium;
	}

	public String getDescription() {
		return description;
	}

	public int getVersionCode() {
		return versionCode;
	}
}

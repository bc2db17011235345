package o;

/**
 * An icon pack of the icon pack picker: built in (free, no module) or downloadable as a module.
 */
public class WeatherIconTheme {

	public final String themeId;
	/** The pack's package, or the built-in pack's name. */
	public final String packageName;
	public final String code;
	public final int id;
	/**
	 * isFree and isPremium are separate flags; the constructor does not keep them opposite.
	 */
	public final boolean isFree;
	public final String moduleName;
	public final int color;
	public final boolean isPremium;
	public final String description;
	public final int versionCode;

	/**
	 * Many positional arguments with ints and strings side by side: a swapped pair still compiles.
	 */
	public WeatherIconTheme(String themeId, String packageName, String code, int id, boolean isFree,
			String moduleName, int color, boolean isPremium, String description, int versionCode) {
		this.themeId = themeId;
		this.packageName = packageName;
		this.code = code;
		this.id = id;
		this.isFree = isFree;
		this.moduleName = moduleName;
		this.color = color;
		this.isPremium = isPremium;
		this.description = description;
		this.versionCode = versionCode;
	}
}

package o;

/**
 * A skin of the newer skin picker, as its package defines it.
 */
public final class WidgetTheme {

	public final int themeId;
	public final String packageName;
	public final String name;
	public final String resourceName;
	public final int fontColor;
	public final int weekLabelFontSize;
	public final int weekLabelFontColor;
	public final int topRectangleFontColor;
	public final int bottomRectangleFontColor;
	public final int amPmFontColor;
	/**
	 * Saving through WidgetPreferences does not pass this to the widget skin data.
	 */
	public final String dateFormat;

	/**
	 * Eleven positional arguments with several ints in a row: a swapped colour or size still
	 * compiles.
	 */
	public WidgetTheme(int themeId, String packageName, String name, String resourceName, int fontColor,
			int weekLabelFontSize, int weekLabelFontColor, int topRectangleFontColor, int bottomRectangleFontColor,
			int amPmFontColor, String dateFormat) {
		this.themeId = themeId;
		this.packageName = packageName;
		this.name = name;
		this.resourceName = resourceName;
		this.fontColor = fontColor;
		this.weekLabelFontSize = weekLabelFontSize;
		this.weekLabelFontColor = weekLabelFontColor;
		this.topRectangleFontColor = topRectangleFontColor;
		this.bottomRectangleFontColor = bottomRectangleFontColor;
		this.amPmFontColor = amPmFontColor;
		this.dateFormat = dateFormat;
	}
}

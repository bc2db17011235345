package com.zalrotra.d3flipclockweather.skinning.themes;

/**
 * A skin as listed by the skin picker, read from a skin package's "skin_NNN" array.
 */
final class ThemeItem {

	final int id;
	/**
	 * style is 0 for every listed skin, as loadFromPackage also sets.
	 */
	final int style = 0;
	final String packageName;
	final String name;
	final String folder;
	final String description;
	final int color1;
	final int fontValue;
	final int color2;
	/**
	 * color3 picks the row's look in ThemeAdapter: only black gives the dark row.
	 */
	final int color3;
	final int color4;
	final int color5;
	final String font;

	ThemeItem(int id, String packageName, String name, String folder, String description, int color1,
			int fontValue, int color2, int color3, int color4, int color5, String font) {
		this.id = id;
		this.packageName = packageName;
		this.name = name;
		this.folder = folder;
		this.description = description;
		this.color1 = color1;
		this.fontValue = fontValue;
		this.color2 = color2;
		this.color3 = color3;
		this.color4 = color4;
		this.color5 = color5;
		this.font = font;
	}
}

package o;

import android.graphics.Color;

/**
 * The colours of the purchase screens.
 */
public final class ThemeColors {

	/**
	 * An instance holds no state; every call returns the same fixed colour, whatever the plan or
	 * screen.
	 */
	public int getIconColor() {
		return Color.rgb(0x42, 0x42, 0x42);
	}

	public int getBackgroundColor() {
		return Color.WHITE;
	}

	public int getSurfaceColor() {
		return Color.WHITE;
	}

	public int getTextColor() {
		return Color.rgb(0x21, 0x21, 0x21);
	}

	public int getSecondaryTextColor() {
		return Color.rgb(0x61, 0x61, 0x61);
	}

	public int getInfoTextColor() {
		return Color.rgb(0x75, 0x75, 0x75);
	}

	public int getHighlightColor() {
		return Color.rgb(0xE6, 0x51, 0x00);
	}

	public int getAccentColor() {
		return Color.rgb(0x15, 0x65, 0xC0);
	}

	public int getTintColor() {
		return Color.rgb(0xFF, 0xE0, 0xB2);
	}

	/** A picture behind the plans; none here, so the screen shows its own. */
	public String getBackgroundUrl() {
		return "";
	}
}

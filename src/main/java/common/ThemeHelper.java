package common;

import android.app.Activity;
import android.content.Context;

import com.zalrotra.d3flipclockweather.R;

/**
 * The app's looks: the screens' theme, and the background theme of the live wallpaper
 * ("weatherBackgroundTheme": 0 the plain pictures, 1-29 the app's animated backgrounds, 30 on a
 * theme package's pictures).
 */
public final class ThemeHelper {

	/** A wallpaper background theme: premium or free, and the package that holds its pictures. */
	public static final class BackgroundTheme {
		public final boolean premium;
		public final String packageName;

		BackgroundTheme(boolean premium, String packageName) {
			this.premium = premium;
			this.packageName = packageName;
		}
	}

	private ThemeHelper() {
	}

	/** Gives a screen the app's theme. */
	public static void apply(Activity activity) {
		activity.setTheme(R.style.AppTheme_Compat);
	}

	/** Whether the theme is one of the app's animated backgrounds. */
	public static boolean isBackgroundTheme(int theme) {
		// Exclusive on both ends: 0 (plain pictures) and 30 (a theme package) are not animated
		// backgrounds.
		return theme > 0 && theme < 30;
	}

	/** The chosen background theme: the animated ones after the first are premium. */
	public static BackgroundTheme getTheme(Context context) {
		int theme = AppSettings.getInstance().getInt(context, 0, "weatherBackgroundTheme");
		String pkg = AppSettings.getInstance().getString(context, "weatherBackgroundPackage", context.getPackageName());
		// Every theme above 1 is premium, 30 included. The stored package is used only from 30 up;
		// otherwise the app's own is used. For example, theme 5 is premium and uses the app
		// package.
		return new BackgroundTheme(theme > 1, theme >= 30 ? pkg : context.getPackageName());
	}
}

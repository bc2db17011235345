package o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrotra.d3flipclockweather.receivers.LiveWallpaperBroadcastReceiver;
import com.zalrotra.utilities.BitmapUtilities;

import common.BackgroundResources;
import common.BitmapRequest;

/**
 * The live wallpaper's backgrounds, and its update once the first location is set.
 */
public final class BackgroundFactory {

	private BackgroundFactory() {
	}

	/** The first location is set: the live wallpaper shows its weather. */
	public static void onLocationInitialized(Activity activity) {
		// A local broadcast: only receivers registered within this app's process hear it.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(
				new Intent(LiveWallpaperBroadcastReceiver.getUpdateAction(activity)));
	}

	/**
	 * The wallpaper background for a condition, at the surface's size (width first, as the
	 * wallpaper keeps it): the theme package's
	 * picture (or the app's own), dimmed at night.
	 */
	public static BitmapRequest createBackground(Context context, String packageName, int conditionId, boolean unused,
			int windSpeed, int direction, boolean night, int width, int height) {
		Drawable picture = BackgroundResources.getDrawable(packageName, context, conditionId);
		// Width and height must be above zero, or createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The picture is stretched to fill the whole surface, whatever its own aspect.
		picture.setBounds(0, 0, width, height);
		picture.draw(canvas);
		if (night) {
			// Alpha 140 of 255 (about 55%) of a dark blue, laid over the picture.
			canvas.drawColor(Color.argb(140, 0, 0, 30));
		}
		return new BitmapRequest(BitmapUtilities.resizeBitmap(bitmap, width, height), conditionId, windSpeed, direction);
	}
}

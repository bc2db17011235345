package com.zalrotra.utilities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Pictures scaled for the wallpaper, and its night tint.
 */
public final class BitmapUtilities {

	private BitmapUtilities() {
	}

	/** The picture at exactly width x height (a copy when it has another size). */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
			// The same instance, not a copy.
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** A picture resource scaled to the height, keeping its shape. */
	public static Bitmap decodeResource(Resources resources, int id, int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
		// Keeps the shape: 200x100 scaled to height 50 gives width 100. The max calls keep zero
		// sizes from dividing by zero or giving width 0.
		int width = Math.max(1, bitmap.getWidth() * height / Math.max(1, bitmap.getHeight()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Darker and bluer, for the night. */
	public static ColorMatrixColorFilter createColorFilter() {
		ColorMatrix matrix = new ColorMatrix();
		// Red and green are halved, blue scaled to 0.7, and alpha is unchanged.
		matrix.setScale(0.5f, 0.5f, 0.7f, 1f);
		return new ColorMatrixColorFilter(matrix);
	}
}

package common;

import android.graphics.Bitmap;

/**
 * A prepared wallpaper background: its picture, and the weather it animates.
 */
public final class BitmapRequest {

	public final Bitmap bitmap;
	public final int conditionId;
	public final int windSpeed;
	/** 1 when the wind blows from the left, 0 from the right. */
	public final int direction;

	/**
	 * All fields are final; a changed background means a new request.
	 */
	public BitmapRequest(Bitmap bitmap, int conditionId, int windSpeed, int direction) {
		this.bitmap = bitmap;
		this.conditionId = conditionId;
		this.windSpeed = windSpeed;
		this.direction = direction;
	}
}

package common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws the animated wallpaper: the background, with rain, snow or clouds moving over it as the
 * weather has it; each update moves them one step, faster in more wind.
 */
public final class WeatherRenderer {

	/**
	 * The same particles serve as raindrops or snowflakes, and the first 6 as clouds.
	 */
	private static final int PARTICLES = 60;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float[] x = new float[PARTICLES];
	private final float[] y = new float[PARTICLES];
	/**
	 * A fixed seed, so each renderer scatters its particles in the same pattern.
	 */
	private final Random random = new Random(1);
	private BitmapRequest background;
	private int height = 1;
	private int width = 1;

	public WeatherRenderer(Context context, Object unused, String packageName) {
	}

	/** The surface's size, width first as the wallpaper keeps it. */
	public void setSize(int width, int height) {
		// At least 1, so nextInt and the modulo in update never see zero.
		this.height = Math.max(1, height);
		this.width = Math.max(1, width);
		for (int i = 0; i < PARTICLES; i++) {
			x[i] = random.nextInt(this.width);
			y[i] = random.nextInt(this.height);
		}
	}

	public void setBackground(BitmapRequest background) {
		this.background = background;
	}

	/** One step of the animation. */
	public void update() {
		if (background == null) {
			return;
		}
		// Wind is capped at 60, which gives at most 6 px per step. Direction 1 drifts right and
		// any other value left; speed 30 with direction 1 gives +3.
		float drift = (background.direction == 1 ? 1 : -1) * Math.min(background.windSpeed, 60) / 10f;
		// Snow falls 3 px per step, rain and thunderstorm 14; other conditions do not fall.
		float fall = background.conditionId == 7 ? 3 : background.conditionId == 5 || background.conditionId == 6 ? 14 : 0;
		for (int i = 0; i < PARTICLES; i++) {
			// With no fall, 1 px is added so clouds still move in calm air. Adding width keeps the
			// remainder non-negative under leftward drift.
			x[i] = (x[i] + drift + (fall == 0 ? 1 : 0) + width) % width;
			y[i] = (y[i] + fall) % height;
		}
	}

	public void draw(Canvas canvas) {
		if (background == null) {
			canvas.drawColor(Color.BLACK);
			return;
		}
		canvas.drawBitmap(background.bitmap, 0, 0, null);
		switch (background.conditionId) {
		case 5:
		case 6:
			paint.setColor(Color.argb(170, 220, 230, 255));
			paint.setStrokeWidth(2);
			for (int i = 0; i < PARTICLES; i++) {
				canvas.drawLine(x[i], y[i], x[i] - 2, y[i] + 18, paint);
			}
			break;
		case 7:
			paint.setColor(Color.WHITE);
			for (int i = 0; i < PARTICLES; i++) {
				canvas.drawCircle(x[i], y[i], 4, paint);
			}
			break;
		case 2:
		case 3:
			paint.setColor(Color.argb(120, 255, 255, 255));
			for (int i = 0; i < 6; i++) {
				// Clouds stay in the top third. height / 3 is integer division: a height of 1920
				// gives a band of 640 px.
				canvas.drawOval(x[i] - 60, y[i] % (height / 3) - 20, x[i] + 60, y[i] % (height / 3) + 20, paint);
			}
			break;
		default:
			break;
		}
	}
}

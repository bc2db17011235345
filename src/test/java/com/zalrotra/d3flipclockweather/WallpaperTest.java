package com.zalrotra.d3flipclockweather;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrotra.d3flipclockweather.b.CurrentConditions;
import com.zalrotra.d3flipclockweather.b.WeatherReport;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.receivers.LiveWallpaperBroadcastReceiver;
import com.zalrotra.d3flipclockweather.services.LiveWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import common.BitmapRequest;
import common.WeatherRenderer;

/** The live wallpaper draws the own location's weather and follows its updates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	/**
	 * Looks only at fields declared on the object's own class, not inherited ones, so renaming or
	 * moving "renderer" or "themeId" breaks these tests.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * The code fills both condition fields; the forecast list is empty and the report is dated
	 * now.
	 */
	private static WeatherReport report(String code) {
		return new WeatherReport(new CurrentConditions(code, code, 5, "80", "W 20"), new ArrayList<>(), System.currentTimeMillis());
	}

	/**
	 * Draws one 480 x 800 frame and samples a pixel near the bottom-left corner, where the two
	 * weather backgrounds are expected to differ.
	 */
	private static int drawnColor(WallpaperService.Engine engine) throws Exception {
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		((WeatherRenderer) field(engine, "renderer")).draw(new Canvas(frame));
		return frame.getPixel(5, 790);
	}

	@Test
	public void theWallpaperDrawsTheWeatherAndFollowsItsUpdates() throws Exception {
		TestApp.restart();
		TestApp.prefs().setString("weatherBackgroundTheme", "1");
		TestApp.savePlaces(TestApp.london(report("rain")));
		LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		// Polled, since the theme may be set after onCreateEngine returns.
		TestApp.waitFor(() -> (int) field(engine, "themeId") == 5);

		// Gives the renderer the same 480 x 800 size that drawnColor draws into.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		int rain = drawnColor(engine);

		// The store is changed in place; the engine picks the change up from the update broadcast
		// below.
		LocationBackupFiles.myLocations.get(0).weather = report("snow");
		LocalBroadcastManager.getInstance(TestApp.context())
				.sendBroadcast(new Intent(LiveWallpaperBroadcastReceiver.getUpdateAction(TestApp.context())));
		// Delivers the local broadcast, which is handled on the main looper.
		ShadowLooper.idleMainLooper();

		assertEquals(7, (int) field(engine, "themeId"));
		int snow = drawnColor(engine);
		assertEquals(false, rain == snow);

		// turned on its side, the same weather's background is built for the new size
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 800, 480);
		assertEquals(800, ((BitmapRequest) field(field(engine, "renderer"), "background")).bitmap.getWidth());

		// a destroyed engine gets no more updates
		engine.onDestroy();
		LocationBackupFiles.myLocations.get(0).weather = report("rain");
		LocalBroadcastManager.getInstance(TestApp.context())
				.sendBroadcast(new Intent(LiveWallpaperBroadcastReceiver.getUpdateAction(TestApp.context())));
		ShadowLooper.idleMainLooper();
		// Still 7, the value from before onDestroy, so the rain update was not applied.
		assertEquals(7, (int) field(engine, "themeId"));
	}
}

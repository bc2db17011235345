package com.zalrotra.d3flipclockweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import weatherserver.WeatherServer;

/**
 * The start: Android starts the launcher, the launcher's intent opens the forecast screen, which
 * fetches the saved place's weather from the weather server; what it shows is saved to
 * target/start-example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

	@Test
	public void launcherShowsTheForecast() throws Exception {
		TestApp.restart();
		WeatherServer server = TestApp.startServer();
		try {
			TestApp.savePlaces(TestApp.london(null));

			// The launcher shows nothing itself; it only starts the forecast screen.
			LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
			Intent next = shadowOf(launcher).getNextStartedActivity();
			assertEquals(WeatherForecastActivity.class.getName(), next.getComponent().getClassName());

			WeatherForecastActivity forecast = Robolectric.buildActivity(WeatherForecastActivity.class, next).setup().get();
			final TextView temperature = forecast.findViewById(R.id.fccTemperature);
			// The temperature is filled when the background fetch posts back, so an empty field
			// means the server has not answered yet.
			TestApp.waitFor(() -> temperature.getText().length() > 0);

			View screen = forecast.getWindow().getDecorView();
			// createBitmap throws on a width or height of 0. At xhdpi (2 px per dp), 360x640 dp is
			// 720x1280 px.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/start-example.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("The forecast screen is saved in " + png.getAbsolutePath());
		} finally {
			// Stopped even when an assertion fails.
			server.stop();
		}
	}
}

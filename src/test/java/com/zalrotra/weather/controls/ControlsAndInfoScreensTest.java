package com.zalrotra.weather.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.view.MoveUpwardBehavior;
import com.zalrotra.weatherinterface.HuaweiNotificationActivity;
import com.zalrotra.weatherinterface.OverlayInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The gauges, the orbit, the snackbar behaviour and the two info screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsAndInfoScreensTest {

	private static final Context CONTEXT = RuntimeEnvironment.getApplication();

	/** The view laid out at 300 x 300 and drawn. */
	private static Bitmap render(View view) {
		// Exact 300 x 300 specs, so every view is drawn at the same size for pixel comparisons.
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static boolean drawsSomething(View view) {
		Bitmap bitmap = render(view);
		// Samples every third pixel, a 100 x 100 grid, and stops at the first one that is not
		// fully transparent.
		for (int y = 0; y < 300; y += 3) {
			for (int x = 0; x < 300; x += 3) {
				if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theGaugesReadTheirAttributesAndDrawTheirValue() {
		AqiWidget aqi = new AqiWidget(CONTEXT, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.aqiValue, "0").addAttribute(R.attr.aqiProgressColor, "#FF0000FF").build());
		CircularScaleWidget humidity = new CircularScaleWidget(CONTEXT, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.cswUnit, "%").addAttribute(R.attr.cswProgressColor, "#FF00FF00").build());

		// Drawn before setValue so that the later drawing can be compared with it.
		Bitmap low = render(aqi);
		Bitmap dry = render(humidity);
		aqi.setValue(300);
		humidity.setValue(60);

		assertTrue(drawsSomething(aqi));
		assertFalse(low.sameAs(render(aqi)));
		assertFalse(dry.sameAs(render(humidity)));
	}

	@Test
	public void theOrbitDrawsItsPathAndPlanet() {
		SunMoonOrbit orbit = new SunMoonOrbit(CONTEXT, Robolectric.buildAttributeSet().build());
		orbit.setPlanetColor(Color.YELLOW);
		orbit.animateSweep(90);
		// Two seconds of main-looper time let the sweep animation finish before drawing.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

		assertTrue(drawsSomething(orbit));
	}

	@Test
	public void aViewRisesOverTheSnackbarAndComesBackWhenItGoes() {
		Context themed = new ContextThemeWrapper(CONTEXT, com.google.android.material.R.style.Theme_MaterialComponents);
		CoordinatorLayout parent = new CoordinatorLayout(themed);
		View button = new View(themed);
		Snackbar.SnackbarLayout bar = new Snackbar.SnackbarLayout(themed);
		// A 48 px snackbar, so the view is expected to rise by exactly its height, to −48.
		bar.layout(0, 0, 300, 48);
		MoveUpwardBehavior behavior = new MoveUpwardBehavior();

		// The behaviour must depend on snackbar layouts for the coordinator to call it when one
		// changes.
		assertTrue(behavior.layoutDependsOn(parent, button, bar));
		behavior.onDependentViewChanged(parent, button, bar);
		assertEquals(-48f, button.getTranslationY(), 0.01f);
		behavior.onDependentViewRemoved(parent, button, bar);
		// The return is not immediate; a second of looper time lets it settle at 0.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(0f, button.getTranslationY(), 0.01f);
	}

	@Test
	public void theInfoScreensCloseWithTheirOkButtons() {
		OverlayInfoActivity overlay = Robolectric.buildActivity(OverlayInfoActivity.class).setup().get();
		overlay.findViewById(R.id.btnOk).performClick();
		assertTrue(overlay.isFinishing());

		HuaweiNotificationActivity notice = Robolectric.buildActivity(HuaweiNotificationActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The link starts a VIEW intent from the activity.
		dialog.findViewById(R.id.txtAppLink).performClick();
		Intent store = shadowOf((Activity) notice).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		dialog.findViewById(R.id.btnOk).performClick();
		assertTrue(notice.isFinishing());
	}
}

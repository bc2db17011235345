package common;

import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.services.ClockService;
import com.zalrotra.d3flipclockweather.services.ConnectivityJobService;
import com.zalrotra.d3flipclockweather.services.PeriodicUpdateWorker;
import com.zalrotra.d3flipclockweather.services.ScreenOnOffService;
import com.zalrotra.d3flipclockweather.services.UserPresentJobService;
import com.zalrotra.d3flipclockweather.services.WeatherUpdateWorker;

import java.util.concurrent.TimeUnit;

/**
 * The app's scheduler: the widget work (a periodic redraw, the clock alarm service, the screen
 * service), the periodic weather work, and the jobs that react to the network and to the user.
 */
public final class AppJobs {

	/**
	 * Unique work names: scheduling under a name again keeps or replaces the work already there
	 * instead of adding more.
	 */
	static final String WIDGET_WORK = "widget_updates";
	static final String WEATHER_WORK = "weather_updates";
	static final String CONNECTIVITY_JOB = "connectivity-job";

	/** The weather refresh period now scheduled, in minutes (0: none). */
	public static int value = 0;

	private AppJobs() {
	}

	/** Keeps the widgets current: a periodic redraw and the clock and screen services. */
	public static void start(Context context) {
		// KEEP leaves an existing redraw schedule alone, so calling this at every start does not
		// restart its timer; 15 minutes is WorkManager's smallest period.
		WorkManager.getInstance(context).enqueueUniquePeriodicWork(WIDGET_WORK, ExistingPeriodicWorkPolicy.KEEP,
				new PeriodicWorkRequest.Builder(PeriodicUpdateWorker.class, 15, TimeUnit.MINUTES).build());
		// Starting a service while the app is in the background throws IllegalStateException on
		// Android 8 and later; the work above is already enqueued, so the failure is only logged.
		try {
			context.startService(new Intent(context, ClockService.class));
			context.startService(new Intent(context, ScreenOnOffService.class));
		} catch (IllegalStateException e) {
			AdHelper.log("[jobs] services not started in the background: " + e);
		}
	}

	/** Fetches the weather every period minutes (at least 15); 0 or less stops it. */
	public static void schedule(int period, Context context) {
		// A negative period is stored as 0.
		value = Math.max(period, 0);
		if (period <= 0) {
			WorkManager.getInstance(context).cancelUniqueWork(WEATHER_WORK);
			return;
		}
		// REPLACE makes a new period count at once. The period is raised to 15 minutes, so a
		// period of 5 runs every 15 minutes while value stays 5.
		WorkManager.getInstance(context).enqueueUniquePeriodicWork(WEATHER_WORK, ExistingPeriodicWorkPolicy.REPLACE,
				new PeriodicWorkRequest.Builder(WeatherUpdateWorker.class, Math.max(period, 15), TimeUnit.MINUTES).build());
	}

	/** The jobs that refresh on a new connection and when the user unlocks the device. */
	public static void schedule(Context context) {
		UserPresentJobService.scheduleJob(context);
		// Application context, so the driver keeps no screen alive.
		JobDispatcher dispatcher = new JobDispatcher(new ContextDriver(context.getApplicationContext()));
		JobSpec.Builder builder = new JobSpec.Builder(dispatcher.validator);
		builder.service = ConnectivityJobService.class.getName();
		builder.tag = CONNECTIVITY_JOB;
		// Recurs with no end, and replaceCurrent swaps out a job with the same tag, so calling
		// this again does not add a second job.
		builder.lifetime = JobSpec.FOREVER;
		builder.recurring = true;
		builder.replaceCurrent = true;
		dispatcher.driver.schedule(builder.build());
	}

	/** Stops the periodic weather work and the jobs. */
	public static void cancel(Context context) {
		value = 0;
		WorkManager.getInstance(context).cancelUniqueWork(WEATHER_WORK);
		ContextDriver driver = new ContextDriver(context.getApplicationContext());
		driver.cancel(CONNECTIVITY_JOB);
		// The unlock job is cancelled by this tag.
		driver.cancel("user_present-job");
	}
}

package common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.a.TemperatureFormatter;
import com.zalrotra.d3flipclockweather.b.CurrentConditions;
import com.zalrotra.d3flipclockweather.b.DailyForecast;
import com.zalrotra.d3flipclockweather.b.IconMapper;
import com.zalrotra.d3flipclockweather.b.WeatherReport;
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;
import com.zalrotra.d3flipclockweather.receivers.NotificationReceiver;

/**
 * The app's notifications: the ongoing forecast of the own location (with its forecast and
 * settings actions), and one-off notifications such as weather alerts.
 */
public final class ForecastNotifier {

	public static final String CHANNEL_FORECAST = "forecast";
	public static final String CHANNEL_ALERTS = "alerts";
	/**
	 * One fixed id, so each show replaces the single ongoing notification.
	 */
	public static final int FORECAST_ID = 10001;

	private static final ForecastNotifier INSTANCE = new ForecastNotifier();

	private ForecastNotifier() {
	}

	public static ForecastNotifier getInstance() {
		return INSTANCE;
	}

	/** Makes the notification channels. */
	public void prepare(Context context) {
		// Channels exist from Android 8 on; creating an existing channel again keeps the user's
		// changes to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = context.getSystemService(NotificationManager.class);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_FORECAST,
					context.getString(R.string.channel_forecast), NotificationManager.IMPORTANCE_LOW));
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ALERTS,
					context.getString(R.string.channel_alerts), NotificationManager.IMPORTANCE_HIGH));
		}
	}

	/** Refreshes the forecast notification when the "displayWeatherForecastNotification" setting is on. */
	public static void update(Context context, Class<?> forecastScreen) {
		// With the setting off nothing is posted, and a notification already shown is left in
		// place.
		if (AppSettings.getInstance().getBoolean(context, "displayWeatherForecastNotification", false)) {
			getInstance().prepare(context);
			// Always the short form, without the coming days.
			getInstance().show(context, false, 0, 0, new Intent(context, forecastScreen));
		}
	}

	/**
	 * Shows the own location's weather as the ongoing notification; expanded, it lists the coming
	 * days too. A tap opens the screen of the given intent.
	 */
	public void show(Context context, boolean expanded, int widgetId, int iconType, Intent open) {
		LocationBackupFiles.tracker(context);
		// Entry 0 is the own location; an empty list makes this throw.
		WeatherLocation location = LocationBackupFiles.myLocations.get(0);
		WeatherReport report = location.weather;
		// Without current weather no notification is posted or changed.
		if (report == null || report.getCurrentConditions() == null) {
			return;
		}
		CurrentConditions now = report.getCurrentConditions();
		String title = TemperatureFormatter.format(now.getTemperature()) + "° " + location.locationName;
		StringBuilder text = new StringBuilder(now.getConditionText());
		if (expanded) {
			// Days 1 to 3, the days after today; a day without a name is left out.
			for (int i = 1; i < 4; i++) {
				DailyForecast day = report.getForecast(i);
				if (day.getDayName() != null) {
					text.append('\n').append(day.getDayName()).append(": ")
							.append(TemperatureFormatter.format(day.getHigh())).append("°/")
							.append(TemperatureFormatter.format(day.getLow())).append("° ")
							.append(day.getConditionText());
				}
			}
		}
		// CLEAR_TOP brings an open copy of the screen forward instead of stacking another on top.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means each show updates the one pending intent
		// for a tap rather than adding another.
		Notification.Builder builder = builder(context, CHANNEL_FORECAST)
				.setSmallIcon(IconMapper.getIcon(now.getConditionCode(), location.latitude, location.longitude,
						location.timezone, true))
				.setContentTitle(title)
				.setContentText(now.getConditionText())
				.setStyle(new Notification.BigTextStyle().bigText(text))
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.addAction(0, context.getString(R.string.notification_forecast), action(context, "enkey_forecast_toggle"))
				.addAction(0, context.getString(R.string.menu_settings), action(context, "enkey_settings"));
		context.getSystemService(NotificationManager.class).notify(FORECAST_ID, builder.build());
	}

	/** A one-off notification with a title and text; a tap opens the screen. */
	public void showNotification(Context context, int requestCode, Class<?> screen, Drawable largeIcon, String title,
			String text, int id, int color) {
		// Posting on Android 8 and later needs the channel to exist first.
		prepare(context);
		Intent open = new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification.Builder builder = builder(context, CHANNEL_ALERTS)
				.setSmallIcon(R.drawable.wi_alert_n)
				.setContentTitle(title)
				.setContentText(text)
				.setColor(color)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, requestCode, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (largeIcon != null) {
			builder.setLargeIcon(bitmap(largeIcon));
		}
		// Posting again with the same id replaces the earlier notification with that id.
		context.getSystemService(NotificationManager.class).notify(id, builder.build());
	}

	private static Notification.Builder builder(Context context, String channel) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, channel)
				: new Notification.Builder(context);
	}

	private static PendingIntent action(Context context, String name) {
		// The action name's hash is the request code, so the two actions keep separate pending
		// intents.
		return PendingIntent.getBroadcast(context, name.hashCode(),
				new Intent(context, NotificationReceiver.class).setAction(name),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static Bitmap bitmap(Drawable drawable) {
		// A drawable without its own size (a plain colour, say) reports -1; at least 1 pixel keeps
		// createBitmap from throwing.
		Bitmap b = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return b;
	}
}

package com.zalrotra.d3flipclockweather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import common.AppJobs;
import common.WidgetUpdater;

/**
 * The 5x2, with the next days' forecast, clock and weather home-screen widget: each update draws it, and the
 * services that keep it current are started.
 */
public class Widget_5x2 extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		// Every id passed is drawn at the 5x2 size.
		WidgetUpdater renderer = new WidgetUpdater();
		for (int id : appWidgetIds) {
			renderer.update(context, manager, id, WidgetUpdater.SIZE_5X2);
		}
		// The jobs and the service are started on every update, not only the first.
		AppJobs.start(context);
		try {
			context.startService(new Intent(context, ClockService.class));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}

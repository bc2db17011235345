package com.zalrotra.d3flipclockweather.skinning.themes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zalrotra.d3flipclockweather.common.AdHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a skin's background image from the skin package that provides it and keeps a copy in
 * the app's files ("wc" + image name, removed by "clear cache"). Without that package installed
 * the fetch fails and the callback (may be null) hears of it.
 */
public class ThemeDownloadTask {

	/**
	 * One shared thread: fetches run one after another, never in parallel.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private final Context context;
	private final String packageName;
	private final String imageName;
	private final ThemeCallback callback;

	public ThemeDownloadTask(Context context, String packageName, String imageName, ThemeCallback callback) {
		this.context = context;
		this.packageName = packageName;
		this.imageName = imageName;
		this.callback = callback;
	}

	public void execute(String unused) {
		final Handler main = new Handler(Looper.getMainLooper());
		// fetch uses the application context, which outlives the activity that started the task.
		final Context app = context.getApplicationContext();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final boolean success = fetch(app);
				// The result is posted to the main thread, so the callback may touch views.
				main.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onThemeDownloaded(success);
						}
					}
				});
			}
		});
	}

	boolean fetch(Context app) {
		try {
			Resources res = app.getPackageManager().getResourcesForApplication(packageName);
			int id = res.getIdentifier(imageName, "drawable", packageName);
			Bitmap image = BitmapFactory.decodeResource(res, id);
			// A missing or undecodable image comes back as null and is made a failure here.
			if (image == null) {
				throw new Resources.NotFoundException(imageName);
			}
			// Saved in the files folder, replacing any earlier copy: image "sky" becomes
			// wcsky.png.
			try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "wc" + imageName + ".png"))) {
				// PNG is lossless and ignores the quality value.
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			return true;
		} catch (Exception e) {
			AdHelper.log("skin " + imageName + " of " + packageName + " could not be fetched: " + e);
			return false;
		}
	}
}

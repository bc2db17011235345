package com.zalrotra.d3flipclockweather.services;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.AppSettings;
import common.BackgroundResources;
import common.BitmapRequest;
import common.ThemeHelper;
import common.WeatherData;
import common.WeatherDataStore;
import common.WeatherRenderer;

import com.zalrotra.d3flipclockweather.location.LocationList;
import com.zalrotra.d3flipclockweather.receivers.LiveWallpaperBroadcastReceiver;
import com.zalrotra.utilities.BitmapUtilities;

import o.AnalyticsManager;
import o.BackgroundFactory;
import o.DelayedRedrawTask;
import o.PremiumChecker;
import o.WallpaperInitTask;

/**
 * Live Wallpaper service.
 * This is the service that provides the factory for the Live Wallpaper.
 */
public class LiveWallpaperService extends WallpaperService {

    /**
     * Shared by every engine this service creates; redraw tasks are posted here and removed in the
     * engine's stop paths.
     */
    private final Handler handler = new Handler();
    /**
     * Set once any engine receives a non-empty surface and never cleared here, so it only gates
     * drawing until the first surface exists.
     */
    private boolean surfaceReady = false;
    private AppSettings settings;

    @Override
    public final void onCreate() {
        super.onCreate();
        AnalyticsManager.getInstance(this).logEvent(this, 1, "ca_app_engagement", "live_wallpaper");
    }

    @Override
    public final Engine onCreateEngine() {
        // Filled here, before the engine constructor runs loadSettings, which reads it;
        // constructing an engine earlier would hit a null settings object.
        settings = AppSettings.getInstance();

        WallpaperEngine wallpaperEngine = new WallpaperEngine();

        // register the broadcast receiver that forwards update messages to the engine
        IntentFilter filter = new IntentFilter(LiveWallpaperBroadcastReceiver.getUpdateAction(this));
        LiveWallpaperBroadcastReceiver updateReceiver = new LiveWallpaperBroadcastReceiver(new Updater(wallpaperEngine));
        // A receiver is registered for every engine created; the engine unregisters it when
        // destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateReceiver, filter);
        wallpaperEngine.updateReceiver = updateReceiver;

        return wallpaperEngine;
    }

    /**
     * Wallpaper Engine.
     * This handles the logic of drawing the background and the clock on the surface.
     */
    public final class WallpaperEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        private WeatherRenderer renderer;
        private int scaleFactor = 0;
        private int rotation = 0;
        private int themeId;
        boolean nightMode;
        private int lastThemeId = -1;
        private boolean lastNightMode = false;
        private int surfaceHeight = 0;
        private int surfaceWidth = 0;
        private boolean hasBackground = false;
        private Bitmap background = null;
        private boolean visible;
        private ColorMatrixColorFilter colorFilter;
        private int themePref = 0;
        private final DelayedRedrawTask redrawTask = new DelayedRedrawTask(this);

        /**
         * Starts at -1 so the first preference callback from the constructor always counts as a
         * change and triggers a draw.
         */
        private int lastThemePref = -1;
        private LiveWallpaperBroadcastReceiver updateReceiver;

        WallpaperEngine() {

            // super
            super();

            // check for the background type
            loadSettings();

            // initialize the renderer
            renderer = new WeatherRenderer(LiveWallpaperService.this, null, getPackageName());

            // start the initialization task on a worker thread
            (new Thread(new WallpaperInitTask(this))).start();

            // listen for preference changes and apply the current values
            SharedPreferences prefs = getSharedPreferences("com.zalrotra.d3flipclockweather",
                    Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            this.onSharedPreferenceChanged(prefs, null);

        }

        /**
         * Schedules a draw and then draws a frame.
         */
        public static void refresh(WallpaperEngine engine) {
            // With a background, scheduleDraw updates the renderer and queues a redraw; drawFrame
            // then draws immediately. Without one, drawFrame runs twice.
            engine.scheduleDraw();
            engine.drawFrame();
        }

        /**
         * Loads the current weather values used for the background
         * and redraws if the surface is ready.
         */
        public static void loadWeather(WallpaperEngine engine) {
            // Only location index 0 is read, for both weather and night state.
            WeatherData weatherData = WeatherDataStore.getCurrentWeather(0, engine.getService());
            engine.nightMode = LocationList.isNight(0, engine.getService());
            if (weatherData != null) {
                engine.themeId = weatherData.conditionId;
                try {
                    // Wind speed is truncated, e.g. "12.7" becomes 12. If parsing fails, the
                    // earlier scale and rotation stay, while themeId has already been updated.
                    engine.scaleFactor = (int) Float.parseFloat(weatherData.windSpeed);
                    engine.rotation = Integer.parseInt(weatherData.windDirection);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Before any surface exists, only the fields are stored; onSurfaceChanged later
            // prepares the background from them.
            if (engine.getService().surfaceReady) {
                engine.prepareBackground();
                engine.scheduleDraw();
            }
        }

        /**
         * Draws the wallpaper onto the surface.
         */
        private void drawFrame() {
            // only perform drawing when the surface is ready
            if (!surfaceReady) {
                return;
            }

            // check the background type
            if (hasBackground) {

                final SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = null;

                try {

                    // lockCanvas may return null when the surface is unavailable; the finally
                    // block unlocks only a canvas that was actually obtained.
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        renderer.draw(canvas);
                    }

                } finally {
                    if (canvas != null) {
                        // Always unlock the surface and post the canvas to the surface
                        // after performing the required drawing operations.
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            } else {
                // set a timer to force-draw the background
                final Runnable r = new Runnable() {
                    @Override
                    public final void run() {
                        drawBackground();
                    }
                };

                // Handler needs a looper on the calling thread; this prepares one when drawFrame
                // runs off the main thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                final Handler drawHandler = new Handler();
                // The plain background is drawn 250 ms later on this handler, not in this call.
                drawHandler.postDelayed(r, 250);
            }
        }

        /**
         * Loads settings for rendering the background.
         */
        private void loadSettings() {
            // Reset first so that a parse failure leaves the default theme 0.
            themePref = 0;
            try {
                String s = AppSettings.getInstance().getString(LiveWallpaperService.this,
                        "weatherBackgroundTheme",
                        "0");
                themePref = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // check background theme
            hasBackground = ThemeHelper.isBackgroundTheme(themePref);

            // check for theme type
            boolean isPremiumPack = (ThemeHelper.getTheme(LiveWallpaperService.this).premium);

            boolean previewPremiumBg = settings.getBoolean(LiveWallpaperService.this,
                    "preview_premium_bg", false);

            // if premium background, use default background
            if (hasBackground && isPremiumPack) {
                // unless the user is premium or is previewing the background
                if (!PremiumChecker.isPremium()) {
                    // A premium background is kept only for premium users or while previewing;
                    // otherwise the engine falls back to theme 0 with no background.
                    if (!previewPremiumBg) {
                        hasBackground = false;
                        themePref = 0;
                    }
                }
            }
        }

        /**
         * Schedules the drawing of frames.
         * If we have a background, we draw it async. and
         * redraw if needed.
         */
        private void scheduleDraw() {

            if (hasBackground) {
                renderer.update();
                if (visible) {
                    // The repeat is posted only while visible; the paths that hide or destroy the
                    // engine remove the pending task.
                    handler.postDelayed(redrawTask, 25);
                }
            } else {
                drawFrame();
            }
        }

        /**
         * Passes a new background to the renderer, if
         * the background theme changes
         */
        final void prepareBackground() {

            // Needs a known condition (themeId 0 means no weather loaded yet) and a measured
            // surface; otherwise nothing is built.
            if (hasBackground && themeId != 0 && surfaceHeight > 0 && surfaceWidth > 0) {

                String themePkg = getApplication().getPackageName();
                // Theme values of 30 and above take their resources from the external theme
                // package.
                if (themePref >= 30) {
                    themePkg = ThemeHelper.getTheme(LiveWallpaperService.this).packageName;
                }

                // create the background for the renderer
                if (lastThemeId != themeId || nightMode != lastNightMode) {

                    BitmapRequest bitmapRequest = BackgroundFactory.createBackground(
                            LiveWallpaperService.this.getApplicationContext(),
                            themePkg,
                            themeId,
                            false,
                            scaleFactor,
                            rotation < 180 ? 1 : 0,
                            nightMode,
                            surfaceHeight, surfaceWidth
                    );

                    // Height and width are passed in this order, matching the swapped fields set
                    // in onSurfaceChanged.
                    renderer.setSize(surfaceHeight, surfaceWidth);
                    renderer.setBackground(bitmapRequest);
                    lastThemeId = themeId;
                    lastNightMode = nightMode;
                }
            }
        }

        /**
         * Draws the wallpaper background on the surface,
         * without calling the renderer drawing
         */
        final void drawBackground() {

            if (!visible) {
                return;
            }

            // Reads the preference again into a local that shadows the field.
            int themePref = 0;
            try {
                String s = AppSettings.getInstance().getString(LiveWallpaperService.this,
                        "weatherBackgroundTheme",
                        "0");
                themePref = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // only the default theme and the external themes load a new bitmap
            if (themePref == 0 || themePref >= 30) {
                try {
                    // background from an external theme package
                    if (themePref >= 30) {

                        Drawable drawable = BackgroundResources.getDrawable(
                                ThemeHelper.getTheme(LiveWallpaperService.this).packageName,
                                LiveWallpaperService.this,
                                themeId);
                        // Both target dimensions are surfaceWidth, giving a square that
                        // resizeBitmap then reshapes.
                        Bitmap b = Bitmap.createScaledBitmap(
                                ((BitmapDrawable) drawable).getBitmap(),
                                surfaceWidth, surfaceWidth,
                                true);
                        background = BitmapUtilities.resizeBitmap(b, surfaceHeight,
                                surfaceWidth);

                    } else {
                        // load the background from the resources
                        int bgRes = BackgroundResources.getInstance().getBackgroundResId(themeId);
                        Bitmap b = BitmapUtilities.decodeResource(
                                LiveWallpaperService.this.getResources(),
                                bgRes, surfaceWidth);
                        background = BitmapUtilities.resizeBitmap(b, surfaceHeight,
                                surfaceWidth);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                // If loading failed, background keeps its earlier bitmap, or null, in which case
                // nothing is drawn but the canvas is still posted.
                if (canvas != null && background != null) {
                    Paint paint = null;
                    // At night, the bitmap is drawn through a color filter that is built once and
                    // reused.
                    if (LocationList.isNight(0, LiveWallpaperService.this)) {
                        paint = new Paint();
                        if (colorFilter == null) {
                            colorFilter = BitmapUtilities.createColorFilter();
                        }
                        paint.setColorFilter(colorFilter);
                    }
                    canvas.drawBitmap(background, 0, 0, paint);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    // Always unlock the surface and post the canvas to the surface
                    // after performing the required drawing operations.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        /**
         * Initializes any of the Engine elements here.
         */
        @Override
        public final void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        /**
         * Stops the pending redraws.
         */
        @Override
        public final void onDestroy() {

            super.onDestroy();
            // Drops a pending redraw so it does not run after the engine is gone, and stops the
            // weather and preference updates that would reach it.
            handler.removeCallbacks(redrawTask);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
            getSharedPreferences("com.zalrotra.d3flipclockweather", Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        /**
         * Once the preferences change, we reload
         * the settings and redraw if needed.
         */
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

            // load config and data
            loadSettings();

            // we redraw the frame only if the background theme changed.
            if (themePref != lastThemePref) {
                lastThemePref = themePref;
                // The new theme's background is built even when the weather is unchanged.
                lastThemeId = -1;
                if (hasBackground && surfaceHeight > 0 && surfaceWidth > 0) {
                    prepareBackground();
                    scheduleDraw();
                } else {
                    // Switching to no background cancels the renderer's redraw loop before drawing
                    // the plain background.
                    handler.removeCallbacks(redrawTask);
                    scheduleDraw();
                }
            }
        }

        /**
         * Updates the canvas, if needed.
         */
        @Override
        public final void onSurfaceChanged(SurfaceHolder surfaceHolder,
                                           int format, int surfaceWidth,
                                           int surfaceHeight) {
            super.onSurfaceChanged(surfaceHolder, format, surfaceWidth, surfaceHeight);

            // Zero-sized surfaces are ignored, so surfaceReady stays false until a real size
            // arrives.
            if (surfaceWidth > 0 && surfaceHeight > 0) {
                // Width is stored in surfaceHeight and height in surfaceWidth; every reader uses
                // these fields consistently with that swap.
                this.surfaceHeight = surfaceWidth;
                this.surfaceWidth = surfaceHeight;
                // The background is built again for the new size.
                lastThemeId = -1;

                surfaceReady = true;

                // prepare background
                prepareBackground();

                drawFrame();
            }
        }

        @Override
        public final void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(redrawTask);
        }

        /**
         * Touch events are ignored.
         */
        @Override
        public final void onTouchEvent(MotionEvent event) {
        }

        @Override
        public final void onVisibilityChanged(boolean visible) {

            this.visible = visible;
            if (visible) {
                drawFrame();
                // drawFrame draws now, and scheduleDraw restarts the delayed redraw loop for the
                // renderer.
                scheduleDraw();
            } else {
                handler.removeCallbacks(redrawTask);
            }
        }

        private LiveWallpaperService getService() {
            return LiveWallpaperService.this;
        }
    }

    /**
     * What the wallpaper's update receiver drives: on new weather, the pending redraw is dropped,
     * the weather is read again and a redraw is posted.
     */
    public static final class Updater {
        public final Handler handler = new Handler(Looper.getMainLooper());
        public final Runnable refreshRunnable;
        public final WallpaperEngine engine;

        Updater(final WallpaperEngine engine) {
            this.engine = engine;
            this.refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    WallpaperEngine.refresh(engine);
                }
            };
        }

        public void update(WallpaperEngine engine) {
            WallpaperEngine.loadWeather(engine);
        }
    }
}

/*
 * Builds a weather scene inside a caller-supplied container by turning the parts of a SceneConfig
 * into child views. render clears the previous scene, works out the scene size in pixels and dp,
 * then adds each present part in a fixed order so that later parts draw above earlier ones. The
 * WeatherSoundPlayer is shared: render stops it and hands it the scene's sound, and
 * setSoundEnabled decides whether it plays. Thunder and flying objects also receive the player,
 * and most parts receive the lifecycle owner.
 */
package net.elrilin.weather.animation;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import core.BackdropAnimation;
import core.FogAnimation;
import core.LayerAnimation;
import core.OverlayAnimation;
import core.ParticleAnimation;
import core.ResourceLoader;
import core.SceneConfig;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class AnimationEngine implements LifecycleObserver {
    private Activity activity;
    private ViewGroup container;
    private LifecycleOwner lifecycleOwner;
    private int overrideHeight;
    private int overrideWidth;
    private SceneConfig sceneConfig;
    public WeatherSoundPlayer soundPlayer;

    public AnimationEngine(Activity activity, LifecycleOwner lifecycleOwner, ViewGroup viewGroup, String soundSource) {
        this.soundPlayer = new WeatherSoundPlayer(activity, lifecycleOwner, soundSource);
        this.activity = activity;
        this.container = viewGroup;
        // The value -1 means no override: render measures the display instead of using a fixed
        // size.
        this.overrideWidth = -1;
        this.overrideHeight = -1;
        this.lifecycleOwner = lifecycleOwner;
    }

    public AnimationEngine(Activity activity, LifecycleOwner lifecycleOwner, ViewGroup viewGroup, String soundSource, int width, int height) {
        this.soundPlayer = new WeatherSoundPlayer(activity, lifecycleOwner, soundSource);
        this.activity = activity;
        this.container = viewGroup;
        this.overrideWidth = width;
        this.overrideHeight = height;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Calling this again replaces the whole scene, since clearScene releases the old config and
     * empties the container first.
     */
    public final void render(SceneConfig sceneConfig) {
        clearScene();
        this.sceneConfig = sceneConfig;
        int width = this.overrideWidth;
        int widthPx = width < 0 ? getScreenWidth() : width;
        // With an override, dp comes from the given pixels. For example, 1080 px at densityDpi 480
        // gives 1080 / 3.0 = 360 dp.
        int widthDp = this.overrideWidth < 0 ? getScreenWidthDp() : pxToDp(widthPx);
        int height = this.overrideHeight;
        int heightPx = height < 0 ? getScreenHeight() : height;
        int heightDp = this.overrideHeight < 0 ? getScreenHeightDp() : pxToDp(heightPx);
        float density = getDensity();
        // The fade animates the container's alpha, so it also covers every view added below.
        fadeInIfRequested(sceneConfig.fadeIn, sceneConfig.fadeDuration);
        applyBackground(sceneConfig);
        // The add order sets the stacking: backdrop at the bottom, then planet, clouds, static
        // objects, overlay, flying objects, particles, foreground, ground, fog, and thunder on
        // top.
        addBackdropView(sceneConfig.backdrop);
        addPlanet(sceneConfig.planet, widthPx, heightPx);
        addClouds(sceneConfig.clouds, widthDp, density);
        addStaticObjects(sceneConfig.staticObjects, widthDp, heightDp, density);
        addOverlayView(sceneConfig.overlay);
        addFlyingObjects(sceneConfig.flyingObjects, widthDp, heightDp, density);
        addParticleViews(sceneConfig.particles);
        addForegroundView(sceneConfig.foreground);
        addGroundView(sceneConfig.ground);
        addFogView(sceneConfig.fog);
        addThunder(sceneConfig.thunder);
        // Stopping first keeps the old scene's sound from continuing. The new sound is only stored
        // here and starts when setSoundEnabled(true) is called.
        this.soundPlayer.stop();
        WeatherSoundPlayer weatherSoundPlayer = this.soundPlayer;
        weatherSoundPlayer.sound = sceneConfig.sound;
    }

    private int pxToDp(int px) {
        // Uses the activity's density and truncates the result. For example, 1000 px at densityDpi
        // 420 gives 1000 / 2.625 = 380.95, which becomes 380 dp.
        return (int) (px / (this.activity.getResources().getDisplayMetrics().densityDpi / 160.0f));
    }

    private void addForegroundView(LayerAnimation foregroundView) {
        if (foregroundView != null) {
            addToContainer(foregroundView.createView(this.activity));
        }
    }

    private void addOverlayView(OverlayAnimation overlayView) {
        if (overlayView != null) {
            addToContainer(overlayView.createView(this.activity));
        }
    }

    private void addBackdropView(BackdropAnimation backdropView) {
        if (backdropView != null) {
            addToContainer(backdropView.createView(this.activity));
        }
    }

    private void addGroundView(LayerAnimation groundView) {
        if (groundView != null) {
            addToContainer(groundView.createView(this.activity));
        }
    }

    private void addFogView(FogAnimation fogView) {
        if (fogView != null) {
            addToContainer(fogView.createView(this.activity));
        }
    }

    private void addParticleViews(ParticleAnimation[] particleViews) {
        if (particleViews != null) {
            for (ParticleAnimation particleView : particleViews) {
                addToContainer(particleView.createView(this.activity));
            }
        }
    }

    private void clearScene() {
        SceneConfig previousScene = this.sceneConfig;
        if (previousScene != null) {
            // The old config is released before its views are removed, so it can free what it
            // holds.
            previousScene.release();
        }
        this.sceneConfig = null;
        // Only children are removed. A background set by an earlier render stays in place unless
        // applyBackground sets a new one.
        this.container.removeAllViewsInLayout();
    }

    private void addThunder(ThunderAnimation thunder) {
        if (thunder != null) {
            addToContainer(thunder.createView(this.activity, this.soundPlayer, this.lifecycleOwner));
        }
    }

    private void addPlanet(PlanetAnimation planet, int width, int height) {
        if (planet != null) {
            addToContainer(planet.createView(this.activity, width, height, this.lifecycleOwner));
        }
    }

    private void addFlyingObjects(FlyAnimation[] flyingObjects, int widthDp, int heightDp, float density) {
        if (flyingObjects != null) {
            for (FlyAnimation animation : flyingObjects) {
                // Null entries in the array are skipped, so a scene may leave gaps.
                if (animation != null) {
                    addToContainer(animation.createView(this.activity, widthDp, heightDp, density, this.soundPlayer, this.lifecycleOwner));
                }
            }
        }
    }

    private void addStaticObjects(StaticObjectAnimation[] staticObjects, int widthDp, int heightDp, float density) {
        if (staticObjects != null) {
            for (StaticObjectAnimation animation : staticObjects) {
                if (animation != null) {
                    addToContainer(animation.createView(this.activity, widthDp, heightDp, density, this.lifecycleOwner));
                }
            }
        }
    }

    public final void setSoundEnabled(boolean soundEnabled) {
        Activity activity = this.activity;
        // Sound plays only while the ringer is in normal mode
        if (soundEnabled & (activity != null && !activity.isFinishing() && ((AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) {
            this.soundPlayer.play();
        } else {
            this.soundPlayer.stop();
        }
    }

    public final void stopSound() {
        this.soundPlayer.stop();
    }

    private void addClouds(CloudAnimation[] clouds, int widthDp, float density) {
        if (clouds != null) {
            for (CloudAnimation animation : clouds) {
                if (animation != null) {
                    addToContainer(animation.createView(this.activity, widthDp, density, this.lifecycleOwner));
                }
            }
        }
    }

    private void fadeInIfRequested(boolean fadeIn, int duration) {
        if (fadeIn) {
            fadeIn(this.container, duration);
        }
    }

    private int getScreenWidth() {
        Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.x;
    }

    private int getScreenHeight() {
        Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.y;
    }

    private float getDensity() {
        // Reads the system density rather than the activity's. pxToDp uses the activity's density,
        // so the two can differ.
        return Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f;
    }

    private int getScreenWidthDp() {
        Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // The cast truncates. For example, 1081 px at density 3.0 gives 360 dp.
        return (int)(point.x / getDensity());
    }

    private int getScreenHeightDp() {
        Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return (int)(point.y / getDensity());
    }

    private void addToContainer(View view) {
        this.container.addView(view);
    }

    /**
     * Checked in priority order: a resource id first, then a drawable name, then an image name. If
     * none is set, the container keeps its current background.
     */
    private void applyBackground(SceneConfig scene) {
        if (scene.backgroundResId != 0) {
            this.container.setBackgroundResource(scene.backgroundResId);
        } else if (!scene.getBackgroundDrawableName().equals("")) {
            // Named drawables and bitmaps are loaded through ResourceLoader from the scene's
            // backgroundSource.
            this.container.setBackground(ResourceLoader.loadDrawable(this.container.getContext(), scene.backgroundSource, scene.getBackgroundDrawableName()));
        } else if (!scene.getBackgroundImageName().equals("")) {
            this.container.setBackground(new BitmapDrawable(this.container.getResources(), ResourceLoader.loadBitmap(this.container.getContext(), scene.backgroundSource, scene.getBackgroundImageName())));
        }
    }

    private void fadeIn(ViewGroup container, int duration) {
        ObjectAnimator animationAlpha;
        // The container goes from fully transparent to opaque over duration milliseconds.
        animationAlpha = ObjectAnimator.ofFloat(container, "alpha", new float[] {0.0f, 1.0f});
        animationAlpha.setDuration(duration);
        LinearInterpolator interpolator = new LinearInterpolator();
        animationAlpha.setInterpolator(interpolator);
        animationAlpha.start();
    }
}

/*
 * Schedules randomly timed flashes over an inflated thunder layout. A ThunderAnimationBuilder
 * collects the settings, and build() hands them to the private constructor. createView inflates
 * the layout, prepares two animations, creates a Handler and posts the blink runnable after a
 * random whole-second delay. The listener and runnable get this instance and reach its state
 * through the static accessors, which give null for the handler and animations until createView
 * runs. onResume reposts the pending flash, onStop cancels it, and release also drops the handler
 * and animations.
 */
package net.elrilin.weather.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Random;

import internal.BitmapLoader;
import internal.R;
import internal.ThunderAnimationListener;
import internal.ThunderRunnable;
import androidx.lifecycle.LifecycleOwner;

public class ThunderAnimation extends BaseAnimation {

    public static long delayMillis = 0;
    private Random random = new Random();
    private int[] imageResIds;
    private Handler handler;
    private Runnable blinkRunnable;
    private Animation alphaAnimation, fadeAnimation;
    private boolean enabled;
    private int minDelaySec;
    private int maxDelaySec;
    private int translationZ = 0;
    private float alpha;
    private String groupName;
    private int flashCount;
    private String[] fileNames;
    private String folder;


    private ThunderAnimation(ThunderAnimationBuilder b) {
        imageResIds = b.imageResIds;
        groupName = b.groupName;
        flashCount = b.flashCount;
        minDelaySec = b.minDelaySec;
        maxDelaySec = b.maxDelaySec;
        enabled = b.enabled;
        alpha = b.alpha;
        fileNames = b.fileNames;
        folder = b.folder;
        this.translationZ = b.translationZ;
    }

    // Accessors used by the thunder listener and runnable
    public static Handler getHandler(ThunderAnimation animation) {
        return animation.handler;
    }

    public static Runnable getBlinkRunnable(ThunderAnimation animation) {
        return animation.blinkRunnable;
    }

    public static Animation getAlphaAnimation(ThunderAnimation animation) {
        return animation.alphaAnimation;
    }

    public static int[] getImageResIds(ThunderAnimation animation) {
        return animation.imageResIds;
    }

    public static Animation getFadeAnimation(ThunderAnimation animation) {
        return animation.fadeAnimation;
    }

    public static String getGroupName(ThunderAnimation animation) {
        return animation.groupName;
    }

    public static boolean isEnabled(ThunderAnimation animation) {
        return animation.enabled;
    }

    public static long nextDelay(ThunderAnimation animation) {
        return animation.computeRandomDelay();
    }

    // Random delay in milliseconds between minDelaySec and maxDelaySec
    private long computeRandomDelay() {

        // maxDelaySec must not be below minDelaySec: if it is, diff + 1 is zero or negative and
        // nextInt throws IllegalArgumentException.
        int diff = maxDelaySec - minDelaySec;

        int addSeconds = random.nextInt(diff + 1);

        // With the defaults 5 and 10, diff is 5, nextInt(6) gives 0 to 5, and the delay is 5000 to
        // 10000 ms in whole-second steps.
        return 1000 * (minDelaySec + addSeconds);
    }

    /**
     * Unset fields keep the defaults below: alpha 0.7, a 5 to 10 second delay range, no Z
     * translation and enabled; imageResIds stays null unless assigned from within the package.
     */
    public static final class ThunderAnimationBuilder {

        int[] imageResIds;
        float alpha = 0.7f;
        public String groupName;
        String folder;
        String[] fileNames;
        int flashCount = 0;
        public int minDelaySec = 5;
        public int maxDelaySec = 10;
        public int translationZ = 0;
        public boolean enabled = true;

        /**
         * The varargs array is copied, so later changes to the caller's array do not reach the
         * animation; with no file names the copy is empty.
         */
        public ThunderAnimationBuilder(String folder, String... fileNames) {
            this.folder = folder;
            this.fileNames = new String[fileNames.length];
            System.arraycopy(fileNames, 0, this.fileNames, 0, fileNames.length);
        }

        public final ThunderAnimation build() {
            return new ThunderAnimation(this);
        }
    }

    /**
     * Must run on a thread with a Looper, since new Handler() binds to the current thread's
     * looper; each call builds a new handler, runnable and pair of animations and overwrites the
     * fields.
     */
    final View createView(Context context, final WeatherSoundPlayer weatherSoundPlayer, LifecycleOwner lifecycle) {

        registerLifecycle(lifecycle);

        // With a null parent the layout_ attributes on the layout's root are ignored, so the
        // caller supplies layout parameters when adding the view.
        final View mainView = LayoutInflater.from(context)
                .inflate(R.layout.layout_thunder, null);

        final View flashLayout = mainView.findViewById(R.id.fl_blink);
        final ImageView thunderImageView = (ImageView) mainView.findViewById(R.id.thunder);

        // A translationZ of 0 or less leaves the view's own Z translation unchanged.
        if (translationZ > 0) {
            mainView.setTranslationZ(translationZ);
        }

        thunderImageView.setAlpha(alpha);
        thunderImageView.setVisibility(View.GONE);

        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.blinkanimation);
        alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        // A repeat count of 1 plays the fade twice, so one run lasts 600 ms: 1 to 0 over 300 ms,
        // then again from 1.
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setAnimationListener(new ThunderAnimationListener(this, thunderImageView, context, flashLayout, weatherSoundPlayer));

        handler = new Handler();
        blinkRunnable = new ThunderRunnable(this, thunderImageView);

        long delay = computeRandomDelay();

        handler.postDelayed(blinkRunnable, delay);

        return mainView;
    }

    public final void release() {
        // After release, onResume and onStop skip their handler and animation work because those
        // fields are null; blinkRunnable is kept.
        onStop();
        alphaAnimation = null;
        fadeAnimation = null;
        handler = null;
    }

    @Override
    void onResume() {
        if (handler != null) {
            // Each resume posts a new delayed flash in place of a pending one (the first from
            // createView, or one onStop has not removed), so flash chains do not stack.
            handler.removeCallbacks(blinkRunnable);
            handler.postDelayed(blinkRunnable, computeRandomDelay());
        }
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
        }
    }

    @Override
    void onStop() {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
        }
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(blinkRunnable);
        }
    }

    /**
     * Picks uniformly from imageResIds; an empty array makes nextInt(0) throw
     * IllegalArgumentException.
     */
    public static int randomImageResId(ThunderAnimation animation) {
        int[] imageResIds = animation.imageResIds;
        return imageResIds[animation.random.nextInt(imageResIds.length)];
    }

    /**
     * Picks one file name uniformly and loads it from folder on every call; a builder given no
     * file names makes nextInt(0) throw IllegalArgumentException.
     */
    public static Bitmap randomBitmap(ThunderAnimation animation, Context context) {
        String folder = animation.folder;
        String[] fileNames = animation.fileNames;
        return BitmapLoader.loadBitmap(context, folder, fileNames[animation.random.nextInt(fileNames.length)]);
    }
}

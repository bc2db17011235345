/*
 * Builds a scene object, such as a planet, whose main image spins endlessly, with an optional
 * second image layer behind it that blinks. The Builder carries source, size, alignment and
 * timing. createView positions a FrameLayout container, adds the optional back layer and then the
 * main image, and attaches a rotation to the main image and the halo_blink animation to the back
 * layer. onStop cancels both animations and onResume starts them again. release cancels them and
 * drops the references, so later resumes do nothing.
 */
package net.elrilin.weather.animation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.R;
import app.ResourceLoader;
import androidx.lifecycle.LifecycleOwner;

public class PlanetAnimation extends BaseAnimation {

    /**
     * resourceId is the main image and firstResourceId the back layer image. Each falls back to a
     * bitmap from resourceFolder when it is 0.
     */
    private int resourceId;
    private int firstResourceId;
    private RotateAnimation spinAnimation;
    private Animation blinkAnimation;
    private int width;
    private int offsetX;
    private int offsetY;
    private int offsetYBase;
    private int offsetXBase;
    private float alpha;
    private boolean alignRight;
    private boolean alignCenter;
    private int spinDuration;
    private int spinOffset;
    private int blinkDuration;
    private String resourceFolder;
    private String resourceName;
    private String resourceNameAlt;
    private int elevation;
    private int baseY;

    /**
     * The Builder's resourceFolder2 becomes resourceNameAlt, which is read as the back layer's
     * file name within resourceFolder.
     */
    private PlanetAnimation(Builder builder) {
        this.resourceId = builder.resourceId;
        this.firstResourceId = builder.firstResourceId;
        this.width = builder.width;
        this.offsetX = builder.offsetX;
        this.offsetY = builder.offsetY;
        this.offsetYBase = builder.offsetYBase;
        this.offsetXBase = builder.offsetXBase;
        this.alpha = builder.alpha;
        this.alignRight = builder.alignRight;
        this.alignCenter = builder.alignCenter;
        this.spinDuration = builder.spinDuration;
        this.spinOffset = builder.spinOffset;
        this.blinkDuration = builder.blinkDuration;
        this.resourceFolder = builder.resourceFolder;
        this.resourceName = builder.resourceName;
        this.resourceNameAlt = builder.resourceFolder2;
        this.elevation = builder.elevation;
        this.baseY = builder.baseY;
    }

    /**
     * Unlike the other layers, positions here use openGlMatrixScale and mTranslateOrig unscaled,
     * as screen width and bottom reference.
     */
    final View createView(Context context, int openGlMatrixScale, int mTranslateOrig, LifecycleOwner lifecycle) {
        registerLifecycle(lifecycle);

        FrameLayout container = LayoutInflater.from(context).inflate(R.layout.layout_wrap, null)
                .findViewById(R.id.fl_container);

        if (elevation > 0) {
            container.setTranslationZ(elevation);
        }

        // w defaults to openGlMatrixScale. The container gets explicit LayoutParams only when it
        // is wider than that, for example width 1400 against 1080.
        int w = width > 0 ? width : openGlMatrixScale;
        if (w > openGlMatrixScale) {
            ViewGroup.LayoutParams vl = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(vl);
        }

        // A positive base offset is used, negated, only when the explicit offset is 0.
        if (offsetXBase > 0 && offsetX == 0) {
            offsetX = -offsetXBase;
        }
        if (offsetYBase > 0 && offsetY == 0) {
            offsetY = -offsetYBase;
        }

        // With openGlMatrixScale 1080 and w 400, centring gives 340 and right alignment with
        // offsetX 50 gives 630; otherwise left is offsetX itself. alignCenter wins over
        // alignRight.
        int left;
        if (alignCenter) {
            left = (openGlMatrixScale - w) / 2;
        } else if (alignRight) {
            left = openGlMatrixScale - w - offsetX;
        } else {
            left = offsetX;
        }
        // The translations repeat these values, so the position holds even after layout assigns
        // left and top afresh.
        container.setTop(offsetY);
        container.setLeft(left);
        container.setTranslationX(left);
        // A positive baseY measures the position up from mTranslateOrig, for example 1920 - 300 =
        // 1620; otherwise offsetY is used directly.
        if (baseY > 0) {
            container.setTranslationY(mTranslateOrig - baseY);
        } else {
            container.setTranslationY(offsetY);
        }

        // The back layer is always created, but it is sized, filled and added only when a back
        // image is configured. Because it is added before the main image, the FrameLayout draws it
        // beneath.
        ImageView secondLayer = new ImageView(context);
        if (firstResourceId != 0 || !TextUtils.isEmpty(resourceNameAlt)) {
            ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
            secondLayer.setLayoutParams(l);
            secondLayer.setAdjustViewBounds(true);
            secondLayer.setScaleType(ImageView.ScaleType.FIT_CENTER);
            secondLayer.setAlpha(alpha);
            if (firstResourceId != 0) {
                secondLayer.setImageResource(firstResourceId);
            } else {
                secondLayer.setImageBitmap(ResourceLoader.loadBitmap(context, resourceFolder, resourceNameAlt));
            }
            container.addView(secondLayer);
        }

        ImageView cloudView = new ImageView(context);
        ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        cloudView.setLayoutParams(l);
        cloudView.setAdjustViewBounds(true);
        cloudView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cloudView.setAlpha(alpha);
        if (resourceId != 0) {
            cloudView.setImageResource(resourceId);
        } else {
            cloudView.setImageBitmap(ResourceLoader.loadBitmap(context, resourceFolder, resourceName));
        }
        container.addView(cloudView);

        // The helpers attach the animations with setAnimation, and each view runs its animation
        // once it is drawn.
        startSpin(cloudView);
        startBlink(context, secondLayer);
        return container;
    }

    /**
     * Rotates a full turn about the image centre every spinDuration seconds, repeating endlessly.
     */
    private void startSpin(ImageView cloudView) {
        spinAnimation =
                new RotateAnimation(
                        0,
                        360,
                        Animation.RELATIVE_TO_SELF,  // Pivot X type
                        0.5f,             // Pivot X value
                        Animation.RELATIVE_TO_SELF,  // Pivot Y type
                        0.5f);            // Pivot Y value
        spinAnimation.setDuration(spinDuration * 1000);    // duration in ms
        spinAnimation.setRepeatCount(Animation.INFINITE);  // -1 = infinite repeated
        spinAnimation.setInterpolator(new LinearInterpolator());          // do not alter animation rate
        spinAnimation.setFillAfter(true);                 // keep rotation after animation
        cloudView.setAnimation(spinAnimation);

    }

    /**
     * Keeps the settings of R.anim.halo_blink except the duration, which becomes blinkDuration
     * seconds.
     */
    private void startBlink(Context context, ImageView secondLayer) {
        blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.halo_blink);
        blinkAnimation.setDuration(blinkDuration * 1000);
        secondLayer.setAnimation(blinkAnimation);
    }

    /**
     * Cancels through onStop first, then drops both references so later onResume calls have
     * nothing to restart.
     */
    public final void release() {
        onStop();
        spinAnimation = null;
        blinkAnimation = null;
    }

    /**
     * Animation.start() resets the start time, so each resume begins the spin and the blink from
     * their first frame.
     */
    @Override
    void onResume() {
        if (spinAnimation != null) {
            spinAnimation.start();
        }
        if (blinkAnimation != null) {
            blinkAnimation.start();
        }
    }

    @Override
    void onStop() {
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
        }
    }

    /**
     * Callers assign the public fields directly. The source strings, resourceId, firstResourceId
     * and spinOffset are package-private.
     */
    public static final class Builder {

        public int width;

        public float alpha = 1;
        public boolean alignRight = false;
        public boolean alignCenter = false;
        public int spinDuration = 0;
        public int blinkDuration = 0;
        public int offsetX = 0; //from screen
        public int offsetY = 0;
        public int elevation = 0;
        public int baseY = 0;
        public int offsetXBase = 0;
        public int offsetYBase = 0;
        public String resourceFolder2;
        int firstResourceId = 0;
        int spinOffset = 0;
        String resourceFolder;
        String resourceName;
        int resourceId;

        public Builder(String folder, String name) {
            resourceFolder = folder;
            resourceName = name;
        }

        public final PlanetAnimation build() {
            return new PlanetAnimation(this);
        }
    }
}

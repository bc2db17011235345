/*
 * Builds one drifting image layer for the weather scene. The Builder collects image source, size,
 * offsets, opacity, speed and direction, and build() copies them into a CloudAnimation. createView
 * inflates the layout, then places and fills the image. When animated is set, it also starts an
 * endlessly repeating linear ValueAnimator that slides the image across the screen.
 * cancelAnimation drops that animator for good, while the onStop and onResume overrides cancel and
 * restart it.
 */
package net.elrilin.weather.animation;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.R;
import app.ResourceLoader;
import androidx.lifecycle.LifecycleOwner;

public class CloudAnimation extends BaseAnimation {

    private ValueAnimator animator;
    private int imageResId;
    private int width;
    private int offsetX;
    private int offsetY;
    private float scale;
    private int extent;
    private float alpha;
    private int offsetYBase;
    private int speed;
    private int direction;
    private boolean animated;
    private int offsetXBase;
    private int elevation;
    private String resourceFolder;
    private String resourceName;

    private CloudAnimation(Builder builder) {
        this.imageResId = builder.imageResId;
        this.width = builder.width;
        this.offsetX = builder.offsetX;
        this.offsetY = builder.offsetY;
        this.scale = builder.scale;
        this.extent = builder.extent;
        this.alpha = builder.alpha;
        this.offsetYBase = builder.offsetYBase;
        this.offsetXBase = builder.offsetXBase;
        this.speed = builder.speed;
        this.direction = builder.direction;
        this.animated = builder.animated;
        this.elevation = builder.elevation;
        this.resourceFolder = builder.resourceFolder;
        this.resourceName = builder.resourceName;
    }

    /**
     * createView mutates offsetX and offsetY. A second call on the same instance therefore skips
     * the base fallback (the offset is no longer 0) but multiplies offsetX by scale again.
     */
    final View createView(Context context, int openGlMatrixScale, float screenLimit, LifecycleOwner lifecycle) {
        registerLifecycle(lifecycle);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_cloud, null);
        @SuppressLint("CutPasteId")
        ImageView cloudView = view.findViewById(R.id.cloud);

        // Elevation goes on the inflated root rather than on the image, so it orders this whole
        // layer among its sibling views.
        if (elevation > 0) {
            view.setTranslationZ(elevation);
        }

        // A positive base offset is used, negated, only when no explicit offset was given. For
        // example, offsetXBase 80 with offsetX 0 gives -80, shifting the image left of its normal
        // spot.
        if (offsetXBase > 0 && offsetX == 0) {
            offsetX = -offsetXBase;
        }
        if (offsetYBase > 0 && offsetY == 0) {
            offsetY = -offsetYBase;
        }

        // Only the horizontal offset is scaled. scale is set only through withOffsetAndScale, and
        // at its default of 0 this line turns any offset into 0.
        offsetX = (int) (offsetX * scale);

        // Example: openGlMatrixScale 1080 and screenLimit 1.0 give screenWidth 1080. With width
        // and extent both 0, w and extent_ are 1080 and expansion is 1296 (truncated toward zero).
        int screenWidth = (int) (openGlMatrixScale * screenLimit);
        int w = width > 0 ? width : screenWidth;
        final int extent_ = extent == 0 ? w : extent;
        int expansion = Double.valueOf(extent_ * 1.2).intValue();

        if (width > 0) {
            ViewGroup.LayoutParams vl = cloudView.getLayoutParams();
            vl.width = w;
        }

        cloudView.setAlpha(alpha);
        // These translations place the still image; when animated, the first animator frame
        // replaces translationX.
        cloudView.setTranslationX(offsetX);
        cloudView.setTranslationY(offsetY);
        // A non-zero resource id takes priority over the bitmap loaded from folder and name.
        if (imageResId != 0) {
            cloudView.setImageResource(imageResId);
        } else {
            cloudView.setImageBitmap(ResourceLoader.loadBitmap(context, resourceFolder, resourceName));
        }
        Drawable d = cloudView.getDrawable();
        if (d instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) d).start();
        }

        // The cloud travels between just right of the screen (startPos) and a point 1.2 times
        // extent_ left of the edge (stopPos). With the numbers above, startPos is 1090, stopPos is
        // -1296 and fullDist is 2376.
        int startPos = screenWidth + 10;
        int fullDist = screenWidth + expansion;
        int stopPos = -expansion;

        // Speed 50 gives 100/50 * 2376/1080 = 4.4, so setDuration receives 44000 ms. Speeds below
        // 25, including the default 0, count as 25.
        if (animated) {
            // grows with the distance to travel, shrinks with the speed (at least 25)
            double duration = 100.0 / (speed < 25 ? 25 : speed) * fullDist / 1080.0;
            // direction 0 runs from stopPos to startPos, so translationX grows; any other value
            // runs the opposite way.
            if (direction == 0) {
                animator = ValueAnimator.ofFloat(stopPos, startPos);
            } else {
                animator = ValueAnimator.ofFloat(startPos, stopPos);
            }
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration((long) (duration * 10000.0));
            // A positive offsetX starts the loop part way through. For example, offsetX 540 with
            // fullDist 2376 and w 1080 gives fraction 540/3456 = 0.15625. If this seek throws, the
            // error is printed and the loop starts from the beginning.
            try {
                if (offsetX > 0) {
                    float miliDuration = (float) offsetX / (fullDist + w);
                    animator.setCurrentFraction(miliDuration);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                cloudView.setTranslationX(value);
            });
            animator.start();
        }
        return view;
    }

    /**
     * Removing the listeners first stops any further writes to the view, and nulling the field
     * turns later onResume and onStop calls into no-ops.
     */
    public final void cancelAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = null;
    }

    /**
     * Calling start() after an earlier cancel begins the cycle again from its first value, not
     * from where it stopped.
     */
    @Override
    void onResume() {
        if (animator != null) {
            animator.start();
        }
    }

    @Override
    void onStop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Callers set the public fields directly; the package-private ones are filled through the
     * constructor and the with methods.
     */
    public static final class Builder {

        String resourceFolder = "";
        String resourceName;
        int imageResId = 0;
        public int width;
        int offsetX = 0;
        public int offsetY = 0;
        public int offsetYBase = 0;
        float scale = 0f;
        int extent = 0;
        float extentScale = 0f;
        int offsetXBase = 0;
        public float alpha = 1f;
        public int speed = 0;
        public int direction = 0; //left to right
        public int elevation = 0;
        public boolean animated = true;

        public Builder(String folder, String name) {
            resourceFolder = folder;
            resourceName = name;
        }

        /**
         * Sets offsetX together with the factor that createView multiplies it by.
         */
        public final Builder withOffsetAndScale(int offsetFromScreen, float scaleFactor) {
            offsetX = offsetFromScreen;
            scale = scaleFactor;
            return this;
        }

        /**
         * An extent of 0 leaves the travel distance based on the image width.
         */
        public final Builder withExtent(int extent) {
            this.extent = extent;
            this.extentScale = extentScale;
            return this;
        }

        public final CloudAnimation build() {
            return new CloudAnimation(this);
        }
    }
}

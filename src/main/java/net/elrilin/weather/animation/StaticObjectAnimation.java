/*
 * Places a non-moving image in the scene. The Builder collects source, size, alignment and
 * offsets. createView inflates the shared cloud layout, sizes the image and computes its position
 * from the alignment flags. It then loads the image from a resource id or, through Glide, from a
 * folder and name. An AnimatedVectorDrawable present on the image at that point is started.
 * cancelAnimation, onResume and onStop act only while the animator field is set.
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
import android.widget.ImageView;

import app.R;
import app.ResourceLoader;
import androidx.lifecycle.LifecycleOwner;
import com.bumptech.glide.Glide;

public class StaticObjectAnimation extends BaseAnimation {

    private ValueAnimator animator;
    private int imageResId;
    private int width;
    private int offsetX;
    private int offsetY;
    private float scale;
    private int bottomOffset;
    private float alpha;
    private int offsetYBase;
    private int offsetXBase;
    private boolean alignRight;
    private boolean alignCenter;
    private boolean alignBottom;
    private int referenceWidth;
    private int heightRatio;
    private int elevation = 0;
    private String resourceFolder;
    private String resourceName;

    private StaticObjectAnimation(Builder builder) {
        this.imageResId = builder.imageResId;
        this.width = builder.width;
        this.offsetY = builder.offsetY;
        this.offsetYBase = builder.offsetYBase;
        this.offsetX = builder.offsetX;
        this.alignCenter = builder.alignCenter;
        this.alignRight = builder.alignRight;
        this.alignBottom = builder.alignBottom;
        this.referenceWidth = builder.referenceWidth;
        this.heightRatio = builder.heightRatio;
        this.bottomOffset = builder.bottomOffset;
        this.offsetXBase = builder.offsetXBase;
        this.scale = builder.scale;
        this.alpha = builder.alpha;
        this.resourceFolder = builder.resourceFolder;
        this.resourceName = builder.resourceName;
        this.elevation = builder.elevation;
    }

    /**
     * offsetX, offsetY and width are overwritten here. A second call would therefore scale the
     * offset again and keep the width chosen the first time.
     */
    final View createView(Context context, int openGlMatrixScale, int mTranslateOrig, float mScaleLimit, LifecycleOwner lifecycle) {
        registerLifecycle(lifecycle);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_cloud, null);
        @SuppressLint("CutPasteId")
        ImageView cloudView = view.findViewById(R.id.cloud);
        int h;
        if (elevation > 0) {
            view.setTranslationZ(elevation);
        }

        if (offsetXBase > 0 && offsetX == 0) {
            offsetX = -offsetXBase;
        }
        if (offsetYBase > 0 && offsetY == 0) {
            offsetY = -offsetYBase;
        }

        // scale is 1 only after withOffset; at its default 0 the product is 0. So withOffset(120)
        // keeps 120, while a base offset of 80 alone ends as 0.
        offsetX = (int) (offsetX * scale);

        int screenWidth = (int) (openGlMatrixScale * mScaleLimit);
        int screenHeight = (int) (mTranslateOrig * mScaleLimit);
        // width 0 means full screen width, for example 1080 for openGlMatrixScale 1080 and
        // mScaleLimit 1.0. For h, heightRatio 300 and referenceWidth 540 then give 300*1080/540 =
        // 600, using integer arithmetic, and referenceWidth 0 gives 0.
        if (width == 0) width = screenWidth;
        // height derived from the width and the reference aspect ratio
        h = referenceWidth != 0 ? heightRatio * width / referenceWidth : 0;

        int w = width;
        if (width > 0) {
            ViewGroup.LayoutParams vl = cloudView.getLayoutParams();
            vl.width = w;
        }
        cloudView.setAlpha(alpha);

        // alignCenter wins over alignRight. With screenWidth 1080 and w 400, centring gives 340
        // (integer division), and right alignment with offsetX 50 gives 630.
        if (alignCenter) {
            cloudView.setTranslationX((screenWidth - w) / 2);
        } else if (alignRight) {
            cloudView.setTranslationX(screenWidth - offsetX - w);
        } else {
            cloudView.setTranslationX(offsetX);
        }

        // With alignBottom, a positive bottomOffset puts the top edge that far above the screen
        // bottom. Otherwise the image's bottom edge sits offsetY above it using the derived h, for
        // example 1920 - 100 - 600 = 1220. With h 0, the top edge sits there instead.
        if (alignBottom) {
            if (bottomOffset > 0) {
                cloudView.setTranslationY(screenHeight - bottomOffset);
            } else {
                cloudView.setTranslationY(screenHeight - offsetY - h);
            }
        } else {
            cloudView.setTranslationY(offsetY);
        }
        // FIT_XY stretches the image to the view's bounds, ignoring its own aspect ratio.
        cloudView.setScaleType(ImageView.ScaleType.FIT_XY);

        // A non-zero resource id takes priority. A Glide load failure is printed and the view is
        // returned without the image.
        if (imageResId != 0) {
            cloudView.setImageResource(imageResId);
        } else {
            try {
                Glide.with(context)
                        .load(ResourceLoader.getResourcePath(context, resourceFolder, resourceName))
                        .into(cloudView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Drawable d = cloudView.getDrawable();
        if (d instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) d).start();
        }
        return view;
    }

    /**
     * Each of these three methods does nothing while animator is null.
     */
    public final void cancelAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = null;
    }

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
     * Alignment, size and vertical fields are public for direct assignment; offsetX and scale are
     * set together through withOffset.
     */
    public static final class Builder {

        public boolean alignCenter = false;
        public boolean alignRight = false;
        public boolean alignBottom = false;
        public int bottomOffset = 0;
        public int referenceWidth = 0;
        public int heightRatio = 0;
        public int elevation = 0;
        String resourceFolder = "";
        String resourceName;
        int imageResId = 0;
        public int width;
        int offsetX = 0;
        public int offsetY = 0;
        int offsetYBase = 0;
        int offsetXBase = 0;
        float scale = 0f;
        float alpha = 1f;

        public Builder(String folder, String name) {
            resourceFolder = folder;
            resourceName = name;
        }

        /**
         * Sets scale to 1 so that createView keeps the offset unchanged.
         */
        public final Builder withOffset(int offsetFromScreen) {
            offsetX = offsetFromScreen;
            scale = 1f;
            return this;
        }

        public final StaticObjectAnimation build() {
            return new StaticObjectAnimation(this);
        }
    }

}

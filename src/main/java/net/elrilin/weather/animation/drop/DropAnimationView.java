/*
 * Repeatedly posts a drop runnable on a FrameLayout that fills its parent and stays hidden and
 * unclickable until started. Sizes, rate, direction, drawables, filters and the X, Y and rotation
 * switches come from XML attributes or setters and are exposed, with the random source,
 * interpolator and animator list, through static accessors. start shows the view and posts the
 * runnable after 2000 ms, and scheduleRandomDrop posts it after a random delay. stop, also run on
 * detach, sets the stopped flag, removes the pending runnable, hides the view and cancels and
 * forgets every AnimatorSet in the shared list.
 */
package net.elrilin.weather.animation.drop;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import internal.DropRunnable;
import internal.R;

public class DropAnimationView extends FrameLayout {
    private final Random random = new Random();
    private final Interpolator interpolator = new LinearInterpolator();
    /**
     * Holds the AnimatorSets exposed through getAnimators; stop is the only method here that
     * empties it, cancelling each set and clearing its target first.
     */
    private final List<AnimatorSet> animators = new ArrayList<AnimatorSet>();
    private final Runnable dropRunnable = new DropRunnable(this);
    private int direction = 0;
    private Drawable[] drawables;
    private boolean stopped;
    private int minSize;
    private int maxSize;
    private int largeSize;
    private int speed;
    private boolean enableXAnimation;
    private boolean enableYAnimation;
    private boolean enableRotationAnimation;

    private int[] drawableFilters;

    // Accessors used by the drop runnable
    public static void scheduleRandomDrop(DropAnimationView view) {
        view.scheduleDrop(true);
    }

    public static int[] getDrawableFilters(DropAnimationView view) {
        return view.drawableFilters;
    }

    public static boolean isXAnimationEnabled(DropAnimationView view) {
        return view.enableXAnimation;
    }

    public static int getDirection(DropAnimationView view) {
        return view.direction;
    }

    public static boolean isStopped(DropAnimationView view) {
        return view.stopped;
    }

    public static boolean isYAnimationEnabled(DropAnimationView view) {
        return view.enableYAnimation;
    }

    public static int getMaxSize(DropAnimationView view) {
        return view.maxSize;
    }

    public static boolean isRotationAnimationEnabled(DropAnimationView view) {
        return view.enableRotationAnimation;
    }

    public static int getMinSize(DropAnimationView view) {
        return view.minSize;
    }

    public static Random getRandom(DropAnimationView view) {
        return view.random;
    }

    public static int getSpeed(DropAnimationView view) {
        return view.speed;
    }

    public static int getLargeSize(DropAnimationView view) {
        return view.largeSize;
    }

    public static Interpolator getInterpolator(DropAnimationView view) {
        return view.interpolator;
    }

    public static Drawable[] getDrawables(DropAnimationView view) {
        return view.drawables;
    }

    public static List<AnimatorSet> getAnimators(DropAnimationView view) {
        return view.animators;
    }

    public DropAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Unset attributes fall back to the defaults below: sizes 0, rate 100, and only Y
        // animation on.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropAnimationView, defStyleAttr, 0);
        if (a != null) {

            minSize = a.getDimensionPixelSize(R.styleable.DropAnimationView_minSize, 0);
            maxSize = a.getDimensionPixelSize(R.styleable.DropAnimationView_maxSize, 0);
            // largePercent is resolved against maxSize as both base and parent base, so "50%" or
            // "50%p" with a maxSize of 40 px gives 20; this needs maxSize read first.
            largeSize = (int) a.getFraction(R.styleable.DropAnimationView_largePercent, maxSize, maxSize, 0);
            speed = a.getInteger(R.styleable.DropAnimationView_rate, 100);
            enableXAnimation = a.getBoolean(R.styleable.DropAnimationView_xAnimate, false);
            enableYAnimation = a.getBoolean(R.styleable.DropAnimationView_yAnimate, true);
            enableRotationAnimation = a.getBoolean(R.styleable.DropAnimationView_rotationAnimate, false);

            // Recycling returns the pooled TypedArray, so it must not be read after this.
            a.recycle();
        }

        setClickable(false);
        setVisibility(GONE);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public DropAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropAnimationView(Context context) {
        this(context, null);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // Either wrap_content dimension turns both into match_parent; the specs for this pass were
        // already computed by the parent from the old parameters, so the change shows when the
        // parent measures again.
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
                || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void start() {
        // start does nothing until setDrawables has supplied drawables, so it must be called after
        // configuration.
        if (drawables != null) {
            stopped = false;
            setVisibility(VISIBLE);
            scheduleDrop(false);
        }
    }

    public final void stop() {
        stopped = true;
        // Removing the queued runnable keeps a pending drop from running after the view is hidden;
        // clearing each animator's target releases the object it was animating.
        removeCallbacks(dropRunnable);
        setVisibility(GONE);
        for (AnimatorSet animator : animators) {
            animator.cancel();
            animator.setTarget(null);
        }
        animators.clear();
    }

    public void setDrawables(Drawable[] drawables){
        this.drawables = drawables;
    }

    public void setDrawables(int... drawableIds) {
        // A null or empty id list leaves the current drawables unchanged.
        if (drawableIds != null && drawableIds.length > 0) {
            drawables = new Drawable[drawableIds.length];

            for (int idx = 0; idx < drawableIds.length; idx++) {
                drawables[idx] = getResources().getDrawable(drawableIds[idx]);
            }
        }
    }

    public void setDrawableFilters(int... drawableFilters){
        this.drawableFilters = drawableFilters;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setLargeSize(int largeSize) {
        this.largeSize = largeSize;
    }

    public void setEnableXAnimation(boolean enableXAnimation) {
        this.enableXAnimation = enableXAnimation;
    }

    public void setEnableYAnimation(boolean enableYAnimation) {
        this.enableYAnimation = enableYAnimation;
    }

    public void setEnableRotationAnimation(boolean enableRotationAnimation) {
        this.enableRotationAnimation = enableRotationAnimation;
    }

    // Random delay of 0 to 4500 ms, otherwise a fixed 2000 ms
    private void scheduleDrop(boolean randomDelay) {
        // nextInt(4) yields 0 to 3, so the random delay is one of 0, 1500, 3000 or 4500 ms; start
        // uses the fixed 2000 ms.
        postDelayed(dropRunnable, randomDelay ? random.nextInt(4) * 1500 : 2000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach removes pending callbacks and cancels animators so none keep running
        // for a view that is no longer attached.
        stop();
    }

    public static int randomInRange(DropAnimationView dropAnimationView, int min, int max) {
        // Both bounds are inclusive: min 2 and max 5 give nextInt(4) + 2, so 2 to 5; max below min
        // makes the bound zero or negative and nextInt throws IllegalArgumentException.
        return dropAnimationView.random.nextInt(max - min + 1) + min;
    }
}

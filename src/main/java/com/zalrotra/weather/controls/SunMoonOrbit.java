/*
 * Draws the path a sun or moon icon travels across the sky: a dashed half circle above a horizon
 * line, a filled wedge for the part already travelled, and the icon at its current point on the
 * path. onMeasure sizes the view to about half its width and derives the orbit rectangle, the
 * center and the clip areas from the width and the icon size; onDraw reads these together with
 * sweepAngle. animateSweep drives sweepAngle from 0 to a target through a ValueAnimator, setting
 * the angle and invalidating on each frame. The reverse flag chooses whether travel starts at the
 * left or the right end. An icon of a different size triggers a new layout so the orbit is
 * recomputed.
 */
package com.zalrotra.weather.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.utilities.ThemeAdapter;

public class SunMoonOrbit extends View {
    private final RectF orbitBounds = new RectF();
    private final RectF innerBounds = new RectF();
    private final Rect topClip = new Rect();
    private final Rect bottomClip = new Rect(); // clip the top part of the view
    private final Paint dashPaint = new Paint();
    private final Paint sunPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final Paint horizonPaint = new Paint();
    /**
     * Angle travelled along the half orbit, 0..180, written each animation frame through
     * setSweepAngle.
     */
    private int sweepAngle = 0;
    private int planetColor = Color.WHITE;
    private int orbitRadius;
    private final Point center = new Point();
    /**
     * Factor applied to the icon's intrinsic width; the constructor sets it to heightRatio.
     */
    private float scale = 1.0f;
    /**
     * When true, travel starts at the left end of the arc; when false, at the right end.
     */
    private boolean reverse = true;
    ValueAnimator animator = null;
    private Context context;
    private Drawable icon;
    private float heightRatio;
    private int iconSize;
    private int iconRadius;

    public SunMoonOrbit(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Starts with an empty path; the context is already stored, so the zero is applied at
        // once.
        animateSweep(0);

        // At this call scale is still 1, so setIcon sizes the icon at full width; the lines below
        // then shrink it to 15%, for example a 200-pixel icon to 30 pixels with radius 15.
        setIcon(icon = ThemeAdapter.getDrawable(R.drawable.sun, context));
        heightRatio = 0.15f;
        if (icon != null) {
            iconSize = (int) (icon.getIntrinsicWidth() * heightRatio);
            iconRadius = iconSize / 2;
        } else {
            iconSize = 0;
            iconRadius = 0;
        }
        scale = heightRatio;

        int effectLength = getResources().getInteger(R.integer.smo_path_dash_effect);
        dashPaint.setColor(ThemeAdapter.getColor(R.color.smo_orbit, context));
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dash and gap lengths are equal, taken from an integer resource.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{effectLength, effectLength}, 0));
        dashPaint.setStrokeWidth(2.0f);

        sunPaint.setColor(planetColor);
        sunPaint.setAntiAlias(true);
        sunPaint.setStyle(Paint.Style.FILL);

        horizonPaint.setColor(ThemeAdapter.getColor(R.color.smo_orbit, context));
        horizonPaint.setAntiAlias(true);
        horizonPaint.setStyle(Paint.Style.STROKE);
        horizonPaint.setStrokeWidth(1.0f);

        Paint whitePaint = new Paint();
        whitePaint.setColor(ThemeAdapter.getColor(R.color.smo_planet_background, context));
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(2.0f);
        whitePaint.setAntiAlias(true);

        backgroundPaint.setColor(Color.TRANSPARENT);
        backgroundPaint.setAntiAlias(true);
    }

    static void setSweepAngle(SunMoonOrbit orbit, int angle) {
        orbit.sweepAngle = angle;
    }

    public final void setReverse(boolean value) {
        reverse = value;
    }

    public final void setPlanetColor(int value) {
        planetColor = value;
        sunPaint.setColor(value);
        invalidate();
    }

    /**
     * Clamps to 0..180 and cancels any running animation first. Zero is applied immediately.
     * Other values animate from 0 over 1.5 s.
     */
    public final void animateSweep(int degrees) {
        // Returns when no context has been stored yet.
        if (context == null) {
            return;
        }
        if (degrees < 0) {
            degrees = 0;
        } else if (degrees > 180) {
            degrees = 180;
        }

        // cancel any previous animation
        if (animator != null) {
            animator.cancel();
        }

        if (degrees == 0) {
            sweepAngle = 0;
            invalidate();
            return;
        }
        // Example: animateSweep(90) moves the icon from its starting end to the top of the arc
        // over 1.5 s.
        animator = ValueAnimator.ofInt(0, degrees);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                int angle = (int) animation.getAnimatedValue();
                SunMoonOrbit.setSweepAngle(SunMoonOrbit.this, angle);
                SunMoonOrbit.this.invalidate();
            }
        });
        animator.start();
    }

    public final void setIcon(Drawable drawable) {
        icon = drawable;
        int oldSize = iconSize;
        final float usedScale = scale;
        if (drawable != null) {
            // The icon is drawn in a square of this size, so only its intrinsic width matters.
            iconSize = (int) (drawable.getIntrinsicWidth() * usedScale);
            iconRadius = iconSize / 2;
        } else {
            iconSize = 0;
            iconRadius = 0;
        }

        // invalidate doesn't trigger onMeasure. Do that
        // manually if the size changes as a result of the new icon
        if (oldSize != iconSize) {
            requestLayout();
        } else {
            invalidate();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int saveCount; // background clipping

        saveCount = canvas.save();

        // render the top part (day)

        canvas.clipRect(topClip);
        // Fills the area above the horizon with the background color, transparent unless
        // setBackgroundColor changed it.
        canvas.drawRect(topClip, backgroundPaint);

        // start clipping a part of the icon
        canvas.clipRect(bottomClip);

        // render the dashed path
        canvas.drawArc(orbitBounds, 180, 180, false, dashPaint);

        // render the planet
        final int degrees = sweepAngle;

        // The two clips leave only the region above center.y, so just the upper half of the orbit
        // oval and of the wedge can show.
        if (icon != null && degrees >= 0) {
            // A nested save lets the wedge clip be undone before the icon is drawn, so the icon
            // may extend past the orbit oval.
            canvas.save();
            canvas.clipRect(orbitBounds);
            canvas.clipRect(bottomClip);
            sunPaint.setColor(planetColor);
            // The wedge covers the travelled part: from 180 degrees clockwise when reverse is set,
            // or ending at 360 on the right otherwise.
            if (reverse) {
                canvas.drawArc(orbitBounds, 180, degrees, true, sunPaint);
            } else {
                canvas.drawArc(orbitBounds, 360 - degrees, degrees, true, sunPaint);
            }
            canvas.restore();
            // draw the icon
            int x;
            final int y;
            final int deg;
            if (reverse) {
                deg = degrees;
            } else {
                deg = 180 - degrees;
            }
            // Point on the orbit circle centered at (center.x + orbitRadius, center.y): with
            // reverse, orbitRadius 185, center.x 15 and degrees 90, x is 200 and y is center.y -
            // 185, the top of the path.
            x = center.x + orbitRadius + (int) (orbitRadius * Math.cos(Math.toRadians(180 - deg)));
            y = center.y - (int) (orbitRadius * Math.sin(Math.toRadians(180 - deg)));
            icon.setBounds(
                    x - (iconSize / 2),
                    y - (iconSize / 2),
                    x + (iconSize / 2),
                    y + (iconSize / 2));
            icon.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
        // Drawn after the restore so the clips do not apply; it sits at half the canvas width,
        // raised by the stroke width.
        int horizonYPos = (int)(canvas.getWidth() / 2.0f) - (int)horizonPaint.getStrokeWidth();
        canvas.drawLine(0, horizonYPos, canvas.getWidth(), horizonYPos, horizonPaint);
    }

    @Override
    protected final void onMeasure(final int widthSpec, final int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        // For width 400 this gives 200: width / 2 uses integer division and the cast drops the
        // small heightRatio term.
        int height = (int) (heightRatio * 1.5 + width / 2);

        setMeasuredDimension(width, height);

        // determine the orbit size by substracting the icon size at each end
        int orbitWidth = width - iconSize * 1;
        orbitRadius = orbitWidth / 2;
        center.x = iconRadius;
        center.y = (int) (width / 2.0f);
        // set origin points
        orbitBounds.set(iconRadius, iconRadius, iconRadius + orbitWidth, width);
        innerBounds.set(iconRadius + 2, iconRadius + 2, iconRadius + orbitWidth - 4, width - 4);
        // bottomClip keeps everything above center.y and topClip a square as tall as the width;
        // onDraw intersects the two.
        bottomClip.set(0, 0, width, center.y);
        topClip.set(0, 0, width, width);
    }

    @Override
    public final void setBackgroundColor(int i) {
        // Does not call the View implementation and does not invalidate; only the fill above the
        // horizon changes, from the next redraw on.
        backgroundPaint.setColor(i);
    }
}

/*
 * Draws a percentage gauge: a 270-degree track arc, a progress arc over it proportional to a
 * 0..100 value, and the value with its unit as centered text. The constructor reads the stroke
 * width, text size, starting value, unit and the three colors from XML attributes into paints.
 * onDraw hands the view width to drawGauge, which builds one oval shared by both arcs. setValue
 * stores a new value and invalidates the view so the next draw shows it.
 */
package com.zalrotra.weather.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalrotra.d3flipclockweather.R;

public class CircularScaleWidget extends View {
    Rect bounds;
    private Paint trackPaint;
    private int strokeWidth = 20;
    private int textSize = 50;
    private int value = 0;
    private String unit = "";
    private int textColor = Color.WHITE;
    /**
     * These initial colors are replaced in the constructor, whose own fallback for all three is
     * white.
     */
    private int progressColor = Color.argb(50, 255, 255, 255);
    private int trackColor = Color.RED;
    private Paint progressPaint;
    private Paint textPaint;

    public CircularScaleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Obtain a typed array of attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularScaleWidget, 0, 0);

        // Dimensions are truncated to whole pixels; the stroke width sets both the arc thickness
        // and the inset of the oval.
        strokeWidth = (int) a.getDimension(R.styleable.CircularScaleWidget_cswStrokeWidth, 10.0f);
        this.textSize = (int) a.getDimension(R.styleable.CircularScaleWidget_cswTextSize, 150);

        // Extract custom attributes into member variables
        this.value = a.getInt(R.styleable.CircularScaleWidget_cswValue, 25);

        // Without the attribute the unit stays empty.
        String unitAttr = a.getString(R.styleable.CircularScaleWidget_cswUnit);
        if (unitAttr != null) {
            unit = unitAttr;
        }

        progressColor = a.getColor(R.styleable.CircularScaleWidget_cswProgressColor, Color.WHITE);
        trackColor = a.getColor(R.styleable.CircularScaleWidget_cswTrackColor, Color.WHITE);
        textColor = a.getColor(R.styleable.CircularScaleWidget_cswTextColor, Color.WHITE);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStrokeWidth(this.strokeWidth);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(this.strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setSubpixelText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);

        // Recycle typed array
        a.recycle();
    }

    private void drawGauge(Canvas canvas, int sw) {
        final int saveCount = canvas.save();

        // draw track
        final RectF oval = new RectF();

        // contour of the arc
        oval.set(strokeWidth, strokeWidth,
                strokeWidth + (sw - strokeWidth * 2.0f) / 2.0f * 2.0f,
                strokeWidth + (sw - strokeWidth * 2.0f) / 2.0f * 2.0f);
        // Starts at 135 degrees, lower left since angles run clockwise from three o'clock, and
        // covers the full 270-degree scale.
        canvas.drawArc(oval, 135, (100*270)/100, false, trackPaint);

        // draw progress
        canvas.drawArc(oval, 135, value * 270.0f / 100.0f, false, progressPaint);

        // draw text

        String text = value + unit;
        int centerY = canvas.getHeight() / 2;
        int centerX = canvas.getWidth() / 2;
        // Subtracting the midpoint of the negative ascent and the descent lowers the baseline so
        // the text is centered vertically.
        int yPos = (int) (centerY - ((textPaint.descent() + textPaint.ascent()) / 2));
        canvas.drawText(text, centerX, yPos, textPaint);

        canvas.restoreToCount(saveCount);
    }

    public final void setValue(final int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        try {
            int width = getWidth();
            getHeight();

            drawGauge(canvas, width);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Takes the size the parent offers in either dimension; the gauge itself is laid out from
        // the width only.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (bounds == null) {
            bounds = new Rect();
            new Rect();
        }
        bounds.set(0, 0, width, height);
        setMeasuredDimension(width, height);
    }
}

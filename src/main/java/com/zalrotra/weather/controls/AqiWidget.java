/*
 * Draws an air-quality gauge: a 270-degree arc split into colored bands for the 0..500 scale, a
 * progress arc inside it covering the current value, a thin ring between the two, and the value as
 * centered text. The constructor reads sizes, colors and the starting value from XML attributes
 * and prepares one Paint per layer. onDraw passes the view width to drawGauge, which lays out all
 * three arcs as concentric circles inside that width. setValue stores a new value and invalidates
 * so the next draw reflects it.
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

public class AqiWidget extends View {
    /**
     * Android angles run clockwise from three o'clock, so starting at 135 and spanning 270 degrees
     * goes from lower left over the top to lower right, leaving a 90-degree gap at the bottom.
     */
    private static final int originAngle = 135;
    private static final int maxAngle = 270;
    private static final int[] bandColors = {
            Color.argb(0xff, 0x09, 0xc9, 0x47),
            Color.argb(0xff, 0xe2, 0xd5, 0x04),
            Color.argb(0xff, 0xff, 0x8c, 0x04),
            Color.argb(0xff, 0xff, 0x00, 0x00),
            Color.argb(0xff, 0x8f, 0x3f, 0x97),
            Color.argb(0xff, 0x9d, 0x00, 0x2c)};
    /**
     * Upper bound of each band, paired with the color at the same index; the last color covers
     * everything above 300.
     */
    private static final int[] bandLimits = {50, 100, 150, 200, 300, 500};
    /**
     * Each of the 500 units gets its own slice of 270 / 500 = 0.54 degrees.
     */
    private static final int maxValue = 500;
    Rect bounds;
    private Paint bandPaint;
    private int strokeWidth = 12;
    private int textSize = 50;
    private int value = 0;
    private int textColor = Color.BLACK;
    private int progressColor = Color.WHITE;
    private Paint progressPaint;
    private Paint textPaint;
    private Paint tickPaint;
    private int tickColor = Color.BLACK;

    public AqiWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Obtain a typed array of attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AqiWidget, 0, 0);

        // Dimensions are truncated to whole pixels.
        strokeWidth = (int) a.getDimension(R.styleable.AqiWidget_aqiStrokeWidth, 10.0f);
        a.getDimension(R.styleable.AqiWidget_aqiTickLength, 1.0f);
        this.textSize = (int) a.getDimension(R.styleable.AqiWidget_aqiTextSize, 150);

        // Extract custom attributes into member variables
        this.value = a.getInt(R.styleable.AqiWidget_aqiValue, 25);

        textColor = a.getColor(R.styleable.AqiWidget_aqiTextColor, Color.BLACK);
        progressColor = a.getColor(R.styleable.AqiWidget_aqiProgressColor, Color.WHITE);
        tickColor = a.getColor(R.styleable.AqiWidget_aqiTickColor, Color.BLACK);

        bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bandPaint.setStrokeWidth(this.strokeWidth);
        bandPaint.setAntiAlias(true);
        bandPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(this.strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(this.strokeWidth / 5f);
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(tickColor);
        tickPaint.setStyle(Paint.Style.STROKE);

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

        // draw outer gauge
        final RectF oval = new RectF();

        // contour of the arc
        float outerOffset = strokeWidth;
        // For width 300 and stroke 12, the radius is 138 and the oval spans 12..288, keeping one
        // stroke width of margin on each side.
        float outerRadius = (sw - outerOffset * 2.0f) / 2.0f;
        float outerEdge = outerRadius * 2.0f + outerOffset;
        oval.set(outerOffset, outerOffset, outerEdge, outerEdge);

        float startAngle = originAngle;
        final float sweepAngle = (float) maxAngle / maxValue;

        // One short arc is drawn per unit so each slice can take its band color; since the test is
        // less-than-or-equal, unit 50 still takes the first color and unit 51 the second.
        for (int i = 0; i < maxValue; i++) {
            bandPaint.setColor(
                    i <= bandLimits[0] ? bandColors[0] :
                            i <= bandLimits[1] ? bandColors[1] :
                                    i <= bandLimits[2] ? bandColors[2] :
                                            i <= bandLimits[3] ? bandColors[3] :
                                                    i <= bandLimits[4] ? bandColors[4] : bandColors[5]);
            canvas.drawArc(oval, startAngle, sweepAngle, false, bandPaint);
            startAngle += sweepAngle;
        }

        String text = "" + value;
        int centerY = canvas.getHeight() / 2;
        int centerX = canvas.getWidth() / 2;
        // Ascent is negative, so subtracting the midpoint of descent and ascent lowers the
        // baseline by half the glyph height and centers the text vertically.
        int yPos = (int) (centerY - ((textPaint.descent() + textPaint.ascent()) / 2));
        canvas.drawText(text, centerX, yPos, textPaint);

        // draw inner gauge
        // contour of the arc
        float innerOffset = outerOffset + strokeWidth;
        float innerRadius = outerRadius - strokeWidth;
        float innerEdge = innerRadius * 2.0f + innerOffset;
        oval.set(innerOffset, innerOffset, innerEdge, innerEdge);

        startAngle = originAngle;

        // Uses the same per-unit slice as the bands, so value 250 sweeps 135 degrees, and a value
        // of zero or below draws no progress.
        for (int i = 0; i < value; i++) {
            canvas.drawArc(oval, startAngle, sweepAngle, false, progressPaint);
            startAngle += sweepAngle;
        }

        // thin ring halfway between the inner gauge and its outer edge
        float halfStroke = strokeWidth * 0.5f;
        // With the example numbers, halfStroke 6 gives an oval spanning 18..282, midway between
        // the band arc and the progress arc.
        float tickOffset = innerOffset - halfStroke;
        float tickEdge = (halfStroke + innerRadius) * 2.0f + tickOffset;
        oval.set(tickOffset, tickOffset, tickEdge, tickEdge);

        canvas.drawArc(oval, originAngle, maxAngle, false, tickPaint);

        canvas.restoreToCount(saveCount);
    }

    public final void setValue(final int value) {
        // The layout size does not depend on the value, so a redraw is enough.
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
        // Accepts whatever size the parent offers, whatever the measure mode; drawing then depends
        // only on the width.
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

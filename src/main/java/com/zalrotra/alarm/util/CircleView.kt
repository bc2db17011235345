/*
 * Draws a filled circle with an inner disc, an outline ring and an optional centered title, sized
 * to the smaller of the view's measured width and height. The init block reads colors, text sizes,
 * stroke width and radius scale from XML attributes and builds five Paint objects from them.
 * onMeasure stores the square side in circleSize, and onDraw needs that value, so drawing depends
 * on a measure pass having run first. The public color setters update the backing fields, copy
 * them into the paints and call invalidate so that onDraw repaints with the new values.
 */
package com.zalrotra.alarm.util

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.zalrotra.d3flipclockweather.R
import kotlin.math.min

class CircleView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var titleColor = Color.CYAN
    private var subtitleColor = Color.WHITE
    private var strokeColor = Color.CYAN
    private var backgroundColor = Color.WHITE
    private var innerColor = Color.DKGRAY
    private var title: String? = "Title"
    private var titleTextSize = 25.0f
    private var subtitleTextSize = 20.0f
    private var strokeWidth = 5.0f
    /**
     * Fraction of half the square side used for the inner disc's outer radius; for example, 0.9 on
     * a 96-pixel square gives 48 * 0.9 + 0.5 = 43.7.
     */
    private var radiusScale = 0.9f
    /**
     * Gates the title drawText call in onDraw.
     */
    private var showTitle = true

    /**
     * Side length in pixels of the square that holds the circle, set in onMeasure as the smaller
     * resolved dimension; it is 0 until the first measure pass.
     */
    private var circleSize = 0
    private val titlePaint: TextPaint
    private val subtitlePaint: TextPaint
    private val strokePaint: Paint
    private val fillPaint: Paint
    private val innerPaint: Paint
    /**
     * Reused for every frame; onDraw resets it before each use, so drawing allocates no new
     * rectangle.
     */
    private val ovalBounds: RectF

    init {
        // Load attributes
        val a: TypedArray = context.obtainStyledAttributes(
            attrs, R.styleable.CircleView,
            0, 0
        )
        // show the title of the circle
        if (a.hasValue(R.styleable.CircleView_circleTitleText)) {
            // Only overrides the default title when the attribute is present, so a view without it
            // shows the default text.
            title = a.getString(R.styleable.CircleView_circleTitleText)
        }
        if (a.hasValue(R.styleable.CircleView_circleSubtitleText)) {
            a.getString(R.styleable.CircleView_circleSubtitleText)
        }
        titleColor = a.getColor(R.styleable.CircleView_circleTitleColor, Color.CYAN)
        subtitleColor = a.getColor(R.styleable.CircleView_circleSubtitleColor, Color.WHITE)
        backgroundColor = a.getColor(R.styleable.CircleView_circleBackgroundColor, Color.WHITE)
        strokeColor = a.getColor(R.styleable.CircleView_circleStrokeColor, Color.CYAN)
        innerColor = a.getColor(R.styleable.CircleView_circleInnerColor, Color.DKGRAY)
        // getDimension converts sp or dp units to pixels, while the stroke width below is read as
        // a plain float and used directly as pixels.
        titleTextSize = a.getDimension(R.styleable.CircleView_circleTitleSize, 25.0f)
        subtitleTextSize = a.getDimension(R.styleable.CircleView_circleSubtitleSize, 20.0f)
        strokeWidth = a.getFloat(R.styleable.CircleView_circleStrokeWidth, 5.0f)
        radiusScale = a.getFloat(R.styleable.CircleView_circleRadiusScale, 0.9f)
        a.getFloat(R.styleable.CircleView_circleTitleSpacing, 0.0f)
        // Returns the TypedArray to the system pool; it must not be read after this.
        a.recycle()

        // Set up a default TextPaint object
        titlePaint = TextPaint()
        titlePaint.flags = Paint.ANTI_ALIAS_FLAG
        titlePaint.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        titlePaint.textAlign = Paint.Align.CENTER
        titlePaint.isLinearText = true
        titlePaint.color = titleColor
        titlePaint.textSize = titleTextSize

        // Set up a default TextPaint object
        subtitlePaint = TextPaint()
        subtitlePaint.flags = Paint.ANTI_ALIAS_FLAG
        subtitlePaint.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        subtitlePaint.textAlign = Paint.Align.CENTER
        subtitlePaint.isLinearText = true
        subtitlePaint.color = subtitleColor
        subtitlePaint.textSize = subtitleTextSize
        strokePaint = Paint()
        strokePaint.flags = Paint.ANTI_ALIAS_FLAG
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = strokeColor
        strokePaint.strokeWidth = strokeWidth
        fillPaint = Paint()
        fillPaint.flags = Paint.ANTI_ALIAS_FLAG
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = backgroundColor
        innerPaint = Paint()
        innerPaint.flags = Paint.ANTI_ALIAS_FLAG
        innerPaint.style = Paint.Style.FILL
        innerPaint.color = innerColor

        // bounds of the circle
        ovalBounds = RectF()
    }

    /**
     * Shared by the shape color setters: it copies the three shape colors into their paints and
     * schedules a redraw. Text colors are handled by setTitleColor instead.
     */
    private fun updatePaintColors() {
        fillPaint.color = backgroundColor
        strokePaint.color = strokeColor
        innerPaint.color = innerColor
        invalidate()
    }

    fun setInnerColor(color: Int) {
        innerColor = color
        updatePaintColors()
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
        updatePaintColors()
    }

    /**
     * Pushes the new title color, together with the stored subtitle color and both text sizes,
     * back into the text paints, then redraws.
     */
    fun setTitleColor(color: Int) {
        titleColor = color
        titlePaint.color = titleColor
        subtitlePaint.color = subtitleColor
        titlePaint.textSize = titleTextSize
        subtitlePaint.textSize = subtitleTextSize
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Resets the bounds to a circleSize square at the origin, using RectF's indexed set
        // operator.
        ovalBounds[0f, 0f, circleSize.toFloat()] = circleSize.toFloat()
        // Centers the square in the view; for example, width 200, height 96 and circleSize 96
        // shift it by (52, 0).
        ovalBounds.offset((width - circleSize) / 2.0f, (height - circleSize) / 2.0f)
        // Half the stroke width, rounded to the nearest whole pixel: the default 5 gives (2.5 +
        // 0.5).toInt() = 3. The outline is drawn centered on the oval's edge, so insetting by this
        // amount keeps it inside the square.
        val strokeHalf = (strokePaint.strokeWidth / 2.0f + 0.5f).toInt()
        ovalBounds.inset(strokeHalf.toFloat(), strokeHalf.toFloat())
        val centerX = ovalBounds.centerX()
        val centerY = ovalBounds.centerY()

        // fill the main circle
        canvas.drawArc(ovalBounds, 0.0f, 360.0f, true, fillPaint)

        // fill the inner circle
        val outerRadius = circleSize / 2 * radiusScale + 0.5f
        // outerRadius is based on the untrimmed circleSize, not the inset bounds. The integer
        // division halves circleSize first, so 97 gives 48 * 0.9 + 0.5 = 43.7, and subtracting the
        // default stroke of 5 leaves an inner radius of 38.7.
        val innerRadius = outerRadius - strokePaint.strokeWidth
        canvas.drawCircle(centerX, centerY, innerRadius, innerPaint)

        // draw text
        val textX = centerX.toInt().toFloat()
        // ascent is negative, so this sum is negative for normal fonts, and subtracting half of it
        // moves the baseline down to center the glyphs vertically. For example, ascent -20 and
        // descent 5 give -15, which puts the baseline at centerY + 7.5.
        val textHeight = titlePaint.descent() + titlePaint.ascent()
        val textOffset = textHeight / 2

        // Drawn after both fills so that the outline lies on top of them.
        canvas.drawOval(ovalBounds, strokePaint)
        if (showTitle) {
            canvas.drawText(
                title!!,
                textX, (centerY - textOffset).toInt().toFloat(),
                titlePaint
            )
        }
    }

    /**
     * Asks for a 96-pixel square. resolveSize keeps that value under AT_MOST up to the given limit
     * and replaces it with the given size under EXACTLY. The smaller result becomes circleSize,
     * while the view takes the full resolved width and height, so a non-square view leaves space
     * around the circle.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val desiredSize = 96
        val requestedWidth = resolveSize(desiredSize, widthMeasureSpec)
        val requestedHeight = resolveSize(desiredSize, heightMeasureSpec)
        circleSize = min(requestedWidth, requestedHeight)
        setMeasuredDimension(requestedWidth, requestedHeight)
    }

    /**
     * Does not call the superclass, so the color fills the circle instead of becoming the view's
     * background drawable.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        updatePaintColors()
    }
}

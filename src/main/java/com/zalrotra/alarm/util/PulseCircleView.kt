/*
 * Draws one filled circle whose color and radius can be driven by property animators through the
 * FILL_COLOR and RADIUS Property objects. The center, radius, color and an anchor gravity are read
 * from XML attributes. When a gravity is set, layout and layout-direction changes recompute the
 * center, and for fill gravities also the radius, from the view's current size. Geometry and color
 * changes invalidate only the square around the old and new circle, not the whole view.
 */
package com.zalrotra.alarm.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Property
import android.view.Gravity
import android.view.View
import com.zalrotra.d3flipclockweather.R

class PulseCircleView(context: Context, attrs: AttributeSet) : View(context, attrs, 0) {

    private val fillPaint = Paint()
    /**
     * Gravity flags read from pulseAnchorGravity; 0 equals Gravity.NO_GRAVITY and leaves the
     * center and radius as given. setRadius clears the fill bits so that an explicit radius is not
     * overwritten by the next layout.
     */
    private var gravity = 0
    private var centerX = 0.0f
    private var centerY = 0.0f
    private var radius = 0.0f

    @SuppressLint("RtlHardcoded")
    private fun applyGravity(gravity: Int, layoutDirection: Int) {
        // Turns START and END into LEFT or RIGHT for the given layout direction, so the masks
        // below only see absolute sides.
        val absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection)
        // The old geometry is kept so that the area the circle used to cover can be invalidated.
        val oldRadius = radius

        val oldCenterX = centerX
        val oldCenterY = centerY

        // If the horizontal bits match no branch, as with no horizontal gravity at all, the
        // current center X is kept.
        when (absoluteGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> this.centerX = 0.0f
            Gravity.RIGHT -> this.centerX = width.toFloat()
            Gravity.CENTER_HORIZONTAL -> this.centerX = width / 2.0f
            // Fill gravity centers the circle on its axis, the same as center gravity.
            Gravity.FILL_HORIZONTAL -> this.centerX = width / 2.0f
        }

        when (absoluteGravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.TOP -> this.centerY = 0.0f
            Gravity.BOTTOM -> this.centerY = height.toFloat()
            Gravity.CENTER_VERTICAL -> this.centerY = height / 2.0f
            Gravity.FILL_VERTICAL -> this.centerY = height / 2.0f
        }

        // Radius is only changed by fill gravity; with other gravities the current radius is kept.
        // Each axis is read under its own mask, so a fill on one axis goes with any gravity on
        // the other.
        val fillH = if ((absoluteGravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) Gravity.FILL_HORIZONTAL else 0
        val fillV = if ((absoluteGravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) Gravity.FILL_VERTICAL else 0
        // Gravity.FILL is FILL_HORIZONTAL or FILL_VERTICAL, so when both are set the smaller side
        // wins. For example, a 300x200 view gets radius 100 with FILL and 150 with only
        // FILL_HORIZONTAL.
        when (fillH or fillV) {
            Gravity.FILL_HORIZONTAL -> radius = width / 2.0f
            Gravity.FILL_VERTICAL -> radius = height / 2.0f
            Gravity.FILL -> radius = (width.coerceAtMost(height)) / 2.0f
        }

        // Both the old and the new area are invalidated so the old circle is erased and the new
        // one drawn; nothing is invalidated when the geometry did not change.
        if (oldCenterX != this.centerX || oldCenterY != this.centerY || oldRadius != radius) {
            invalidateCircle(oldCenterX, oldCenterY, oldRadius)
            invalidateCircle(this.centerX, this.centerY, radius)
        }
    }

    /**
     * Marks the circle's bounding square dirty, widened by half a pixel on each side before
     * truncating to Int; for example, x 50 and r 10 cover 39 to 60.
     */
    private fun invalidateCircle(x: Float, y: Float, r: Float) {
        invalidate(
            (x - r - 0.5f).toInt(), (y - r - 0.5f).toInt(),
            (x + r + 0.5f).toInt(), (y + r + 0.5f).toInt())
    }

    fun getFillColor(): Int {
        return fillPaint.color
    }

    fun getRadius(): Float {
        return radius
    }

    /**
     * An unchanged color causes no invalidation, so animator frames that repeat a value do no
     * extra work.
     */
    fun setFillColor(color: Int) {
        if (fillPaint.color != color) {
            fillPaint.color = color
            invalidateCircle(centerX, centerY, radius)
        }
    }

    fun setRadius(newRadius: Float) {
        val oldRadius = radius
        if (oldRadius != newRadius) {
            radius = newRadius
            // On a change, the old bounds are invalidated. The new bounds only need it when the
            // circle grows, because a smaller circle lies inside the old square.
            invalidateCircle(centerX, centerY, oldRadius)
            if (newRadius > oldRadius) {
                invalidateCircle(centerX, centerY, newRadius)
            }
        }
        // Clearing all bits on a fill axis stops later layouts from replacing this radius; the
        // center gravity on that axis goes with it, so the center then stays put.
        if (gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.FILL_HORIZONTAL) {
            gravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK.inv()
        }
        if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.FILL_VERTICAL) {
            gravity = gravity and Gravity.VERTICAL_GRAVITY_MASK.inv()
        }
    }

    /**
     * Overlap is reported only when a background drawable exists, since the view's own content is
     * a single drawCircle; without overlap, alpha can be applied without an offscreen layer.
     */
    override fun hasOverlappingRendering(): Boolean {
        return background != null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(centerX, centerY, radius, fillPaint)
    }

    /**
     * Gravity is applied after layout because it reads width and height, which are set by then.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (gravity != Gravity.NO_GRAVITY) {
            applyGravity(gravity, layoutDirection)
        }
    }

    companion object {
        @JvmField
        val FILL_COLOR: Property<PulseCircleView, Int> = object : Property<PulseCircleView, Int>(
            Int::class.java, "fillColor"
        ) {
            override fun get(view: PulseCircleView): Int {
                return view.getFillColor()
            }

            override fun set(view: PulseCircleView, value: Int) {
                view.setFillColor(value)
            }
        }

        /**
         * Drives setRadius, so an animated radius also clears fill gravity.
         */
        @JvmField
        val RADIUS: Property<PulseCircleView, Float> = object : Property<PulseCircleView, Float>(
            Float::class.java, "radius"
        ) {
            override fun get(view: PulseCircleView): Float {
                return view.getRadius()
            }

            override fun set(view: PulseCircleView, value: Float) {
                view.setRadius(value)
            }
        }
    }

    /**
     * Resolves START and END gravity again when the layout direction changes.
     */
    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        if (gravity != Gravity.NO_GRAVITY) {
            applyGravity(gravity, layoutDirection)
        }
    }

    init {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.PulseCircleView, 0, 0
        )
        // Center and radius are dimensions converted to pixels. With a gravity set, layout later
        // overrides the center on gravity axes and the radius on fill axes.
        gravity = a.getInt(R.styleable.PulseCircleView_pulseAnchorGravity, 0)
        centerX = a.getDimension(R.styleable.PulseCircleView_pulseCenterX, 0f)
        centerY = a.getDimension(R.styleable.PulseCircleView_pulseCenterY, 0f)
        radius = a.getDimension(R.styleable.PulseCircleView_pulseRadius, 0f)
        fillPaint.color = a.getColor(R.styleable.PulseCircleView_pulseFillColor, Color.WHITE)
        a.recycle()
    }
}

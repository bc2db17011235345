/*
 * Shows falling snow on a View. XML attributes fill the settings in the init block, and each size
 * change rebuilds the flake array from one shared SnowflakeConfig using the new width and height.
 * Every onDraw paints only the flakes still falling, as bitmaps or circles, then posts a
 * SnowflakeUpdateTask for them to a HandlerThread. That thread is created on attach and quit on
 * detach, so drawing needs the view to be attached. When no flake is falling, the view hides
 * itself, and becoming GONE resets every flake.
 */
package net.elrilin.weather.animation.rain.snowfall

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.view.View
import o.DrawableBitmaps
import o.ResourceIds
import o.ResourceIds.DimenIds
import o.Snowflake
import o.SnowflakeUpdateTask

/**
 * There is only a two-argument constructor and attrs must be non-null, so the view can be inflated
 * from XML but not built from a context alone.
 */
class SnowfallView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var snowflakes: Array<Snowflake>? = null

    /**
     * Created in onAttachedToWindow. postSnowflakeUpdate and onDetachedFromWindow use it and
     * assume the view has been attached.
     */
    private lateinit var updateSnowflakesThread: SnowflakesThread
    private var flakesDefault = 200
    private var topMarginDefault = 30
    private val alphaMinDefault = 150
    private val alphaMaxDefault = 250
    private val angleMaxDefault = 10
    private val sizeMinDefault = 2
    private val sizeMaxDefault = 8
    private val speedMinDefault = 2
    private val speedMaxDefault = 8
    private var windSpeedDefault = 0
    private var windDirDefault = 0
    private var fadeInEnabledDefault = false
    private var fadeOutEnabledDefault = false
    private var alreadyFallingDefault = false
    private val heightDefault = 30
    private val widthDefault = 2
    private var widthEnabledDefault = false

    private var flakesCount = flakesDefault
    private var topMarginPercent = topMarginDefault
    private var snowflakeBitmap: Bitmap? = null
    private var alphaMin = alphaMinDefault
    private var alphaMax = alphaMaxDefault
    private var angleMax = angleMaxDefault
    /**
     * Assigned only in the init block. The size defaults are in dp and converted to pixels there,
     * while alpha, angle and speed values are stored as read.
     */
    private var sizeMinPx: Int
    private var sizeMaxPx = sizeMaxDefault
    private var speedMin = speedMinDefault
    private var speed = speedMaxDefault
    private var windSpeed = windSpeedDefault
    private var windDir = windDirDefault
    private val fadeInEnabled: Boolean
    private val fadeOutEnabled: Boolean
    private val alreadyFalling: Boolean
    private val flakesHeight: Int
    private val flakesWidth: Int
    private val widthEnabled: Boolean


    init {
        val array = context.obtainStyledAttributes(attrs, ResourceIds.ParticleViewStyleables.SnowfallView)
        try {
            flakesCount = array.getInt(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakesNum, flakesDefault)
            topMarginPercent = array.getInt(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakesTopMarginPercent, topMarginDefault)
            snowflakeBitmap = array.getDrawable(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakeImage)?.let { DrawableBitmaps.fromDrawable(it) }
            alphaMin = array.getInt(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakeAlphaMin, alphaMinDefault)
            alphaMax = array.getInt(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakeAlphaMax, alphaMaxDefault)
            angleMax = array.getInt(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakeAngleMax, angleMaxDefault)
            // dpToPx truncates: 2 dp at density 2.75 gives 5.5, which is stored as 5 px.
            sizeMinPx = array.getDimensionPixelSize(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakeSizeMin, dpToPx(sizeMinDefault))
            sizeMaxPx = array.getDimensionPixelSize(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakeSizeMax, dpToPx(sizeMaxDefault))
            speedMin = array.getInt(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakeSpeedMin, speedMinDefault)
            speed = array.getInt(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakeSpeedMax, speedMaxDefault)
            windSpeed = array.getInt(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakeWindSpeed, windSpeedDefault)
            windDir = array.getInt(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakeWindDir, windDirDefault)
            fadeInEnabled = array.getBoolean(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakesFadeInEnabled, fadeInEnabledDefault)
            fadeOutEnabled = array.getBoolean(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakesFadeOutEnabled, fadeOutEnabledDefault)
            alreadyFalling = array.getBoolean(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakesAlreadyFalling, alreadyFallingDefault)
            flakesHeight = array.getInt(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakesHeight, heightDefault)
            flakesWidth = array.getInt(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakesWidth, widthDefault)
            widthEnabled = array.getBoolean(ResourceIds.ParticleViewStyleables.SnowfallView_snowflakesWidth, widthEnabledDefault)
        } finally {
            array.recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new thread is created on each attach, because a Java thread that has finished cannot
        // be started again.
        updateSnowflakesThread = SnowflakesThread()
    }

    override fun onDetachedFromWindow() {
        // Quitting the looper drops any update tasks still queued.
        updateSnowflakesThread.quit()
        super.onDetachedFromWindow()
    }

    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Flakes are recreated from scratch on every size change, losing their current positions;
        // width and height already hold the new size here.
        snowflakes = createSnowflakes()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Reacts only when this view itself becomes GONE, not when it becomes INVISIBLE or when a
        // parent changes.
        if (changedView === this && visibility == View.GONE) {
            snowflakes?.forEach { it.reset() }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // In the layout editor preview nothing is drawn and no update is posted.
        if (isInEditMode) return

        // A null array or no falling flake gives null or an empty list. The view then sets itself
        // GONE, which runs onVisibilityChanged and resets every flake, and no further update is
        // posted.
        snowflakes?.filter { it.isFalling() }.also {
            if (it.isNullOrEmpty()) {
                visibility = View.GONE
                return
            }

            // A flake with a bitmap draws it with its top-left corner at x,y; any other flake
            // draws a circle centred there.
            it.forEach {snowflake ->
                snowflake.bitmap?.let { bitmap -> canvas.drawBitmap(bitmap, snowflake.x.toFloat(), snowflake.y.toFloat(), snowflake.paint()) }
                        ?: canvas.drawCircle(snowflake.x.toFloat(), snowflake.y.toFloat(), snowflake.radius, snowflake.paint())
            }
            // Each draw posts one update for the flakes it just drew. No timer is involved, so
            // updates stop when drawing stops.
            postSnowflakeUpdate()
        }
    }

    /**
     * Only hides each flake by clearing isVisible; unlike the GONE path, reset() is not called.
     */
    fun resetFlakes() {
        snowflakes?.forEach{it.isVisible = false}
    }

    /**
     * All flakesCount flakes share one config built from the current view size, so a call made
     * before layout passes zero width and height. A count of 0 gives an empty array, which onDraw
     * treats as nothing falling.
     */
    private fun createSnowflakes(): Array<Snowflake> {
        val snowflakeConfig = Snowflake.SnowflakeConfig(
                width,
                height,
                topMarginPercent,
                snowflakeBitmap,
                alphaMin,
                alphaMax,
                angleMax,
                sizeMinPx,
                sizeMaxPx,
                speedMin,
                speed,
                windSpeed,
                windDir,
                fadeInEnabled,
                fadeOutEnabled,
                alreadyFalling,
                flakesHeight,
                flakesWidth,
                widthEnabled,
                context.resources.getDimension(DimenIds._500sdp)
        )
        return Array(flakesCount) { Snowflake(snowflakeConfig) }
    }

    // ---> the next positions are computed on the background thread
    private fun postSnowflakeUpdate() {
        // Filters again so the task receives only the flakes falling at this moment; nothing is
        // posted when none are.
        snowflakes?.filter { it.isFalling() }.also {
            if (!it.isNullOrEmpty()) {
                updateSnowflakesThread.handler.post(SnowflakeUpdateTask(this, it))
            }
        }
    }

    /**
     * This setter and the ones below only store values. The flakes change on the next size change
     * or recreateSnowflakes call.
     */
    fun setFlakes(flakesCount: Int) {
        this.flakesCount = flakesCount
    }

    fun setTopMarginPercent(topMarginPercent: Int) {
        this.topMarginPercent = topMarginPercent
    }

    fun setFlakesImage(snowimage: Drawable) {
        snowflakeBitmap =
                DrawableBitmaps.fromDrawable(snowimage)
    }


    fun setSizeMinPx(sizeMinPx: Int) {
        this.sizeMinPx = sizeMinPx
    }

    fun setSizeMaxPx(sizeMaxPx: Int) {
        this.sizeMaxPx = sizeMaxPx
    }

    fun setAlphaMax(alphaMax: Int) {
        this.alphaMax = alphaMax
    }

    fun setAlphaMin(alphaMin: Int) {
        this.alphaMin = alphaMin
    }

    /**
     * Sets the minimum and maximum speed to the same value.
     */
    fun setSpeed(speed: Int) {
        this.speed = speed
        this.speedMin = speed
    }

    fun setWindSpeed(windSpeed: Int) {
        this.windSpeed = windSpeed
    }

    fun setWindDir(windDir: Int) {
        this.windDir = windDir
    }

    fun setAngleMax(angleMax: Int) {
        this.angleMax = angleMax
    }

    /**
     * Starts itself on construction. The handler is created lazily on first use, and
     * HandlerThread.getLooper waits until the looper is ready, so the handler is bound to this
     * thread.
     */
    class SnowflakesThread : HandlerThread("SnowflakesComputations") {
        val handler by lazy { Handler(looper) }

        init {
            start()
        }
    }

    /**
     * Applies changed settings without waiting for a size change, using the current width and
     * height.
     */
    fun recreateSnowflakes() {
        snowflakes = createSnowflakes()
    }

}

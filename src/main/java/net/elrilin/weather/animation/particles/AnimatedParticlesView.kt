/*
 * Draws a configurable set of animated particles on a View. Settings come from XML attributes in
 * the init block or from the setters, and they take effect only when initParticles rebuilds the
 * particle list. That rebuild needs both a startAnimation call and a non-zero view size, so
 * whichever of the two comes last triggers it. startTimer schedules a FrameTimerTask every
 * FRAME_INTERVAL ms on a java.util.Timer. scheduleUpdate hands one reused ParticleUpdateTask to a
 * single-thread executor, while onDraw walks the list under its lock. Detaching cancels the timer,
 * and startTimer must be called again afterwards.
 */
package net.elrilin.weather.animation.particles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import o.DrawableBitmaps
import o.FrameTimerTask
import o.Particle
import o.ParticleBuilder
import o.ParticleFactory.ParticleFactoryConfig
import o.ParticleInitializer
import o.ParticleType
import o.ParticleUpdateTask
import o.ResourceHelper
import o.ResourceIds.ParticleViewStyleables
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors

class AnimatedParticlesView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Replaced as a whole by initParticles rather than edited in place; onDraw iterates it while
     * holding a lock on the list object.
     */
    private var particles: MutableList<Particle> = mutableListOf()

    companion object {
        private const val DEFAULT_PARTICLE_COUNT = 25
        private const val DEFAULT_AVERAGE_PARTICLE_SPEED = 50
        private const val DEFAULT_MIN_PARTICLE_SIZE = 4
        private const val DEFAULT_MAX_PARTICLE_SIZE = 24
        private const val DEFAULT_MIN_PARTICLE_ALPHA = 0
        private const val DEFAULT_MAX_PARTICLE_ALPHA = 15
        // Default for topMarginPercent, which createParticle applies as a percentage of the view
        // height.
        private const val MAX_MARGIN = 20
        private const val DEFAULT_BOTTOM_MARGIN = 15
        private const val DEFAULT_BIG_PARTICLES_THRESHOLD = Int.MAX_VALUE
        // Period in milliseconds of the fixed-rate frame timer: 16 ms gives about 62 ticks per
        // second.
        private const val FRAME_INTERVAL: Long = 16
    }

    /**
     * Has one worker thread, so update tasks queued by scheduleUpdate run one after another and
     * never in parallel.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private var animationRunning = false
    /**
     * Cleared by onDraw after it draws a non-empty list; scheduleUpdate queues work only while
     * this is false.
     */
    private var finished = false
    /**
     * Set once initParticles has built the list; it gates scheduleUpdate and, together with
     * started, onDraw.
     */
    private var particlesReady = false
    lateinit var timer: Timer
    lateinit var task: TimerTask
    private lateinit var particlesIterator: MutableIterator<out Particle>
    /**
     * Stops startTimer from creating a second timer; onDetachedFromWindow resets it.
     */
    var started = false

    /**
     * Horizontal position carried between createParticle calls. Sequential particles step right
     * from its last value, so it persists across rebuilds unless setInitialX resets it.
     */
    private var initialX: Int = 0
    private var particleCount = DEFAULT_PARTICLE_COUNT
    private var particleColors = intArrayOf()
    private var averageParticleSpeed = DEFAULT_AVERAGE_PARTICLE_SPEED
    private var particleType = 0
    private var minParticleSize = DEFAULT_MIN_PARTICLE_SIZE
    private var maxParticleSize = DEFAULT_MAX_PARTICLE_SIZE
    private var minParticleAlpha = DEFAULT_MIN_PARTICLE_ALPHA
    private var maxParticleAlpha = DEFAULT_MAX_PARTICLE_ALPHA
    private var topMarginPercent = MAX_MARGIN
    private var bottomMarginPercent = DEFAULT_BOTTOM_MARGIN

    private var imageFilenames: Array<String>? = null

    private var imageAssetsPackage: String = ""

    private var particleBitmap: Bitmap? = null

    private var bigParticleThreshold: Int = 0

    private var updateRunnable: Runnable? = null

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    init {

        // The TypedArray must be recycled once every attribute is read, which happens at the end
        // of this block.
        val array = context.obtainStyledAttributes(attrs, ParticleViewStyleables.AnimatedParticlesView, defStyleAttr, 0)

        val colorsResourceId = array.getResourceId(ParticleViewStyleables.AnimatedParticlesView_particlesView_particleColors, 0)
        // Without a color resource particleColors stays empty. createParticle needs at least one
        // color, because it indexes the array by particleNum modulo its size.
        if (colorsResourceId != 0) {
            particleColors = context.resources.getIntArray(colorsResourceId)
        }

        particleCount = array.getInt(ParticleViewStyleables.AnimatedParticlesView_particlesView_particleCount, DEFAULT_PARTICLE_COUNT)
        averageParticleSpeed = array.getInt(ParticleViewStyleables.AnimatedParticlesView_particlesView_averageParticleSpeed, DEFAULT_AVERAGE_PARTICLE_SPEED)
        particleType = array.getInt(ParticleViewStyleables.AnimatedParticlesView_particlesView_particleType, 0)
        // Sizes are read as dimensions and converted to whole pixels; the defaults 4 and 24 are
        // used directly as pixel values.
        minParticleSize = array.getDimensionPixelSize(ParticleViewStyleables.AnimatedParticlesView_particlesView_minParticleSize, DEFAULT_MIN_PARTICLE_SIZE)
        maxParticleSize = array.getDimensionPixelSize(ParticleViewStyleables.AnimatedParticlesView_particlesView_maxParticleSize, DEFAULT_MAX_PARTICLE_SIZE)
        minParticleAlpha = array.getInt(ParticleViewStyleables.AnimatedParticlesView_particlesView_minParticleAlpha, DEFAULT_MIN_PARTICLE_ALPHA)
        maxParticleAlpha = array.getInt(ParticleViewStyleables.AnimatedParticlesView_particlesView_maxParticleAlpha, DEFAULT_MAX_PARTICLE_ALPHA)
        topMarginPercent = array.getInt(ParticleViewStyleables.AnimatedParticlesView_particlesView_topMarginPercent, MAX_MARGIN)
        bottomMarginPercent = array.getInt(ParticleViewStyleables.AnimatedParticlesView_particlesView_bottomMarginPercent, DEFAULT_BOTTOM_MARGIN)

        var particleImage = array.getDrawable(ParticleViewStyleables.AnimatedParticlesView_particlesView_particleImage)

        particleBitmap = if (particleImage != null) DrawableBitmaps.fromDrawable(particleImage) else null

        bigParticleThreshold = array.getDimensionPixelSize(ParticleViewStyleables.AnimatedParticlesView_particlesView_bigParticleThreshold, DEFAULT_BIG_PARTICLES_THRESHOLD)

        array.recycle()
    }

    /**
     * A cancelled java.util.Timer cannot take new tasks, so a fresh Timer and task are created on
     * each start. The first run is immediate (delay 0), then one follows every FRAME_INTERVAL ms.
     */
    fun startTimer(){
        if (!started) {
            Log.d("[ani] [view]", "onStart, fps = "+ FRAME_INTERVAL)
            timer = Timer()
            task = FrameTimerTask(this)
            timer.scheduleAtFixedRate(task, 0, FRAME_INTERVAL)
            started = true
        }
    }

    /**
     * This setter and the ones below only store a value. Particles that already exist keep their
     * settings until initParticles runs again.
     */
    fun setParticleType(particleType: Int) {
        this.particleType = particleType
    }

    fun setParticleMinSize(minParticleSize: Int) {
        this.minParticleSize = minParticleSize
    }

    fun setParticleMaxSize(maxParticleSize: Int) {
        this.maxParticleSize = maxParticleSize
    }

    fun setParticlesMinAlpha(minParticleAlpha: Int) {
        this.minParticleAlpha = minParticleAlpha
    }

    fun setParticlesMaxAlpha(maxParticleAlpha: Int) {
        this.maxParticleAlpha = maxParticleAlpha
    }

    fun setTopMarginPercent(topMarginPercent: Int) {
        this.topMarginPercent = topMarginPercent
    }

    fun setBottomMarginPercent(bottomMarginPercent: Int) {
        this.bottomMarginPercent = bottomMarginPercent
    }

    fun setNumberOfParticles(particleCount: Int) {
        this.particleCount = particleCount
    }

    fun setAverageParticleSpeed(averageParticleSpeed: Int) {
        this.averageParticleSpeed = averageParticleSpeed
    }

    fun setParticleBitmapFromDrawable(image: Drawable) {
        particleBitmap =
                DrawableBitmaps.fromDrawable(image)
    }

    fun setParticleBitmap(bitmap: Bitmap) {
        particleBitmap = bitmap
    }

    /**
     * The array is copied, so later changes to the caller's array do not affect which files
     * loadRandomParticleBitmap picks. It must be called before any particle is created.
     */
    fun setImageFilenames(assetsPackageName: String, filenames: Array<String>){
        imageAssetsPackage = assetsPackageName
        imageFilenames = filenames.copyOf()
    }

    /**
     * Records that the animation is wanted even before layout, so that onSizeChanged can build the
     * particles later.
     */
    fun startAnimation() {
        Log.d("[ani] [view]", "start animation")
        animationRunning = true
        // ---> particles can only be placed once the view size is known
        if (viewWidth > 0 && viewHeight > 0) {
            initParticles()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h

        // Builds particles only when a size arrives after startAnimation while the list is not
        // ready or is empty. Later resizes keep the existing particles and their old positions.
        if (animationRunning && (!particlesReady || particles.isEmpty())) {
            initParticles()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The frame timer stops with the view, so its thread no longer runs or holds it;
        // startTimer starts a new one when the view is shown again.
        if (started) {
            timer.cancel()
            started = false
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // Draws nothing until the particles exist, unless the timer has already been started.
        if (!particlesReady && !started) {
            return
        }
        var localCanvas = canvas

        // Locks the current list object for the whole walk over it.
        synchronized(particles) {
            if (particles.isNotEmpty()) {
                particlesIterator = particles.iterator()

                // ---> each particle draws on the canvas returned by the previous one
                while (particlesIterator.hasNext()) {
                    localCanvas = particlesIterator.next().draw(localCanvas)
                }
                finished = false
            }
        }
        // The canvas returned by the last particle is passed to the superclass draw.
        super.onDraw(localCanvas)
    }

    /**
     * Builds particleCount particles with indices 0 to particleCount-1, each given its own
     * ParticleInitializer as the factory config. The new list replaces the old one while the lock
     * on the old list is held.
     */
    private fun initParticles() {
        Log.d("[ani] [view]", "initParticles")

        synchronized(particles) {
            particles = MutableList(particleCount) {
                Log.d("[ani] [view]", "particles, inside MutableList")
                val particleInitializer = ParticleInitializer(it, this)
                Log.d("[ani] [view]", "particles, inside MutableList, createParticle")
                createParticle(
                        it,

                        particleInitializer,
                        particleType,
                        topMarginPercent,
                        bottomMarginPercent,
                        minParticleAlpha,
                        maxParticleAlpha,
                        averageParticleSpeed
                )
            }
        }
        // Set only after the new list is in place, so scheduleUpdate never runs before a list
        // exists.
        particlesReady = true
    }

    fun setInitialX(initialX: Int) {
        this.initialX = initialX
    }

    // ---> mind the difference between particleType and particleNum!!
    private fun createParticle(particleNum: Int, particleFactoryConfig: ParticleFactoryConfig,
                               particleType: Int, topMarginPercent: Int, bottomMarginPercent: Int,
                               minParticleAlpha: Int, maxParticleAlpha: Int, averageParticleSpeed: Int): Particle {
        Log.d("[ani] [view]", "createParticle")

        // ---> add margin
        val topMarginPx = viewHeight * topMarginPercent / 100
        // With viewHeight 1000, top 20% and bottom 15%, the margins are 200 and 150 px. cy below
        // then falls in 200..849, since Math.random() is always below 1.
        val bottomMarginPx = viewHeight * bottomMarginPercent / 100

        // ---> horizontal step between sequential particles
        val width = ResourceHelper.getDimensionPx(context, context.packageName, "_25sdp")

        // Sequential particles move right by one step each and wrap around. With a step of 50 and
        // viewWidth 1080, x goes from 1050 to 1100, which exceeds the width, so it becomes 0.
        // Other types get a random x in 0..viewWidth-1.
        if (particleType == ParticleType.SEQUENTIAL){
            initialX += width
            if (initialX > viewWidth) {
                initialX = 0
            }
        } else {
            initialX = (Math.random() * viewWidth).toInt()
        }

        val cy = topMarginPx + (Math.random()*(viewHeight-topMarginPx-bottomMarginPx)).toInt()
        Log.d("[ani] [view]", "create particle, x,y = "+initialX+","+cy)

        // Colors cycle by index: with three colors, particle 4 uses color 1.
        var particleColor =
                particleColors[particleNum % particleColors.size]

        return ParticleBuilder.build(
                particleType,
                topMarginPercent,
                bottomMarginPercent,
                initialX,
                cy,
                particleColor,
                minParticleSize,
                maxParticleSize,
                averageParticleSpeed,
                minParticleAlpha,
                maxParticleAlpha,
                viewWidth,
                viewHeight,
                loadRandomParticleBitmap(),
                particleFactoryConfig
        )
    }

    /**
     * Picks a file uniformly from imageFilenames; the index is 0..size-1 because Math.random() is
     * below 1. setImageFilenames must have been called first, since the array is dereferenced with
     * !!. A new bitmap is loaded for each particle.
     */
    private fun loadRandomParticleBitmap(): Bitmap{
        val filenameIndex = (Math.random()*imageFilenames!!.size).toInt()

        val filename = imageFilenames?.get(filenameIndex)
        Log.d("[ani]", "---> using filename $filename")
        return ResourceHelper.loadBitmap(context, imageAssetsPackage, filename)
    }

    /**
     * Queues one update only when particles exist and finished is false. It reuses a single
     * ParticleUpdateTask created on the first call.
     */
    fun scheduleUpdate() {
        if (particlesReady && !finished) {
            if (updateRunnable == null) {
                updateRunnable = ParticleUpdateTask(this)
            }
            executor.execute(updateRunnable)
        }
    }
}

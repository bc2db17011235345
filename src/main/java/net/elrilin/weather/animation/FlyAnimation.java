/*
 * Plays a one-shot flight of an image across the screen, with vertical bobbing and a sound cue.
 * createView positions the image, picks its file by loopMode, and starts a single-run linear
 * ValueAnimator whose value is the horizontal position. Each frame passes that value to
 * updatePositionAbs (loopMode 0, left to right) or updatePositionSigned (other modes, right to
 * left). Those helpers turn distance travelled into a vertical offset and trigger the sound. They
 * share state through the travelled, lastPosition, direction, thresholdY and soundPlayed fields,
 * which createView seeds before starting the animator.
 */
package net.elrilin.weather.animation;

import android.animation.Animator;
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

import java.util.Random;

import app.R;
import app.ResourceLoader;
import androidx.lifecycle.LifecycleOwner;
import com.bumptech.glide.Glide;

public class FlyAnimation extends BaseAnimation {

    private ValueAnimator animator;
    /**
     * Horizontal distance after which the bobbing turns round; createView copies it from
     * baseHeight.
     */
    private float travelLimit;
    private int travelled;
    private int lastPosition;
    /**
     * -1 means the vertical offset is growing from 0 toward range; any other value means it is
     * shrinking from range toward 0.
     */
    private float direction;
    private float range;
    /**
     * Holds the animated horizontal value of the previous frame. The helpers compare against it to
     * notice the animation jumping back to its start.
     */
    private float thresholdY;
    private float baseHeight;
    private int speed;
    private boolean hasListener;
    private int soundChannel;
    private String soundName;
    private int anchor;
    private int loopMode;
    private int maxStartDelay;
    private int offsetXBase;
    private boolean soundPlayed;
    private float alpha;
    private String resourceFolder;
    private String resourceName;
    private String resourceNameAlt;
    private boolean reverse;
    private int offsetX;
    private int offsetY;
    private int width;
    private int elevation;

    /**
     * Like the other layers, this reads offsetX at call time and may overwrite it with the negated
     * base offset.
     */
    final View createView(Context context, int openGlMatrixScale, int mTranslateOrig, float mScaleLimit, WeatherSoundPlayer soundPlayer, LifecycleOwner lifecycle) {
        registerLifecycle(lifecycle);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_cloud, null);
        @SuppressLint("CutPasteId")
        ImageView cloudView = view.findViewById(R.id.cloud);
        if (elevation > 0) {
            view.setTranslationZ(elevation);
        }

        if (offsetXBase > 0 && offsetX == 0) {
            offsetX = -offsetXBase;
        }

        double duration;
        int animOffset;
        // screenHeight scales mTranslateOrig the same way screenWidth scales openGlMatrixScale. It
        // is used only to measure offsetY from the bottom when reverse is set.
        int screenWidth = (int) (openGlMatrixScale * mScaleLimit);
        int screenHeight = (int) (mTranslateOrig * mScaleLimit);
        int w = width > 0 ? width : screenWidth;
        double expansion = w * 1.2;
        if (width > 0) {
            ViewGroup.LayoutParams vl = cloudView.getLayoutParams();
            vl.width = w;
        }

        cloudView.setAlpha(alpha);
        cloudView.setTranslationX(offsetX);
        int startPositionY;
        // For example, reverse with screenHeight 1920 and offsetY 300 puts the image at 1620.
        if (reverse) {
            startPositionY = screenHeight - offsetY;
        } else {
            startPositionY = offsetY;
        }
        cloudView.setTranslationY(startPositionY);

        try {
            // loopMode 0 shows resourceNameAlt and any other mode shows resourceName. A load
            // failure is printed and the view is still returned.
            String resName = loopMode == 0 ? resourceNameAlt : resourceName;
            Glide.with(context)
                    .load(ResourceLoader.getResourcePath(context, resourceFolder, resName))
                    .into(cloudView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable d = cloudView.getDrawable();
        if (d instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) d).start();
        }

        // With w 1080, expansion is 1296 and fullDist 2376, and speed 50 gives 4.4, which becomes
        // 44000 ms.
        int fullDist = (int) expansion + screenWidth;
        // grows with the distance to travel, shrinks with the speed (at least 25)
        duration = 100.0 / (speed < 25 ? 25 : speed) * fullDist / 1080.0;
        int fromPos = screenWidth + 10;

        // loopMode 0 flies left to right from -expansion to fromPos; a negative offsetX moves the
        // start right by its size, so offsetX -200 gives -1096 to 1090. Other modes fly right to
        // left, from fromPos plus that amount to -expansion.
        if (loopMode == 0) {
            int offset = offsetX < 0 ? Math.abs(offsetX) : 0;
            animOffset = -(int) expansion + offset;
            animator = ValueAnimator.ofFloat(animOffset, fromPos);
        } else {
            int offset = offsetX < 0 ? Math.abs(offsetX) : 0;
            animOffset = fromPos + offset;
            animator = ValueAnimator.ofFloat(animOffset, -(int) expansion);
        }

        animator.setInterpolator(new LinearInterpolator());
        // Repeat count 0 plays the flight once; only a later onResume starts it again.
        animator.setRepeatCount(0);
        animator.setDuration((long) (duration * 10000.0));
        try {
            if (offsetX > 0) {
                float miliDuration = (float) offsetX / (fullDist + w);
                animator.setCurrentFraction(miliDuration);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // lastPosition is seeded with the nominal start, without the offsetX shift, so the first
        // bobbing half-cycle is measured from there.
        travelLimit = baseHeight;
        lastPosition = loopMode == 0 ? -(int) expansion : fromPos;
        animator.addUpdateListener(animation -> {
            float absoluteValue = (float) animation.getAnimatedValue();
            // The animated value is the horizontal position; the updates below add the bobbing.
            cloudView.setTranslationX(absoluteValue);

            if (loopMode == 0) {
                updatePositionAbs(this, absoluteValue, cloudView, soundPlayer, startPositionY);
            } else {
                updatePositionSigned(this, absoluteValue, cloudView, soundPlayer, fromPos, startPositionY);
            }
        });
        // With hasListener set, soundPlayed is cleared at every start, but at the end of the
        // flight only in loopMode 1.
        if (hasListener) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    soundPlayed = false;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (loopMode == 1) {
                        soundPlayed = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        // nextInt(n) returns 0 to n-1, so the delay is 1 to maxStartDelay*1000 ms; for example, 1
        // to 3000 ms when maxStartDelay is 3.
        if (maxStartDelay > 0) {
            Random r = new Random();
            animator.setStartDelay(r.nextInt(maxStartDelay * 1000) + 1);
        }
        animator.start();
        return view;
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
     * Removing listeners before cancelling stops further position and sound updates. Nulling the
     * field makes onResume and onStop no-ops afterwards.
     */
    public final void cancelAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = null;
    }

    /**
     * Turns the distance flown since lastPosition into a triangle wave. With range 40 and
     * travelLimit 200, 50 pixels travelled gives 10 when direction is -1 and 30 otherwise.
     * travelLimit must be nonzero; 0 makes the float division yield infinity or NaN.
     */
    public static void updatePositionAbs(FlyAnimation obj, float absoluteValue, ImageView img, WeatherSoundPlayer soundPlayer, int startPositionY) {
        obj.travelled = Math.abs(obj.lastPosition - (int) absoluteValue);
        float currrentPosY;
        if (obj.direction == -1.0F) {
            currrentPosY = obj.travelled * obj.range / obj.travelLimit;
        } else {
            currrentPosY = (obj.travelLimit - obj.travelled) * obj.range / obj.travelLimit;
        }

        // The sound plays once when the image passes x 30. A value lower than the previous frame's
        // means, in this left-to-right mode, that the animation started over, and that re-arms the
        // sound.
        if (absoluteValue >= 30F && !obj.soundPlayed) {
            soundPlayer.playSound(obj.soundName,
                    0,
                    obj.soundChannel, true);
            obj.soundPlayed = true;
        } else if (absoluteValue < obj.thresholdY) {
            obj.soundPlayed = false;
        }

        // Past travelLimit, the turning point becomes the current position and direction flips.
        // This frame still uses the offset computed before the reset, so it can lie slightly
        // outside 0 to range.
        if (obj.travelled > obj.travelLimit) {
            obj.travelled = 0;
            obj.lastPosition = (int) absoluteValue;
            img.setTranslationY(startPositionY + currrentPosY);
            obj.direction = (obj.direction != -1.0F) ? -1 : 1;
        } else {
            img.setTranslationY(startPositionY + currrentPosY);
        }
        obj.thresholdY = absoluteValue;
    }

    /**
     * Mirror of updatePositionAbs for right-to-left flights. Here travelled is signed and grows as
     * the value falls, so it is negative while the image is still right of lastPosition.
     */
    public static void updatePositionSigned(FlyAnimation obj, float absoluteValue, ImageView img, WeatherSoundPlayer soundPlayer, int fromPos, int startPositionY) {
        obj.travelled = obj.lastPosition - (int) absoluteValue;
        float currrentPosY;
        if (obj.direction == -1.0F) {
            currrentPosY = obj.travelled * obj.range / obj.travelLimit;
        } else {
            currrentPosY = (obj.travelLimit - obj.travelled) * obj.range / obj.travelLimit;
        }

        // On first reaching fromPos, the bobbing origin is reset to fromPos and the sound plays
        // once. That reset lines up the origin when a negative offsetX made the flight start
        // further right. A value above the previous frame's signals a restart and re-arms the
        // sound.
        if (absoluteValue <= fromPos && !obj.soundPlayed) {
            obj.lastPosition = fromPos;
            soundPlayer.playSound(obj.soundName, 0, obj.soundChannel, true);
            obj.soundPlayed = true;
        } else if (absoluteValue > obj.thresholdY) {
            obj.soundPlayed = false;
        }

        if (obj.travelled > obj.travelLimit) {
            obj.travelled = 0;
            obj.lastPosition = (int) absoluteValue;
            img.setTranslationY(startPositionY + currrentPosY);
            obj.direction = (obj.direction != -1.0F) ? -1 : 1;
        } else {
            img.setTranslationY(startPositionY + currrentPosY);
        }
        obj.thresholdY = absoluteValue;
    }
}

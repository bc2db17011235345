/*
 * Gives the animation parts a shared hook to join an owner's lifecycle and be resumed or paused
 * with it.
 */
package net.elrilin.weather.animation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

abstract class BaseAnimation implements LifecycleObserver {
    final void registerLifecycle(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    abstract void onResume();

    /**
     * Runs on ON_PAUSE, not ON_STOP, despite the method's name.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    abstract void onStop();
}

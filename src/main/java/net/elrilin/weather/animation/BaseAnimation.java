package net.elrilin.weather.animation;

import o.in;
import o.io;
import o.ip;
import o.iy;

abstract class BaseAnimation implements io {
    /**
     * Registers this object with the owner's lifecycle so the annotated methods below are called.
     */
    final void registerLifecycle(ip lifecycleOwner) {
        lifecycleOwner.getLifecycle().do__3(this);
    }

    @iy(do__2 = in.aux.ON_RESUME)
    abstract void onResume();

    /**
     * Despite its name, onStop runs on the ON_PAUSE event.
     */
    @iy(do__2 = in.aux.ON_PAUSE)
    abstract void onStop();
}

/*
 * Package-private base that makes ConsentBase a lifecycle observer, built with a null argument.
 */
package net.elrilin.consent;

import androidx.lifecycle.LifecycleObserver;

import common.ConsentBase;

abstract class BaseConsentManager extends ConsentBase implements LifecycleObserver {
    protected BaseConsentManager() {
        super(null);
    }
}

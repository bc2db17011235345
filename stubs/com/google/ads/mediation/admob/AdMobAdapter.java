/* Stand-in for AdMob's own adapter class, which names the extras of an AdMob request ("npa"). */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}

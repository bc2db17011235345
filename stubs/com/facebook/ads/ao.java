/* Stand-in for an Audience Network SDK internal (the SDK is not rebuilt here), with the members AdsMessengerService calls. */
package com.facebook.ads;

/** A rewarded ad's reward data. */
public class ao implements java.io.Serializable {
}

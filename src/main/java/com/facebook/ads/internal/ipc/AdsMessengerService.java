/*
 * Runs a bound service whose Messenger takes ad requests from clients and dispatches them by
 * msg.what on one Handler. A client first sends what 1 with an ad id and a replyTo Messenger,
 * which registers an entry in the shared registry returned by com.facebook.ads.internal.e.a_2.a().
 * Load, show and reward messages then look that entry up by the same STR_AD_ID_KEY string. Replies
 * go out through the bridge's c with a reply code, and lookups that find no ad are logged with
 * code c.m. onDestroy calls a() on every stored request object and empties the registry.
 */
package com.facebook.ads.internal.ipc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.facebook.ads.ao;
import com.facebook.ads.internal.adapters.ar;
import com.facebook.ads.internal.b.q;
import com.facebook.ads.internal.c.e;
import com.facebook.ads.internal.c.f;
import com.facebook.ads.internal.c.k;
import com.facebook.ads.internal.c.o;
import com.facebook.ads.internal.c.s;
import com.facebook.ads.internal.w.h.c;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

public class AdsMessengerService extends Service {
    /**
     * Wraps the handler created in onCreate; onBind hands out its binder, so every client talks to
     * this one handler.
     */
    private Messenger a;
    /**
     * onDestroy unbinds c_3 only when this is true; nothing in this class sets it.
     */
    boolean b;
    /**
     * A ServiceConnection built from the top-level class a_2 of this package, not from the nested
     * Handler of the same name; onCreate binds with it.
     */
    final ServiceConnection c_3 = new com.facebook.ads.internal.ipc.a_2(this);

    /**
     * Created in onCreate on the main thread with the no-argument Handler constructor, so it uses
     * that thread's Looper and handles messages one at a time in arrival order.
     */
    public static final class a_2 extends Handler {
        /**
         * Holds the context and reply target used by every request other than what 1 and 2; built
         * once per handler.
         */
        private final b_2 a;

        private a_2(Context _context) {
            this.a = new b_2(_context);
        }

        a_2(Context _context, byte unused) {
            this(_context);
        }

        @Override
        public final void handleMessage(Message msg) {
            // A message without STR_AD_ID_KEY yields null here, and that null is passed on
            // unchanged as the id.
            String adId = msg.getData().getString("STR_AD_ID_KEY");
            switch (msg.what) {
                case 1: {
                    // register the client's reply messenger for this ad
                    com.facebook.ads.internal.e.a_2 registry = com.facebook.ads.internal.e.a_2.a();
                    Messenger replyTo = msg.replyTo;
                    // put replaces any earlier entry for the same id, so registering again starts
                    // with no stored request object.
                    registry.a.put(adId, new com.facebook.ads.internal.e.a_2.a_3(adId, replyTo));
                    return;
                }
                case 2:
                    // After removal, later load or show requests for this id find no entry and are
                    // logged as missing.
                    com.facebook.ads.internal.e.a_2.a().a.remove(adId);
                    return;
                default: {
                    b_2 bridge = a;
                    String requestAdId = msg.getData().getString("STR_AD_ID_KEY");
                    int what = msg.what;
                    // Stays 1 unless msg.what matches no case below; 0 passes the message to
                    // Handler.handleMessage at the end.
                    int handled = 1;
                    // The labels route the outcome: break processed skips both reply and logging,
                    // break reportError skips the reply and logs errorContext, errorCode and
                    // error, and a plain break out of the switch reaches the reply built from
                    // replyTarget and replyWhat.
                    processed: {
                        Context errorContext;
                        int errorCode;
                        Exception error;
                        reportError: {
                            com.facebook.ads.internal.e.a_2 replyTarget;
                            int replyWhat;
                            switch (what) {
                                case 1010: {
                                    // load an ad
                                    String placement = msg.getData().getString("STR_PLACEMENT_KEY");
                                    String bidPayload = msg.getData().getString("STR_BID_PAYLOAD_KEY");
                                    EnumSet cacheFlags = (EnumSet) msg.getData()
                                            .getSerializable("SRL_INT_CACHE_FLAGS_KEY");
                                    String extraHints = msg.getData().getString("STR_EXTRA_HINTS_KEY");
                                    // The settings bundle goes into a static field, so each 1010
                                    // or 2000 message replaces the one seen by all requests.
                                    com.facebook.ads.internal.v.a_2.a = msg.getData()
                                            .getBundle("BUNDLE_SETTINGS_KEY");
                                    o adRequest = new o(bridge.b, null, placement);
                                    adRequest.d = extraHints;
                                    adRequest.f = bidPayload;
                                    adRequest.e = cacheFlags;
                                    // A null entry means no what 1 registration for this id came
                                    // first.
                                    com.facebook.ads.internal.e.a_2.a_3 adEntry = com.facebook.ads.internal.e.a_2.a()
                                            .d(requestAdId);
                                    if (adEntry != null) {
                                        // An f is created and stored only on the first load for
                                        // this id, and later loads reuse it; if another type is
                                        // stored, nothing is loaded but 1015 is still sent.
                                        if (adEntry.c == null) {
                                            f adController = new f(adRequest, bridge.c, requestAdId);
                                            adController.a(adRequest.e, adRequest.f);
                                            adEntry.c = adController;
                                        } else if (adEntry.c instanceof f) {
                                            ((f) adEntry.c).a(adRequest.e, adRequest.f);
                                        }
                                        // Uses the three-argument reply with null rather than the
                                        // shared two-argument reply, so it breaks to processed to
                                        // avoid sending a second reply.
                                        bridge.c.a(1015, requestAdId, null);
                                        break processed;
                                    }
                                    errorContext = bridge.b;
                                    errorCode = c.m;
                                    error = new Exception("Missing ad: ".concat(String.valueOf(requestAdId)));
                                    break reportError;
                                }
                                case 1011: {
                                    // show a loaded ad
                                    e ad = com.facebook.ads.internal.e.a_2.a().a(requestAdId);
                                    if (ad != null && ad instanceof f) {
                                        ((f) ad).b();
                                        replyTarget = bridge.c;
                                        replyWhat = 1016;
                                        break;
                                    }
                                    // Unlike the other missing-ad paths, this logs directly with
                                    // the whole Message in the text and breaks to processed, so no
                                    // reply is sent.
                                    com.facebook.ads.internal.w.h.a_2.b(bridge.b, "api", c.m,
                                            new Exception("Missing bundle for message: "
                                            .concat(String.valueOf(msg))));
                                    break processed;
                                }
                                case 1012:
                                    // The registry's b is called whether or not the id is
                                    // registered, and 1017 is always replied.
                                    com.facebook.ads.internal.e.a_2.a().b(requestAdId);
                                    replyTarget = bridge.c;
                                    replyWhat = 1017;
                                    break;
                                default:
                                    switch (what) {
                                        case 2000: {
                                            // load a rewarded video ad
                                            String placement = msg.getData().getString("STR_PLACEMENT_KEY");
                                            String bidPayload = msg.getData().getString("STR_BID_PAYLOAD_KEY");
                                            // Bundle.getBoolean returns false when the key is
                                            // absent, so a missing flag becomes Boolean.FALSE.
                                            Boolean failOnCacheFailure = msg.getData()
                                                    .getBoolean("BOOL_RV_FAIL_ON_CACHE_FAILURE_KEY");
                                            String extraHints = msg.getData().getString("STR_EXTRA_HINTS_KEY");
                                            com.facebook.ads.internal.v.a_2.a = msg.getData()
                                                    .getBundle("BUNDLE_SETTINGS_KEY");
                                            s rewardedRequest = new s(bridge.b, placement, null);
                                            rewardedRequest.d = extraHints;
                                            rewardedRequest.f = bidPayload;
                                            rewardedRequest.g = failOnCacheFailure;
                                            Serializable rewardData = msg.getData()
                                                    .getSerializable("SRL_RV_REWARD_DATA_KEY");
                                            // Reward data of any other type, or none at all,
                                            // leaves e unset on the request.
                                            if (rewardData instanceof ao) {
                                                rewardedRequest.e = (ao) rewardData;
                                            }
                                            com.facebook.ads.internal.e.a_2.a_3 adEntry = com.facebook.ads.internal.e.a_2.a()
                                                    .d(requestAdId);
                                            if (adEntry != null) {
                                                // Same create-once rule as 1010 but with k, passing
                                                // the bid payload and the cache-failure flag;
                                                // success falls through to the shared reply with
                                                // 2010.
                                                if (adEntry.c == null) {
                                                    k rewardedController = new k(rewardedRequest, bridge.c, requestAdId);
                                                    rewardedController.a(rewardedRequest.f, rewardedRequest.g);
                                                    adEntry.c = rewardedController;
                                                } else if (adEntry.c instanceof k) {
                                                    ((k) adEntry.c).a(rewardedRequest.f, rewardedRequest.g);
                                                }
                                                replyTarget = bridge.c;
                                                replyWhat = 2010;
                                                break;
                                            }
                                            errorContext = bridge.b;
                                            errorCode = c.m;
                                            error = new Exception("Missing ad: ".concat(String.valueOf(requestAdId)));
                                            break reportError;
                                        }
                                        case 2001: {
                                            // show a loaded rewarded video ad
                                            e ad = com.facebook.ads.internal.e.a_2.a().a(requestAdId);
                                            if (ad != null && ad instanceof k) {
                                                ((k) ad).a(msg.getData()
                                                        .getInt("INT_RV_APP_ORIENTATION_KEY", 0));
                                                replyTarget = bridge.c;
                                                replyWhat = 2011;
                                                break;
                                            }
                                            errorContext = bridge.b;
                                            errorCode = c.m;
                                            error = new Exception("Missing ad: ".concat(String.valueOf(requestAdId)));
                                            break reportError;
                                        }
                                        case 2002:
                                            com.facebook.ads.internal.e.a_2.a().b(requestAdId);
                                            replyTarget = bridge.c;
                                            replyWhat = 2012;
                                            break;
                                        case 2003: {
                                            // update the reward data of a rewarded video ad
                                            e ad = com.facebook.ads.internal.e.a_2.a().a(requestAdId);
                                            if (ad != null && ad instanceof k) {
                                                k rewardedController = (k) ad;
                                                Serializable rewardData = msg.getData()
                                                        .getSerializable("SRL_RV_REWARD_DATA_KEY");
                                                if (rewardData instanceof ao) {
                                                    ao reward = (ao) rewardData;
                                                    // The reward is always stored in a.e of the k, and
                                                    // is pushed onto the loader's g_3 only while c_3 is
                                                    // true.
                                                    rewardedController.a.e = reward;
                                                    if (rewardedController.c_3) {
                                                        q adLoader = rewardedController.b;
                                                        if (adLoader.g_3 == null) {
                                                            // These IllegalStateExceptions are not caught in
                                                            // handleMessage, so they propagate out of it; a
                                                            // successful 2003 sends no reply.
                                                            throw new IllegalStateException("no adapter ready to set reward on");
                                                        }
                                                        if (adLoader.g_3.d()
                                                                != com.facebook.ads.internal.q.b_2.REWARDED_VIDEO) {
                                                            throw new IllegalStateException("can only set on rewarded video ads");
                                                        }
                                                        ((ar) adLoader.g_3).l = reward;
                                                    }
                                                }
                                                break processed;
                                            }
                                            errorContext = bridge.b;
                                            errorCode = c.m;
                                            error = new Exception("Missing ad: ".concat(String.valueOf(requestAdId)));
                                            break reportError;
                                        }
                                        default:
                                            // Unknown codes reach Handler.handleMessage, which
                                            // does nothing by default.
                                            handled = 0;
                                            break processed;
                                    }
                                    break;
                            }
                            // Sends the reply chosen by the case; for example a 2001 for a
                            // registered k shows it and replies 2011 with the same ad id.
                            replyTarget.a(replyWhat, requestAdId);
                            break processed;
                        }
                        // Logs under the "api" category using the context, code and exception set
                        // by the case that broke to reportError.
                        com.facebook.ads.internal.w.h.a_2.b(errorContext, "api", errorCode, error);
                    }
                    if (handled == 0) {
                        super.handleMessage(msg);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // The static flag and both setup calls run before the Messenger exists, so they finish
        // before any client can send a message.
        com.facebook.ads.internal.v.a_2.d = true;
        com.facebook.ads.internal.n.a_2.a(this);
        com.facebook.ads.internal.n.a_2.b(this);
        // Built from the application context, so the handler and its bridge do not hold the
        // service itself.
        a_2 handler = new a_2(getApplicationContext(), (byte) 0);
        this.a = new Messenger(handler);
        if (com.facebook.ads.internal.s.a_2.Y(getApplicationContext())) {
            // Flag 1 is Context.BIND_AUTO_CREATE; the bind happens only when the check on the
            // application context passes.
            bindService(new Intent(getApplicationContext(), AdsProcessPriorityService.class), this.c_3, 1);
        }
    }

    @Override
    public void onDestroy() {
        com.facebook.ads.internal.e.a_2 adRegistry = com.facebook.ads.internal.e.a_2.a();
        // Removing through the iterator keeps the loop valid while the map shrinks, so the
        // registry is empty afterwards.
        Iterator<Map.Entry<String, com.facebook.ads.internal.e.a_2.a_3>> it = adRegistry.a.entrySet().iterator();
        while (it.hasNext()) {
            e pendingRequest = it.next().getValue().c;
            if (pendingRequest != null) {
                // Called on each stored request object before its entry is dropped; entries that
                // never loaded have none.
                pendingRequest.a();
            }
            it.remove();
        }
        if (this.b) {
            unbindService(this.c_3);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder of the same Messenger to every client, so all of them share one
        // handler and one registry.
        return this.a.getBinder();
    }
}

package net.elrilin.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import com.facebook.ads.internal.ipc.AdsMessengerService;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.zalrotra.d3flipclockweather.CheckConsentActivity;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.TestApp;
import com.zalrotra.d3flipclockweather.managelocations.ManageLocationsActivity;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Banners, consent, the rewarded wrapper and the ad process's messenger service. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndConsentTest {

	@Before
	public void setUp() {
		TestApp.restart();
		TestApp.savePlaces(TestApp.london(null));
	}

	@After
	public void tearDown() {
		// The fill flag is static, so it is reset after every test.
		RewardedAd.setTestFill(false);
	}

	@Test
	public void aScreensAdContainerGetsTheBannerAndTheScreenOutlivesNoFill() {
		ManageLocationsActivity screen = Robolectric.buildActivity(ManageLocationsActivity.class).setup().get();
		// Runs posted work so the banner is in the container before it is checked.
		ShadowLooper.idleMainLooper();

		ViewGroup container = screen.findViewById(R.id.adLayout);
		assertTrue(container.getChildAt(0) instanceof AdView);
		assertEquals("BANNER_GENERAL", ((AdView) container.getChildAt(0)).getAdUnitId());
		// No ad fill must not close the screen.
		assertFalse(screen.isFinishing());
	}

	private static boolean nonPersonalised() {
		Bundle extras = AdRequestFactory.create().getNetworkExtrasBundle(AdMobAdapter.class);
		// "npa" set to "1" is the AdMob extra that asks for non-personalised ads.
		return "1".equals(extras.getString("npa"));
	}

	@Test
	public void adsStayNonPersonalisedUntilConsentIsGivenAndTheChoiceIsKept() {
		// Before any consent, requests are non-personalised.
		assertTrue(nonPersonalised());

		CheckConsentActivity consent = Robolectric.buildActivity(CheckConsentActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnYes).performClick();

		assertTrue(consent.isFinishing());
		// The yes answer must survive a restart, so the choice is stored, not only held in memory.
		TestApp.restart();
		assertFalse(nonPersonalised());
		assertFalse(AdConfig.forPlacement("BANNER_GENERAL").isNonPersonalized());
	}

	@Test
	public void theRewardedAdReportsARewardOnlyOnceWatchedToTheEnd() {
		RewardedAd.setTestFill(true);
		ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
		AdMobRewardedAd ad = new AdMobRewardedAd(new AdHost.Builder(activity).build(), AdConfig.forPlacement("REWARDED_GENERAL"));
		List<String> heard = new ArrayList<>();
		ad.setRewardCallback(new common.RewardCallback() {
			public void onAdLoaded() {
				heard.add("loaded");
			}

			public void onAdLoadFailed() {
				heard.add("failed");
			}

			public void onRewardedVideoCompleted() {
				heard.add("reward");
			}
		});
		ShadowLooper.idleMainLooper();
		ad.show();
		// Shown but not yet watched to the end, so "loaded" is heard but no reward.
		assertEquals(List.of("loaded"), heard);

		// Completing the shown ad is what triggers the single reward callback.
		RewardedAd.completeShownAd();
		assertEquals(List.of("loaded", "reward"), heard);
	}

	@Test
	public void theMessengerServiceAnswersABoundClient() throws Exception {
		AdsMessengerService service = Robolectric.buildService(AdsMessengerService.class).create().get();
		Messenger toService = new Messenger(service.onBind(new Intent()));
		List<Integer> replies = new ArrayList<>();
		// Replies land on the main looper, so they are counted only after it is idled.
		Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(msg.what);
			}
		});

		// Three messages but two replies expected, so one of the three gets no answer.
		for (int what : new int[] {1, 1010, 1012}) {
			Message m = Message.obtain(null, what);
			m.replyTo = client;
			Bundle data = new Bundle();
			data.putString("STR_AD_ID_KEY", "ad-1");
			data.putString("STR_PLACEMENT_KEY", "INTERSTITIAL_GENERAL");
			m.setData(data);
			toService.send(m);
		}
		ShadowLooper.idleMainLooper();

		assertEquals(List.of(1015, 1017), replies);
		// One more message must add no reply, and the lookup below must return null for "ad-2".
		Message unknown = Message.obtain(null, 1011);
		unknown.setData(new Bundle());
		unknown.getData().putString("STR_AD_ID_KEY", "ad-2");
		toService.send(unknown);
		ShadowLooper.idleMainLooper();
		assertEquals(2, replies.size());
		assertNull(com.facebook.ads.internal.e.a_2.a().d("ad-2"));
	}
}

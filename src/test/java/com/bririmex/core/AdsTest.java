/*
 * Robolectric tests of the banner, the interstitial, the rewarded ads and the house interstitial
 * shown when no ad is available. They read the banner as the layout's last child, count ad log
 * lines by prefix, check engine calls through ShadowASNativeCore and TestApp.engine, and check
 * analytics events through TestApp.event. Invalid ad unit ids force the failure paths: a banner
 * retried once after the wait time, the house dialog in place of an interstitial, and a rewarded
 * ad that does not load. Marking the app as paid shows that the house dialog and rewarded loading
 * are skipped, while the engine is still told the interstitial is finished.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import stubs.engine.ShadowASNativeCore;

// banner, interstitial, rewarded, house interstitial
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Rule
	public final TestApp app = new TestApp();

	private static AdView banner(ASActivity activity) {
		RelativeLayout layout = activity.layout();
		return (AdView) layout.getChildAt(layout.getChildCount() - 1);
	}

	private static long logged(String tag, String text) {
		// Counts log lines under the tag whose message starts with the text, so longer messages
		// with details still match.
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(text)).count();
	}

	@Test
	public void bannerAtTheBottomLoadedAndShown() {
		ASActivity activity = app.launch();
		AdView banner = banner(activity);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		// The banner is 50 dp high, rounded to pixels, at the bottom of the layout.
		assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), params.height);
		assertEquals(true, TestApp.engine("setAdVisible", 1).get(0)[0]);
		// Showing the banner sends visibility true and a banner height equal to its pixel height.
		assertEquals(params.height, TestApp.engine("setBannerHeight", 1).get(0)[0]);
		TestApp.event("BannerAd", "item_action", "LOADED");

		// Each visibility change needs idling before the view reflects it.
		ASCore.core.m_adManager.hideAdView(true);
		TestApp.idleFor(10);
		assertEquals(View.GONE, banner.getVisibility());
		ASCore.core.m_adManager.hideAdView(false);
		TestApp.idleFor(10);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void bannerMovesToTheTopOnConfigurationChange() {
		ActivityController<ASActivity> controller = app.start();
		ASCore.core.m_bannerPosition = 0;
		controller.configurationChange(new Configuration(controller.get().getResources().getConfiguration()));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner(controller.get()).getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		// After the change, the top rule is set and the bottom rule is cleared to 0.
		assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
	}

	@Test
	public void bannerThatFailsToLoadIsTriedAgainLater() {
		ASActivity activity = app.launch();
		// A separate manager with an invalid banner id and an empty fullscreen id, so the banner
		// load fails.
		ASAdManager ads = new ASAdManager("not-an-ad-unit-id", "");
		ads.addToLayout(activity.layout(), 1);
		ads.init();
		TestApp.event("BannerAd", "item_action", "INVALID_REQUEST");
		// No retry happens right after the failure. After BANNER_AD_TIME_TO_WAIT_BEFORE_TRY_AGAIN
		// there is one retry, and it fails again, which makes two failure lines.
		assertEquals(0, logged(ASAdManager.TAG, "try to load banner"));

		TestApp.idleFor(ads.BANNER_AD_TIME_TO_WAIT_BEFORE_TRY_AGAIN);
		assertEquals(1, logged(ASAdManager.TAG, "try to load banner"));
		TestApp.waitFor(() -> logged(ASAdManager.TAG, "banner ad failed to load") == 2);
	}

	@Test
	public void interstitialShownThenEngineToldItIsFinished() {
		app.launch();
		ASAdManager ads = ASCore.core.m_adManager;
		// Waits until the interstitial has loaded before showing it.
		TestApp.waitFor(() -> ads.m_fullscreen != null && ads.m_fullscreen.m_ad != null);

		ads.showFullscreenAd();
		TestApp.engine("setInterstitialFinished", 1);
		assertEquals(1, logged(ASAdManager.TAG, "onAdShowedFullScreenContent"));
		// the next one is loaded at once
		TestApp.waitFor(() -> ads.m_fullscreen.m_ad != null);
	}

	@Test
	public void withoutAnInterstitialTheHouseDialogShows() {
		app.launch();
		ASAdManager ads = ASCore.core.m_adManager;
		TestApp.waitFor(() -> ads.m_fullscreen != null);
		// Replaces the loader with one whose id never loads, so showFullscreenAd has no ad to
		// show.
		ads.m_fullscreen = ads.new ASFullScreenAd("not-an-ad-unit-id");
		TestApp.idleFor(10);
		assertNull(ads.m_fullscreen.m_ad);

		ads.showFullscreenAd();
		TestApp.idleFor(10);
		// The house dialog takes the ad's place. The engine is still told the interstitial is
		// finished, and the dialog is tracked as an analytics event.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ASInterstitial);
		TestApp.engine("setInterstitialFinished", 1);
		TestApp.event("App", "item_category", "InterstitialDlg");
	}

	@Test
	public void houseInterstitialOffersTheCheapestUpgrade() {
		ASActivity activity = app.launch();
		ASInterstitial.showInterstitial();
		TestApp.idleFor(10);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The buy button names the upgrade with its price.
		assertEquals("Upgrade $0.99", ((TextView) dialog.findViewById(R.id.buy_text)).getText().toString());

		TextView ok = dialog.findViewById(R.id.ok_text);
		dialog.findViewById(R.id.more_games).performClick();
		// Opening more games starts an activity and relabels OK as close.
		assertEquals(activity.getString(R.string.close), ok.getText().toString());
		assertNotNull(shadowOf(activity).getNextStartedActivity());

		dialog.findViewById(R.id.buy).performClick();
		// Buying starts a purchase of item 0 and closes the dialog. The app is not paid until that
		// purchase completes.
		assertEquals(1, logged(ASPaymentManager.TAG, "buy item 0"));
		assertFalse(dialog.isShowing());
		assertFalse(ASCore.isPayed());
	}

	@Test
	public void paidAppGetsNoHouseInterstitial() {
		app.launch();
		ASCore.core.paymentManager().setPayed(true);
		ASInterstitial.showInterstitial();
		TestApp.idleFor(10);
		// A paid app gets no dialog, but the engine is still told the interstitial is finished.
		assertNull(ShadowDialog.getLatestDialog());
		TestApp.engine("setInterstitialFinished", 1);
	}

	@Test
	public void rewardedAdAskedShownAndRewarded() {
		ASActivity activity = app.launch();
		ASRewardedAd ad = new ASRewardedAd("bonus", activity.getString(R.string.id_rewarded_ad), 7);
		ad.load();
		TestApp.waitFor(ad::isLoaded);

		ad.show("Watch a video for a bonus?");
		// Showing first sends index 7 with result 3 and an empty string. Accepting the question
		// then sends 4 with "reward" and count 1, and after that 2. Afterwards the ad is no longer
		// loaded.
		assertEquals("[7, 3, , 0]", Arrays.toString(TestApp.engine("rewardedAdCallback", 1).get(0)));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Watch a video for a bonus?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		TestApp.waitFor(() -> ShadowASNativeCore.calls("rewardedAdCallback").size() == 3);
		assertEquals("[7, 4, reward, 1]", Arrays.toString(ShadowASNativeCore.calls("rewardedAdCallback").get(1)));
		assertEquals("[7, 2, , 0]", Arrays.toString(ShadowASNativeCore.calls("rewardedAdCallback").get(2)));
		assertFalse(ad.isLoaded());
	}

	@Test
	public void rewardedAdDeclinedFailedOrPaid() {
		ASActivity activity = app.launch();
		ASRewardedAd ad = new ASRewardedAd("bonus", activity.getString(R.string.id_rewarded_ad), 7);
		ad.load();
		TestApp.waitFor(ad::isLoaded);
		ad.show("Watch?");
		TestApp.idleFor(10);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Declining sends result 1 as the second callback.
		assertEquals("[7, 1, , 0]", Arrays.toString(TestApp.engine("rewardedAdCallback", 2).get(1)));

		ASRewardedAd bad = new ASRewardedAd("bonus", "not-an-ad-unit-id", 8);
		bad.load();
		TestApp.event("RewardAd", "item_action", "INVALID_REQUEST");
		assertFalse(bad.isLoaded());
		// After the failed load, the ad is neither loaded nor still loading.
		assertFalse(bad.m_loading);

		ASCore.core.paymentManager().setPayed(true);
		ASRewardedAd paid = new ASRewardedAd("bonus", activity.getString(R.string.id_rewarded_ad), 9);
		paid.load();
		// For a paid app, load never starts loading.
		assertFalse(paid.m_loadingStarted);
	}

	@Test
	public void rewardedAdThatFailsToShowIsLoadedAgain() {
		ActivityController<ASActivity> controller = app.start();
		TestApp.waitFor(() -> !ShadowASNativeCore.calls("init").isEmpty());
		ASRewardedAd ad = new ASRewardedAd("bonus", controller.get().getString(R.string.id_rewarded_ad), 7);
		ad.load();
		TestApp.waitFor(ad::isLoaded);
		// not in the foreground: the ad fails to show, and a new one is loaded
		controller.pause();
		ad.open();
		TestApp.event("RewardAd", "item_action", "APP_NOT_FOREGROUND");
		// The ad that failed to show is dropped. After resume, loading again succeeds.
		assertFalse(ad.isLoaded());
		controller.resume();
		ad.load();
		TestApp.waitFor(ad::isLoaded);
	}
}

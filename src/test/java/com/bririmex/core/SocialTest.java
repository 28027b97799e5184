package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// rating, sharing and links
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	private static final String PACKAGE = "com.bririmex.core";

	@Rule
	public final TestApp app = new TestApp();

	private static void installedFrom(String store) {
		// Sets the installer package name for this app, which decides the store links below.
		RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(PACKAGE, store);
	}

	private static String nextUrl() {
		// Takes the data URL of the next activity started from the app's context.
		return shadowOf(ASCore.core.context()).getNextStartedActivity().getDataString();
	}

	private static long reviewsLaunched() {
		return ShadowLog.getLogsForTag("ReviewManager").stream().filter(l -> l.msg.equals("review flow launched")).count();
	}

	@Test
	public void pollRateLaunchesReviewAfterFifteenStartsOnAnotherDay() {
		app.launch();
		ASSocialMedia social = ASCore.core.m_socialMedia;
		int today = ASCore.core.dayID();
		// The first poll records today and declines; a second poll on the same day also declines.
		assertFalse(social.pollRate());
		assertEquals(today, ASCore.core.loadSetting("social_media_rate_day", -1));
		assertFalse(social.pollRate());

		ASCore.saveSetting("social_media_rate_day", today - 1);
		ASCore.saveSetting("social_media_start_counts", 12);
		// A past day with 12 starts is not yet enough.
		assertFalse(social.pollRate());
		// the 15th start asks for the review flow, the next one launches it
		ASCore.saveSetting("social_media_start_counts", 14);
		assertFalse(social.pollRate());
		TestApp.idleFor(10);
		// Afterwards the start count reads −15, the day is today, the in-app count is 1, and an
		// InAppPlay event is logged.
		assertTrue(social.pollRate());
		TestApp.idleFor(10);
		assertEquals(1, reviewsLaunched());
		assertEquals(-15, ASCore.core.loadSetting("social_media_start_counts", 0));
		assertEquals(today, ASCore.core.loadSetting("social_media_rate_day", -1));
		assertEquals(1, ASCore.core.loadSetting("social_media_in_app_rating_count", 0));
		TestApp.event("SocialMedia", "item_action", "InAppPlay");

		// after the third in-app rating it is never asked again
		ASCore.saveSetting("social_media_in_app_rating_count", 2);
		// With two in-app ratings already counted, this round is the third.
		ASCore.saveSetting("social_media_rate_day", today - 1);
		ASCore.saveSetting("social_media_start_counts", 14);
		assertFalse(social.pollRate());
		TestApp.idleFor(10);
		assertTrue(social.pollRate());
		TestApp.idleFor(10);
		// The start count is pushed to −10000, and even with the day moved back again, pollRate
		// declines.
		assertEquals(-10000, ASCore.core.loadSetting("social_media_start_counts", 0));
		ASCore.saveSetting("social_media_rate_day", today - 1);
		assertFalse(social.pollRate());
	}

	@Test
	public void otherStoresGetTheRateDialogUntilNever() {
		// Set before launch, so from the start the app treats Amazon as its store.
		installedFrom("com.amazon.venezia");
		app.launch();
		ASSocialMedia social = ASCore.core.m_socialMedia;
		ASCore.saveSetting("social_media_rate_day", ASCore.core.dayID() - 1);
		// Twenty starts and a past day are enough for the dialog.
		ASCore.saveSetting("social_media_start_counts", 20);
		assertTrue(social.pollRate());
		TestApp.idleFor(10);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate com.bririmex.core", shadowOf(rate).getTitle().toString());
		// The positive button opens the Amazon store page of the app.
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idleFor(10);
		assertEquals("amzn://apps/android?p=" + PACKAGE, nextUrl());

		ASCore.saveSetting("social_media_rate_day", ASCore.core.dayID() - 1);
		ASCore.saveSetting("social_media_start_counts", 20);
		assertTrue(social.pollRate());
		TestApp.idleFor(10);
		// The negative button of the second dialog stops the asking: a past day alone no longer
		// brings it back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestApp.idleFor(10);
		ASCore.saveSetting("social_media_rate_day", ASCore.core.dayID() - 1);
		assertFalse(social.pollRate());
	}

	@Test
	public void rateOpensEachStore() {
		app.launch();
		ASSocialMedia.openRate();
		assertEquals("market://details?id=" + PACKAGE, nextUrl());
		installedFrom("com.sec.android.app.samsungapps");
		ASSocialMedia.openRate();
		assertEquals("samsungapps://ProductDetail/" + PACKAGE, nextUrl());
		installedFrom("com.huawei.appmarket");
		ASSocialMedia.openRate();
		assertEquals("https://sample-studio.example/rate.php?id=" + PACKAGE + "&sys=huawei", nextUrl());
		// Each openRate also logs a SocialMedia event with the category RateApp.
		TestApp.event("SocialMedia", "item_category", "RateApp");
	}

	@Test
	public void googleReviewOnlyFromGooglePlay() {
		app.launch();
		// The in-app review flow is offered only when no other store is set. With Amazon as the
		// installer, showGoogleReview returns false.
		assertTrue(new ASSocialMediaRate().showGoogleReview());
		TestApp.idleFor(10);
		assertEquals(1, reviewsLaunched());
		TestApp.event("SocialMedia", "item_action", "in_app_play");

		installedFrom("com.amazon.venezia");
		assertFalse(new ASSocialMediaRate().showGoogleReview());
	}

	@Test
	public void shareAndMoreGamesPerStore() {
		app.launch();
		ASSocialMedia social = ASCore.core.m_socialMedia;
		social.shareGame();
		// shareGame starts a chooser, and the share intent with the text travels inside it as
		// EXTRA_INTENT.
		Intent share = shadowOf(ASCore.core.context()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Try com.bririmex.core from #SampleStudio : https://sample-studio.example/?id=" + PACKAGE,
				share.getStringExtra(Intent.EXTRA_TEXT));

		social.showMoreGames(false, true);
		// The referrer is percent-encoded. The dots of the package become underscores in
		// utm_source, and with false as the second argument the medium "More Games" is encoded
		// twice: the space becomes %20 and its '%' becomes %25, giving More%2520Games.
		assertTrue(nextUrl().endsWith("&referrer=utm_source%3Dcom_bririmex_core%26utm_medium%3DBanner"));
		social.showMoreGames(false, false);
		assertTrue(nextUrl().endsWith("%26utm_medium%3DMore%2520Games"));

		installedFrom("com.amazon.venezia");
		// On Amazon, the share text gets "&sys=amz" at the end.
		assertTrue(ASSocialMedia.getShareText().endsWith("&sys=amz"));
		social.showMoreGames(false, false);
		// On Amazon the link goes to the store's list of all apps, on Huawei to a web page, and on
		// Samsung to the seller page.
		assertEquals("amzn://apps/android?p=" + PACKAGE + "&showAll=1", nextUrl());
		installedFrom("com.huawei.appmarket");
		social.showMoreGames(false, false);
		assertEquals("https://sample-studio.example/GetPage.php?page=huawei", nextUrl());
		installedFrom("com.sec.android.app.samsungapps");
		social.showMoreGames(false, false);
		assertTrue(nextUrl().startsWith("samsungapps://SellerDetail/"));
	}
}

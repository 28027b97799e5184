/*
 * Robolectric tests of the ad-consent flow and the About dialog, each run through the TestApp
 * rule. Consent forms are counted from messages logged under the UserMessagingPlatform tag. The
 * tests check that the form appears once on first launch, not again on a later start, and again
 * when the About dialog's unlock button asks for it. They also check the About texts, the link
 * buttons and the error dialog shown when no browser can open the privacy page.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

// consent, about
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	@Rule
	public final TestApp app = new TestApp();

	private static long consentFormsShown() {
		// Counts only log lines whose whole message is "consent form shown".
		return ShadowLog.getLogsForTag("UserMessagingPlatform").stream().filter(l -> l.msg.equals("consent form shown")).count();
	}

	private static Dialog showAbout() {
		ASAbout.showAbout();
		// Idles so that the dialog posted by showAbout is showing before it is fetched.
		TestApp.idleFor(10);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void consentFormShownOnceThenAgainFromAbout() {
		ASActivity activity = app.launch();
		assertEquals(1, consentFormsShown());
		assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());

		// the next start finds consent obtained
		app.start();
		// Once consent is obtained, the second start shows no new form, but the activity still
		// reports a consent dialog.
		assertEquals(1, consentFormsShown());
		assertTrue(ASCore.core.context().hasConsentDialog());

		Dialog about = showAbout();
		View unlock = about.findViewById(R.id.unlock);
		// With consent available, the unlock button is visible and reads "Update Ad Consent".
		// Clicking it shows a second form.
		assertEquals(View.VISIBLE, unlock.getVisibility());
		assertEquals("Update Ad Consent", ((TextView) about.findViewById(R.id.unlock_text)).getText().toString());
		unlock.performClick();
		TestApp.idleFor(10);
		assertEquals(2, consentFormsShown());
	}

	@Test
	public void aboutShowsVersionTitleAndLinks() {
		ASActivity activity = app.launch();
		Dialog about = showAbout();
		assertTrue(about.isShowing());

		String text = ((TextView) about.findViewById(R.id.about_text)).getText().toString();
		assertTrue(text, text.startsWith("Version: 1.0 (1_764276a8)"));
		assertTrue(text, text.contains("Copyright \u00a9 2016, Sample Studio. All rights reserved."));
		// the app has no label: the package name stands for it
		assertEquals("com.bririmex.core", ((TextView) about.findViewById(R.id.about_title)).getText().toString());

		// Each link button starts an activity, and the data string of that intent is checked.
		about.findViewById(R.id.policy).performClick();
		assertEquals("https://studio.example/index.php?page=impressum#PrivacyPolicy", shadowOf(activity).getNextStartedActivity().getDataString());
		about.findViewById(R.id.more_games).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
		about.findViewById(R.id.twitter).performClick();
		assertEquals("https://twitter.com/SampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
		about.findViewById(R.id.youtube).performClick();
		assertEquals("https://www.youtube.com/c/SampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
		about.findViewById(R.id.facebook).performClick();
		assertEquals("https://www.facebook.com/SampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
		about.findViewById(R.id.instagram).performClick();
		assertEquals("https://www.instagram.com/samplestudio/", shadowOf(activity).getNextStartedActivity().getDataString());

		// OK closes the dialog.
		about.findViewById(R.id.ok).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void privacyPolicyWithoutBrowserShowsError() {
		app.launch();
		// With activity checking on, starting an activity that nothing resolves fails. The error
		// dialog then names the page without its anchor.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ASAbout.openPrivacyPolicy();
		TestApp.idleFor(10);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(error).getTitle().toString());
		assertEquals("Can't open https://studio.example/index.php?page=impressum. ", shadowOf(error).getMessage().toString());
	}
}

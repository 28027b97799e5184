/*
 * Checks the two premium dialogs. ASCore.pay shows ASGetProDialog with five prices, and a click
 * starts a purchase through ASPaymentManager, closes the dialog and leaves the app unpaid.
 * ASGetProDialogAsk.askForPremiumUpgrade uses a stored day number and a first-time flag to decide
 * when to show the ask dialog, and it returns false once the app is paid.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

// premium, ask for premium
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
	@Rule
	public final TestApp app = new TestApp();

	private static String text(Dialog dialog, int id) {
		// Reads the text shown in the dialog's view with that id.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void getProListsItemsByPriceAndBuyLeavesAppUnpaid() {
		app.launch();
		ASCore.core.pay();
		// The dialog is shown through the main looper, so it exists only after the looper has run.
		TestApp.idleFor(10);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ASGetProDialog);
		assertEquals("$0.99", text(dialog, R.id.cookiePrice));
		assertEquals("$1.99", text(dialog, R.id.coffeePrice));
		assertEquals("$2.99", text(dialog, R.id.cakePrice));
		assertEquals("$4.99", text(dialog, R.id.sundaePrice));
		assertEquals("$9.99", text(dialog, R.id.pizzaPrice));

		// Coffee is item 1, per the "buy item 1" log. The purchase is only started, so isPayed
		// stays false while the dialog closes.
		dialog.findViewById(R.id.coffee).performClick();
		assertTrue(ShadowLog.getLogsForTag(ASPaymentManager.TAG).stream().anyMatch(l -> l.msg.startsWith("buy item 1")));
		assertFalse(dialog.isShowing());
		assertFalse(ASCore.isPayed());
	}

	@Test
	public void askForPremiumAfterSevenDaysFirstThenEveryFourteen() {
		app.launch();
		int today = ASCore.core.dayID();
		// The first call finds no stored day, records today and declines.
		assertFalse(ASGetProDialogAsk.askForPremiumUpgrade());
		assertEquals(today, ASCore.core.loadSetting("AskForPremiumUpgradeDay", -1));

		// For the first ask the gap must be at least 7 days: 6 days ago gives false and 7 gives
		// true.
		ASCore.saveSetting("AskForPremiumUpgradeDay", today - 6);
		assertFalse(ASGetProDialogAsk.askForPremiumUpgrade());
		ASCore.saveSetting("AskForPremiumUpgradeDay", today - 7);
		assertTrue(ASGetProDialogAsk.askForPremiumUpgrade());
		TestApp.idleFor(10);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ASGetProDialogAsk);
		assertEquals("$0.99", text(dialog, R.id.buyPrice));
		// The test waits for the engine's setInterstitialFinished call before checking the saved
		// settings.
		TestApp.engine("setInterstitialFinished", 1);
		assertEquals(today, ASCore.core.loadSetting("AskForPremiumUpgradeDay", -1));
		// After the dialog is shown, the day is reset to today and the first-time flag becomes 0.
		// From then on the gap is 14 days: 13 gives false and 14 gives true.
		assertEquals(0, ASCore.core.loadSetting("AskForPremiumUpgradeFirst", 1));

		ASCore.saveSetting("AskForPremiumUpgradeDay", today - 13);
		assertFalse(ASGetProDialogAsk.askForPremiumUpgrade());
		ASCore.saveSetting("AskForPremiumUpgradeDay", today - 14);
		assertTrue(ASGetProDialogAsk.askForPremiumUpgrade());

		ASCore.saveSetting("AskForPremiumUpgradeDay", today - 100);
		// Once the app is paid, no gap is long enough; 100 days still gives false.
		ASCore.core.paymentManager().setPayed(true);
		assertFalse(ASGetProDialogAsk.askForPremiumUpgrade());
	}
}

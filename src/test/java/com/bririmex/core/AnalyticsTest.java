/*
 * Checks that tracked events reach the analytics stub under short names with dots turned into
 * underscores, that collection and user properties are set after launch, and that ASTask runs
 * posted work on a helper thread and UI work on the main thread. Each test launches the app first,
 * because the analytics instance and the task threads come from ASCore's setup.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// analytics, background tasks
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Rule
	public final TestApp app = new TestApp();

	@Test
	public void eventsReachAnalyticsWithShortNamesWithoutDots() {
		app.launch();
		// The test waits for the country property before reading anything else from the same map,
		// since the properties appear only after launch has gone on for a while.
		TestApp.waitFor(() -> TestApp.analytics().m_userProperties.containsKey("app_country"));
		assertTrue(TestApp.analytics().m_collectionEnabled);
		assertEquals("free", TestApp.analytics().m_userProperties.get("app_type"));

		// The dot in "level.done" becomes an underscore. The category, action and value arrive as
		// item_category, item_action and item_value, with the value as a double (3 becomes 3.0).
		ASCore.setTrackEvent("level.done", "Game", "Won", 3);
		Bundle params = TestApp.event("level_done", "item_action", "Won");
		assertEquals("Game", params.getString("item_category"));
		assertEquals(3.0, params.getDouble("item_value"), 0);

		// The name is 51 characters long. The expected event name is its first 39 characters with
		// dots replaced, and the full name arrives in full_text.
		String longName = "a.very.long.event.name.that.runs.past.forty.letters";
		ASCore.setTrackEvent(longName, "", "x", 0);
		params = TestApp.event(longName.substring(0, 39).replace('.', '_'), "full_text", longName);
		// With an empty category, neither item_category nor item_action is set, even though the
		// action here is "x".
		assertFalse(params.containsKey("item_category"));
		assertFalse(params.containsKey("item_action"));

		ASCore.core.m_firebase.setCurrentScreen("Menu");
		TestApp.event("screen_view", "screen_name", "Menu");
		ASCore.core.m_firebase.setAppType("premium");
		// A change of app type is read back through waitFor because it reaches the user properties
		// later, not on the same call.
		TestApp.waitFor(() -> "premium".equals(TestApp.analytics().m_userProperties.get("app_type")));
		ASFirebase.logRateAppClicked("in_app_play");
		TestApp.event("SocialMedia", "item_action", "in_app_play");
	}

	@Test
	public void tasksRunOffTheMainThreadAndBackOnIt() {
		app.launch();
		// Slot 0 receives the thread of the posted task and slot 1 the thread of the UI task; an
		// array lets the lambdas write to them.
		Thread[] ran = new Thread[2];
		ASTask.post(() -> ran[0] = Thread.currentThread());
		TestApp.waitFor(() -> ran[0] != null);
		assertNotSame(Looper.getMainLooper().getThread(), ran[0]);
		assertTrue(ran[0].getName().startsWith("ASCoreHelper-"));

		// waitFor moves the looper clock forward in 10 ms steps, so this task also runs if the
		// second argument delays it.
		ASTask.runUI(() -> ran[1] = Thread.currentThread(), 100);
		TestApp.waitFor(() -> ran[1] != null);
		assertSame(Looper.getMainLooper().getThread(), ran[1]);
	}
}

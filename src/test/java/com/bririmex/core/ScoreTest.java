/*
 * Drives ASScore through the Google sign-in flow, using the activities Robolectric records as
 * started for a result. A request that needs the service opens the sign-in screen, and the test
 * answers it. After a successful sign-in, scores are submitted, the leaderboard or achievements
 * screen opens, and AS_SCORE_USE_SERVICE is stored as 1 so a later start signs in without that
 * screen. A cancelled sign-in shows an error and stores 0. Submissions are seen as log lines of
 * the leaderboard and achievement clients.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// scores and achievements
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
	@Rule
	public final TestApp app = new TestApp();

	private static boolean logged(String tag, String text) {
		// The whole message must be equal, not just begin with the text.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(text));
	}

	// the player signs in on the sign-in screen the app opened
	private static void signIn(ASActivity activity) {
		// The next activity started for a result must be the sign-in screen, which also removes it
		// from the recorded queue.
		ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
		// Answers with RESULT_OK and an empty intent; idling lets the app handle the result.
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
		TestApp.idleFor(10);
	}

	@Test
	public void bestScoreKeptThenSubmittedAndBoardShownAfterSignIn() {
		ASActivity activity = app.launch();
		ASScore score = ASCore.core.m_score;
		// setScore returns true only for a new best; 80 is below 120, so 120 stays.
		assertTrue(score.setScore("board1", 120));
		assertFalse(score.setScore("board1", 80));
		assertEquals(120, score.score("board1"));

		// Asking for the board before sign-in opens the sign-in screen. After sign-in, the kept
		// best of 120 is submitted and the board opens with its id as the leaderboardId extra.
		score.showScore("board1", false);
		signIn(activity);
		assertTrue(logged("LeaderboardsClient", "submit score 120 to board1"));
		ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", board.intent.getAction());
		assertEquals("board1", board.intent.getStringExtra("leaderboardId"));
		assertEquals(1, ASCore.core.loadSetting("AS_SCORE_USE_SERVICE", 0));

		// signed in, the next score goes straight to the board
		score.setScore("board1", 150);
		assertTrue(logged("LeaderboardsClient", "submit score 150 to board1"));
	}

	@Test
	public void nextStartSignsInSilentlyForAchievements() {
		ASActivity first = app.launch();
		ASCore.core.m_score.showAchievements();
		signIn(first);
		// After sign-in, the achievements screen opens in place of the sign-in screen.
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(first).getNextStartedActivityForResult().intent.getAction());

		// A second activity is started in the same test, and ASCore.core is read again because the
		// score object is taken after it.
		ASActivity second = app.start().get();
		TestApp.idleFor(10);
		ASScore score = ASCore.core.m_score;
		score.unlockAchievement("first_win");
		score.incAchievements("ten_wins", 3);
		// Neither call needed a sign-in screen, since the stored setting lets this start sign in
		// on its own.
		assertTrue(logged("AchievementsClient", "unlock first_win"));
		assertTrue(logged("AchievementsClient", "increment ten_wins by 3"));
		// With true, the screen of all leaderboards opens rather than a single board.
		score.showScore("board1", true);
		TestApp.idleFor(10);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(second).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void failedSignInShowsMessageAndStopsTheService() {
		ASActivity activity = app.launch();
		ASScore score = ASCore.core.m_score;
		// This unlock is made before any sign-in, and because the sign-in is then cancelled it is
		// never sent.
		score.unlockAchievement("first_win");
		score.showScore("board1", false);
		// Answers the sign-in screen with RESULT_CANCELED and no data.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.signin_other_error), shadowOf(error).getMessage().toString());
		assertEquals(0, ASCore.core.loadSetting("AS_SCORE_USE_SERVICE", -1));
		assertFalse(logged("AchievementsClient", "unlock first_win"));
	}
}

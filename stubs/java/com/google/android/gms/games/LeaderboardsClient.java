// Stand-in for Google Play Games (a sign-in and leaderboard service; not served by any registry here): only what the app calls.
// Scores are logged; the boards are shown by a plain Intent.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
	public void submitScore(String leaderboardId, long score) {
		Log.i("LeaderboardsClient", "submit score " + score + " to " + leaderboardId);
	}

	public Task<Intent> getAllLeaderboardsIntent() {
		return Task.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return Task.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
	}
}

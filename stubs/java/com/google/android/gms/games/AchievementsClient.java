// Stand-in for Google Play Games (a sign-in and leaderboard service; not served by any registry here): only what the app calls.
// Achievements are logged; they are shown by a plain Intent.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {
	public Task<Boolean> incrementImmediate(String achievementId, int steps) {
		Log.i("AchievementsClient", "increment " + achievementId + " by " + steps);
		// Always false here; the SDK reports whether this unlocked it.
		return Task.forResult(false);
	}

	public void unlock(String achievementId) {
		Log.i("AchievementsClient", "unlock " + achievementId);
	}

	public Task<Intent> getAchievementsIntent() {
		return Task.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
	}
}

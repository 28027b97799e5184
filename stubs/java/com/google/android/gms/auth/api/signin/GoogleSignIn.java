// Stand-in for Google Sign-In (a sign-in service; not served by any registry here): only what the app calls.
// A sign-in result intent that is null fails (status 12501, cancelled); any other signs in, and the account is
// remembered in the app's shared preferences for silent sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	private static final String PREFERENCES = "gms_signin";
	// the app asks for a client before any sign-in; its context keeps the account
	private static Context s_context;

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		s_context = context.getApplicationContext();
		return new GoogleSignInClient(s_context);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return signedIn(context) ? new GoogleSignInAccount() : null;
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null) {
			return Task.forException(new ApiException(12501));
		}
		// Any non-null intent succeeds here; the SDK reads the result the intent carries.
		setSignedIn(s_context, true);
		return Task.forResult(new GoogleSignInAccount());
	}

	static boolean signedIn(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean("signed_in", false);
	}

	static void setSignedIn(Context context, boolean signedIn) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("signed_in", signedIn).apply();
	}
}

// Stand-in for Google Sign-In (a sign-in service; not served by any registry here): only what the app calls.
// Silent sign-in succeeds only for an account signed in before (else status 4, sign-in required).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	private final Context m_context;

	GoogleSignInClient(Context context) {
		m_context = context;
	}

	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		if (GoogleSignIn.signedIn(m_context)) {
			return Task.forResult(new GoogleSignInAccount());
		}
		return Task.forException(new ApiException(4));
	}

	public Task<Void> signOut() {
		GoogleSignIn.setSignedIn(m_context, false);
		return Task.forResult(null);
	}
}

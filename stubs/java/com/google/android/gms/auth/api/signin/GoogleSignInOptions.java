// Stand-in for Google Sign-In (a sign-in service; not served by any registry here): only what the app calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

	public static class Builder {
		public Builder(GoogleSignInOptions options) {
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}

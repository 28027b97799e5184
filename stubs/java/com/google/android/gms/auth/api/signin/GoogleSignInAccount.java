// Stand-in for Google Sign-In (a sign-in service; not served by any registry here): only what the app calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}

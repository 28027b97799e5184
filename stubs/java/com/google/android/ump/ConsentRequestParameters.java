// Stand-in for Google's User Messaging Platform (consent; not served by any registry here): only what the app calls.
package com.google.android.ump;

public class ConsentRequestParameters {
	public static class Builder {
		public ConsentRequestParameters build() {
			return new ConsentRequestParameters();
		}
	}
}

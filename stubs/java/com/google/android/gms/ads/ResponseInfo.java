// Stand-in for Google Mobile Ads (Google's SDK, which no registry here serves): only what the app calls.
package com.google.android.gms.ads;

public class ResponseInfo {
	public String getMediationAdapterClassName() {
		return "stand-in";
	}
}

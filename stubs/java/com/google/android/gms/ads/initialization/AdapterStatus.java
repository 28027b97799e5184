// Stand-in for Google Mobile Ads (Google's SDK, which no registry here serves): only what the app calls.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
	enum State { NOT_READY, READY }

	String getDescription();

	int getLatency();

	State getInitializationState();
}

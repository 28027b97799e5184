// Stand-in for Firebase Analytics (not served by any registry here), with the members the app calls.
// It keeps and logs what it is given, one instance per app.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * logEvent here keeps every event in public lists without checking its name, unlike Firebase,
 * which drops invalid or reserved names and uploads the rest.
 */
public final class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static final Map<Context, FirebaseAnalytics> s_instances = new WeakHashMap<>();

	public final List<String> m_events = new CopyOnWriteArrayList<>();
	public final List<Bundle> m_eventParams = new CopyOnWriteArrayList<>();
	public final Map<String, String> m_userProperties = new ConcurrentHashMap<>();
	public boolean m_collectionEnabled = false;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		return s_instances.computeIfAbsent(context.getApplicationContext(), c -> new FirebaseAnalytics());
	}

	public synchronized void logEvent(String name, Bundle params) {
		m_eventParams.add(params);
		m_events.add(name);
		Log.i(TAG, "event " + name + " " + params);
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
		m_collectionEnabled = enabled;
		Log.i(TAG, "collection " + (enabled ? "on" : "off"));
	}

	public void setUserProperty(String name, String value) {
		m_userProperties.put(name, value);
		Log.i(TAG, "user property " + name + "=" + value);
	}
}

/*
 * Logs uncaught crashes and reported exceptions through ASCore.logE, tagged with the app's package
 * name and version. setAppData builds that tag and remembers the earlier default uncaught handler,
 * so uncaughtException can pass each crash on after logging it. Until setAppData runs, the tag is
 * empty and nothing is passed on.
 */
package com.bririmex.core;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Log;

public class ASBug implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "ASBug";

	private Thread.UncaughtExceptionHandler m_previousHandler = null;
	private String m_appData = "";

	public void setAppData(Activity activity) {
		m_appData = activity.getPackageName();
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			// For example, package a.b with versionName 1.2 and versionCode 12 gives "a.b 1.2
			// (12)". If the lookup throws, the tag stays the bare package name.
			m_appData += " " + info.versionName + " (" + info.versionCode + ")";
		} catch (Exception e) {
			ASCore.logE(TAG, "no version for " + m_appData);
		}

		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// If this handler were remembered as its own predecessor, uncaughtException would call
		// itself without end.
		if (current != this) {
			m_previousHandler = current;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		ASCore.logE(TAG, "crash in " + m_appData + " on thread " + thread.getName() + "\n" + Log.getStackTraceString(e));
		// Null until setAppData finds a default handler other than this one.
		if (m_previousHandler != null) {
			m_previousHandler.uncaughtException(thread, e);
		}
	}

	public void sendBug(Throwable e) {
		ASCore.logE(TAG, "bug in " + m_appData + "\n" + Log.getStackTraceString(e));
	}
}

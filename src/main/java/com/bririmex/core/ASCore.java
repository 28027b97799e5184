/*
 * Holds the one app-wide core in the static field core and creates the platform services in init:
 * payments, analytics, ads, score, social media, sound and sensor. The activity's lifecycle calls
 * go to those services and to ASNativeCore. Engine-bound calls pass through queueEngineEvent,
 * which lets the view hold them until the engine is initialised and then run them on the GL
 * thread. The class also stores int settings in private shared preferences and keeps the display
 * cutout's safe area. Static entry points check core and its fields for null and do nothing before
 * they exist. Instance methods assume init has run.
 */
package com.bririmex.core;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class ASCore {
	public static final String TAG = "ASCore";
	private static final String PREFERENCES = "ASCore";

	/**
	 * The static helpers below read this field and return without effect while it is null.
	 */
	public static ASCore core = null;
	/**
	 * Created lazily by bugSender under the class lock, so every caller gets the same instance.
	 */
	private static ASBug s_bugSender = null;

	public ASActivity m_context = null;

	public ASPaymentManager m_paymentManager = null;
	public ASFirebase m_firebase = null;
	public ASAdManager m_adManager = null;
	public ASScore m_score = null;
	public ASSocialMedia m_socialMedia = null;
	public ASSoundManager m_soundManager = null;
	public ASSensor m_sensor = null;

	// 0 portrait, 1 landscape, anything else turns with the device; nothing in this source asks for one
	public int m_screenOrientation = -1;
	// where the banner sits, 0 top, 1 bottom; nothing in this source asks for a place
	public int m_bannerPosition = 1;
	/**
	 * The consent flow can run again, for example from the About dialog. This flag adds the banner
	 * to the layout only the first time, while m_adManager.init still runs on each call.
	 */
	private boolean m_bannerAdded = false;

	/**
	 * Safe-area insets in pixels. They stay 0 until updateDisplayCutouts finds a cutout, and are
	 * reset to 0 when it finds none.
	 */
	private int m_safeAreaTop = 0;
	private int m_safeAreaBottom = 0;

	public ASCore(ASActivity context) {
		m_context = context;
	}

	public ASActivity context() {
		return m_context;
	}

	public ASView view() {
		return m_context.view();
	}

	/**
	 * The payment manager is created before analytics is set up, because isPayed reads it to
	 * choose the app type. Every lifecycle method below dereferences the fields set here, so init
	 * must run first.
	 */
	public void init() {
		log(TAG, "init()");
		ASTask.init(m_context);

		m_paymentManager = new ASPaymentManager();

		m_firebase = new ASFirebase();
		// the app type tells free and premium players apart
		m_firebase.init(m_context, isPayed() ? "premium" : "free");

		// Both ad unit ids come from string resources. The banner's id is also what the renderer
		// later passes to the engine.
		m_adManager = new ASAdManager(m_context.getString(R.string.id_banner_ad), m_context.getString(R.string.id_fullscreen_ad));

		m_score = new ASScore();
		m_score.onCreate();

		m_socialMedia = new ASSocialMedia();
		m_socialMedia.init();

		m_soundManager = new ASSoundManager(m_context);
		m_sensor = new ASSensor();
	}

	public void initAfterConsent() {
		// runs after onCreate, when the layout stands
		m_context.postRunnable(() -> {
			log(TAG, "init after consent");
			// m_adManager must already exist, so initAfterConsent only works after init.
			m_adManager.init();
			if (!m_bannerAdded) {
				m_bannerAdded = true;
				m_adManager.addToLayout(m_context.layout(), m_bannerPosition);
			}
		});
	}

	//-----------------------------------------------------
	// lifecycle

	public void start() {
		log(TAG, "start()");
		// Queued, so the engine gets continueApp only once it is initialised.
		queueEngineEvent(ASNativeCore::continueApp);
	}

	public void resume() {
		log(TAG, "resume()");
		m_adManager.resume();
		m_score.onResume();
		m_sensor.start();
		// The engine is told to resume last, after ads, score and sensor have resumed. If it is
		// not initialised yet, the event waits in the view.
		queueEngineEvent(ASNativeCore::resume);
	}

	/**
	 * Pausing does not reach the engine from here. The accelerometer listener is removed, as
	 * ActivityTest checks.
	 */
	public void pause() {
		log(TAG, "pause()");
		m_adManager.pause();
		m_sensor.stop();
		m_soundManager.pause();
	}

	// the GL thread is paused by now, so the engine is told at once
	public void stop() {
		log(TAG, "stop()");
		ASNativeCore.stop();
	}

	public void destroy() {
		log(TAG, "destroy()");
		m_adManager.destroy();
		// Ads are torn down before the engine, and the task threads after it.
		ASNativeCore.destroy();
		ASTask.destroy();
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false while m_score is not yet created, or when the score service does not
		// handle the request code.
		return m_score != null && m_score.onActivityResult(requestCode, resultCode, data);
	}

	//-----------------------------------------------------
	// settings and days

	public int loadSetting(String key, int def) {
		// Returns def when the key was never saved.
		return m_context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(key, def);
	}

	public static void saveSetting(String key, int value) {
		// Static, so callers without an instance can save. Before core exists the value is
		// dropped.
		if (core == null) {
			return;
		}
		// apply writes in the background, but loadSetting sees the new value at once through the
		// same preferences object.
		core.m_context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	// days since 1 January 1970
	public int dayID() {
		// Whole days since the epoch, rounded down. For example, 86,400,000 ms gives day 1 and
		// 86,399,999 ms gives day 0.
		return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
	}

	public int days(int from, int to) {
		// For example, days(100, 107) is 7. It is negative when to comes before from.
		return to - from;
	}

	// the store the app came from: 0 Google Play, 1 Amazon, 4 Huawei, 5 Samsung
	public int system() {
		try {
			// A null installer matches none of the equals checks on the constants, so it falls
			// through to 0.
			String installer = m_context.getPackageManager().getInstallerPackageName(m_context.getPackageName());
			if ("com.amazon.venezia".equals(installer)) {
				return 1;
			}
			if ("com.huawei.appmarket".equals(installer)) {
				return 4;
			}
			if ("com.sec.android.app.samsungapps".equals(installer)) {
				return 5;
			}
		} catch (Exception e) {
			// Any failure is reported and the result is 0.
			sendBug(e);
		}
		return 0;
	}

	//-----------------------------------------------------
	// premium

	public static boolean isPayed() {
		// False until both core and its payment manager exist. In init the manager is created just
		// before this is first read.
		return core != null && core.m_paymentManager != null && core.m_paymentManager.isPayed();
	}

	public boolean isPayable() {
		// Payable only when not yet paid and the payment manager offers at least one item.
		return !isPayed() && m_paymentManager.getItemCount() > 0;
	}

	public void pay() {
		ASGetProDialog.showGetPro();
	}

	public boolean isPlayPassUser() {
		return m_paymentManager.isPlayPassUser();
	}

	public ASPaymentManager paymentManager() {
		return m_paymentManager;
	}

	public void showStore() {
		m_socialMedia.showMoreGames(true, false);
	}

	public void showDialog(String title, String text) {
		// The dialog is built on the UI thread, so this can be called from any thread. It is
		// skipped once the activity is finishing.
		m_context.runOnUiThread(() -> {
			if (!m_context.isFinishing()) {
				new AlertDialog.Builder(m_context)
						.setTitle(title)
						.setMessage(text)
						.setNeutralButton(android.R.string.ok, null)
						.show();
			}
		});
	}

	//-----------------------------------------------------
	// screen

	public void updateDisplayCutouts() {
		try {
			WindowInsets insets = m_context.getWindow().getDecorView().getRootWindowInsets();
			DisplayCutout cutout = null;
			// getDisplayCutout exists only from API 28. On older systems, or without root insets,
			// both safe areas drop to 0.
			if (insets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				cutout = insets.getDisplayCutout();
			}
			// For example, a cutout with a safe inset of 80 px at the top and 40 px at the bottom
			// stores 80 and 40.
			m_safeAreaTop = cutout != null ? cutout.getSafeInsetTop() : 0;
			m_safeAreaBottom = cutout != null ? cutout.getSafeInsetBottom() : 0;
		} catch (Exception e) {
			sendBug(e);
		}
	}

	public int safeAreaTop() {
		return m_safeAreaTop;
	}

	public int safeAreaBottom() {
		return m_safeAreaBottom;
	}

	public static void resetOrientation() {
		if (core == null) {
			return;
		}
		// Any value other than 0 or 1, such as the default -1, keeps sensor rotation.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		if (core.m_screenOrientation == 0) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		} else if (core.m_screenOrientation == 1) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}
		core.m_context.setRequestedOrientation(orientation);
	}

	public void resetBanner() {
		if (m_adManager != null) {
			// Does nothing before init has created the ad manager. The banner is placed again at
			// the current m_bannerPosition.
			m_adManager.resetBanner(m_context.layout(), m_bannerPosition);
		}
	}

	public boolean isStartWithAdBanner() {
		return !isPayed();
	}

	//-----------------------------------------------------
	// engine events

	private void queueEngineEvent(Runnable event) {
		// Any exception, for example from a view that does not exist yet, goes to sendBug instead
		// of the caller.
		try {
			view().queueEventAfterInit(event);
		} catch (Exception e) {
			sendBug(e);
		}
	}

	public void setAdVisible(boolean visible) {
		if (visible) {
			// The banner height is read now, on the caller's thread. It is queued before the
			// visibility change so the engine has the height first. Hiding sends only the
			// visibility.
			int height = m_adManager.bannerSize();
			queueEngineEvent(() -> ASNativeCore.setBannerHeight(height));
		}
		queueEngineEvent(() -> ASNativeCore.setAdVisible(visible));
	}

	public void setInterstitialFinished() {
		queueEngineEvent(ASNativeCore::setInterstitialFinished);
	}

	/**
	 * Static entry for callers that hold no ASCore.
	 */
	public static void setInterstitialFinishedQueued() {
		if (core != null) {
			core.setInterstitialFinished();
		}
	}

	public void showInAppInterstitial() {
		queueEngineEvent(ASNativeCore::showInAppInterstitial);
	}

	// called on the GL thread; key state 1 is down, 0 is up
	public void onKeyDown(int keyCode) {
		ASNativeCore.keyInput(keyCode, 1);
	}

	public void onKeyUp(int keyCode) {
		ASNativeCore.keyInput(keyCode, 0);
	}

	public static void forwardHTTPRequestResult(int index, String result) {
		if (core != null) {
			// The index is passed back unchanged with the result, so the engine can match it to
			// its request.
			core.queueEngineEvent(() -> ASNativeCore.HTTPRequestResult(index, result));
		}
	}

	public static void rewardedAdCallback(int index, int result, String data, int count) {
		if (core != null) {
			// All four values go to the engine unchanged. AdsTest checks sequences such as [7, 4,
			// reward, 1].
			core.queueEngineEvent(() -> ASNativeCore.rewardedAdCallback(index, result, data, count));
		}
	}

	public static void setTrackEvent(String eventName, String category, String action, long value) {
		// Events are dropped until init has created the analytics object.
		if (core != null && core.m_firebase != null) {
			core.m_firebase.logEvent(eventName, category, action, value);
		}
	}

	public void loadRemoteConfig() {
		log(TAG, "no remote configuration for this app");
	}

	//-----------------------------------------------------
	// logging and helpers

	public static void log(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it is logged. The other
		// log helpers do the same.
		Log.i(tag, String.valueOf(msg));
	}

	public static void logV(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logW(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void logE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logAssert(String tag, String msg) {
		Log.println(Log.ASSERT, tag, String.valueOf(msg));
	}

	/**
	 * Synchronized, so threads that report at the same moment cannot create two senders.
	 */
	public static synchronized ASBug bugSender() {
		if (s_bugSender == null) {
			s_bugSender = new ASBug();
		}
		return s_bugSender;
	}

	public static void sendBug(Throwable e) {
		bugSender().sendBug(e);
	}

	public static boolean isDebug() {
		return BuildConfig.DEBUG;
	}

	public static boolean isMonkey() {
		return ActivityManager.isUserAMonkey();
	}

	public static float bound(float min, float value, float max) {
		// For example, bound(0, 5, 3) is 3 and bound(0, -2, 3) is 0. If min is greater than max,
		// min wins.
		return Math.max(min, Math.min(value, max));
	}

	public static int getDefaultTheme() {
		return android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar;
	}

	// the engine names files from the root ('/'), the assets have no leading '/'
	public static String getAssetsName(String fileName) {
		// Only leading slashes are removed. For example, "//img/a.png" becomes "img/a.png", while
		// inner slashes stay.
		return fileName.replaceFirst("^/+", "");
	}

	public static boolean assetsExists(String fileName) {
		// Opening the asset is the existence test, and try-with-resources closes it again. Any
		// failure counts as missing.
		try (InputStream in = core.m_context.getAssets().open(fileName)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

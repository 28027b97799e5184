// Stand-in for the native engine (libASCore and libASApp, not part of this source): a Robolectric shadow of
// ASNativeCore. No library is loaded; each native records its call and arguments, where a test or a run reads them,
// and logs it. handleBackKey and hasInAppInterstitial answer false: the engine takes no back key and has no
// interstitial of its own.
package stubs.engine;

import android.util.Log;

import com.bririmex.core.ASNativeCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(ASNativeCore.class)
public class ShadowASNativeCore {
	private static final List<Object[]> s_calls = new ArrayList<>();

	private static void record(String name, Object... args) {
		Object[] call = new Object[args.length + 1];
		call[0] = name;
		System.arraycopy(args, 0, call, 1, args.length);
		synchronized (s_calls) {
			s_calls.add(call);
		}
		Log.i("ASNativeCore", name + Arrays.deepToString(args));
	}

	// the arguments of each call of the native 'name' so far
	public static List<Object[]> calls(String name) {
		List<Object[]> found = new ArrayList<>();
		synchronized (s_calls) {
			for (Object[] call : s_calls) {
				if (call[0].equals(name)) {
					found.add(Arrays.copyOfRange(call, 1, call.length));
				}
			}
		}
		return found;
	}

	// a test's start: Robolectric resets only its own shadows
	public static void reset() {
		synchronized (s_calls) {
			s_calls.clear();
		}
	}

	/**
	 * Empty body replaces ASNativeCore's static initializer, so no native library loads.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void init(int value, String text) {
		record("init", value, text);
	}

	@Implementation
	protected static void continueApp() {
		record("continueApp");
	}

	@Implementation
	protected static void destroy() {
		record("destroy");
	}

	@Implementation
	protected static void resume() {
		record("resume");
	}

	@Implementation
	protected static void setInterstitialFinished() {
		record("setInterstitialFinished");
	}

	@Implementation
	protected static void HTTPRequestResult(int index, String result) {
		record("HTTPRequestResult", index, result);
	}

	@Implementation
	protected static boolean handleBackKey() {
		record("handleBackKey");
		return false;
	}

	@Implementation
	protected static void keyInput(int keyCode, int keyState) {
		record("keyInput", keyCode, keyState);
	}

	@Implementation
	protected static void sizeChanged(int w, int h, int x_min, int y_min, int width, int height, int x_max, int y_max) {
		record("sizeChanged", w, h, x_min, y_min, width, height, x_max, y_max);
	}

	@Implementation
	protected static void setPositionInput(int id, int state, int x, int y) {
		record("setPositionInput", id, state, x, y);
	}

	@Implementation
	protected static void setImageData(int index, int width, int[] bitmap) {
		record("setImageData", index, width, bitmap);
	}

	@Implementation
	protected static void rewardedAdCallback(int index, int result, String data, int count) {
		record("rewardedAdCallback", index, result, data, count);
	}

	@Implementation
	protected static void updatePro() {
		record("updatePro");
	}

	@Implementation
	protected static void setAdVisible(boolean al) {
		record("setAdVisible", al);
	}

	@Implementation
	protected static void showInAppInterstitial() {
		record("showInAppInterstitial");
	}

	@Implementation
	protected static void draw() {
		record("draw");
	}

	@Implementation
	protected static void stop() {
		record("stop");
	}

	@Implementation
	protected static boolean hasInAppInterstitial() {
		record("hasInAppInterstitial");
		return false;
	}

	@Implementation
	protected static void setBannerHeight(int height) {
		record("setBannerHeight", height);
	}

	@Implementation
	protected static void onSurfaceCreated(int id_banner_ad, int id_rewarded_ad) {
		record("onSurfaceCreated", id_banner_ad, id_rewarded_ad);
	}

	@Implementation
	protected static void sensorChanged(float x, float y, float z) {
		record("sensorChanged", x, y, z);
	}

	@Implementation
	protected static void setControllerValues(float x, float y, float z, float rx, float ry, float rz) {
		record("setControllerValues", x, y, z, rx, ry, rz);
	}
}

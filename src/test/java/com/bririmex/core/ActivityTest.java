/*
 * Robolectric tests of start-up, the splash screen, the lifecycle and the screen setup, including
 * the renderer's surface calls. ShadowASNativeCore records every engine call with its arguments,
 * and TestApp.engine checks the expected number of calls and returns their argument arrays. The
 * tests check that the engine is initialised before its held events run, that loading progress
 * only rises, and that lifecycle steps reach the sensor and the engine. They also cover fullscreen
 * and orientation, and how a display cutout changes the banner margin and the sizes sent to the
 * engine.
 */
package com.bririmex.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.engine.ShadowASNativeCore;

// start, splash, lifecycle, screen (and the renderer's surface)
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	@Rule
	public final TestApp app = new TestApp();

	@Test
	public void startShowsMainLayoutAndInitialisesEngineBeforeItsEvents() {
		ASActivity activity = app.launch();

		assertSame(activity, ASCore.core.context());
		assertTrue(activity.findViewById(R.id.glview) instanceof ASView);
		assertTrue(activity.findViewById(R.id.splash).isShown());
		// The core holds the launched activity and its GL view.
		assertSame(activity.m_view, ASCore.core.view());
		// consent flow through: ads started and the banner in the layout
		assertTrue(ASAdManager.isInit());
		// After the consent flow the ad manager is initialised, and the banner is the last child
		// of the layout.
		assertTrue(activity.layout().getChildAt(activity.layout().getChildCount() - 1) instanceof AdView);

		Object[] init = TestApp.engine("init", 1).get(0);
		// The first init argument is the store code from ASCore.system, which here is 0.
		assertEquals(0, init[0]);
		assertEquals(activity.getFilesDir().getAbsolutePath(), init[1]);
		// resume and continueApp each reach the engine exactly once.
		TestApp.engine("resume", 1);
		TestApp.engine("continueApp", 1);
	}

	@Test
	public void engineEventsWaitForEngineInit() {
		app.start();
		ASCore.core.setInterstitialFinished();
		TestApp.idleFor(100);
		// The queued event stays held while idling, because the engine has not been initialised
		// yet.
		assertTrue(ShadowASNativeCore.calls("setInterstitialFinished").isEmpty());

		// The event arrives once, after the single init call.
		TestApp.engine("setInterstitialFinished", 1);
		assertEquals(1, ShadowASNativeCore.calls("init").size());
	}

	@Test
	public void loadingProgressOnlyRisesAndSplashHidesWhenLoaded() {
		ASActivity activity = app.launch();

		activity.setLoadingProgress(1, 4);
		// 1 of 4 gives 250 on a scale of 1000. The lower ratio 1 of 10 and a zero total leave it
		// unchanged, and 7 of 5 ends at the full 1000.
		TestApp.waitFor(() -> activity.m_loadingProgress.getProgress() == 250);
		assertEquals(View.VISIBLE, activity.m_loadingProgress.getVisibility());
		activity.setLoadingProgress(1, 10);
		activity.setLoadingProgress(5, 0);
		activity.setLoadingProgress(7, 5);
		TestApp.idleFor(10);
		assertEquals(1000, activity.m_loadingProgress.getProgress());

		activity.setSplashScreenImage("splash.png");
		TestApp.waitFor(() -> activity.m_logo.getDrawable() != null);

		activity.appIsLoaded();
		TestApp.waitFor(() -> activity.m_logoLayout.getVisibility() == View.GONE);
	}

	@Test
	public void lifecycleReachesPartsAndEngine() {
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<ASActivity> controller = app.start();
		ASActivity activity = controller.get();
		// The accelerometer listener is registered only after resume, so the test waits for it.
		TestApp.waitFor(() -> sensors.hasListener(ASCore.core.m_sensor));

		controller.pause();
		// Pausing removes the listener. Stop and destroy each reach the engine once.
		assertFalse(sensors.hasListener(ASCore.core.m_sensor));
		controller.stop();
		assertEquals(1, ShadowASNativeCore.calls("stop").size());
		controller.destroy();
		assertEquals(1, ShadowASNativeCore.calls("destroy").size());
		assertNull(activity.m_handlerThread);
		// the helper thread and the task threads end
		TestApp.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && t.getName().startsWith("ASCoreHelper")));
	}

	@Test
	public void fullscreenAndOrientation() {
		ASActivity activity = app.launch();

		assertTrue(activity.isFullscreen());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		View decor = activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		activity.m_view.updateSystemUiVisibility();
		// Clearing the system UI flags and updating again turns immersive mode back on.
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0);
		// With the default orientation setting the activity follows the sensor. The values 1 and 0
		// switch to landscape and portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		ASCore.core.m_screenOrientation = 1;
		ASCore.resetOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		ASCore.core.m_screenOrientation = 0;
		ASCore.resetOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void displayCutoutSafeAreaReachesBannerAndEngine() {
		ActivityController<ASActivity> controller = app.start();
		ASActivity activity = controller.get();
		TestApp.engine("init", 1);
		// the window server reports a cutout 80 px high at the top and 40 px at the bottom
		ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
		root.getInsetsController().getState().setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 40), null, null, null, null));
		// Recomputes the window insets so that the root insets carry the new cutout.
		ReflectionHelpers.callInstanceMethod(root, "getWindowInsets", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		// The configuration change is what makes the activity read the cutout and place the banner
		// again.
		controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));

		assertEquals(80, ASCore.core.safeAreaTop());
		assertEquals(40, ASCore.core.safeAreaBottom());
		RelativeLayout.LayoutParams banner = (RelativeLayout.LayoutParams) ASCore.core.m_adManager.getLayoutParams();
		// The banner sits above the 40 px bottom safe area, so its top margin is the view height
		// minus the banner height minus 40.
		assertEquals(activity.m_view.getHeight() - ASCore.core.m_adManager.bannerSize() - 40, banner.topMargin);

		// The renderer calls get null GL objects, since they never touch them.
		activity.m_renderer.onSurfaceCreated(null, null);
		activity.m_renderer.onSurfaceChanged(null, 800, 600);
		assertArrayEquals(new Object[] { R.string.id_banner_ad, R.string.id_rewarded_ad }, TestApp.engine("onSurfaceCreated", 1).get(0));
		// 600 − 80 − 40 = 480 is the usable height between the safe areas, and 600 − 40 = 560 is
		// its lower edge.
		assertArrayEquals(new Object[] { 800, 600, 0, 80, 800, 480, 800, 560 }, TestApp.engine("sizeChanged", 1).get(0));
	}
}

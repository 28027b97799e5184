/*
 * Feeds sensor, key, joystick and touch events to a launched ASActivity and its view, then reads
 * what reached the engine from the calls recorded by ShadowASNativeCore. Accelerometer readings
 * are checked after a low-pass filter, and gamepad buttons and hat axes after mapping to engine
 * key codes. Analog sticks are checked as values handed over with the renderer's frames, and the
 * back key through handleBackKey. Every key and joystick event built here carries the device id
 * GAMEPAD.
 */
package com.bririmex.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

import stubs.engine.ShadowASNativeCore;

// accelerometer, game controller, keys and touch, and the renderer's frames
@RunWith(RobolectricTestRunner.class)
public class InputTest {
	/**
	 * Also used as the id of the InputDevice built in the stick test, so the events and that
	 * device match.
	 */
	private static final int GAMEPAD = 1;

	@Rule
	public final TestApp app = new TestApp();

	private static KeyEvent key(int action, int code, int source) {
		// The arguments are down time, event time, action, key code, repeat 0, meta state 0,
		// device GAMEPAD, scan code 0, flags 0 and source.
		return new KeyEvent(0, 0, action, code, 0, 0, GAMEPAD, 0, 0, source);
	}

	// a joystick event from the gamepad with these axis values, pairs of axis and value
	private static MotionEvent joystick(float... axes) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		// Even entries are axis constants passed as floats, and odd entries are their values.
		// joystick() with no arguments gives an event with every axis at 0.
		for (int i = 0; i < axes.length; i += 2) {
			coords[0].setAxisValue((int) axes[i], axes[i + 1]);
		}
		// The event has one pointer, no meta or button state, precision 1, device GAMEPAD, no edge
		// flags, a joystick source and no flags.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0, 1, 1, GAMEPAD, 0,
				InputDevice.SOURCE_JOYSTICK, 0);
	}

	private static String keys() {
		StringBuilder keys = new StringBuilder();
		for (Object[] call : ShadowASNativeCore.calls("keyInput")) {
			// Each call becomes its key code plus "v" when the second argument is 1 and "^"
			// otherwise. For example, a press and release of code 10 reads "10v 10^".
			keys.append(call[0]).append(call[1].equals(1) ? "v " : "^ ");
		}
		return keys.toString().trim();
	}

	@Test
	public void accelerometerValuesLowPassFilteredToEngine() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		// The sensor is added before launch so it is there when the app registers its listener.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		app.launch();
		TestApp.waitFor(() -> sensors.hasListener(ASCore.core.m_sensor));

		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 2, 3 }).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 6, 2, 8 }).build());
		List<Object[]> values = TestApp.engine("sensorChanged", 2);
		// The first reading passes through unchanged, and each later one moves 0.2 of the way
		// toward the new reading. For x, 1 + 0.2 × (6 − 1) = 2; for z, 3 + 0.2 × (8 − 3) = 4.
		assertArrayEquals(new Object[] { 1f, 2f, 3f }, values.get(0));
		assertArrayEquals(new Object[] { 2f, 2f, 4f }, values.get(1));
	}

	@Test
	public void gamepadButtonsAndDPadMapToEngineKeys() {
		ASView view = app.launch().m_view;
		// The second press of A, while A is already down, is not passed on, so three A events give
		// only "10v 10^".
		view.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD));
		view.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD));
		view.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD));
		view.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1, InputDevice.SOURCE_GAMEPAD));
		view.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT, InputDevice.SOURCE_GAMEPAD));
		view.dispatchGenericMotionEvent(joystick(MotionEvent.AXIS_HAT_X, -1));
		view.dispatchGenericMotionEvent(joystick(MotionEvent.AXIS_HAT_Y, 1));
		view.dispatchGenericMotionEvent(joystick());
		// a keyboard key goes to the engine as it is
		view.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, InputDevice.SOURCE_KEYBOARD));

		TestApp.engine("keyInput", 8);
		// Nine events give eight calls. 14 follows L1, and the entries up to "3^" come from select
		// and the hat-axis events in arrival order. 62 is KEYCODE_SPACE passed unchanged.
		assertEquals("10v 10^ 14v 5v 5^ 3v 3^ 62v", keys());
	}

	@Test
	public void analogSticksReachTheEngineWithEachFrame() {
		ASActivity activity = app.launch();
		// The recorded resume call shows the renderer has started before frames are drawn by hand.
		TestApp.waitFor(() -> !ShadowASNativeCore.calls("resume").isEmpty());
		// X and Y range from −1 to 1 with a flat of 0.1, and the right trigger ranges from 0 to 1.
		InputDevice gamepad = InputDeviceBuilder.newBuilder().setId(GAMEPAD).setSources(InputDevice.SOURCE_JOYSTICK)
				.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0)
				.addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0)
				.addMotionRange(MotionEvent.AXIS_RTRIGGER, InputDevice.SOURCE_JOYSTICK, 0, 1, 0.1f, 0, 0).build();
		TestApp.idleFor(10);

		// the y axes point up; values inside the flat range count as 0
		MotionEvent sticks = joystick(MotionEvent.AXIS_X, 0.05f, MotionEvent.AXIS_Y, 0.5f, MotionEvent.AXIS_RTRIGGER, 0.75f);
		// The device supplies the motion ranges: X at 0.05 lies inside the flat of 0.1 and becomes
		// 0.
		shadowOf(sticks).setDevice(gamepad);
		activity.m_view.dispatchGenericMotionEvent(sticks);
		activity.m_renderer.onDrawFrame(null);
		// Two frames draw twice, yet the stick values reach the engine only once.
		activity.m_renderer.onDrawFrame(null);
		assertEquals(2, ShadowASNativeCore.calls("draw").size());
		assertEquals(1, ShadowASNativeCore.calls("setControllerValues").size());
		// X is 0 because of the flat, Y 0.5 is inverted to −0.5, and the trigger's 0.75 is the
		// sixth value.
		assertArrayEquals(new Object[] { 0f, -0.5f, 0f, 0f, 0f, 0.75f }, ShadowASNativeCore.calls("setControllerValues").get(0));

		// While the renderer waits for resume, onDrawFrame draws nothing, and the draw count stays
		// at 2.
		activity.m_renderer.setWaitForResume(true);
		activity.m_renderer.onDrawFrame(null);
		assertEquals(2, ShadowASNativeCore.calls("draw").size());
	}

	@Test
	public void touchesReachTheEngine() {
		ASView view = app.launch().m_view;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 15, 25, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 15, 25, 0));
		List<Object[]> touches = TestApp.engine("setPositionInput", 3);
		// Each touch reaches the engine as pointer 0, the action, and the float coordinates as
		// ints, for example 10f, 20f to 10, 20.
		assertArrayEquals(new Object[] { 0, MotionEvent.ACTION_DOWN, 10, 20 }, touches.get(0));
		assertArrayEquals(new Object[] { 0, MotionEvent.ACTION_MOVE, 15, 25 }, touches.get(1));
		assertArrayEquals(new Object[] { 0, MotionEvent.ACTION_UP, 15, 25 }, touches.get(2));
	}

	@Test
	public void backKeyTheEngineDoesNotTakeFinishesTheActivity() {
		ASActivity activity = app.launch();
		// handleBackKey is asked once; since the engine does not take the key, the activity
		// finishes.
		activity.onBackPressed();
		TestApp.waitFor(activity::isFinishing);
		assertEquals(1, ShadowASNativeCore.calls("handleBackKey").size());
	}
}

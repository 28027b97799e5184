/*
 * Extends GLSurfaceView so that engine events wait until ASNativeCore is initialised and then run
 * on the GL thread in the order they were queued. Touches become per-pointer position events. Keys
 * and generic motion go to the game controller first, and the engine gets only what the controller
 * does not consume. Releasing the back key lets the engine handle it, and the activity finishes
 * when the engine declines.
 */
package com.bririmex.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

public class ASView extends GLSurfaceView {
	public static final String TAG = "ASView";

	public ASActivity m_activity = null;
	public final ASGameController m_gameController = new ASGameController();

	// engine events wait here until the engine is initialised
	private final ArrayList<Runnable> m_pendingEvents = new ArrayList<>();
	private volatile boolean m_engineInitialized = false;

	public ASView(Context context) {
		super(context);
	}

	public ASView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(ASActivity activity) {
		m_activity = activity;
	}

	public void updateSystemUiVisibility() {
		if (m_activity != null && m_activity.isFullscreen()) {
			m_activity.hideSystemUI();
		}
	}

	public void queueEventAfterInit(Runnable event) {
		// Checking and adding under the same lock as engineInitialized means no event can land in
		// the list after it has been drained. After that, events bypass the list.
		synchronized (m_pendingEvents) {
			if (!m_engineInitialized) {
				m_pendingEvents.add(event);
				return;
			}
		}
		queueEvent(event);
	}

	// called on the GL thread once ASNativeCore.init is through
	public void engineInitialized() {
		synchronized (m_pendingEvents) {
			// The flag is set inside the lock, so events held earlier are queued before any later
			// caller can reach queueEvent directly.
			m_engineInitialized = true;
			for (Runnable event : m_pendingEvents) {
				queueEvent(event);
			}
			m_pendingEvents.clear();
		}
	}

	// read each frame, so without the lock
	public boolean isEngineInitialized() {
		return m_engineInitialized;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// a second finger going down or up is that finger's down or up
		int state = event.getActionMasked();
		if (state == MotionEvent.ACTION_POINTER_DOWN) {
			state = MotionEvent.ACTION_DOWN;
		} else if (state == MotionEvent.ACTION_POINTER_UP) {
			state = MotionEvent.ACTION_UP;
		}

		if (state == MotionEvent.ACTION_MOVE) {
			// A move carries every pointer, so every current pointer is sent, with coordinates cut
			// to whole pixels.
			for (int i = 0; i < event.getPointerCount(); i++) {
				sendPosition(event.getPointerId(i), state, (int) event.getX(i), (int) event.getY(i));
			}
		} else {
			// Down and up events concern only the pointer at the action index.
			int i = event.getActionIndex();
			sendPosition(event.getPointerId(i), state, (int) event.getX(i), (int) event.getY(i));
		}
		return true;
	}

	private void sendPosition(int id, int state, int x, int y) {
		queueEventAfterInit(() -> ASNativeCore.setPositionInput(id, state, x, y));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys the game controller consumes never reach the engine.
		if (m_gameController.onKeyDown(keyCode, event)) {
			return true;
		}
		// the back key counts when it is released
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			// The engine's key call runs on the GL thread through the queue.
			queueEventAfterInit(() -> ASCore.core.onKeyDown(keyCode));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (m_gameController.onKeyUp(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			queueEventAfterInit(() -> {
				// Runs on the GL thread. When the engine declines the back key, the activity is
				// finished on the UI thread. The back key is consumed either way.
				if (!ASNativeCore.handleBackKey()) {
					m_activity.runOnUiThread(m_activity::finish);
				}
			});
			return true;
		}
		queueEventAfterInit(() -> ASCore.core.onKeyUp(keyCode));
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (m_gameController.onGenericMotionEvent(event)) {
			return true;
		}
		return super.onGenericMotionEvent(event);
	}
}

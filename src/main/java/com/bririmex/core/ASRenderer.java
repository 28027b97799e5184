/*
 * Renders through GLSurfaceView and drives ASNativeCore from the GL thread. coreReadyForGL
 * initialises the engine and then releases the view's held events. Surface callbacks queue their
 * engine calls behind that initialisation. onDrawFrame draws nothing until the engine is
 * initialised and no resume is awaited.
 */
package com.bririmex.core;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ASRenderer implements GLSurfaceView.Renderer {
	public static final String TAG = "ASRenderer";

	/**
	 * Volatile, because it is set off the GL thread and read in each onDrawFrame.
	 */
	private volatile boolean m_waitForResume = false;

	public void setWaitForResume(boolean wait) {
		m_waitForResume = wait;
	}

	public void coreReadyForGL() {
		final ASView view = ASCore.core.view();
		// queueEvent rather than queueEventAfterInit, because this event is the initialisation.
		// Its own engineInitialized call releases the events that were held back.
		view.queueEvent(() -> {
			ASCore.log(TAG, "init engine");
			// the engine starts with the store the app came from and the app's own files folder
			ASNativeCore.init(ASCore.core.system(), ASCore.core.context().getFilesDir().getAbsolutePath());
			view.engineInitialized();
		});
	}

	public void appIsLoaded() {
		ASCore.log(TAG, "app is loaded");
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		ASCore.core.view().queueEventAfterInit(() -> ASNativeCore.onSurfaceCreated(R.string.id_banner_ad, R.string.id_rewarded_ad));
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The safe areas are read when the surface changes, so updateDisplayCutouts should have
		// run before. For example, 800×600 with a top of 80 and a bottom of 40 sends 800, 600, 0,
		// 80, 800, 480, 800, 560.
		final int top = ASCore.core.safeAreaTop();
		final int bottom = ASCore.core.safeAreaBottom();
		ASCore.core.view().queueEventAfterInit(() ->
				ASNativeCore.sizeChanged(width, height, 0, top, width, height - top - bottom, width, height - bottom));
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		ASView view = ASCore.core.view();
		if (m_waitForResume || !view.isEngineInitialized()) {
			return;
		}
		// Controller axis values go to the engine before each frame is drawn.
		view.m_gameController.sendAnalogValuesToEngine();
		ASNativeCore.draw();
	}
}

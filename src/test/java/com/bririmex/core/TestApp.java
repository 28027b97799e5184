package com.bririmex.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.engine.ShadowASNativeCore;

// Starts the app as the launcher does and waits for what its threads (main looper, helper thread, GL thread,
// background tasks) do. As a rule, it closes the app after each test, so that no thread of it reaches the next.
final class TestApp extends ExternalResource {
	/**
	 * Keeps every started controller so that after() can close each one.
	 */
	private final List<ActivityController<ASActivity>> m_started = new ArrayList<>();

	// ASActivity launched and its main looper run: the consent flow is through
	ActivityController<ASActivity> start() {
		// setup() takes the activity through create, start, resume and visible.
		ActivityController<ASActivity> controller = Robolectric.buildActivity(ASActivity.class).setup();
		m_started.add(controller);
		return controller;
	}

	// started, and the engine initialised
	ASActivity launch() {
		ASActivity activity = start().get();
		// init reaches the engine from another thread, so start() alone does not wait for it.
		waitFor(() -> !ShadowASNativeCore.calls("init").isEmpty());
		return activity;
	}

	@Override
	protected void before() {
		// The stub's recorded calls start empty, so counts in each test start at 0.
		ShadowASNativeCore.reset();
		// Robolectric's clock starts in 1970, where day 0 would read as "no day" (-1 + 1)
		SystemClock.setCurrentTimeMillis(Instant.parse("2026-12-10T12:00:00Z").toEpochMilli());
	}

	@Override
	protected void after() {
		for (ActivityController<ASActivity> controller : m_started) {
			// An activity the test already destroyed is not closed again.
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
	}

	// runs the main looper (its clock 10 ms a step) until the condition holds, at most 5 s of real time
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			// Fails the test once 5 s of real time pass without the condition holding.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				// The short real sleep gives the app's other threads time to run between looper
				// steps.
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs what is already due on the main looper before the test reads state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the arguments of the engine's calls of 'name', once there are count of them
	static List<Object[]> engine(String name, int count) {
		// More calls may follow. All of them are returned, not just the first count.
		waitFor(() -> ShadowASNativeCore.calls(name).size() >= count);
		return ShadowASNativeCore.calls(name);
	}

	static FirebaseAnalytics analytics() {
		return FirebaseAnalytics.getInstance(ASCore.core.context());
	}

	// waits for the analytics event 'name' whose parameter 'key' is 'value', and gives its parameters
	static Bundle event(String name, String key, String value) {
		Bundle[] found = new Bundle[1];
		waitFor(() -> {
			// m_events and m_eventParams are read as parallel lists: the name at i has the
			// parameters at i.
			List<String> events = analytics().m_events;
			for (int i = 0; i < events.size(); i++) {
				Bundle params = analytics().m_eventParams.get(i);
				// There is no break, so the last matching event wins.
				if (events.get(i).equals(name) && value.equals(params.getString(key))) {
					found[0] = params;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}

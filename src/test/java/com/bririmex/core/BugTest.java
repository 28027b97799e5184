/*
 * Checks that after launch ASBug is the default uncaught exception handler. On a crash it logs the
 * package, version and message, then passes the same throwable to the handler that was in place
 * before, and ASCore.sendBug logs caught exceptions the same way. The test installs a recording
 * handler before launch and puts the real one back at the end.
 */
package com.bririmex.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// crash reports
@RunWith(RobolectricTestRunner.class)
public class BugTest {
	@Rule
	public final TestApp app = new TestApp();

	private static boolean logged(String start, String text) {
		// Matches any line under ASBug.TAG that starts with the given prefix and contains the
		// exception text.
		return ShadowLog.getLogsForTag(ASBug.TAG).stream().anyMatch(l -> l.msg.startsWith(start) && l.msg.contains(text));
	}

	@Test
	public void crashLoggedWithAppDataThenHandedOn() {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] handedOn = new Throwable[1];
		// This handler is set before launch so that ASBug finds it as the handler to pass crashes
		// on to; handedOn[0] records what arrives.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
		try {
			app.launch();
			ASBug bug = ASCore.bugSender();
			assertSame(bug, Thread.getDefaultUncaughtExceptionHandler());

			RuntimeException crash = new RuntimeException("boom");
			bug.uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn[0]);
			assertTrue(logged("crash in com.bririmex.core 1.0 (1)", "boom"));

			ASCore.sendBug(new IllegalStateException("caught"));
			assertTrue(logged("bug in com.bririmex.core 1.0 (1)", "caught"));
		} finally {
			// Put back so that later tests in the same JVM do not inherit the recording handler.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}

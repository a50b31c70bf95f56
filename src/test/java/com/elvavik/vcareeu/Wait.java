/*
 * Polls the condition until it holds, failing the test after 15 seconds. Between checks it runs
 * every task queued on the main looper and then sleeps 20 ms.
 */
package com.elvavik.vcareeu;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until a condition holds: the app's answers come from background threads. */
public final class Wait {

	private Wait() {
	}

	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle after the condition holds runs any tasks posted by the work that made it
		// true.
		ShadowLooper.idleMainLooper();
	}
}

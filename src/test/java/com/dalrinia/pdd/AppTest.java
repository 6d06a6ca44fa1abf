package com.dalrinia.pdd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrinia.pdd.stub.PddServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;

/**
 * Base of the tests that run the app: the server stand-in runs once for the JVM on a free
 * loopback port, and the app is pointed at it before it reads its server setting.
 */
public abstract class AppTest {

	@Before
	public void pointAppAtServer() throws IOException {
		synchronized (System.class) {
			if (System.getProperty("pdd.server.started") == null) {
				System.setProperty("pdd.server", new PddServer(new File("stubs/data")).start(0));
				System.setProperty("pdd.server.started", "true");
			}
		}
	}

	/**
	 * Runs the main looper until the condition holds, while the app's requests run on their own
	 * threads.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

/*
 * Prepares each app test. Before every test, the Robolectric application gets phone-state
 * permission and a fixed device id. The first test in the JVM also starts PddServer and publishes
 * its address and an account through system properties. waitUntil is how tests wait for the app's
 * background requests.
 */
package com.dalrinia.pdd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dalrinia.pdd.stub.PddServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run the app: the server stand-in runs once for the JVM on a free
 * loopback port, and the app is pointed at it before it reads its server setting.
 */
public abstract class AppTest {

	@Before
	public void pointAppAtServer() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643899");
		// System properties are one per JVM, so the flag starts the server only once, even across
		// test classes; the lock keeps two tests from starting it together.
		synchronized (System.class) {
			if (System.getProperty("pdd.server.started") == null) {
				// An account other than the built-in one, which the app must take from its settings.
				System.setProperty("pdd.user", "test_user");
				System.setProperty("pdd.password", "test&password");
				// start(0) asks for any free port, and the String it returns becomes the server
				// setting.
				System.setProperty("pdd.server", new PddServer(new File("stubs/data")).start(0));
				// Set last, so a start that throws leaves the flag unset and the next test tries
				// again.
				System.setProperty("pdd.server.started", "true");
			}
		}
	}

	/**
	 * Runs the main looper until the condition holds, while the app's requests run on their own
	 * threads; the looper's clock goes on with the real one.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			// Fails with "timed out" once 15 s of real time pass without the condition holding;
			// the real sleep below gives the request threads time between looper turns.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

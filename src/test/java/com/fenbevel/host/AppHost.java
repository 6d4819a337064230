package com.fenbevel.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import backend.BackendServer;

/**
 * Runs the app for a person: starts the backend replacement, points the app at it with the
 * system property inthepark.server (unless it is already set), then runs AppSession, whose one
 * test drives TargetActivity under Robolectric and reads commands from standard input.
 */
public class AppHost {

	public static void main(String[] args) {
		// android-all is instrumented at run time, as in the surefire runs
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		BackendServer server = null;
		if (System.getProperty("inthepark.server") == null) {
			server = BackendServer.start(0);
			System.setProperty("inthepark.server", server.url());
		}
		System.out.println("[host] backend " + System.getProperty("inthepark.server"));

		Result result = JUnitCore.runClasses(AppSession.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("[host] " + failure.getTestHeader() + ": " + failure.getMessage());
			System.out.println(failure.getTrace());
		}

		if (server != null) {
			server.stop();
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}

package com.fenbevel;

import android.view.View;
import android.widget.TextView;

import com.fenbevel.host.AppSession;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.CookieManager;

import backend.BackendServer;

/**
 * The app as a person uses it, through the host (AppSession), against the backend replacement
 * started for each test class. Each test starts the app anew: the managers the app keeps as
 * singletons are dropped after every test, as a new process would drop them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	protected static BackendServer server;
	protected AppSession app;

	@BeforeClass
	public static void startServer() {
		server = BackendServer.start(0);
		System.setProperty("inthepark.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Starts the app (first run: the club picker opens) and, when a club is named, picks it. */
	protected void start(String club) throws Exception {
		app = new AppSession();
		app.open();
		run("idle 10");
		if (club != null) {
			run("tap " + club, "idle 10");
		}
	}

	/** Host commands, as typed (see AppSession). */
	protected void run(String... commands) throws Exception {
		for (String command : commands) {
			app.perform(command);
		}
	}

	/** The visible view with this id name, or null. */
	protected View view(String idName) {
		return app.find(idName, true);
	}

	/** The text of the visible view with this id name, or null when none is visible. */
	protected String text(String idName) {
		View view = view(idName);
		return view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}

	@After
	public void dropSingletons() throws Exception {
		// the venue poller's thread ends at its next wake-up
		com.fenbevel.models.DataManager.getInstance().stopThread();
		com.fenbevel.models.DataManager.getInstance().unlockThread();
		com.fenbevel.models.DataManager.getInstance().stopThreadTimer();
		com.fenbevel.social.InteractManager.getInstance().stopThreadTimer();
		for (Class<?> singleton : new Class<?>[] { com.fenbevel.models.DataManager.class, com.fenbevel.models.EventManager.class,
				com.fenbevel.social.InteractManager.class, com.fenbevel.managers.PaymentManager.class,
				com.fenbevel.managers.SignupManager.class }) {
			Field instance = singleton.getDeclaredField("_instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		for (Field field : com.fenbevel.models.ServerApi.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == CookieManager.class) {
				field.setAccessible(true);
				((CookieManager) field.get(null)).getCookieStore().removeAll();
			}
		}
	}
}

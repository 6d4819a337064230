package com.fenbevel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.inthepark.TargetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host: one test that starts TargetActivity and then follows the commands read from standard
 * input. It plays the part of the system for the app: activities the app starts are launched here
 * and their results handed back to the activity that started them, permission requests are
 * granted, and the main looper runs with the clock following real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowAffinityActivity.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

	/** An activity on the host's stack and who started it. */
	static class Entry {
		final ActivityController<? extends Activity> controller;
		final Activity activity;
		final Entry starter;
		final Intent intent;
		final int requestCode;
		boolean stopped;

		Entry(ActivityController<? extends Activity> controller, Entry starter, Intent intent, int requestCode) {
			this.controller = controller;
			this.activity = controller.get();
			this.starter = starter;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	// PackageManager.ACTION_REQUEST_PERMISSIONS and its extras (hidden API)
	private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
	private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
	private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
	private static final long QUIET_MILLIS = 800;
	private static final long IDLE_MAX_MILLIS = 30000;
	/** "name#n": the n-th visible view with that id name (see find). */
	private static final Pattern NTH_OF_ID = Pattern.compile("([A-Za-z_]\\w*)#(\\d+)");

	private final List<Entry> stack = new ArrayList<Entry>();
	private Application app;
	private double[] location;
	private long lastRealTime;
	private Bitmap frameBitmap;
	private int toastsSeen;
	private Activity reportedTop;
	private boolean closed;
	/** What the app started outside itself (browser, dialer, mail, store, other apps), in order. */
	private final List<Intent> startedOutside = new ArrayList<Intent>();
	private Intent outsideAnswer;
	private int outsideResult;

	@Test
	public void run() throws Exception {
		open();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		boolean echo = System.console() == null;
		while (!closed) {
			System.out.print("host> ");
			System.out.flush();
			String line = in.readLine();
			if (line == null) {
				break;
			}
			line = line.trim();
			if (echo) {
				System.out.println(line);
			}
			if (line.equals("quit")) {
				break;
			}
			try {
				command(line);
				pump();
			} catch (Throwable t) {
				System.out.println("[host] error: " + t);
				t.printStackTrace(System.out);
			}
			report();
		}
		System.out.println("[host] bye");
	}

	/** Starts TargetActivity as the launcher would, and runs it until it waits. */
	public void open() {
		app = RuntimeEnvironment.getApplication();
		// The framework's clock starts at the wall clock and then follows it (see settle).
		SystemClock.setCurrentTimeMillis(realTime());
		lastRealTime = realTime();
		app.registerActivityLifecycleCallbacks(new LocationSetter());
		// view animations play as the windows are drawn (see frame), with the views' start and end
		// callbacks, which widgets such as SwipeRefreshLayout act on
		ShadowView.setUseRealViewAnimations(true);
		// a phone with a camera, so the app's camera screens can be reached
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		addCamera(0, android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(1, android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT, 270);

		stack.add(new Entry(Robolectric.buildActivity(TargetActivity.class).setup(), null, null, -1));
		pump();
		report();
	}

	/**
	 * Ends the app as leaving it and the end of its process would: its activities are paused,
	 * stopped and destroyed without finishing, so what they stored stays.
	 */
	public void close() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			if (!entry.stopped) {
				entry.controller.pause().stop();
			}
			entry.controller.destroy();
		}
		stack.clear();
		closed = true;
	}

	@SuppressWarnings("deprecation")
	private static void addCamera(int id, int facing, int orientation) {
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
	}

	/** One command, as typed, and the app run until it waits. */
	public void perform(String line) throws Exception {
		command(line);
		pump();
		report();
	}

	/** The activity in front. */
	public Activity topActivity() {
		return top().activity;
	}

	public boolean isClosed() {
		return closed;
	}

	/** What the app started outside itself (a browser, the store, a share, a picker), in order. */
	public List<Intent> startedOutside() {
		return startedOutside;
	}

	/** The choice the person makes in the next screen outside the app that answers (a picker). */
	public void answerOutside(Intent data) {
		answerOutside(Activity.RESULT_OK, data);
	}

	/** The same, with the result code that screen gives (card.io's scanner has its own). */
	public void answerOutside(int resultCode, Intent data) {
		outsideResult = resultCode;
		outsideAnswer = data;
	}

	private void command(String line) throws Exception {
		String[] parts = line.split("\\s+", 3);
		String name = parts[0];
		if (name.equals("")) {
			return;
		} else if (name.equals("tap") && parts.length >= 2) {
			String key = line.substring(3).trim();
			View view = find(key, false);
			if (view == null) {
				System.out.println("[host] no view " + key);
			} else {
				tap(view);
			}
		} else if (name.equals("type") && parts.length >= 2) {
			View view = find(parts[1], true);
			if (!(view instanceof TextView)) {
				System.out.println("[host] no text field " + parts[1]);
			} else {
				view.requestFocus();
				// Robolectric's Activity.getCurrentFocus only reports what is set here
				shadowOf(top().activity).setCurrentFocus(view);
				((TextView) view).setText(parts.length > 2 ? parts[2] : "");
				System.out.println("[host] typed into " + parts[1]);
			}
		} else if (name.equals("row") && parts.length == 3) {
			View view = find(parts[1], true);
			if (!(view instanceof AdapterView)) {
				System.out.println("[host] no list " + parts[1]);
			} else {
				AdapterView<?> list = (AdapterView<?>) view;
				String[] rowArgs = parts[2].trim().split("\\s+", 2);
				int position = Integer.parseInt(rowArgs[0]);
				if (list instanceof AbsSpinner) {
					// the choice made in the spinner's drop-down
					list.setSelection(position);
					System.out.println("[host] chose item " + position + " of " + parts[1]);
					return;
				}
				View row = list.getChildAt(position - list.getFirstVisiblePosition());
				if (rowArgs.length > 1) {
					// a button (or other view) inside that row
					View inner = row == null ? null : row.findViewById(app.getResources().getIdentifier(rowArgs[1], "id", app.getPackageName()));
					if (inner == null) {
						System.out.println("[host] no view " + rowArgs[1] + " in row " + position);
					} else {
						tap(inner);
					}
					return;
				}
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				System.out.println("[host] tapped row " + position + " of " + parts[1]);
			}
		} else if (name.equals("pull") && parts.length >= 2) {
			View view = find(parts[1], true);
			if (view == null) {
				System.out.println("[host] no view " + parts[1]);
			} else {
				pull(view);
			}
		} else if (name.equals("scroll") && parts.length >= 2) {
			// a swipe over the view: three quarters of its height down (or up)
			View view = find(parts[1], true);
			if (view == null) {
				System.out.println("[host] no view " + parts[1]);
			} else {
				int by = (parts.length > 2 && parts[2].trim().equals("up") ? -3 : 3) * view.getHeight() / 4;
				if (view instanceof AbsListView) {
					((AbsListView) view).scrollListBy(by);
				} else {
					view.scrollBy(0, by);
				}
				System.out.println("[host] scrolled " + parts[1]);
			}
		} else if (name.equals("back")) {
			back();
		} else if (name.equals("idle")) {
			idle(parts.length > 1 ? (long) (Double.parseDouble(parts[1]) * 1000) : IDLE_MAX_MILLIS);
		} else if (name.equals("screen")) {
			screen();
		} else if (name.equals("png") && parts.length >= 2) {
			png(line.substring(3).trim());
		} else if (name.equals("location") && parts.length == 3) {
			location = new double[] { Double.parseDouble(parts[1]), Double.parseDouble(parts[2]) };
			setLocation(app);
			for (Entry entry : stack) {
				setLocation(entry.activity);
			}
			System.out.println("[host] location " + location[0] + ", " + location[1]);
		} else {
			System.out.println("[host] commands: tap <id|id#n|text>, type <id|id#n> <text>, row <list id> <index> [id in row], pull <id>, scroll <id> [up], back, idle [seconds], screen, png <file>, location <lat> <lon>, quit");
		}
	}

	// ---------------------------------------------------------------------------------------------
	// The system's part

	private static long realTime() {
		return Instant.now().toEpochMilli();
	}

	/** Runs the main looper, moving its clock on by the real time that has passed. */
	private void settle() {
		long now = realTime();
		long elapsed = Math.max(0, now - lastRealTime);
		lastRealTime = now;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
		if (!closed) {
			frame();
		}
	}

	/**
	 * Draws the windows that changed, as the screen's frames would; animated views (an opening
	 * drawer, a scroll) move on only when they are drawn.
	 */
	private void frame() {
		for (View root : windows()) {
			if (root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
				if (frameBitmap == null || frameBitmap.getWidth() < root.getWidth() || frameBitmap.getHeight() < root.getHeight()) {
					frameBitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				}
				setDrawingTime(root);
				root.draw(new Canvas(frameBitmap));
			}
		}
	}

	/**
	 * The frame time views animate by (View.getDrawingTime); the window's own drawing would set it,
	 * which does not run here.
	 */
	private static void setDrawingTime(View root) {
		Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
		if (attachInfo != null) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		}
	}

	/** Settles, then handles what the app asked of the system, until nothing more changes. */
	private boolean pump() {
		boolean any = false;
		boolean changed = true;
		for (int round = 0; changed && !closed && round < 50; round++) {
			settle();
			changed = launchStarted();
			changed |= closeFinished();
			any |= changed;
		}
		return any;
	}

	private Entry top() {
		return stack.get(stack.size() - 1);
	}

	/** Launches the activities the app started (all starts are recorded in one place). */
	private boolean launchStarted() {
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity recorder = shadowOf(stack.get(0).activity);
		ShadowActivity.IntentForResult next;
		while ((next = recorder.getNextStartedActivityForResult()) != null) {
			started.add(0, next);
		}
		recorder.clearNextStartedActivities();
		for (ShadowActivity.IntentForResult start : started) {
			launch(start.intent, start.requestCode);
		}
		return !started.isEmpty();
	}

	private void launch(Intent intent, int requestCode) {
		Entry starter = top();
		if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
			grant(starter, intent);
			return;
		}
		Class<? extends Activity> activityClass = appActivity(intent);
		if (activityClass == null) {
			startedOutside.add(intent);
			System.out.println("[host] started outside the app: " + intent.getAction() + " " + intent.getDataString()
					+ (intent.getComponent() != null ? " " + intent.getComponent().getClassName() : "")
					+ (intent.getExtras() != null ? " extras " + new ArrayList<String>(intent.getExtras().keySet()) : ""));
			if (requestCode >= 0) {
				// as if the person came back from it with the answer given to answerOutside, or without
				// one; the app was covered meanwhile
				starter.controller.pause();
				shadowOf(starter.activity).receiveResult(intent, outsideAnswer != null ? outsideResult : Activity.RESULT_CANCELED, outsideAnswer);
				starter.controller.resume();
				outsideAnswer = null;
			}
			return;
		}
		starter.controller.pause();
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(activityClass, intent).setup();
		} catch (RuntimeException e) {
			System.out.println("[host] could not open " + activityClass.getName() + ": " + e);
			e.printStackTrace(System.out);
			if (requestCode >= 0) {
				shadowOf(starter.activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
			}
			starter.controller.resume();
			return;
		}
		starter.controller.stop();
		starter.stopped = true;
		stack.add(new Entry(controller, starter, intent, requestCode));
		System.out.println("[host] opened " + activityClass.getSimpleName() + (requestCode >= 0 ? " for request " + requestCode : ""));
	}

	/** The permission dialog: the person allows every permission asked for. */
	private void grant(Entry starter, Intent request) {
		String[] permissions = request.getStringArrayExtra(PERMISSION_NAMES);
		int[] results = new int[permissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		shadowOf(app).grantPermissions(permissions);
		Intent answer = new Intent();
		answer.putExtra(PERMISSION_NAMES, permissions);
		answer.putExtra(PERMISSION_RESULTS, results);
		System.out.println("[host] granted " + Arrays.toString(permissions));
		shadowOf(starter.activity).receiveResult(request, Activity.RESULT_OK, answer);
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> appActivity(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			return null;
		}
		// card.io's scanner is a library's camera screen in the app's package: it stands outside the app
		if (component.getClassName().startsWith("io.card.")) {
			return null;
		}
		try {
			Class<?> found = Class.forName(component.getClassName(), false, AppSession.class.getClassLoader());
			return Activity.class.isAssignableFrom(found) ? (Class<? extends Activity>) found : null;
		} catch (ClassNotFoundException e) {
			System.out.println("[host] no class " + component.getClassName());
			return null;
		}
	}

	/** Closes finished activities and hands their results to the activity that started them. */
	private boolean closeFinished() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			if (!entry.activity.isFinishing()) {
				continue;
			}
			changed = true;
			if (i == 0 || ((ShadowAffinityActivity) Shadow.extract(entry.activity)).affinityFinished) {
				System.out.println("[host] the app closed");
				closed = true;
				return true;
			}
			close(entry);
		}
		return changed;
	}

	private void close(Entry entry) {
		stack.remove(entry);
		if (!entry.stopped) {
			entry.controller.pause();
		}
		Entry top = top();
		boolean wake = top.stopped;
		if (wake) {
			top.controller.restart();
		}
		ShadowActivity finished = shadowOf(entry.activity);
		if (entry.requestCode >= 0 && stack.contains(entry.starter)) {
			shadowOf(entry.starter.activity).receiveResult(entry.intent, finished.getResultCode(), finished.getResultIntent());
		}
		if (wake) {
			top.controller.resume();
			top.stopped = false;
		}
		if (!entry.stopped) {
			entry.controller.stop();
		}
		entry.controller.destroy();
		System.out.println("[host] closed " + entry.activity.getClass().getSimpleName()
				+ (entry.requestCode >= 0 ? ", result " + finished.getResultCode() + " to request " + entry.requestCode : ""));
	}

	/**
	 * Background work of the app (its own threads, timers, image loads) or of the backend. A thread
	 * in Thread.sleep pauses in the middle of its work (a login retry, an overlay's time), as does
	 * one blocked on a lock, so they count; one waiting for more work does not.
	 */
	private static boolean backgroundBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			Thread thread = entry.getKey();
			String name = thread.getName();
			StackTraceElement[] stack = entry.getValue();
			boolean sleeping = thread.getState() == Thread.State.TIMED_WAITING && stack.length > 0
					&& stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().startsWith("sleep");
			if (thread != Thread.currentThread() && (thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED || sleeping)
					&& (name.startsWith("Thread-") || name.startsWith("Timer-") || name.startsWith("Picasso-") || name.startsWith("backend-http"))) {
				return true;
			}
		}
		return false;
	}

	public void idle(long maxMillis) throws InterruptedException {
		long start = realTime();
		long quietSince = start;
		while (!closed) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || backgroundBusy();
			busy |= pump();
			long now = realTime();
			if (busy) {
				quietSince = now;
			}
			if (now - quietSince >= QUIET_MILLIS || now - start >= maxMillis) {
				break;
			}
			Thread.sleep(50);
		}
	}

	private void setLocation(Context context) {
		if (location == null) {
			return;
		}
		ShadowLocationManager locationManager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		locationManager.setLocationEnabled(true);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			locationManager.setProviderEnabled(provider, true);
			Location fix = new Location(provider);
			fix.setLatitude(location[0]);
			fix.setLongitude(location[1]);
			fix.setAccuracy(10f);
			fix.setTime(realTime());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			locationManager.simulateLocation(fix);
		}
	}

	/** Each activity has its own LocationManager: give it the location before its onCreate. */
	class LocationSetter implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
			setLocation(activity);
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}

	// ---------------------------------------------------------------------------------------------
	// The person's part

	private void report() {
		if (closed || stack.isEmpty()) {
			return;
		}
		if (top().activity != reportedTop) {
			reportedTop = top().activity;
			System.out.println("[host] top: " + reportedTop.getClass().getSimpleName());
		}
		int toasts = ShadowToast.shownToastCount();
		if (toasts > toastsSeen) {
			toastsSeen = toasts;
			System.out.println("[host] toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private List<Dialog> showingDialogs() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				showing.add(dialog);
			}
		}
		return showing;
	}

	/** The windows a person sees, the front one first. */
	private List<View> windows() {
		List<View> windows = new ArrayList<View>();
		List<Dialog> dialogs = showingDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			windows.add(dialogs.get(i).getWindow().getDecorView());
		}
		windows.add(top().activity.getWindow().getDecorView());
		return windows;
	}

	private static boolean visible(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// laid out but wholly outside the window (a closed drawer, a row scrolled away)
		return view.getWidth() == 0 || view.getHeight() == 0 || view.getGlobalVisibleRect(new Rect());
	}

	/** The visible views, those drawn in front (later children) first, as touches find them. */
	private static void collect(View view, List<View> out) {
		if (!visible(view)) {
			return;
		}
		out.add(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * A visible view by id name, or (unless byIdOnly) by its text, front window first; "name#n" is
	 * the n-th visible view with that id name, counted from 1 in the order screen prints them.
	 */
	public View find(String key, boolean byIdOnly) {
		Matcher nth = NTH_OF_ID.matcher(key);
		if (nth.matches()) {
			List<View> same = views(nth.group(1));
			int n = Integer.parseInt(nth.group(2));
			return n >= 1 && n <= same.size() ? same.get(n - 1) : null;
		}
		List<View> views = new ArrayList<View>();
		for (View window : windows()) {
			collect(window, views);
		}
		for (View view : views) {
			if (key.equals(idName(view))) {
				return view;
			}
		}
		if (byIdOnly) {
			return null;
		}
		for (View view : views) {
			if (key.equals(text(view))) {
				return view;
			}
		}
		for (View view : views) {
			if (key.equalsIgnoreCase(text(view))) {
				return view;
			}
		}
		return null;
	}

	/** The texts of the visible views with this id name, in the order they are laid out. */
	public List<String> texts(String idName) {
		List<String> texts = new ArrayList<String>();
		for (View view : views(idName)) {
			texts.add(text(view));
		}
		return texts;
	}

	/** The visible views with this id name, in the order screen prints them. */
	private List<View> views(String idName) {
		List<View> views = new ArrayList<View>();
		views(top().activity.getWindow().getDecorView(), idName, views);
		for (Dialog dialog : showingDialogs()) {
			views(dialog.getWindow().getDecorView(), idName, views);
		}
		return views;
	}

	private static void views(View view, String idName, List<View> out) {
		if (!visible(view)) {
			return;
		}
		if (idName.equals(idName(view))) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				views(group.getChildAt(i), idName, out);
			}
		}
	}

	/** Clicks the view or the nearest one above it that takes clicks; a list row is an item click. */
	private static void tap(View view) {
		View target = view;
		while (target != null) {
			if (target.isClickable() || target.hasOnClickListeners()) {
				target.performClick();
				System.out.println("[host] tapped " + describe(target));
				return;
			}
			ViewParent parent = target.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
				System.out.println("[host] tapped row " + position + " of " + idName(list));
				return;
			}
			target = parent instanceof View ? (View) parent : null;
		}
		view.performClick();
		System.out.println("[host] tapped " + describe(view));
	}

	private void back() {
		List<Dialog> dialogs = showingDialogs();
		if (!dialogs.isEmpty()) {
			dialogs.get(dialogs.size() - 1).onBackPressed();
			return;
		}
		Activity activity = top().activity;
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A finger dragged down half the view's height from its upper part, as to pull a list to refresh. */
	private static void pull(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 4f;
		float distance = view.getHeight() / 2f;
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + distance * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x, y + distance, 0));
		System.out.println("[host] pulled " + describe(view));
	}

	private void screen() {
		System.out.println("== " + top().activity.getClass().getSimpleName());
		print(top().activity.getWindow().getDecorView(), 0);
		for (Dialog dialog : showingDialogs()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), 0);
		}
	}

	private static void print(View view, int depth) {
		if (!visible(view)) {
			return;
		}
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			line.append("  ");
		}
		if (view.getParent() instanceof AdapterView) {
			line.append("[row ").append(((AdapterView<?>) view.getParent()).getPositionForView(view)).append("] ");
		}
		System.out.println(line.append(describe(view)));
		if (view instanceof WebView && HostWebView.pageText((WebView) view) != null) {
			System.out.println(line.substring(0, depth * 2) + "  page: " + HostWebView.pageText((WebView) view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), depth + 1);
			}
		}
	}

	private static String describe(View view) {
		String className = view.getClass().getSimpleName();
		StringBuilder out = new StringBuilder(idName(view)).append(' ').append(className.equals("") ? view.getClass().getName() : className);
		String text = text(view);
		if (view instanceof CompoundButton) {
			out.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
		}
		if (text != null && !text.equals("")) {
			if (text.length() > 80) {
				text = text.substring(0, 77) + "...";
			}
			out.append(" \"").append(text.replace("\n", "\\n")).append('"');
		}
		if (view instanceof TextView && (text == null || text.equals("")) && ((TextView) view).getHint() != null) {
			out.append(" hint=\"").append(((TextView) view).getHint()).append('"');
		}
		if (view instanceof TextView && ((TextView) view).getError() != null) {
			out.append(" error=\"").append(((TextView) view).getError()).append('"');
		}
		return out.toString();
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().trim();
		}
		if (view instanceof WebView) {
			return ((WebView) view).getUrl();
		}
		if (view instanceof ImageView && view.getContentDescription() != null) {
			return view.getContentDescription().toString();
		}
		return null;
	}

	private static String idName(View view) {
		if (view.getId() == View.NO_ID) {
			return "-";
		}
		if ((view.getId() & 0xff000000) == 0) {
			// set in code (setId, generateViewId), not a resource
			return "#" + view.getId();
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			return "#" + Integer.toHexString(view.getId());
		}
	}

	/** The activity's window, with any dialog drawn centred over it. */
	private void png(String file) throws Exception {
		View root = top().activity.getWindow().getDecorView();
		DisplayMetrics metrics = root.getResources().getDisplayMetrics();
		layOut(root, metrics, View.MeasureSpec.EXACTLY);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		setDrawingTime(root);
		root.draw(canvas);
		for (Dialog dialog : showingDialogs()) {
			View dialogView = dialog.getWindow().getDecorView();
			layOut(dialogView, metrics, View.MeasureSpec.AT_MOST);
			canvas.drawColor(0x99000000);
			canvas.save();
			canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
			canvas.restore();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("[host] saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	/** Lays out a window that has not been laid out yet. */
	private static void layOut(View root, DisplayMetrics metrics, int mode) {
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			return;
		}
		root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, mode), View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, mode));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
	}
}

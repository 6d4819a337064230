/*
 * Checks library behaviour under Robolectric: SimpleTask threading and callbacks, the UTC server
 * date format, image-load error callbacks, push/pop navigation in ViewAnimatorStandardActivity and
 * ViewAnimatorStandardFragment, and URL-to-file-name conversion. The nested classes are fixtures.
 * TestHost counts dialog calls, PanelActivity and Screen supply panels and screens, and
 * ResultFragment records request codes. Asynchronous tests call waitForSize, which pumps the main
 * looper until callbacks fill a list, and then assert on that list.
 */
package com.mk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.mk.library.activities.ActivityDataBase;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.activities.ViewAnimatorStandardActivity;
import com.mk.library.activities.ViewAnimatorStandardFragment;
import com.mk.library.tasks.SimpleTask;
import com.mk.library.tasks.TaskCompleteListener;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.util.CalendarUtility;
import com.mk.library.util.ConvertUrlToName;
import com.squareup.picasso.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

	/** A host that records dialog calls. */
	static class TestHost implements IStandardActivity {
		int shown = 0;
		int dismissed = 0;

		@Override
		public boolean isValidActivity() {
			return true;
		}

		@Override
		public void showDialog(String msg) {
			shown++;
		}

		@Override
		public void dismissDialog() {
			dismissed++;
		}

		@Override
		public Context getContext() {
			return RuntimeEnvironment.getApplication();
		}
	}

	/** A view animator activity with the views 0 (shown first), 1 and 2. */
	public static class PanelActivity extends ViewAnimatorStandardActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Adds ids 0, 1 and 2 with the same layout and string, so navigation is checked only
			// through getCurrentViewId.
			for (int id = 0; id < 3; id++) {
				addViewToAnimator(id, com.fenbevel.R.layout.header_text_view, com.fenbevel.R.string.map, false, true);
			}
		}
	}

	/** A screen that ViewAnimatorStandardFragment makes through ActivityDataBase.createFrag. */
	public static class Screen extends ActivityDataBase {
		@Override
		public void setMainView(View v) {
		}
	}

	/** Records the request codes of the results handed to it. */
	public static class ResultFragment extends Fragment {
		/**
		 * Filled in the order onActivityResult is called; the test compares it with a one-element
		 * list.
		 */
		final List<Integer> results = new ArrayList<Integer>();

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			results.add(requestCode);
		}
	}

	/** Runs the main looper (advancing its clock a little) until the list holds n entries. */
	private static void waitForSize(List<?> list, int n) throws InterruptedException {
		// After the 10 second deadline the method returns without failing, so each caller's own
		// size assertion is what catches a timeout.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Advancing the main looper's clock by 50 ms runs callbacks posted to the main thread;
			// without it, main-thread callbacks would never arrive in a paused Robolectric looper.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			// Locks the same list the callbacks lock, because they add entries from other threads.
			synchronized (list) {
				if (list.size() >= n) {
					return;
				}
			}
			// Sleeping briefly gives worker threads time to finish before the next check.
			Thread.sleep(10);
		}
	}

	@Test
	public void simpleTaskWorksOffMainThreadAndCallsBackOnItAlsoWhenRunAgain() throws Exception {
		final Thread mainThread = Looper.getMainLooper().getThread();
		final List<Thread> workThreads = new ArrayList<Thread>();
		final AtomicInteger runs = new AtomicInteger();
		final SimpleTask task = new SimpleTask() {
			String _result;

			@Override
			public void performTask() {
				// Locked because performTask runs on a worker thread.
				synchronized (workThreads) {
					workThreads.add(Thread.currentThread());
				}
				// Encodes model, input data and run count, e.g. the first run gives "a" + "/" +
				// "svc" + "/" + 1 = "a/svc/1".
				_result = _model + "/" + _inputData + "/" + runs.incrementAndGet();
			}

			@Override
			public Object getData() {
				return _result;
			}

			@Override
			public boolean shouldShowDialog() {
				return true;
			}
		};
		final TestHost host = new TestHost();
		final List<Object> results = new ArrayList<Object>();
		final List<Thread> callbackThreads = new ArrayList<Thread>();
		TaskCompleteListener listener = new TaskCompleteListener() {
			@Override
			public void onComplete(Object data) {
				synchronized (results) {
					callbackThreads.add(Thread.currentThread());
					results.add(data);
				}
			}
		};

		// The same task instance is run twice. Waiting for the first result before the second call
		// keeps the run counter in step, so the second result ends in 2.
		SimpleTask.GenerateTask(task, host, "a", "svc", listener);
		waitForSize(results, 1);
		SimpleTask.GenerateTask(task, host, "b", listener);
		waitForSize(results, 2);

		assertEquals(2, results.size());
		assertEquals("a/svc/1", results.get(0));
		// The 4-argument form leaves _inputData null.
		assertEquals("b/null/2", results.get(1));
		for (Thread t : workThreads) {
			assertNotSame(mainThread, t);
		}
		for (Thread t : callbackThreads) {
			// Every completion callback must arrive on the main looper's thread.
			assertSame(mainThread, t);
		}
		// shouldShowDialog returns true, so each of the two runs shows and dismisses the host's
		// dialog once.
		assertEquals(2, host.shown);
		assertEquals(2, host.dismissed);
	}

	@Test
	public void serverDateParsesAsUtc() throws Exception {
		// The formatter is read through get(), and " GMT" is appended so the text carries an
		// explicit zone.
		Date date = CalendarUtility._mmddyyhhmmss_dash_z.get().parse("2014-05-01 23:05:00" + " GMT");

		Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes the milliseconds and other fields, so the expected instant compares
		// exactly with the parsed one.
		expected.clear();
		expected.set(2014, Calendar.MAY, 1, 23, 5, 0);
		assertEquals(expected.getTimeInMillis(), date.getTime());
	}

	@Test
	public void imageCallbackFiresOnFailedLoad() throws Exception {
		ImageViewDelayLoad view = new ImageViewDelayLoad(RuntimeEnvironment.getApplication());
		final List<String> outcomes = new ArrayList<String>();
		Callback callback = new Callback() {
			@Override
			public void onSuccess() {
				synchronized (outcomes) {
					outcomes.add("success");
				}
			}

			@Override
			public void onError() {
				synchronized (outcomes) {
					outcomes.add("error");
				}
			}
		};

		// A null URL is harmless and reports an error at once.
		view.startDisplayCallback(null, callback);
		// The null URL's error arrives synchronously, before any looper is pumped.
		assertEquals(1, outcomes.size());

		// An asset that does not exist fails inside Picasso.
		view.startDisplayCallback("file:///android_asset/no_such_folder/missing.png", callback);
		// Picasso's failure callback comes later on the main thread, so the looper must be pumped
		// until the second outcome arrives.
		waitForSize(outcomes, 2);

		assertEquals(2, outcomes.size());
		assertEquals("error", outcomes.get(0));
		assertEquals("error", outcomes.get(1));
		assertNotNull(view);
	}

	@Test
	public void viewAnimatorActivityPushesWithoutToolbarAndKeepsHeaderResultsAndKeys() throws Exception {
		// setup() drives the activity through create, start and resume, so onCreate has already
		// added the three panels.
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();

		// a null toolbar is allowed: no back item is added and pop restores none
		activity.push(1, null, "Back", "One");
		activity.pushWithImage(2, null, com.fenbevel.R.drawable.done, "Two", false);
		// Pushing 1 and then 2 leaves 2 current; one pop returns to 1.
		assertEquals(2, activity.getCurrentViewId());
		activity.pop();
		assertEquals(1, activity.getCurrentViewId());

		// a key the activity does not use is not reported as handled
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

		// the header image shows
		activity.setImage(com.fenbevel.R.drawable.done);
		assertEquals(View.VISIBLE, activity.findViewById(com.fenbevel.R.id.header_image).getVisibility());

		// a fragment's request gets its result
		ResultFragment fragment = new ResultFragment();
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "result").commitNow();
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		fragment.startActivityForResult(pick, 7);
		// Robolectric delivers the result for the intent the fragment started; the activity must
		// pass request code 7 back to that fragment unchanged.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList(7), fragment.results);
	}

	@Test
	public void fragmentPanelsFollowTheBackStack() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager fm = activity.getSupportFragmentManager();
		ViewAnimatorStandardFragment nav = new ViewAnimatorStandardFragment();
		// commitNow attaches the fragment synchronously, before panels are added to it.
		fm.beginTransaction().add(android.R.id.content, nav).commitNow();
		for (int id = 1; id <= 3; id++) {
			nav.addViewToAnimator(id, com.fenbevel.R.layout.header_text_view, com.fenbevel.R.string.map, false, true, Screen.class);
		}
		// Fragment has no createFrag, so no screen can be made for 9
		nav.addViewToAnimator(9, com.fenbevel.R.layout.header_text_view, com.fenbevel.R.string.map, false, true, Fragment.class);

		// a screen that cannot be made leaves panels, title and id alone; a root that cannot be made throws
		nav.pushWithImageOnly(9, null, "Back", "Nine", true, false, 0, false);
		nav.push(9, null, "Back", "Nine", true);
		nav.pushWithBackImage(9, null, "Back", "Nine", 0);
		// -1 and an empty title are the state before anything has been pushed; the three failed
		// pushes of id 9 must not change them.
		assertEquals(-1, nav.getCurrentViewId());
		assertEquals("", nav.getToolbarTitle());
		assertThrows(RuntimeException.class, () -> nav.setRoot(9, null, "", ""));

		// pushed before any root, then back
		nav.pushWithImageOnly(1, null, "Back", "One", true, false, 0, false);
		// Back stack transactions run on the main looper, so it is drained before pop.
		ShadowLooper.idleMainLooper();
		nav.pop();
		assertEquals(-1, nav.getCurrentViewId());

		// popToId pops two entries at once, and both panels come back
		for (int id = 1; id <= 3; id++) {
			nav.pushWithImageOnly(id, null, "Back", new String[] { "One", "Two", "Three" }[id - 1], true, false, 0, false);
		}
		ShadowLooper.idleMainLooper();
		// The pushes of ids 1, 2 and 3 create back stack entries 0, 1 and 2. Popping to entry 1
		// removes entries 1 and 2 together, which leaves view 1 with title "One".
		nav.popToId(fm.getBackStackEntryAt(1).getId());
		ShadowLooper.idleMainLooper();
		assertEquals(1, nav.getCurrentViewId());
		assertEquals("One", nav.getToolbarTitle());

		// a null toolbar is allowed here too
		nav.pushWithImage(2, null, com.fenbevel.R.drawable.done, "Two", false);
		assertEquals(2, nav.getCurrentViewId());

		// a text item leaves the toolbar's colour alone; a back image shows
		nav.addToolBarItemLeft(50, "Done", null);
		// A null background shows that the text item set no colour on the left toolbar view.
		assertNull(activity.findViewById(com.fenbevel.R.id.standard_tab_toolbar_left).getBackground());
		nav.addToolBarBackImgLeft(51, com.fenbevel.R.drawable.done, null);
		// getToolbars is keyed by the item id passed to addToolBarBackImgLeft.
		assertEquals(View.VISIBLE, nav.getToolbars().get(51).img.getVisibility());
	}

	@Test
	public void urlNameKeepsAnAddressWithoutScheme() throws Exception {
		ConvertUrlToName names = new ConvertUrlToName();
		// The scheme is dropped and the path's slash becomes an underscore. The next line checks
		// that an address without a scheme keeps its host.
		assertEquals("example.com_a.png", names.getConvertedName("https://example.com/a.png"));
		assertEquals("example.com_b.png", names.getConvertedName("example.com/b.png"));
	}
}

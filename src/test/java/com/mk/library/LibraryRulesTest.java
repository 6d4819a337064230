package com.mk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.mk.library.activities.IStandardActivity;
import com.mk.library.tasks.SimpleTask;
import com.mk.library.tasks.TaskCompleteListener;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.util.CalendarUtility;
import com.squareup.picasso.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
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

	/** Runs the main looper (advancing its clock a little) until the list holds n entries. */
	private static void waitForSize(List<?> list, int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			synchronized (list) {
				if (list.size() >= n) {
					return;
				}
			}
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
				synchronized (workThreads) {
					workThreads.add(Thread.currentThread());
				}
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
			assertSame(mainThread, t);
		}
		assertEquals(2, host.shown);
		assertEquals(2, host.dismissed);
	}

	@Test
	public void serverDateParsesAsUtc() throws Exception {
		Date date = CalendarUtility._mmddyyhhmmss_dash_z.get().parse("2014-05-01 23:05:00" + " GMT");

		Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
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
		assertEquals(1, outcomes.size());

		// An asset that does not exist fails inside Picasso.
		view.startDisplayCallback("file:///android_asset/no_such_folder/missing.png", callback);
		waitForSize(outcomes, 2);

		assertEquals(2, outcomes.size());
		assertEquals("error", outcomes.get(0));
		assertEquals("error", outcomes.get(1));
		assertNotNull(view);
	}
}

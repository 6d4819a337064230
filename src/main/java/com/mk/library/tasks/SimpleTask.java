package com.mk.library.tasks;

import android.os.Handler;
import android.os.Looper;

import com.mk.library.activities.IStandardActivity;

/**
 * A unit of background work. GenerateTask runs performTask() on a new thread and hands getData()
 * to the listener on the main thread. The same task object may be run again: every run sets
 * _activity, _model and _inputData anew.
 */
public abstract class SimpleTask {

	protected IStandardActivity _activity;
	protected Object _model;
	protected Object _inputData;

	// Private, so the anonymous subclasses never see these names in place of their own.
	private static final String DIALOG_MESSAGE = "Please wait...";

	public SimpleTask() {
	}

	/**
	 * Runs off the main thread.
	 */
	public abstract void performTask();

	/**
	 * The result handed to the TaskCompleteListener.
	 */
	public abstract Object getData();

	/**
	 * If true, a progress dialog is shown on the activity while the task runs.
	 */
	public boolean shouldShowDialog() {
		return false;
	}

	public static void GenerateTask(SimpleTask task, IStandardActivity act, TaskCompleteListener listener) {
		GenerateTask(task, act, null, null, listener);
	}

	public static void GenerateTask(SimpleTask task, IStandardActivity act, Object model, TaskCompleteListener listener) {
		GenerateTask(task, act, model, null, listener);
	}

	public static void GenerateTask(final SimpleTask task, final IStandardActivity act, Object model, Object inputData, final TaskCompleteListener listener) {
		task._activity = act;
		task._model = model;
		task._inputData = inputData;

		final boolean showDialog = task.shouldShowDialog() && act.isValidActivity();
		if (showDialog) {
			act.showDialog(DIALOG_MESSAGE);
		}

		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				task.performTask();
				final Object data = task.getData();

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (showDialog) {
							act.dismissDialog();
						}
						listener.onComplete(data);
					}
				});
			}
		}.start();
	}
}

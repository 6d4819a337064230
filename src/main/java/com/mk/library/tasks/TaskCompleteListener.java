package com.mk.library.tasks;

/**
 * Called on the main thread when a SimpleTask has finished, with the task's getData().
 */
public interface TaskCompleteListener {
	public void onComplete(Object data);
}

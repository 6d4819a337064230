package com.mk.library.services;

/**
 * Receives event notifications, such as a changed badge count.
 */
public interface IEventNotification {
	public void onEvent(Object data);
}

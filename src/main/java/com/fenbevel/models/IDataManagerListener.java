/*
 * Callbacks for data events, which EventManager receives from DataManager and relays to its own
 * listeners.
 */
package com.fenbevel.models;

public interface IDataManagerListener {
	public void onBoomCountChange();
	public void onChange(NotifyChange changeObject);
    public void onGetVenueDataComplete();
}

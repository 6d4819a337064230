package com.mk.library.activities;

import java.util.Hashtable;

public interface IStandardTabChildActivity {
	
	public void registerChild();
	public String getTag();
	public Hashtable<Integer , ToolbarItem> retrieveToolbars();
	
	/**
	 * Takes the same id-keyed item table that retrieveToolbars hands back.
	 */
	public void storeToolbars(Hashtable<Integer,ToolbarItem> toolbarItems);
	
}

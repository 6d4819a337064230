/*
 * Same fields as FragPanelData plus the toolbar owner the panel belongs to.
 */
package com.mk.library.activities;

import java.util.Hashtable;

class PanelData {	
	
    public IStandardActivityToolbar toolbar;
	
	public Integer Id;
	public String title;

	public Hashtable<Integer, ToolbarItem> _toolbarItems = new Hashtable<Integer, ToolbarItem>();
	
}

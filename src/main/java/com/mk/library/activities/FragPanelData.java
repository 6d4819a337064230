/*
 * Holds a panel's id, title and its toolbar items keyed by id.
 */
package com.mk.library.activities;

import java.util.Hashtable;

class FragPanelData {	
	
		public Integer Id;
		public String title;

		public Hashtable<Integer, ToolbarItem> _toolbarItems = new Hashtable<Integer, ToolbarItem>();
	
}

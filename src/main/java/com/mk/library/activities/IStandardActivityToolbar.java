/*
 * Contract for the owner of a toolbar. It exposes its tag and its item table keyed by integer id.
 * It lets callers add items on the left with text, an image resource or a drawable, or on the
 * right with text, and update an item's text, remove one item or clear them all.
 */
package com.mk.library.activities;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Hashtable;

public interface IStandardActivityToolbar {
	
	public String getTag();
	
	//Lookup table of toolbar items
	public Hashtable<Integer, ToolbarItem> getToolbars();
	public void setToolBars(Hashtable<Integer, ToolbarItem> toolbarItems);
	
	/**
	 * The listener parameter is the click listener for the added item.
	 */
	public void addToolBarItemImgLeft( Integer id , int imgRsId, View.OnClickListener listener );
	public void addToolBarItemLeft(Drawable img , Integer id , String text, View.OnClickListener listener);
	public void addToolBarItemLeft(Integer id , String text, View.OnClickListener listener);
	public void addToolBarItemLeft(int imgRsId, Integer id , String text, View.OnClickListener listener);
	public void addToolBarItemRight(Integer id , String text, View.OnClickListener listener); 
	public void clearToolBars();
	public void removeToolBarItem(Integer id);
	public void updateToolBarItemText(Integer id, String inText);
	
}

/*
 * Per registered view: its child position in the animator, title id, and ad and header visibility.
 */
package com.mk.library.activities;

class ViewAnimatorData {
	public int index;
	public int title;
	public boolean showAd;
	public boolean showNavBar = true;
	
	public ViewAnimatorData(int inIndex, int inTitle, boolean inShowAd, boolean inShowNavBar) 
	{
		index = inIndex;
		title = inTitle;
		showAd = inShowAd;
		showNavBar = inShowNavBar;
	}

}

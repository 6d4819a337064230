/*
 * Holds one registered screen: the class whose static createFrag builds it, the resource, title
 * and ad values passed into that call, and whether the header shows. The second constructor also
 * stores an image URL.
 */
package com.mk.library.activities;

class ViewFragAnimatorData {
	public Integer resId;
	public Integer titleId;
	public boolean showAd;
	public boolean showNavBar = true;
	public Class<?> _class;
	public Integer id;
	public String _imgUrl;

	public ViewFragAnimatorData(int inId, int inResId, int inTitle, boolean inShowAd, boolean inShowNavBar, Class<?> inClass)
	{
		this.id = inId;
		this.resId = inResId;
		this.titleId = inTitle;
		this.showAd = inShowAd;
		this.showNavBar = inShowNavBar;
		this._class = inClass;
	}
	
	public ViewFragAnimatorData(int inId, int inResId, int inTitle, boolean inShowAd, boolean inShowNavBar, String imgUrl, Class<?> inClass)
	{
		this.id = inId;
		this.resId = inResId;
		this.titleId = inTitle;
		this.showAd = inShowAd;
		this.showNavBar = inShowNavBar;
		this._class = inClass;
		this._imgUrl = imgUrl;
	}
}

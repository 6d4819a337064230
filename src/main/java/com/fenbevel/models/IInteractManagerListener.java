/*
 * Callbacks for finished Facebook, Twitter and Instagram loads, and for the results of a Facebook
 * like and of Twitter or Facebook posts.
 */
package com.fenbevel.models;

public interface IInteractManagerListener {
	public void onFacebookLoadComplete();
	public void onTwitterLoadComplete();
    public void onInstagramLoadComplete();
	public void onFacebookLikeComplete(FacebookLike facebookLike);
	public void onTwitterPostComplete(boolean complete);
	public void onFacebookPostComplete(boolean complete);
}

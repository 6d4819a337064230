/*
 * Event item that also carries two social-media objects and a hashtag for a feed entry.
 */
package com.fenbevel.social;

import com.fenbevel.models.EventItem;

public class SocialFeedItem extends EventItem {
	
	private static final long serialVersionUID = 1L;
	
	public ISocialMedia interactItem;
	public ISocialMedia interactItemDetails;
	public String hashTag;
	
	public SocialFeedItem() {
		super();
	}
}

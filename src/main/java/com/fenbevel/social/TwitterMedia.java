/*
 * Holds one tweet for the Twitter list: author names, text, profile and optional media URLs, id
 * and creation time.
 */
package com.fenbevel.social;

import com.fenbevel.models.BaseModel;

import java.util.Date;

public class TwitterMedia extends BaseModel{
	
	private static final long serialVersionUID = 1L;
	public  Date createdTime;
	public  String tweetId;
	public  String userName;
	public Integer type;
	public String mediaUrl;
	public String tweet;
	public String name;
	public String profileUrl;
}

package com.fenbevel.social;

import com.fenbevel.models.BaseModel;

/**
 * Fields for one Facebook post row. createdTime and updateTime are epoch seconds as strings.
 */
public class FacebookMedia extends BaseModel {

	private static final long serialVersionUID = 1L;
	public String photoLink;
	public String postLink;
	public String type;
	public String postId;
	public String messagePost;
	public String createdTime;
	public String userId;
	public String updateTime;
	public String userName;
}

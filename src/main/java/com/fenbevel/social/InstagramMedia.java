package com.fenbevel.social;

import com.fenbevel.models.BaseModel;

/**
 * Fields for one Instagram post row. createdTime is epoch seconds as a string.
 */
public class InstagramMedia extends BaseModel {

	private static final long serialVersionUID = 1L;
	public String instagram_Id;
	public Integer likes = 0;
	public String caption;
	public String profileUserName;
	public String createdTime;
	public String standardImageUrl;
	public String profileImgUrl;
}

package com.fenbevel.models;

/**
 * Links a user to the option picked for one vote. The ids are boxed and may be null.
 */
public class VoteUser extends BaseModel {

    private static final long serialVersionUID = 1L;

	public Integer user_id;
	public Integer vote_id;
	public Integer vote_option_id;
	
}

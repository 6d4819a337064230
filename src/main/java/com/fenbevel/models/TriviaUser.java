/*
 * Records, by id, which trivia option a user picked.
 */
package com.fenbevel.models;

public class TriviaUser extends BaseModel {

    private static final long serialVersionUID = 1L;

	public Integer user_id;
	public Integer trivia_id;
	public Integer trivia_option_id;
	
}

/*
 * One trivia answer's name, correct flag and integer result.
 */
package com.fenbevel.models;

public class TriviaOption extends BaseModel {

    private static final long serialVersionUID = 1L;

	public String  name;
	public Boolean correct;
	public Integer result;
		
}

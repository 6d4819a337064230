package com.fenbevel.models;

/**
 * One answer choice of a Vote. correct and result start at false and 0 because the result rows
 * unbox them; voted stays null until the user picks this option.
 */
public class VoteOption extends BaseModel {

    private static final long serialVersionUID = 1L;

	public String  name;
	public Boolean voted;
	public Boolean correct = false;
	public Integer result = 0;
		
}

/*
 * Data for one sign-up option: the owning sign-up id, a required flag, a name and an input type.
 */
package com.fenbevel.models;

import com.fenbevel.inputtypes.InputTypeBase;

public class SignupOption extends InputTypeBase {

    private static final long serialVersionUID = 1L;

	public Integer signup_id;
	public Boolean required;
	public String  name;
	public InputType InputType;
}

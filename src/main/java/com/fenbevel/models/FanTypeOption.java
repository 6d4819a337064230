/*
 * An input option with a name, sort index and boolean value.
 */
package com.fenbevel.models;

import com.fenbevel.inputtypes.InputTypeBase;

public class FanTypeOption extends InputTypeBase {

	private static final long serialVersionUID = 1L;
	public String name;
	public Integer index;
	public Boolean value = false;
	public InputType InputType;
	
	/**
	 * inModel must be a FanTypeOption. Only name, index and value are copied; InputType stays
	 * unchanged and the base class is not called.
	 */
	public void updateFrom(BaseModel inModel){
		FanTypeOption inItem =(FanTypeOption)inModel;
		
		this.name = inItem.name;
		this.index = inItem.index;
		this.value = inItem.value;
	}
}

/*
 * Holds a user's list of alert settings. updateFrom runs the base update, then clears the same
 * list and refills it with the incoming setting references.
 */
package com.fenbevel.models;

import java.util.ArrayList;

public class UserSetting extends BaseModel {
	
    private static final long serialVersionUID = 1L;

	public ArrayList<UserAlertSetting> UserAlertSetting;
	
	public UserSetting(){
	    UserAlertSetting = new ArrayList<UserAlertSetting>();
	}
	
	public void updateFrom(BaseModel inModel){
	    super.updateFrom(inModel);
	    
	    UserSetting inUserSetting = (UserSetting)inModel;
	    UserAlertSetting.clear();
	    UserAlertSetting.addAll(inUserSetting.UserAlertSetting);
	}
	
}

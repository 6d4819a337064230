/*
 * One alert setting, with a field, a type, an icon and an on/off value. updateFrom copies these
 * after the base update, and getParams turns the setting into one parameter.
 */
package com.fenbevel.models;

import android.content.ContentValues;

public class UserAlertSetting extends BaseModel {
	
    private static final long serialVersionUID = 1L;

	public String field;
	public String type;
	public int icon;
	public Boolean value;
	
	public void updateFrom(BaseModel inItem){
		super.updateFrom(inItem);
		
		UserAlertSetting inUserAlertSetting = (UserAlertSetting)inItem;
		type = inUserAlertSetting.type;
		field = inUserAlertSetting.field;
		icon = inUserAlertSetting.icon;
		value = inUserAlertSetting.value;
	}
	
    public ContentValues getParams() {
        ContentValues params = new ContentValues();
        
        // For field "goals", a true value becomes goals=1 and a false value becomes goals=0.
        params.put(field, value ? "1" : "0");
        
        return params;
    }
    
    public String getAlias() {
        return "UserSetting";
    }
	
}

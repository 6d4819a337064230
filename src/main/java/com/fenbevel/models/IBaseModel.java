/*
 * Contract for models that expose an alias, parameters in several forms, and update themselves
 * from another model.
 */
package com.fenbevel.models;

import android.content.ContentValues;

import org.json.JSONArray;

public interface IBaseModel {

    int getParamType();

    String getAlias();
	
	ContentValues getParams();
	
	String getJsonParams();
	
	JSONArray getJSONArray();
	
	void updateFrom(BaseModel inModel);
}

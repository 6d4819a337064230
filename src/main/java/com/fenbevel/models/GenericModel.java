/*
 * A model whose alias is set by its creator and whose parameters are free name and value strings.
 */
package com.fenbevel.models;

import android.content.ContentValues;

public class GenericModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	String _alias = "";
	ContentValues params = new ContentValues();
	
	public GenericModel(String inAlias)
	{
		_alias = inAlias;
	}
	 
	public String getAlias()
	{
		return _alias;
	}
	
	public void add(String name, String value)
	{
		// ContentValues.put replaces any earlier value stored under the same name.
		params.put(name, value);
	}
	
	public ContentValues getParams()
	{
		return params;
	}
}

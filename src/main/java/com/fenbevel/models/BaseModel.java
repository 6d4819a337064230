package com.fenbevel.models;

import android.content.ContentValues;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

import org.json.JSONArray;

public class BaseModel implements IBaseModel, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Marks a model with no assigned id_2; the constructor starts every model at this value.
	 */
	public static final int _idUndefined = -1;
	
	public static final int BaseModelParamTypePost 		= 0;
	public static final int BaseModelParamTypeJson 		= 1;
	public static final int BaseModelParamTypeJsonArray = 2;
	
	public BaseModel(){
		id_2 = _idUndefined;
	}
	
	public static final Integer
			StatusDeleted         = 2 
			, StatusNotReady      = -1
			, ModelTemplate       = -2  
		    , ModelActive         = 0
			, ModelInactive	      = 1
	 	    ;

	public Integer status;
	public Integer id_2;

	/**
	 * Turns each public field into a string value. getFields also returns public static fields, so
	 * constants such as _idUndefined and the status codes appear in the result.
	 */
	public ContentValues getParams() {
		ContentValues values = new ContentValues();
		Field[] tmpFields = this.getClass().getFields();

		for (Field tmpField : tmpFields) {
			String tmpName = null;
			String tmpVal 	= null;
			try {
				// need to check if we can pass the object or need to translate the value into string
				tmpName = tmpField.getName();
				// A null field makes toString throw; the catch below then skips only that field.
				tmpVal 	= tmpField.get(this).toString();
				
				//hardcoding changing date into epoch format
				if (tmpField.getType() == Date.class) {
					Date curDate = (Date) (tmpField.get(this));
					tmpVal = String.valueOf(curDate.getTime()/1000);
				}
				
				// the string val can put passed with put method for primitive
				// values like String, Integers etc
				values.put(tmpName, tmpVal);
			} catch (Exception e) {
				//safe fail for every exception instead of a crash
			}
			
			
		}

		return values;
	}
	
	@Override
	public int getParamType() {
		return BaseModel.BaseModelParamTypePost;
	}
	
	@Override
	public String getJsonParams() {
		return null;
	}
	
	@Override
	public JSONArray getJSONArray() {
		return null;
	}
	
	@Override
	public String getAlias() {
		return this.getClass().getSimpleName();
	}
	
	public boolean isValid() {
		return true;
	}
	
	@Override
	public void updateFrom(BaseModel inModel) {
	}
	
	/**
	 * Uses id_2 alone. For example, id_2 = 5 gives 31 + 5 = 36, and a null id_2 gives 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id_2 == null) ? 0 : id_2.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BaseModel other = (BaseModel) obj;
		if (id_2 == null) {
			if (other.id_2 != null)
				return false;
		} else if (!id_2.equals(other.id_2))
			return false;
		return true;
	}
}

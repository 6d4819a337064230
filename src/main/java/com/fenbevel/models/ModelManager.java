/*
 * Builds a model object from a JSONObject by reflection. The class name is joined to the models
 * package, an instance is created, and each JSON key is written to the public field of the same
 * name according to that field's type. Nested objects and arrays are parsed by calling itself
 * recursively, with the JSON key as the class name, so a nested field must be named exactly like
 * its model class. A failure on one key skips only that key. An unknown class, or one without a
 * public no-arg constructor, makes the call throw.
 */
package com.fenbevel.models;

import com.mk.library.util.CalendarUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelManager {
    /**
     * This is the prefix class names are resolved against; the trailing dot is needed for the
     * join.
     */
    public static final String PACKAGENAME = "com.fenbevel.models.";
    public static final String TAG = "ModelManager";
    
    /**
     * The class is resolved inside com.fenbevel.models and needs a public no-arg constructor. Keys
     * with no matching field are skipped.
     */
    public static Object instantiateObjectOfClass(String className, JSONObject jsonObj) throws Exception
    {
      Class<?> newClass = Class.forName(PACKAGENAME + className);
      // The class needs a public no-arg constructor. NextEvent, whose only constructor takes a
      // Context, cannot be built here.
      Object newObj = newClass.newInstance();
      Iterator<String> iter = jsonObj.keys();
      while (iter.hasNext())
      {
        String paramName = iter.next();
        Field tmpField;
        // Every per-key failure, from a wrong JSON type to an unparsable date, lands in the empty
        // catch. The object then comes back partly filled.
        try
        {
            // getField finds public fields only, inherited ones included. A key with no such field
            // throws NoSuchFieldException, which is caught below.
            tmpField = newClass.getField(paramName);
            // Fields are matched on their exact boxed type. Primitive fields such as int or
            // boolean match no branch and keep their default.
            if (tmpField.getType() == Integer.class)
            {
              tmpField.set(newObj, jsonObj.getInt(paramName));
            }
            else if (tmpField.getType() == String.class)
            {
              tmpField.set(newObj, jsonObj.getString(paramName));
            }
            else if (tmpField.getType() == Boolean.class)
            { 
              // The string "1" gives true, "0" gives false, and a JSON true or false is set as is.
              // Any other value, such as the number 1, fails the set and the key is skipped.
              if(jsonObj.get(paramName).equals("1") || jsonObj.get(paramName).equals("0") )
              {
                boolean value = "1".equals(jsonObj.get(paramName));
                tmpField.set(newObj, value);
              }
              else
              {
                tmpField.set(newObj, jsonObj.get(paramName));
              }
              
            }
            else if (tmpField.getType() == Long.class)
            {
              tmpField.set(newObj, jsonObj.getLong(paramName));
            }
            else if (tmpField.getType() == Double.class)
            {
              tmpField.set(newObj, jsonObj.getDouble(paramName));
            }
            else if (tmpField.getType() == Float.class)
            {
              tmpField.set(newObj, jsonObj.getDouble(paramName));
            }
            else if (tmpField.getType() == ArrayList.class)
            {
              // Elements are parsed as the class named by the key and appended to the list the
              // object already holds, so the constructor must create that list. A null list makes
              // this key fail.
              JSONArray eventArr = jsonObj.getJSONArray(paramName);
              ArrayList<Object> objArray = (ArrayList<Object>)tmpField.get(newObj);
              for(int i = 0; i < eventArr.length(); i ++)
              {
                JSONObject localJsonObj = eventArr.getJSONObject(i);
                Object createdObj = instantiateObjectOfClass(paramName, localJsonObj);
                objArray.add(createdObj);
              }
            }
            else if (tmpField.getType() == Date.class)
            {
              String dateStr = jsonObj.getString(paramName);
              // " GMT" is appended so the date string is parsed as GMT.
              Date newDate = CalendarUtility._mmddyyhhmmss_dash_z.get().parse(dateStr + " GMT");
              tmpField.set(newObj, newDate);
            }
            else if (tmpField.getType().getSuperclass() == BaseModel.class || tmpField.getType().getSuperclass() == EventItem.class)
            {
              JSONObject obj = jsonObj.getJSONObject(paramName);
              // An exception from the recursive call, such as an unknown class, is caught below
              // and skips only this key.
              BaseModel tmpModelObj = (BaseModel)instantiateObjectOfClass(paramName, obj);
              tmpField.set(newObj, tmpModelObj);
            }
        }
        catch (Exception e) {
        }
        
      }
      return newObj;
    }
}

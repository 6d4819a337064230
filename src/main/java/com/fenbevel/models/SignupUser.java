/*
 * Collects sign-up answers as a JSON array. Each addEntry appends one object, getJsonParams
 * serializes the whole array, and resetArray starts a new empty array.
 */
package com.fenbevel.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupUser extends BaseModel {
    private static final long serialVersionUID = 1L;
    
    JSONArray _postArray = new JSONArray();

    /**
     * For example, addEntry(4, 9, "yes") appends one object with signup_id 4, signup_option_id 9
     * and value "yes".
     */
    public void addEntry(int signup_id, int signup_option_id, String value) throws JSONException{
        JSONObject tmpObject = new JSONObject();
        tmpObject.put("signup_id", signup_id);
        tmpObject.put("signup_option_id", signup_option_id);
        tmpObject.put("value", value);

        _postArray.put(tmpObject);
    }

    public int getParamType(){
        return BaseModelParamTypeJson;
    }

    public String getJsonParams(){
        return _postArray.toString();
    }

    public JSONArray getJSONArray(){
        return _postArray;
    }

    public void resetArray(){
        // A new array is created, so an array fetched earlier from getJSONArray keeps its old
        // entries.
        _postArray = new JSONArray();
    }

}

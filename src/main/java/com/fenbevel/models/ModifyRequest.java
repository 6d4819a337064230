/*
 * Holds a modification timestamp and an identifier. getAlias is overridden to return "Venue".
 */
package com.fenbevel.models;

import java.util.Date;

public class ModifyRequest extends BaseModel{

    private static final long serialVersionUID = 1L;
    
    public Date modified;
    public String identifier;
    
    @Override
    public String getAlias()
    {
        return "Venue";
    }

}

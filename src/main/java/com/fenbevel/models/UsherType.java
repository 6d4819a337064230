/*
 * Named usher category with a details text.
 */
package com.fenbevel.models;

public class UsherType extends BaseModel {
	
    private static final long serialVersionUID = 1L;

	public String name;
	public String details;
    
    public UsherType () {
        super();
    }
}

/*
 * Named image entry for an usher, holding its image string.
 */
package com.fenbevel.models;

public class UsherImage extends BaseModel {
	
    private static final long serialVersionUID = 1L;

	
	public String name;
	public String image;
    
    public UsherImage () {
        super();
    }
}

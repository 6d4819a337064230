/*
 * An usher entry with a name, details, an index, a type and an image. updateFrom copies these
 * before the base update and shares the incoming type and image objects rather than copying them.
 */
package com.fenbevel.models;

public class Usher extends BaseModel {
	
    private static final long serialVersionUID = 1L;

	
	public String name;
    public String details;
    public Integer index;
    
    public UsherType UsherType;
    public UsherImage UsherImage;
    
    public Usher () {
        super();
    }
    
    public void updateFrom(BaseModel inModel){
        Usher inItem = (Usher) inModel;
        name = inItem.name;
        details = inItem.details;
        index = inItem.index;
        UsherType = inItem.UsherType;
        UsherImage = inItem.UsherImage;
        super.updateFrom(inModel);
    }
}

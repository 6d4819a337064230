/*
 * Holds a sponsor's name, logo and url. updateFrom copies these three fields and id_2 without
 * calling the base updateFrom.
 */
package com.fenbevel.models;

public class Sponsor extends BaseModel {
	
    private static final long serialVersionUID = 1L;
    public String  name;
    public String  logo;
    public String url;
    
    public Sponsor () {
        super();
    }
    
    
    public void updateFrom(BaseModel inModel){
        Sponsor inItem = (Sponsor) inModel;
        id_2 = inItem.id_2;
        name = inItem.name;
        logo = inItem.logo;
        url = inItem.url;
    }
}

/*
 * Summary of one venue for a listing: identifier, location, team, name, distance and coordinates.
 */
package com.fenbevel.models;

public class VenueData extends BaseModel {
	
    private static final long serialVersionUID = 1L;

	public String identifier;
	
    public String location;
    public String team;
    public String name;
    
    public Integer distance;
    
    public Double lat;
    public Double lon;
    
    public VenueData () {
        super();
    }

}

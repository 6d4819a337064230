/*
 * Wraps a list of venue summaries in a model; the list starts empty.
 */
package com.fenbevel.models;

import java.util.ArrayList;

public class VenueDataList extends BaseModel {
	
    private static final long serialVersionUID = 1L;

	public ArrayList<VenueData> VenueData = new ArrayList<VenueData>();
    
    public VenueDataList () {
        super();
    }

}

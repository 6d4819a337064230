package com.fenbevel.models;

/**
 * One row of the venue picker list: a venue and the row type (row or section header).
 */
public class VenueItemData {

    public VenueData _data;
    public int _type;

    public VenueItemData(VenueData data, int type) {
        _data = data;
        _type = type;
    }

}

/*
 * A map category name and image URL. updateFrom copies name, image and status before the
 * superclass update. Map.updateFrom uses it to refresh an existing MapType in place.
 */
package com.fenbevel.models;

public class MapType extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String name;
    public String image;

    @Override
    public void updateFrom(BaseModel inModel) {
        MapType inMapType = (MapType) inModel;
        name = inMapType.name;
        image = inMapType.image;
        status = inMapType.status;
        super.updateFrom(inModel);
    }

}

/*
 * A named overlay image URL. updateFrom copies name and image, then calls the superclass
 * updateFrom.
 */
package com.fenbevel.models;

public class PhotoOverlayImage extends BaseModel {

    private static final long serialVersionUID = 1L;
    public String name;
    public String image;
    
    @Override
    public void updateFrom(BaseModel inModel) {
      PhotoOverlayImage inItem = (PhotoOverlayImage) inModel;
      name = inItem.name;
      image = inItem.image;
      
      super.updateFrom(inModel);
    }
}

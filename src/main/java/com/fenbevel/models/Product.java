/*
 * A venue product with name, description, image, price string and ordering fields.
 */
package com.fenbevel.models;

public class Product extends BaseModel {
    public Integer quantity, venue_id, index;
    public Boolean limit_count;
    public String name, description, image, image_url, price;
    
    /**
     * Only quantity and index get defaults, both 0. The other fields start null.
     */
    public Product()
    {
        quantity = 0;
        index = 0;
    }
    
    /**
     * Copies every field except quantity, which keeps this object's value. index is copied even
     * when the incoming one is null.
     */
    public void updateFrom(BaseModel inModel) {
        
        Product inItem = (Product)inModel;
        
        description = inItem.description;
        name = inItem.name;
        image = inItem.image;
        image_url = inItem.image_url;
        price = inItem.price;
        venue_id = inItem.venue_id;
        limit_count = inItem.limit_count;
        index = inItem.index;
        super.updateFrom(inModel);
    }
}

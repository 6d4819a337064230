/*
 * One product line of an order. The constructor gives every field 0, 0.0 or an empty string, so
 * none starts null. ModelManager fills whichever of productName or product_name matches the JSON
 * key.
 */
package com.fenbevel.models;

public class OrderItem extends BaseModel {
    public String  productName;
    public Integer  order_id, quantity, product_id;
    public Double total;
    public String product_name;
    public Double product_price;

    public OrderItem() {
        productName = "";
        order_id = 0;
        quantity = 0;
        product_id = 0;
        total = 0.0D;
        product_name = "";
        product_price = 0.0;
    }
}

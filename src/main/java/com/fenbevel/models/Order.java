/*
 * A purchase with buyer details, seat location, card summary, amounts and its line items.
 */
package com.fenbevel.models;

import java.util.ArrayList;
import java.util.Date;

public class Order extends BaseModel {

    public Integer venue_id;
    public Integer user_id;
    public Date purchase_time;
    public String first_name, last_name, section, row, seat,
      phone_number, email, additional_location_info, last_four, card_brand, transaction_id;
    public Boolean had_issue, has_issue;
    public String invoice_item, external_id, error_message;

    public Double grand_total, sub_total, taxes, refund_amount, order_fee;
    
    public ArrayList<OrderItem> OrderItem;
    
    /**
     * Ids start at 0, purchase_time at construction time, the listed strings at empty, and the
     * amounts at 0.0. The Boolean fields, invoice_item, external_id and error_message stay null.
     * The OrderItem list starts empty so ModelManager can append parsed items to it.
     */
    public Order() {
        venue_id = 0;
        user_id = 0;
        purchase_time = new Date();
        first_name = last_name = row = seat = section = phone_number = email = additional_location_info = last_four = card_brand = transaction_id = "";
        
        grand_total = sub_total = taxes = refund_amount = order_fee = 0.0D;
        OrderItem = new ArrayList<OrderItem>();
    }
}

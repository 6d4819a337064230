/*
 * A venue's ordering settings and its location sections. updateFrom copies the settings, and
 * isEqualToOrderSetting compares them field by field.
 */
package com.fenbevel.models;

import java.util.ArrayList;

public class OrderSetting extends BaseModel {
    /**
     * delivery_status is neither copied by updateFrom nor compared by isEqualToOrderSetting.
     */
    public Integer venue_id, max_per_order, last_call, delivery_status, print_number; 
    public String state_sales_tax, help_phone_number, location_info, legal_disclaimer,
    team_accounting_email, confirm_message;
    
    public Double order_fee;
    public ArrayList<LocationSection> LocationSection;
    
    /**
     * The section list starts empty so ModelManager's ArrayList branch can append parsed sections.
     * order_fee starts at 0.0.
     */
    public OrderSetting() {
        LocationSection = new ArrayList<LocationSection>();
        order_fee = 0.0;
    }
    
    public void updateFrom(BaseModel inModel) {
        OrderSetting inItem = (OrderSetting) inModel;
        
        venue_id = inItem.venue_id;
        max_per_order = inItem.max_per_order;
        last_call = inItem.last_call;
        state_sales_tax = inItem.state_sales_tax;
        help_phone_number = inItem.help_phone_number;
        location_info = inItem.location_info;
        legal_disclaimer = inItem.legal_disclaimer;
        team_accounting_email = inItem.team_accounting_email;
        confirm_message = inItem.confirm_message;
        print_number = inItem.print_number;
        order_fee = inItem.order_fee;

        // A null incoming list keeps the current one; a non-null one is shared by reference, not
        // copied.
        if(inItem.LocationSection != null) { this.LocationSection = inItem.LocationSection; }
        
        super.updateFrom(inModel);
    }
    
    public boolean isEqualToOrderSetting(OrderSetting inSetting) {

        // Every field except order_fee is dereferenced on this object, so each must be non-null or
        // the call throws NullPointerException; the argument's fields may be null. order_fee
        // matches null only to null, so null vs 1.5 is false and 1.5 vs 1.5 is true. Sections are
        // not compared.
        return venue_id.equals(inSetting.venue_id)
            && max_per_order.equals(inSetting.max_per_order)
            && last_call.equals(inSetting.last_call)
            && state_sales_tax.equals(inSetting.state_sales_tax)
            && help_phone_number.equals(inSetting.help_phone_number)
            && location_info.equals(inSetting.location_info)
            && legal_disclaimer.equals(inSetting.legal_disclaimer)
            && team_accounting_email.equals(inSetting.team_accounting_email)
            && confirm_message.equals(inSetting.confirm_message)
            && print_number.equals(inSetting.print_number)
            && (order_fee == null ? inSetting.order_fee == null : order_fee.equals(inSetting.order_fee));
    }
}

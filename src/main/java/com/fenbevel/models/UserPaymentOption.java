/*
 * Holds a user's stored card details: customer and card ids, the last four digits, the brand, a
 * fingerprint and the option type.
 */
package com.fenbevel.models;

public class UserPaymentOption extends BaseModel {
	
    public String customer_id;
    public String card_id;
    public String last_four;
	public String brand;
    public String fingerprint;
    public int payment_option_type_id;
    public int user_id;
    
    public UserPaymentOption () {
        super();
    }
}

/*
 * Plain data holder linking a coupon id and user id to name and email fields.
 */
package com.fenbevel.models;

public class CouponUnlockUser extends BaseModel {

    private static final long serialVersionUID = 1L;
    public int coupon_id;
    public int user_id;
    public String first_name;
    public String last_name;
    public String email;


    public CouponUnlockUser() {

    }
}

/*
 * Plain data holder pairing a coupon id with a user id.
 */
package com.fenbevel.models;

public class CouponUser extends BaseModel {

    private static final long serialVersionUID = 1L;
    public Integer coupon_id;
    public Integer user_id;

    public CouponUser() {

    }
}

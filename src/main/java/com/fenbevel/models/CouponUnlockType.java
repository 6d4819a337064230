/*
 * Holds a coupon unlock type's name; updateFrom copies the name from another instance, then runs
 * the base-class merge.
 */
package com.fenbevel.models;

public class CouponUnlockType extends BaseModel {

    private static final long serialVersionUID = 1L;
    public String name;

    public CouponUnlockType() {

    }

    @Override
    public void updateFrom(BaseModel inModel) {
        CouponUnlockType inItem = (CouponUnlockType)inModel;
        this.name = inItem.name;

        super.updateFrom(inModel);
    }
}

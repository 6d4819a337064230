/*
 * A named input kind with a constraint string and an optional venue_id.
 */
package com.fenbevel.models;

public class InputType extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String name;
    public String constraint;
    public Integer venue_id;
}

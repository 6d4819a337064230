/*
 * A category name and image URL that Information rows show as their icon and label.
 */
package com.fenbevel.models;

public class InformationType extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String name;
    public String image;
}

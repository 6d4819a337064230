/*
 * A plain holder for a menu entry's color string, name and icon int.
 */
package com.fenbevel.models;

public class MenuOptions {
    public String color;
    public String name;
    public int icon;
}

/*
 * A BaseModel subclass that adds a single name field.
 */
package com.fenbevel.models;

public class EventType extends BaseModel {

	private static final long serialVersionUID = 1L;
	public String name;
}

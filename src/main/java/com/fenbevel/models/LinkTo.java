/*
 * An event item type that adds no fields or behaviour to EventItem.
 */
package com.fenbevel.models;

public class LinkTo extends EventItem {
	private static final long serialVersionUID = 1L;
}

/*
 * Pairs one checkpoint section with the event items grouped under it.
 */
package com.fenbevel.models;

import java.util.ArrayList;

public class CheckpointUnitSectionEventItem {

	public CheckpointUnitSection section;
	public ArrayList<EventItem> EventItems = new ArrayList<EventItem>();

	
}

/*
 * Section of a checkpoint unit, carrying only an index and a name.
 */
package com.fenbevel.models;

public class CheckpointUnitSection extends BaseModel{

	private static final long serialVersionUID = 1L;
	public Integer index;
	public String name;	
	
}

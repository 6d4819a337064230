/*
 * One entry of a checkpoint unit, linked to its section by checkpoint_unit_section_id.
 */
package com.fenbevel.models;

public class CheckpointUnitInstance extends BaseModel{

	private static final long serialVersionUID = 1L;

	public Integer checkpoint_unit_section_id;
	public Boolean is_all_game;
	public Integer index;
	public String name;
	public String label;
	public String name_short;
	public String mc_name;
	
	@Override
	public void updateFrom(BaseModel inModel){
		CheckpointUnitInstance inItem = (CheckpointUnitInstance) inModel;
	    // Because id_2 is copied, this object afterwards equals inModel under BaseModel's id-based
	    // equals and hashCode.
	    this.id_2 = inItem.id_2;
	    index = inItem.index;
	    name = inItem.name;
		is_all_game = inItem.is_all_game;
		checkpoint_unit_section_id = inItem.checkpoint_unit_section_id;
		label = inItem.label;
		name_short = inItem.name_short;
		mc_name = inItem.mc_name;
	}	
	
}

/*
 * Named checkpoint unit that owns its list of sections.
 */
package com.fenbevel.models;

import java.util.ArrayList;

public class CheckpointUnit extends BaseModel{

	private static final long serialVersionUID = 1L;	

	public String		  			 name;

	public ArrayList<CheckpointUnitSection>		CheckpointUnitSection = new ArrayList<CheckpointUnitSection>();			
	

	@Override
	public void updateFrom(BaseModel inObj) {
		CheckpointUnit inEvent = (CheckpointUnit) inObj;
		
		name = inEvent.name;

		// A null or empty incoming list keeps the current sections; otherwise they are replaced in
		// the incoming order.
		if (inEvent.CheckpointUnitSection != null && inEvent.CheckpointUnitSection.size() > 0){
			CheckpointUnitSection.clear();
			CheckpointUnitSection.addAll(inEvent.CheckpointUnitSection);
		}
	}

}

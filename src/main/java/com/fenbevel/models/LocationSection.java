/*
 * A seating section name with flags for whether a seat and a row must be given.
 */
package com.fenbevel.models;

public class LocationSection extends BaseModel
{
  public Boolean seat_required;
  public Boolean row_required;
  public String name;
  
  /**
   * Defaults of false, false and an empty name mean a fresh section has no null fields.
   */
  public LocationSection()
  {
    seat_required = false;
    row_required = false;
    name = "";
  }
  
  @Override
  public void updateFrom(BaseModel inModel) {
      LocationSection inItem = ((LocationSection) inModel);
      
      try
      {
        // For a null inModel the copy is skipped, but super.updateFrom is still called with null.
        if(inItem != null)
        {
          name = inItem.name;
          seat_required = inItem.seat_required;
          row_required = inItem.row_required;
        }
      }
      catch (NullPointerException e)
      {
        
      }
      super.updateFrom(inModel);
  }
  
}

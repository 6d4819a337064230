package com.fenbevel.models;

public class EventHighlightOption extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String name;
    public Boolean is_free;
    public String ticket_link;

    /**
     * Unlike the other models, this copies id_2 itself and does not call the base-class merge.
     */
    @Override
    public void updateFrom(BaseModel inObj) {

        EventHighlightOption inHighlight = (EventHighlightOption)inObj;
        this.id_2 = inHighlight.id_2;
        this.name = inHighlight.name;
        this.is_free = inHighlight.is_free;
        this.ticket_link = inHighlight.ticket_link;
    }
}

/*
 * Base class for event feed items: it defines the view-type codes, zero defaults for colors and
 * icon, empty view binders for subclasses to override, and a merge that copies the shared fields.
 */
package com.fenbevel.models;

import android.view.View;

import com.fenbevel.helper.ViewHolder;

public class EventItem extends BaseModel implements IEventItem {
    private static final long serialVersionUID = 1L;
    /**
     * Subclasses return one of these codes from getViewType; the base class returns 0.
     */
    public static final int TYPE_ADMARVEL = 0;
    public static final int TYPE_SEPARATOR = 1;
    public static final int TYPE_SHOWGRAM = 2;
    public static final int TYPE_TICKETFEED = 3;
    public static final int TYPE_BANNER = 4;
    public static final int TYPE_VIDEO = 5;
    public static final int TYPE_VOTE = 6;
    public static final int TYPE_INFORMATION = 7;
    public static final int TYPE_BEER_ME = 9;
    public static final int TYPE_NEXT_EVENT = 10;

    public String name;
    public String description;
    /**
     * Starts as a new instance, so merges normally update it in place rather than take the
     * incoming reference.
     */
    public CheckpointUnitInstance CheckpointUnitInstance = new CheckpointUnitInstance();
    public Sponsor Sponsor;
    public Integer index = 0;

    public EventItem() {

    }

    public static EventItem createDefault(String inName) {

        EventItem evt = new EventItem();
        evt.name = inName;
        return evt;
    }

    @Override
    public void updateFrom(BaseModel inModel) {

        // Sponsor is taken by reference when it is absent locally and merged in place otherwise;
        // an incoming null keeps the local value. BaseModel.updateFrom is not called.
        EventItem inItem = (EventItem)inModel;

        this.name = inItem.name;
        this.description = inItem.description;
        this.index = inItem.index;

        if (this.CheckpointUnitInstance == null)
            this.CheckpointUnitInstance = inItem.CheckpointUnitInstance;
        else if (inItem.CheckpointUnitInstance != null)
            this.CheckpointUnitInstance.updateFrom(inItem.CheckpointUnitInstance);

        if (this.Sponsor == null)
            this.Sponsor = inItem.Sponsor;
        else if (inItem.Sponsor != null)
            this.Sponsor.updateFrom(inItem.Sponsor);
    }

    public int getViewType()
    {
        return TYPE_ADMARVEL;
    }

    public int getColor()
    {
        // Zero is not a valid resource id, so these defaults mean no color or icon until a
        // subclass overrides them.
        return 0;
    }

    @Override
    public int getDarkColor() {
        return 0;
    }

    @Override
    public int getLightColor() {
        return 0;
    }


    public int getIcon()
    {
        return 0;
    }

    public void setView(final View view, boolean isFeed) {

    }

    public void getView(final View view, ViewHolder holder) {

    }
}

/*
 * Models an event with its start time, sponsor, game, highlight option and item lists grouped by
 * kind. updateFrom copies the scalar fields, merges the nested Game, EventHighlightOption and
 * Sponsor into existing objects where both exist, and replaces the checkpoint sections only when
 * new ones arrive. isEqualToEvent compares four key fields.
 */
package com.fenbevel.models;

import java.util.ArrayList;
import java.util.Date;

public class Event extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String name;
    public Date start;
    public String description;
    public EventType EventType;
    public String ticket_link;
    public Sponsor Sponsor;
    public Game Game;
    public EventHighlightOption EventHighlightOption;
    public Integer venue_id;

    /**
     * These lists, the other collections and EventType and venue_id are not touched by updateFrom,
     * so they keep their current values.
     */
    public ArrayList<EventItem> Vote = new ArrayList<EventItem>();
    public ArrayList<EventItem> Trivia = new ArrayList<EventItem>();
    public ArrayList<EventItem> Signup = new ArrayList<EventItem>();
    public ArrayList<EventItem> Information = new ArrayList<EventItem>();
    public ArrayList<EventItem> Video = new ArrayList<EventItem>();
    public ArrayList<EventItem> Camera = new ArrayList<EventItem>();
    public ArrayList<EventItem> Banner = new ArrayList<EventItem>();

    public ArrayList<TeamMessage> TeamMessage = new ArrayList<>();
    public ArrayList<FacebookLike> FacebookLike = new ArrayList<>();
    public ArrayList<Map> Map = new ArrayList<>();

    public Boolean is_free = true;
    public Boolean non_game = false;
    /**
     * Until a merge, an event counts as free, a game event and checkpoint unit 1.
     */
    public Integer checkpoint_unit_id = 1;

    public ArrayList<CheckpointUnitSection> CheckpointUnitSection = new ArrayList<>();

    public Event() {

    }

    @Override
    public void updateFrom(BaseModel inObj) {

        // This merge does not call BaseModel.updateFrom; the inherited status is copied directly.
        Event inEvent = (Event)inObj;
        this.name = inEvent.name;
        this.start = inEvent.start;
        this.status = inEvent.status;
        this.is_free = inEvent.is_free;
        this.non_game = inEvent.non_game;
        this.description = inEvent.description;

        this.checkpoint_unit_id = inEvent.checkpoint_unit_id;
        this.ticket_link = inEvent.ticket_link;



        // Each nested object follows one rule: a local null takes the incoming reference, an
        // existing one is updated in place so other holders of it see the change, and an incoming
        // null keeps the local one.
        if (this.Game == null)
            this.Game = inEvent.Game;
        else if (inEvent.Game != null) {
            if (this.Game != null)
                this.Game.updateFrom(inEvent.Game);
            else
                this.Game = inEvent.Game;
        }

        if (this.EventHighlightOption == null)
            this.EventHighlightOption = inEvent.EventHighlightOption;
        else if (inEvent.EventHighlightOption != null) {
            if (this.EventHighlightOption != null)
                this.EventHighlightOption.updateFrom(inEvent.EventHighlightOption);
            else
                this.EventHighlightOption = inEvent.EventHighlightOption;
        }

        if (this.Sponsor == null)
            this.Sponsor = inEvent.Sponsor;
        else if (inEvent.Sponsor != null) {
            if (this.Sponsor != null)
                this.Sponsor.updateFrom(inEvent.Sponsor);
            else
                this.Sponsor = inEvent.Sponsor;
        }


        // A null or empty incoming list keeps the current sections; otherwise the list is cleared
        // and refilled, so the same list object is kept.
        if (inEvent.CheckpointUnitSection != null && inEvent.CheckpointUnitSection.size() > 0) {

            this.CheckpointUnitSection.clear();
            this.CheckpointUnitSection.addAll(inEvent.CheckpointUnitSection);
        }

    }

    public boolean isEqualToEvent(Event inEvent) {

        // Calls equals on this side, so a null name, start, status or checkpoint_unit_id here, or
        // a null inEvent, throws NullPointerException.
        return this.name.equals(inEvent.name) &&
                this.start.equals(inEvent.start) &&
                this.status.equals(inEvent.status) &&
                this.checkpoint_unit_id.equals(inEvent.checkpoint_unit_id);
    }
}

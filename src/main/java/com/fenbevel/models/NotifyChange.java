/*
 * A set of boolean flags, one per area of app data, marking which areas changed. Callers set
 * flags, ask didChange whether any relevant flag is set, and call reset to clear them.
 */
package com.fenbevel.models;

public class NotifyChange {
    public boolean order_settings;
    public boolean delivery;

    public boolean banner;
    public boolean camera;
    public boolean video;
    public boolean social_web;
    public boolean social_media_flag;
    public boolean photoOverlayImage;
    public boolean fanTypeOption;
    public boolean usher;
    public boolean interact;
    public boolean news;
    public boolean team_message;
    public boolean facebook_like;
    public boolean information;
    public boolean map;
    public boolean signup;
    public boolean trivia;
    public boolean vote;
    public boolean coupon;
    public boolean game;
    public boolean event;
    public boolean venue;
    /**
     * reset does not clear new_venue, and didChange does not read it.
     */
    public boolean new_venue;

    /**
     * Clears the 23 flags that didChange reads; new_venue keeps its value.
     */
    public void reset() {
        order_settings = false;
        delivery = false;

        banner = false;
        camera = false;
        video = false;
        social_web = false;
        social_media_flag = false;
        photoOverlayImage = false;
        fanTypeOption = false;
        usher = false;
        interact = false;
        news = false;
        team_message = false;
        facebook_like = false;
        information = false;
        map = false;
        signup = false;
        trivia = false;
        vote = false;
        coupon = false;
        game = false;
        event = false;
        venue = false;
    }

    /**
     * Returns true when at least one flag other than new_venue is set.
     */
    public boolean didChange() {
        return venue || event || game || coupon || vote || trivia || signup || map || information || facebook_like ||
                team_message || news || interact || usher || fanTypeOption || photoOverlayImage ||
                social_media_flag || social_web || video || camera || banner || delivery || order_settings;
    }

    /**
     * Returns a new object with only venue set, so didChange on it returns true.
     */
    public static NotifyChange changeWithVenue() {
        NotifyChange changeObj = new NotifyChange();
        changeObj.venue = true;
        return changeObj;
    }
}

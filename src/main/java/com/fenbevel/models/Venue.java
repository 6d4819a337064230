package com.fenbevel.models;

import java.util.ArrayList;
import java.util.Date;

public class Venue extends BaseModel {

    private static final long serialVersionUID = 1L;
    //Models relationships
    public OrderSetting OrderSetting;
    //Delivery
    public Delivery Delivery;
    //Coupons
    public ArrayList<Coupon> Coupon = new ArrayList<Coupon>();
    //Event
    public ArrayList<Event> Event = new ArrayList<Event>();
    //News Updates
    public ArrayList<NewsUpdate> NewsUpdate = new ArrayList<NewsUpdate>();
    //Fan Type Options
    public ArrayList<FanTypeOption> FanTypeOption = new ArrayList<FanTypeOption>();
    //Ushers
    public ArrayList<Usher> Usher = new ArrayList<Usher>();

    //Data Metadata
    //Grouped identifier data
    public String identifier;
    //Name of the venue
    public String name;
    //Cap logo image
    public String cap_logo;
    //Wordmark image
    public String wordmark;
    //Title sponsor
    public String title_sponsor;
    //A website the user should go to by pressing on the title sponsor button
    public String title_sponsor_url;
    //Customer service email
    public String customer_service_email;
    //The map of the venue
    public String map;
    //The photo overlay for social media sharing
    public String photo_overlay;
    //The default team color
    public String team_color;
    //Is the countdown showing on favorites
    public Boolean show_countdown = false;
    //Setting for whether the users can place orders
    public Boolean delivery_status = false;
    //The base address of the social web page in use for this team
    public String social_web_base = "";
    //Wait time between update checks
    public Long thread_wait_time = 15L;
    //The server time
    public Long server_time = 0L;
    //When the team opens for fans
    public Date opening_day;
    public Integer rewards;
    public ArrayList<PhotoOverlayImage> PhotoOverlayImage = new ArrayList<PhotoOverlayImage>();
    //Social media flag
    public ArrayList<SocialMediaFlag> SocialMediaFlag = new ArrayList<SocialMediaFlag>();
    //Social media profile
    public SocialMediaProfile SocialMediaProfile = null;
    public ArrayList<CheckpointUnit> CheckpointUnit = new ArrayList<CheckpointUnit>();

    //Map information
    public ArrayList<Map> Map = new ArrayList<Map>();

    //Standard things for all data models
    public Integer version = 1;
    public Boolean was_modified = false;

    //Key used for payment
    public String stripe_publishable_key;

    public Venue(){
        super();
    }

    /**
     * super.updateFrom is not called. Only metadata is copied; the lists, identifier, rewards,
     * thread_wait_time, version and the social media fields keep their current values.
     */
    public void updateFrom(BaseModel inModel){
        Venue inVenue = (Venue)inModel;

        server_time = inVenue.server_time;

        name = inVenue.name;
        cap_logo = inVenue.cap_logo;
        wordmark = inVenue.wordmark;
        title_sponsor = inVenue.title_sponsor;
        title_sponsor_url = inVenue.title_sponsor_url;
        customer_service_email = inVenue.customer_service_email;
        photo_overlay = inVenue.photo_overlay;
        map = inVenue.map;
        social_web_base = inVenue.social_web_base;
        show_countdown = inVenue.show_countdown;
        delivery_status = inVenue.delivery_status;
        team_color = inVenue.team_color;
        opening_day = inVenue.opening_day;

        //Add the provider key for payment
        stripe_publishable_key = inVenue.stripe_publishable_key;
    }

    /**
     * Each String field on this side is called with equals, so it must be non-null. opening_day is
     * the only field where null on both sides counts as equal. name and server_time are not
     * compared.
     */
    public boolean isEqualToVenue(Venue inVenue){
        if (cap_logo.equals(inVenue.cap_logo) &&
                wordmark.equals(inVenue.wordmark) &&
                title_sponsor.equals(inVenue.title_sponsor)  &&
                title_sponsor_url.equals(inVenue.title_sponsor_url)  &&
                customer_service_email.equals(inVenue.customer_service_email)  &&
                map.equals(inVenue.map) &&
                social_web_base.equals(inVenue.social_web_base) &&
                show_countdown==inVenue.show_countdown &&
                delivery_status == inVenue.delivery_status &&
                team_color.equals(inVenue.team_color) &&
                photo_overlay.equals(inVenue.photo_overlay) &&
                (opening_day == null ? inVenue.opening_day == null : opening_day.equals(inVenue.opening_day)) &&
                stripe_publishable_key.equals(inVenue.stripe_publishable_key)){

            return true;

        } else {
            return false;
        }
    }

    /**
     * Returns the first unit whose id_2 matches, or null if none does. theId is boxed to Integer,
     * so equals matches only when id_2 holds an Integer.
     */
    public CheckpointUnit getCheckpointUnitById(int theId){
        CheckpointUnit tmpCheckpointUnit = null;
        for (CheckpointUnit tmpUnit : CheckpointUnit){
            if (tmpUnit.id_2.equals(theId)) {
                tmpCheckpointUnit = tmpUnit;
                break;
            }
        }
        return tmpCheckpointUnit;
    }
}

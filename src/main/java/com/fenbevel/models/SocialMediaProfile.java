/*
 * Holds a team's handles and hashtags for three social networks, with separate search hashtags for
 * each network.
 */
package com.fenbevel.models;

public class SocialMediaProfile extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String  twitter_handle;
	public String  twitter_hash_tag;
	public String  facebook_handle;
	public String  facebook_hash_tag;
	public String  facebook_search_hash_tag;
	public String  twitter_search_hash_tag;
	public String  instagram_search_hash_tag;
	public String  instagram_hash_tag;

    public SocialMediaProfile () {
        super();
    }
    
    /**
     * Copies all eight fields from the incoming profile and never calls the base updateFrom, so
     * inherited fields keep their current values. The incoming model must be a SocialMediaProfile
     * or the cast throws.
     */
    public void updateFrom(BaseModel inModel){
        SocialMediaProfile inItem = (SocialMediaProfile) inModel;
        
        twitter_handle = inItem.twitter_handle;
        twitter_hash_tag = inItem.twitter_hash_tag;
        facebook_handle = inItem.facebook_handle;
        facebook_hash_tag = inItem.facebook_hash_tag;
        instagram_hash_tag = inItem.instagram_hash_tag;
        twitter_search_hash_tag = inItem.twitter_search_hash_tag;
        facebook_search_hash_tag = inItem.facebook_search_hash_tag;
        instagram_search_hash_tag = inItem.instagram_search_hash_tag;
    }
}

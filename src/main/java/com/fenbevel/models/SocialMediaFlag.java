package com.fenbevel.models;

/**
 * Holds a network's flag data: numeric and string network ids, a count and an admin status.
 * updateFrom runs the base update, then copies all four fields from the incoming model, which must
 * be a SocialMediaFlag or the cast fails.
 */
public class SocialMediaFlag extends BaseModel {
	
    private static final long serialVersionUID = 1L;
    
    public Integer network_id;
    public String  network_id_str;
    public Integer count;
    public Integer admin_status;
    
    public SocialMediaFlag () {
        super();
    }
    
    public void updateFrom(BaseModel inModel){
        super.updateFrom(inModel);
        
        SocialMediaFlag inSocialMediaFlag = (SocialMediaFlag)inModel;
        
        network_id = inSocialMediaFlag.network_id;
        network_id_str = inSocialMediaFlag.network_id_str;
        count = inSocialMediaFlag.count;
        admin_status = inSocialMediaFlag.admin_status;
    }
}

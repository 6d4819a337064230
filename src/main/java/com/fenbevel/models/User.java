/*
 * Holds a user's profile, login and device fields. device_type starts at 1 and version at 0 unless
 * they are set.
 */
package com.fenbevel.models;

public class User extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String first_name;
    public String last_name;
    public String password;
    public String username;
    public String email;
    public String nickname;
    public String phone_number;
    public String hash_key;
    public Boolean email_update;
    public Boolean debug;

    public Integer device_id;
    public Integer device_type = 1;
    
    public int version;
    
    public User () {
        super();
        
    }
    
}

/*
 * Holds the leaderboard's users. The list starts empty, and ModelManager appends parsed entries
 * because the field is named like the LeaderBoardUser class.
 */
package com.fenbevel.models;

import java.util.ArrayList;

public class LeaderBoard extends BaseModel {

    private static final long serialVersionUID = 1L;

    public ArrayList<LeaderBoardUser> LeaderBoardUser = new ArrayList<LeaderBoardUser>();
}

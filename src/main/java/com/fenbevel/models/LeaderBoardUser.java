/*
 * One leaderboard entry: nickname, points and rank, each of which may be null.
 */
package com.fenbevel.models;

public class LeaderBoardUser extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String nickname;
    public Integer points;
    public Integer rank;
}

/*
 * Holds a game's scores, team ids, home team name and logo, opponent and checkpoint. updateFrom
 * overwrites the plain fields and merges the two nested objects. isEqualTo compares scores, team
 * ids and checkpoint id_2.
 */
package com.fenbevel.models;

public class Game extends BaseModel {
    private static final long serialVersionUID = 1L;

	public Integer home_score;
	public Integer away_score;
	public Integer home_team_id;
	public Integer away_team_id;
	public String home_team_name;
	public String home_team_logo;
	public Opponent Opponent;
	public CheckpointUnitInstance CheckpointUnitInstance;
    
    /**
     * inModel must be a Game. Each nested object is taken from inItem when this game has none,
     * updated in place when both exist, and kept as is when inItem has none.
     */
    public void updateFrom(BaseModel inModel){
		Game inItem = (Game)inModel;
		
		this.home_score = inItem.home_score;
		this.away_score = inItem.away_score;
		this.home_team_id = inItem.home_team_id;
		this.away_team_id = inItem.away_team_id;
		this.home_team_name = inItem.home_team_name;
		this.home_team_logo = inItem.home_team_logo;
		
		if (this.Opponent == null){
			this.Opponent = inItem.Opponent;
		} else if (inItem.Opponent != null){
			this.Opponent.updateFrom(inItem.Opponent);
		}
		
		if (this.CheckpointUnitInstance == null){
			this.CheckpointUnitInstance = inItem.CheckpointUnitInstance;
		} else if (inItem.CheckpointUnitInstance != null){
			this.CheckpointUnitInstance.updateFrom(inItem.CheckpointUnitInstance);
		}
		
	}
    
    /**
     * Scores and team ids must be non-null on this object. The checkpoint is compared only when
     * the incoming game has one; this game having none then counts as unequal.
     */
    public boolean isEqualTo(BaseModel inModel){
    	Game inGame = (Game) inModel;
    	
    	boolean returnBool = away_score.equals(inGame.away_score) && home_score.equals(inGame.home_score) && away_team_id.equals(inGame.away_team_id) && home_team_id.equals(inGame.home_team_id);
		
    	if (inGame.CheckpointUnitInstance != null){
    		returnBool &= CheckpointUnitInstance != null && CheckpointUnitInstance.id_2.equals(inGame.CheckpointUnitInstance.id_2);
    	}
    	
    	return returnBool;
    }
}

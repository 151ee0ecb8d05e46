/*
 * Holds one league's row in the league classification: name, icon, points, position, member count
 * and rank. All values are fixed in the constructor and exposed through getters.
 */
package com.pelrelia.motogpmanager.data;

public class ClassificationLeagues {

	private int league_position;
	private String league_icon;
	private int league_members;
	private String league_name;
	private int league_points;
	private int league_rank;
	

	/**
	 * Four of the parameters are ints (points, position, members, rank) and they are not next to
	 * one another, so callers must follow this exact order.
	 */
	public ClassificationLeagues(String league_name, int league_points, 
			String league_icon, int league_position, int league_members, int league_rank){
		super();
		this.league_position = league_position;
		this.league_icon = league_icon;
		this.league_members = league_members;
		this.league_name = league_name;
		this.league_points = league_points;
		this.league_rank = league_rank;
	}
	
	public int getLeaguePosition(){return league_position;}
	public String getLeagueIcon(){return league_icon;}
	public String getLeagueName(){return league_name;}
	public int getLeaguePoints(){return league_points;}
	public int getLeagueMembers(){return league_members;}
	/**
	 * The getter name puts the words in a different order from the league_rank field it returns.
	 */
	public int getRankLeague(){return league_rank;}
}

/*
 * Compact team summary with name, logo reference, cost, pilots and points. Unlike
 * ClassificationTeamsMoto2 it has no position, id or flag.
 */
package com.pelrelia.motogpmanager.data;

public class Teams {

    private String team_name;
    private String team_logo;
    private int team_cost;
    private String team_pilots;
    private int team_points;

    /**
     * Pilots arrive as one String rather than a collection, so any splitting into individual names
     * happens outside this class.
     */
    public Teams(String name, String logo, int cost, String pilots, int points){

        this.team_name = name;
        this.team_logo = logo;
        this.team_cost = cost;
        this.team_pilots = pilots;
        this.team_points = points;
    }

    public String getTeamName(){
        return team_name;
    }

    public String getTeamLogo(){
        return team_logo;
    }

    public String getTeamPilots(){
        return team_pilots;
    }

    public int getTeamCost() {
        return team_cost;
    }

    public int getTeamPoints(){
        return team_points;
    }

}

/*
 * Holds one team's classification entry. It combines standings (position, points) with team
 * details: id, name, flag, base, picture, founding value, cost, tyres, pilots, current bike plus
 * its flag and category text. The constructor stores each argument unchanged and the getters
 * return them, with no derived values.
 */
package com.pelrelia.motogpmanager.data;

public class ClassificationTeams {

	private String flagMotoActual;
	/**
	 * The team's pilots are kept as a single String, not a list.
	 */
	private String teamPilots;
	private String txtTeamMotoActualCategory;
	private int teamPosition;
	private int teamCost;
	private String baseTeam;
	private String teamName;
	private String teamFlag;
	private String imageTeamPicture;
	private String teamNeumaticos;
	private int teamFundation;
	private int teamPoints;
	private String teamMotoActual;
	/**
	 * The id is stored and returned like the other fields; nothing in this class uses it to
	 * compare instances.
	 */
	private int idTeam;

	/**
	 * teamPilots is the first parameter and flagMotoActual the second, the reverse of the field
	 * order. Five ints (position, cost, fundation, points, id) are spread across the list, so
	 * swapped arguments compile silently and only this exact order fills the right fields.
	 */
	public ClassificationTeams(String teamPilots, String flagMotoActual, String txtTeamMotoActualCategory,
			int teamPosition, int teamCost, String baseTeam, String teamName, String teamFlag,
			String imageTeamPicture, String teamNeumaticos, int teamFundation, int teamPoints, 
			String teamMotoActual, int idTeam) {
		super();
		this.flagMotoActual = flagMotoActual;
		this.teamPilots = teamPilots;
		this.txtTeamMotoActualCategory = txtTeamMotoActualCategory;
		this.teamPosition = teamPosition;
		this.teamCost = teamCost;
		this.baseTeam = baseTeam;
		this.teamName = teamName;
		this.teamFlag = teamFlag;
		this.imageTeamPicture = imageTeamPicture;
		this.teamNeumaticos = teamNeumaticos;
		this.teamFundation = teamFundation;
		this.teamPoints = teamPoints;
		this.teamMotoActual = teamMotoActual;
		this.idTeam = idTeam;
	}

	public String getTeamPilots(){return teamPilots;}
	public int getTeamFundation(){return teamFundation;}	
	public String getTeamMotoActual(){return teamMotoActual;}	
	public String getTeamNeumaticos(){return teamNeumaticos;}	
	public String getTeamFlag(){return teamFlag;}
	public String getBaseTeam(){return baseTeam;}
	public int getTeamCost(){return teamCost;}
	public int getTeamPosition(){return teamPosition;}
	public String getFlagMotoActual(){return flagMotoActual;}
	public String getTxtTeamMotoActualCategory(){return txtTeamMotoActualCategory;}
	public String getImageTeamPicture(){return imageTeamPicture;}
	public String getTeamName(){return teamName;}
	public int getTeamPoints(){return teamPoints;}
	/**
	 * Every field has only a getter, so an instance is fixed once constructed.
	 */
	public int getIdTeam(){return idTeam;}
}

/*
 * Holds one team's entry in a classification listing as a read-only value. Every field is set once
 * by the constructor and then only read back through getters; there are no setters and no logic.
 * Position, cost, founding value, points and id are plain ints. Pilot names, flags, image and tyre
 * references and the current bike are strings, stored exactly as passed in.
 */
package com.pelrelia.motogpmanager.data;

public class ClassificationTeamsMoto2 {

    private String flagMotoActual;
    private String teamPilots;
    private String txtTeamMotoActualCategory;
    /**
     * Rank as supplied by the caller; nothing here checks it against teamPoints or against other
     * instances.
     */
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
    private int idTeam;

    /**
     * Arguments arrive in a different order from the field declarations, so callers must follow
     * this signature: pilots comes first, flagGPTeamCategory lands in flagMotoActual, costo in
     * teamCost, fundado in teamFundation and moto in teamMotoActual.
     */
    public ClassificationTeamsMoto2(String pilots, String flagGPTeamCategory, String txtTeamMotoActualCategory,
                              int position, int costo, String baseEquipo, String teamName, String flagTeam, String teamPicture,
                              String neumaticos, int fundado, int points, String moto, int idTeam){

        this.flagMotoActual = flagGPTeamCategory;
        this.teamPilots = pilots;
        this.txtTeamMotoActualCategory = txtTeamMotoActualCategory;
        this.teamPosition = position;
        this.teamCost = costo;
        this.baseTeam = baseEquipo;
        this.teamName = teamName;
        this.teamFlag = flagTeam;
        this.imageTeamPicture = teamPicture;
        this.teamNeumaticos = neumaticos;
        this.teamFundation = fundado;
        this.teamPoints = points;
        this.teamMotoActual = moto;
        this.idTeam = idTeam;

    }

    public String getTeamPilots() {
        return teamPilots;
    }

    public int getTeamFundation() {
        return teamFundation;
    }

    public String getTeamMotoActual() {
        return teamMotoActual;
    }

    public String getTeamNeumaticos() {
        return teamNeumaticos;
    }

    public String getTeamFlag() {
        return teamFlag;
    }

    public String getBaseTeam() {
        return baseTeam;
    }

    public int getTeamCost() {
        return teamCost;
    }

    public int getTeamPosition() {
        return teamPosition;
    }

    public String getFlagMotoActual() {
        return flagMotoActual;
    }

    public String getTxtTeamMotoActualCategory() {
        return txtTeamMotoActualCategory;
    }

    public String getImageTeamPicture() {
        return imageTeamPicture;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getTeamPoints() {
        return teamPoints;
    }

    public int getIdTeam() {
        return idTeam;
    }
}

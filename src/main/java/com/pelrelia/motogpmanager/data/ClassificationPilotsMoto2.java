/*
 * Holds one rider's entry in a second rider classification, with the same fourteen fields,
 * constructor order and getters as ClassificationPilots. Standings values (points and position)
 * sit beside profile values such as team, picture, birth details, weight, height, cost, flag,
 * number, category and bike. Nothing is computed; each getter returns what the constructor
 * received.
 */
package com.pelrelia.motogpmanager.data;

public class ClassificationPilotsMoto2 {

	private String pilotName;
	private String pilotTeam;
	private String imagePilotPicture;
	private String pilotBirthDate;
	private String pilotBirthPlace;
	private int pilotWeight;
	private int pilotHeight;
	private int pilotCost;
	private String pilotFlag;
	private String pilotNumber;
	private String pilotCategory;
	private String pilotMoto;
	/**
	 * Position and points are the only standings values. Everything else describes the rider or
	 * bike and is returned exactly as passed in.
	 */
	private int pilotPosition;
	private int pilotPoints;

	/**
	 * The argument order is points, then position, then birth date and place, then weight, height
	 * and cost as three adjacent ints. A caller that swaps two of these ints still compiles, so
	 * the order must match this signature exactly.
	 */
	public ClassificationPilotsMoto2(String pilotName, String pilotTeam, String imagePilotPicture,
			int pilotPoints, int pilotPosition, String pilotBirthDate, String pilotBirthPlace, 
			int pilotWeight, int pilotHeight, int pilotCost, String pilotFlag, 
			String pilotNumber, String pilotCategory, String pilotMoto){
		super();
		this.pilotName = pilotName;
		this.pilotTeam = pilotTeam;
		this.imagePilotPicture = imagePilotPicture;
		this.pilotBirthDate = pilotBirthDate;
		this.pilotBirthPlace = pilotBirthPlace;
		this.pilotWeight = pilotWeight;
		this.pilotHeight = pilotHeight;
		this.pilotCost = pilotCost;
		this.pilotFlag = pilotFlag;
		this.pilotNumber = pilotNumber;
		this.pilotCategory = pilotCategory;
		this.pilotMoto = pilotMoto;
		this.pilotPosition = pilotPosition;
		this.pilotPoints = pilotPoints;
	}
	
	/**
	 * No setters are declared, so the values stay fixed for the object's lifetime.
	 */
	public int getPilotPosition(){return pilotPosition;}
	public String getImagePilotPicture(){return imagePilotPicture;}
	public String getPilotName(){return pilotName;}
	public String getPilotTeam(){return pilotTeam;}
	public String getPilotBirthDate(){return pilotBirthDate;}
	public String getPilotBirthPlace(){return pilotBirthPlace;}
	public String getPilotFlag(){return pilotFlag;}
	public String getPilotNumber(){return pilotNumber;}
	public String getPilotCategory(){return pilotCategory;}
	public String getPilotMoto(){return pilotMoto;}
	public int getPilotPoints(){return pilotPoints;}
	public int getPilotWeight(){return pilotWeight;}
	public int getPilotHeight(){return pilotHeight;}
	public int getPilotCost(){return pilotCost;}
}

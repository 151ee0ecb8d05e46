/*
 * Holds one row of the general classification: a player's name, picture, email, sub-league name,
 * nationality, points, position and rank. The values are fixed at construction and only read
 * through getters.
 */
package com.pelrelia.motogpmanager.data;

public class ClassificationGeneral {

	private int position;
	private String picture;
	private String name;
	private String email;
	private String subligueName;
	private int points;
	private int rank;
	private String nationality;

	/**
	 * The parameter order (name, points, picture, position, ...) is not the field order. The ints
	 * points, position and rank are spread across the list, so swapping any two of them compiles
	 * without warning.
	 */
	public ClassificationGeneral (String name, int points, String picture, int position, 
			String subligueName, String email, int rank, String nationality){
		super();
		this.position = position;
		this.picture = picture;
		this.name = name;
		this.email = email;
		this.subligueName = subligueName;
		this.points = points;
		this.rank = rank;
		this.nationality = nationality;
	}

	public int getPosition(){ return position; }
	public String getPicture(){ return picture; }
	public String getName(){ return name; }
	public String getEmail(){ return email; }
	public String getSubligueName(){ return subligueName; }
	public int getPoints(){ return points; }
	public int getRank(){return rank;} 
	public String getNationality(){return nationality;} 	
}

/*
 * Holds one calendar entry as six strings. The constructor sets them once and getters return them
 * unchanged, with no parsing or checks, so the date and flag keep whatever text form the caller
 * supplies.
 */
package com.pelrelia.motogpmanager.data;

public class Calendar {
	
	private String grand_prix_name;
	private String circuit_name;
	private String circuit_theme;
	private String date;
	private String country;
	private String flag;
	
	/**
	 * Every argument is a String, so passing two of them in the wrong order still compiles.
	 */
	public Calendar(String grand_prix_name, String circuit_name, String circuit_theme, 
			String date, String country, String flag){
		super();
		this.grand_prix_name = grand_prix_name;
		this.circuit_name = circuit_name;
		this.circuit_theme = circuit_theme;
		this.date = date;
		this.country = country;
		this.flag = flag;
	}

	public String getGrandPrixName(){return grand_prix_name;}
	public String getCircuitName() {return circuit_name;}
	public String getCircuitTheme() {return circuit_theme;}
	public String getDate() {return date;}	
	public String getCountry() {return country;}
	public String getFlag() {return flag;}
}

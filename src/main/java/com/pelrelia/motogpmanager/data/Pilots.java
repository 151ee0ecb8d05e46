/*
 * Read-only description of one rider. Image reference, name, team, flag and number are strings;
 * value and points are ints.
 */
package com.pelrelia.motogpmanager.data;

public class Pilots {

    /**
     * number is a String, so leading zeros or non-digit text are kept exactly as given.
     */
    private String imagen, nombre, team, flag, number;
    private int value, pilot_points;

    /**
     * Leaves every string null and both ints zero, and there are no setters to fill them in later.
     */
    public Pilots() {
    }

    public Pilots(String image, String name, String team, String flag, String number, int value, int pilot_points){
        
        this.imagen= image;
        this.nombre = name;
        this.team = team;
        this.flag = flag;
        this.number = number;
        this.value = value;
        this.pilot_points = pilot_points;
    }

    public String getNombre(){
        return nombre;
    }

    public String getTeam(){
        return team;
    }

    public String getImagen() {
        return imagen;
    }

    public String getFlag(){
        return flag;
    }

    public String getNumber(){
        return number;
    }

    public int getValue(){
        return value;
    }

    public int getPilotPoints(){
        return pilot_points;
    }
}

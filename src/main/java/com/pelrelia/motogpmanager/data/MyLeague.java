/*
 * Read-only record of one user's standing in a league listing, set entirely in the constructor.
 */
package com.pelrelia.motogpmanager.data;

public class MyLeague {

    private int positionMySubligue;
    private String picture;
    private String name;
    private String email;
    private int points;
    private String nationality;

    /**
     * Parameter order differs from field order: name and points come first and position is the
     * fourth argument. Swapping the two int arguments would still compile and silently exchange
     * rank and points.
     */
    public MyLeague(String name, int points, String picture, int position, String email, String nationality){

        this.positionMySubligue = position;
        this.picture = picture;
        this.name = name;
        this.email = email;
        this.points = points;
        this.nationality = nationality;
    }

    public int getPositionMySubligue(){ return positionMySubligue; }

    public String getPicture(){ return picture; }

    public String getName(){return name;}

    public String getEmail(){return email;}

    public int getPoints(){
        return points;
    }

    public String getNationality() { return nationality; }
}

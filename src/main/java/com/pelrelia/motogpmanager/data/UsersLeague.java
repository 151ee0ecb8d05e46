/*
 * Mirrors MyLeague field for field and differs only in the name of the position field. Every value
 * is fixed at construction and only read back.
 */
package com.pelrelia.motogpmanager.data;

public class UsersLeague {

    private int positionUsersLeague;
    private String picture;
    private String name;
    private String email;
    private int points;
    private String nationality;

    /**
     * As in MyLeague, points is the second argument and position the fourth, so the two ints must
     * be passed in that order.
     */
    public UsersLeague(String name, int points, String picture, int positionUsersLeague, String email, String nationality){

        this.positionUsersLeague = positionUsersLeague;
        this.picture = picture;
        this.name = name;
        this.email = email;
        this.points = points;
        this.nationality = nationality;
    }

    public int getPositionUsersLeague(){ return positionUsersLeague; }

    public String getPicture(){ return picture; }

    public String getName(){return name;}

    public String getEmail(){return email;}

    public int getPoints(){
        return points;
    }

    public String getNationality() { return nationality; }

}

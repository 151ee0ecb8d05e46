/*
 * Describes one scoring item: an icon reference, a name, the points it awards and its category.
 * Each is set in the constructor and only read back through getters.
 */
package com.pelrelia.motogpmanager.data;

public class Puntuacion {

    private String itemIcon;
    private String itemName;
    private  int itemPoints;
    private String itemCategory;

    public Puntuacion(String itemIcon, String itemName, int itemPoints, String itemCategory){

        this.itemIcon = itemIcon;
        this.itemName = itemName;
        this.itemPoints = itemPoints;
        this.itemCategory = itemCategory;
    }

    public String getItemName(){
        return itemName;
    }

    public int getItemPoints(){
        return itemPoints;
    }

    public String getItemIcon(){
        return itemIcon;
    }

    public String getItemCategory(){
        return itemCategory;
    }
}

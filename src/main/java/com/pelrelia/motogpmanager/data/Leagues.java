/*
 * Read-only record of one league entry: its name, creation date as text, icon reference and member
 * count. All are set in the constructor and exposed through getters without validation.
 */
package com.pelrelia.motogpmanager.data;

public class Leagues {

    private String subligue_name, created_at, icon;
    private int members;

    public Leagues(String name, String created_at, String icon, int members){
        this.subligue_name = name;
        this.created_at = created_at;
        this.icon = icon;
        this.members = members;
    }

    public String getSubligueName(){
        return subligue_name;
    }

    public String getCreatedAt(){
        return created_at;
    }

    public String getIcon(){
        return icon;
    }

    public int getMembers(){ return members; }

}

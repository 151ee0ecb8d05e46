package com.pelrelia.motogpmanager.data;

/**
 * One news item, already in the language the app shows: title, text and date as the server sends
 * them.
 */
public class News {

    private String title, description, date;

    public News(String title, String description, String date){

        this.title=title;
        this.description=description;
        this.date=date;
    }

    public String getTitle(){
        return title;
    }

    public String getDescription(){
        return description;
    }

    public String getDate(){
        return date;
    }
}

/*
 * Summarises one discussion topic for a list: id, creator, description, creation date, message
 * count and last-message date. All are fixed at construction and read through getters.
 */
package com.pelrelia.motogpmanager.data;

public class Paddock {

    private int id_topic;
    /**
     * The message count is kept as a String, like the dates, so it is shown as given and must be
     * parsed before any arithmetic or numeric sorting.
     */
    private String whoCreatedTopic, descriptionTopic, dateCreatedTopic, total_messages, dateLastMessage;


    public Paddock(int id_topic, String whoCreatedTopic, String descriptionTopic, String dateCreatedTopic, String total_messages, String dateLasMessage){

        this.id_topic = id_topic;
        this.whoCreatedTopic = whoCreatedTopic;
        this.descriptionTopic = descriptionTopic;
        this.dateCreatedTopic = dateCreatedTopic;
        this.total_messages = total_messages;
        this.dateLastMessage = dateLasMessage;

    }

    public int getIdTopic(){
        return id_topic;
    }

    public String getWhoCreatedTopic(){
        return whoCreatedTopic;
    }

    public String getDescriptionTopic(){
        return descriptionTopic;
    }

    public String getDateCreatedTopic(){
        return dateCreatedTopic;
    }

    public String getTotalMessages(){
        return total_messages;
    }

    public String getDateLastMessage(){
        return dateLastMessage;
    }
}

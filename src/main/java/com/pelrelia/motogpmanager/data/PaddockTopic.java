/*
 * Holds one message posted within a topic, linked to that topic through id_topic. It also carries
 * the author's name, the date text and the message body, all set once in the constructor.
 */
package com.pelrelia.motogpmanager.data;

public class PaddockTopic {

    private int id_topic;
    private String userNameTopic, messageDateTopic, messageTopic;

    public PaddockTopic(int id_topic, String userNameTopic, String messageDateTopic, String messageTopic){

        this.id_topic=id_topic;
        this.userNameTopic=userNameTopic;
        this.messageDateTopic=messageDateTopic;
        this.messageTopic=messageTopic;
    }

    public int getIdTopic(){
        return id_topic;
    }

    public String getUserNameTopic(){
        return userNameTopic;
    }

    public String getMessageDateTopic(){
        return messageDateTopic;
    }

    public String getMessageTopic(){
        return messageTopic;
    }
}

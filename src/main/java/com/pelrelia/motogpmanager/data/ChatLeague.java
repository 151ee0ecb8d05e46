/*
 * Holds one chat message: the user name, the date text and the body, each stored as given and
 * returned unchanged.
 */
package com.pelrelia.motogpmanager.data;

public class ChatLeague {

	private String userName;
	private String messageDate;
	private String message;

	public ChatLeague (String userName, String messageDate,
			String message) {
		super();
		this.userName = userName;
		this.messageDate = messageDate;
		this.message = message;  
	}

	public String getUserName(){return userName;}
	public String getMessageDate(){return messageDate;}
	public String getMessage(){return message;}
}

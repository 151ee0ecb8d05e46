/*
 * Shared constants for the messaging code: broadcast keys, topic names, notification ids and a
 * preferences file name. Keeping them in one place means every user of them refers to identical
 * values.
 */
package com.pelrelia.motogpmanager.firebase;

public class Config {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String TOPIC_GLOBAL = "global";
    public static final String TOPIC_MOTO_MANAGER = "motomanager";
    public static final String TOPIC_MOTO_MANAGER_ESP = "motomanager_esp";
    public static final String TOPIC_MOTO_MANAGER_ENG = "motomanager_eng";
    public static final String TOPIC_MOTO_MANAGER_FR = "motomanager_fr";
    public static final String TOPIC_MOTO_MANAGER_ITA = "motomanager_ita";

    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    /**
     * Kept different from NOTIFICATION_ID so the two ids never coincide.
     */
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String SHARED_PREF = "ah_firebase";
}

// Stand-in for Firebase Cloud Messaging's FirebaseMessaging. Firebase messaging needs the maker's
// Firebase project and Google's push servers, which can't be had here. It only keeps the set of
// topics the app has subscribed to, so the notification settings can be checked.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = Collections.synchronizedSet(new HashSet<String>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Records at once, unlike the real call's asynchronous Task.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /** The topics subscribed to so far (read by tests). */
    public Set<String> getSubscribedTopics() {
        return new HashSet<String>(topics);
    }
}

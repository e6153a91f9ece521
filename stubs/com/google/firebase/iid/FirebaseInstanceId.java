// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid, not on Maven Central). There is no
// Firebase backend here: the instance gets an id of its own once per process and hands it out as the token.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token of this instance. */
    public String d() {
        return token;
    }
}

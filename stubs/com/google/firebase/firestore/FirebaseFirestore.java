/*
 * Stand-in for Firebase Firestore (not served by any registry here): a small working replacement
 * of the server. Its collections are read from the local JSON file that the system property
 * "firestore.json" names: {"collection": [{"field": value, ...}, ...], ...}.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {

    static final String SETTING = "firestore.json";

    public static FirebaseFirestore getInstance() {
        return new FirebaseFirestore();
    }

    public Query collection(String collectionPath) {
        return new Query(collectionPath);
    }
}

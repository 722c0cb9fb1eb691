/*
 * Caches two lists of raw document strings from FirebaseBackend: the children of "games" and of
 * "users". The count and element getters read only these lists, so they give 0 until the matching
 * load has run, and an index out of range throws. The users list is filled only as a side effect
 * of setUserData.
 */
package com.ralverex.firebase;

import firebase.FirebaseBackend;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

/** The games catalog and the users' documents, as last loaded. */
public class FirestoreHelper {

    private static final String TAG = "FirestoreHelper";
    private static final FirestoreHelper instance = new FirestoreHelper();

    private final List<String> games = new ArrayList<>();
    private final List<String> users = new ArrayList<>();

    public static FirestoreHelper getInstance() {
        return instance;
    }

    public void loadGamesCatalog() {
        games.clear();
        // Replaces the whole list, so the count always matches the last load.
        games.addAll(FirebaseBackend.children("games").values());
    }

    public int getGamesDataCount() {
        return games.size();
    }

    public String getGamesDataElement(int index) {
        return games.get(index);
    }

    /** Writes the signed-in user's document, then reloads every user's document. */
    public void setUserData(String serializedData) {
        String uid = FirebaseBackend.currentUid();
        if (uid == null) {
            // While signed out nothing is written, and the users list keeps its earlier content.
            Logger.warn(TAG, "No user is signed in: user data not written");
            return;
        }
        // The user's own document is written before the reload, so the list always includes it;
        // for example, one other user plus this one gives 2.
        FirebaseBackend.put("users/" + uid, serializedData);
        users.clear();
        users.addAll(FirebaseBackend.children("users").values());
    }

    public int getUserDataCount() {
        return users.size();
    }

    public String getUserDataElement(int index) {
        return users.get(index);
    }
}

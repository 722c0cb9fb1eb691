/*
 * Keeps two things read from the database on request: the message URL, and a map from product
 * handle to F2P price. The getters only return what the last load stored, so the load calls must
 * run first.
 */
package com.ralverex.firebase;

import firebase.FirebaseBackend;

import java.util.HashMap;
import java.util.Map;

/** The message URL and the F2P prices, read from the database. */
public class FirebaseMessageHelper {

    private static final FirebaseMessageHelper instance = new FirebaseMessageHelper();

    private final Map<String, Integer> prices = new HashMap<>();
    private String messageUrl = "";

    public static FirebaseMessageHelper getInstance() {
        return instance;
    }

    public void requestDatabaseMessageInfoConnection() {
        String url = FirebaseBackend.get("message/url");
        // Stores "" when the path holds nothing, matching the starting value.
        messageUrl = url == null ? "" : url;
    }

    public String getDatabaseMessageUrl() {
        return messageUrl;
    }

    public void loadF2PDatabasePrices() {
        // The map is cleared first so that handles removed from the database disappear. A price
        // that is not a number makes parseInt throw, leaving only the entries put before it.
        prices.clear();
        FirebaseBackend.children("f2p_prices").forEach((handle, price) -> prices.put(handle, Integer.parseInt(price)));
    }

    /** -1 when the price of handle is unknown. */
    public int getF2PPrice(String handle) {
        return prices.getOrDefault(handle, -1);
    }
}

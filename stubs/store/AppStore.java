/*
 * Stand-in for the app store's billing service: a product catalog and owned purchases. A purchase
 * answers unpaid unless a test's own call approves purchases; the test mode only marks the
 * transaction ids of purchases made in it.
 */
package store;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppStore {

    private static final Map<String, String[]> catalog = new HashMap<>();
    private static final Map<String, String> owned = new HashMap<>();
    private static boolean purchasesApproved;
    private static int testMode;

    public static void reset() {
        catalog.clear();
        owned.clear();
        purchasesApproved = false;
        testMode = 0;
    }

    public static void addProduct(String id, String title, String description, String price) {
        catalog.put(id, new String[] { price, title, description });
    }

    /** Package-private: only a test's own call approves purchases. */
    static void approvePurchases(boolean approved) {
        purchasesApproved = approved;
    }

    public static void setTestMode(int mode) {
        testMode = mode;
    }

    /** Price, title and description; null for an unknown product. */
    public static String[] getProduct(String id) {
        return catalog.get(id);
    }

    /** The new purchase's transaction id, null when it is not paid. */
    public static String purchase(String id) {
        if (!purchasesApproved || !catalog.containsKey(id)) {
            return null;
        }
        String transactionId = (testMode != 0 ? "test-" : "") + UUID.randomUUID();
        owned.put(id, transactionId);
        return transactionId;
    }

    /** The owned purchase's transaction id, null when the product is not owned. */
    public static String getPurchase(String id) {
        return owned.get(id);
    }

    public static void consume(String id) {
        owned.remove(id);
    }
}

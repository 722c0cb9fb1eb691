/*
 * Created lazily under a lock, and owns one PurchaseHandler for the whole run.
 * FriendsApplication.isFullGame and the game's purchase calls reach that handler through
 * getPurchaseHandler.
 */
package platform;

import com.ralverex.bigfish.BigFishNativeBridge;

public class BillingProvider {

    private static BillingProvider instance;

    private final PurchaseHandler purchaseHandler = new PurchaseHandler();

    public static synchronized BillingProvider getInstance() {
        if (instance == null) {
            instance = new BillingProvider();
        }
        return instance;
    }

    public PurchaseHandler getPurchaseHandler() {
        return purchaseHandler;
    }

    /** Called when the activity starts: the store is there, so the game's IAP manager is ready. */
    public void start() {
        BigFishNativeBridge.onIapManagerInitedAsync();
    }
}

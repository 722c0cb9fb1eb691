/*
 * Connects the game's IAP calls to AppStore and reports the outcomes back through
 * BigFishNativeBridge. A consumable stays held in the store until the game confirms delivery
 * through handleInAppFromLua, and until then restoreInterruptedPurchases reports it again.
 * Non-consumables and the full game are never consumed, so restorePurchases keeps finding them
 * among the store's held purchases.
 */
package platform;

import com.ralverex.FriendsApplication;
import com.ralverex.bigfish.BigFishNativeBridge;
import com.ralverex.bigfish.R;

import org.cocos2dx.lib.Cocos2dxActivity;

import store.AppStore;

/** Buys, restores and consumes the game's products through the app store. */
public class PurchaseHandler {

    private static String fullGameId() {
        // The full-game product id comes from resources, so it can differ from one build to
        // another.
        return FriendsApplication.getInstance().getString(R.string.full_game_product_id);
    }

    public boolean isFullGame() {
        return AppStore.getPurchase(fullGameId()) != null;
    }

    public void purchaseConsumable(String productId) {
        // Consumables and non-consumables are bought the same way; the difference shows only when
        // the game confirms delivery.
        purchase(productId);
    }

    public void purchaseNonConsumable(String productId) {
        purchase(productId);
    }

    private void purchase(String productId) {
        String transactionId = AppStore.purchase(productId);
        if (transactionId == null) {
            // A null transaction id means no payment; the game gets false, an empty id and a
            // reason.
            BigFishNativeBridge.onIapPurchaseCallbackAsync(productId, false, "", "Purchase not paid");
        } else {
            BigFishNativeBridge.onIapPurchaseCallbackAsync(productId, true, transactionId, "");
        }
    }

    /** The game has delivered the product: a consumable can be bought again. */
    public void handleInAppFromLua(String productId, String jsonTransactionReceipt) {
        if (BigFishNativeBridge.isIapIdConsumable(productId)) {
            // Non-consumables are kept, so isFullGame and restorePurchases keep finding them.
            AppStore.consume(productId);
        }
    }

    /** Hands on again the paid consumables that the game has not handled yet. */
    public void restoreInterruptedPurchases() {
        for (String id : BigFishNativeBridge.getAllIapIds()) {
            String transactionId = AppStore.getPurchase(id);
            // A consumable still held was paid for but not yet confirmed by the game, so it gets
            // the same success callback as a fresh purchase.
            if (transactionId != null && BigFishNativeBridge.isIapIdConsumable(id)) {
                BigFishNativeBridge.onIapPurchaseCallbackAsync(id, true, transactionId, "");
            }
        }
    }

    public void onInitPricesCompleted() {
        restoreInterruptedPurchases();
    }

    public void restorePurchasesSilently() {
        restorePurchases(false);
    }

    public void restorePurchases(boolean showResult) {
        String fullGameId = fullGameId();
        // The full game is reported through onPurchaseCompletedAsync rather than
        // confirmIapIdAsync, which is why the loop below skips its id.
        boolean restored = AppStore.getPurchase(fullGameId) != null;
        if (restored) {
            BigFishNativeBridge.onPurchaseCompletedAsync(fullGameId);
        }
        for (String id : BigFishNativeBridge.getAllIapIds()) {
            // Consumables are left out here because restoreInterruptedPurchases handles them.
            if (!id.equals(fullGameId) && AppStore.getPurchase(id) != null && !BigFishNativeBridge.isIapIdConsumable(id)) {
                restored = true;
                BigFishNativeBridge.confirmIapIdAsync(id);
            }
        }
        // restored is true if the full game or any non-consumable was found, and it picks the
        // dialog text.
        if (showResult) {
            Cocos2dxActivity activity = Cocos2dxActivity.getContext();
            activity.showDialog(activity.getString(R.string.restore_title),
                activity.getString(restored ? R.string.restore_done : R.string.restore_none));
        }
    }

    public void unlockNow() {
        String id = fullGameId();
        // Buys the full game directly and reports the result as completed or failed, not through
        // the IAP callback.
        if (AppStore.purchase(id) != null) {
            BigFishNativeBridge.onPurchaseCompletedAsync(id);
        } else {
            BigFishNativeBridge.onPurchaseFailedAsync(id);
        }
    }

    public void setTestMode(int mode) {
        AppStore.setTestMode(mode);
    }

    /** Key 0 is the price, 1 the title, 2 the description; anything else gives "". */
    public String getIapProperty(String productId, int key) {
        String[] product = AppStore.getProduct(productId);
        // For example, with key 1 a product giving price, title and description returns its title;
        // an unknown product gives "".
        return product != null && key >= 0 && key < product.length ? product[key] : "";
    }
}

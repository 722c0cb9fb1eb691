/*
 * Drives the bridge's purchase calls against the AppStore stub and checks what reaches the native
 * shadow. The stub answers unpaid until approvePurchases(true) is called. This test can call it
 * because it shares the store package.
 */
package store;

import static com.ralverex.bigfish.BigFishNativeBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralverex.bigfish.GameTestBase;
import com.ralverex.bigfish.R;
import com.ralverex.bigfish.ShadowBigFishNativeBridge;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BillingTest extends GameTestBase {

    private static final String FULL = "com.ralverex.bigfish.fullgame";

    private String restoreMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void unpaidPurchasesFailAndPropertiesComeFromTheStore() {
        // Starting the activity on its own has already recorded the IAP ready call.
        assertEquals(List.of("nativeIAPHandlerOnInAppPurchaseManagerInited[]"), calls());
        AppStore.addProduct("gems", "Gems", "A pile of gems", "$0.99");
        AppStore.addProduct(FULL, "Full game", "All levels", "$4.99");
        Purchase_SetTestMode(1);
        InAppPurchaseManager_PurchaseConsumableIAP("gems");
        OnUnlockNowPressed();
        idle();
        // An unpaid consumable reports failure with an empty transaction id, and an unpaid unlock
        // reports nativeOnPurchaseFailed for the full-game id.
        assertEquals(List.of("nativeIAPHandlerOnInAppPurchaseManagerInited[]",
            "nativeIAPHandlerOnPurchaseCallback[gems, false, , Purchase not paid]", "nativeOnPurchaseFailed[" + FULL + "]"), calls());
        assertFalse(IsFullGame());
        // Property indexes 0, 1 and 2 give price, title and description; index 3 is expected to be
        // empty.
        assertEquals("$0.99|Gems|A pile of gems|", IAPHandler_GetIAPProperty("gems", 0) + "|" + IAPHandler_GetIAPProperty("gems", 1)
            + "|" + IAPHandler_GetIAPProperty("gems", 2) + "|" + IAPHandler_GetIAPProperty("gems", 3));
    }

    @Test
    public void paidConsumableIsHandedOnUntilTheGameHandledIt() {
        ShadowBigFishNativeBridge.setProducts("gems,sword", "gems");
        AppStore.addProduct("gems", "Gems", "A pile of gems", "$0.99");
        AppStore.approvePurchases(true);
        Purchase_SetTestMode(1);
        InAppPurchaseManager_PurchaseConsumableIAP("gems");
        idle();
        // Index 1 follows the IAP ready entry; test mode is expected to prefix the transaction id
        // with "test-".
        String purchase = calls().get(1);
        assertTrue(purchase, purchase.startsWith("nativeIAPHandlerOnPurchaseCallback[gems, true, test-"));
        calls().clear();
        // The unhandled consumable is expected to be delivered again, exactly twice in all across
        // these calls, with the same transaction id each time.
        Purchase_RestoreInterruptedPurchases();
        InAppPurchaseManager_InitPricesCompleted();
        idle();
        Purchase_HandledInAppFromLuaSide("gems", "{}");
        Purchase_RestoreInterruptedPurchases();
        idle();
        assertEquals(List.of(purchase, purchase), calls());
    }

    @Test
    public void restoreConfirmsOwnedProductsAndUnlockOwnsTheFullGame() {
        ShadowBigFishNativeBridge.setProducts("gems,sword", "gems");
        AppStore.addProduct("sword", "Sword", "Sharp", "$1.99");
        AppStore.addProduct(FULL, "Full game", "All levels", "$4.99");
        // With nothing owned, a restore shows the restore_none message.
        RestorePurchases(false);
        idle();
        assertEquals(activity.getString(R.string.restore_none), restoreMessage());

        AppStore.approvePurchases(true);
        InAppPurchaseManager_PurchaseNonConsumableIAP("sword");
        OnUnlockNowPressed();
        idle();
        assertTrue(IsFullGame());
        calls().clear();
        // Each of these two calls confirms the owned products, the full game and then sword, so
        // the pair appears twice; gems was never bought here.
        RestorePurchases(true);
        OnAlreadyPurchasedPressed();
        idle();
        List<String> restored = List.of("nativeOnPurchaseCompleted[" + FULL + "]", "nativeIAPHandlerConfirmId[sword]");
        assertEquals(List.of(restored.get(0), restored.get(1), restored.get(0), restored.get(1)), calls());
        assertEquals(activity.getString(R.string.restore_done), restoreMessage());
    }
}

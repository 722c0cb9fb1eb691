/*
 * Replaces the bridge's native methods under Robolectric. Each void native method appends its name
 * and arguments to the static calls list. The two query methods answer from a product list that
 * tests set with setProducts. All this state is static, so reset must run between tests, or one
 * test's calls and products carry into the next.
 */
package com.ralverex.bigfish;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native game under test: records each native call and answers from the game's product list. */
@Implements(BigFishNativeBridge.class)
public class ShadowBigFishNativeBridge {

    /** Every native call, as name[arguments], in order. */
    public static final List<String> calls = new ArrayList<>();
    private static String[] productIds = {};
    private static final Set<String> consumableIds = new HashSet<>();

    public static void reset() {
        calls.clear();
        setProducts("", "");
    }

    /** The game's product list: all ids, then the consumable ones, each comma-separated. */
    public static void setProducts(String ids, String consumables) {
        // "".split(",") yields one empty string, so this check is what makes an empty id list give
        // zero products rather than one blank id.
        productIds = ids.isEmpty() ? new String[0] : ids.split(",");
        consumableIds.clear();
        consumableIds.addAll(Arrays.asList(consumables.split(",")));
    }

    private static void record(String name, Object... args) {
        // Arrays.asList prints as [a, b], so a call reads like
        // nativeIAPHandlerOnPurchaseCallback[gems, false, , Purchase not paid], and a call with no
        // arguments ends in [].
        calls.add(name + Arrays.asList(args));
    }

    @Implementation
    protected static void nativeLogToConsoleOnly(String message) {
        record("nativeLogToConsoleOnly", message);
    }

    @Implementation
    protected static void nativeLogToConsole(String message) {
        record("nativeLogToConsole", message);
    }

    @Implementation
    protected static void nativeGameAppCallFunction(String name) {
        record("nativeGameAppCallFunction", name);
    }

    @Implementation
    protected static void nativeGameAppCallFunctionWithString(String name, String param) {
        record("nativeGameAppCallFunctionWithString", name, param);
    }

    @Implementation
    protected static void nativeIAPHandlerOnInAppPurchaseManagerInited() {
        record("nativeIAPHandlerOnInAppPurchaseManagerInited");
    }

    @Implementation
    protected static void nativeIAPHandlerOnPurchaseCallback(String req, boolean success, String transactionId, String errorMessage) {
        record("nativeIAPHandlerOnPurchaseCallback", req, success, transactionId, errorMessage);
    }

    @Implementation
    protected static String[] nativeIAPHandlerGetAllIds() {
        // The two query methods record nothing, so product lookups never show up in calls.
        return productIds;
    }

    @Implementation
    protected static boolean nativeIAPHandlerIsIdConsumable(String id) {
        return consumableIds.contains(id);
    }

    @Implementation
    protected static void nativeIAPHandlerConfirmId(String id) {
        record("nativeIAPHandlerConfirmId", id);
    }

    @Implementation
    protected static void nativeOnPurchaseCompleted(String productId) {
        record("nativeOnPurchaseCompleted", productId);
    }

    @Implementation
    protected static void nativeOnPurchaseFailed(String productId) {
        record("nativeOnPurchaseFailed", productId);
    }
}

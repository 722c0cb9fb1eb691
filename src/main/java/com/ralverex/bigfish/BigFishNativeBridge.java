/*
 * Connects the Cocos2d-x game's native code to the Android side through static methods. Entry
 * points marked @CalledFromNative do one of two things. Some answer at once on the caller's
 * thread, such as the getters for version, memory, flags and Firebase or Firestore data. Others
 * wrap their work in a lambda and hand it to runOnUiThreadSafely, which passes it to the shared
 * PlatformBridge, so they return before that work runs. Calls from Java into native mostly go
 * through the *Async methods, which queue a private *Internal method on the GL thread with
 * Cocos2dxHelper.runOnGLThread. Console logging also keeps a queue for messages that arrive before
 * the Cocos2d-x activity exists.
 */
package com.ralverex.bigfish;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Debug;
import android.widget.TextView;

import auth.FirebaseAuthHelper;

import com.ralverex.FriendsApplication;
import com.ralverex.crashmanager.CrashManager;
import com.ralverex.firebase.FirebaseMessageHelper;
import com.ralverex.firebase.FirestoreHelper;
import com.ralverex.helpers.CalledFromNative;
import com.ralverex.permission.PermissionHelper;

import java.util.ArrayList;

import keyboard.KeyboardInputFilters;

import log.Logger;

import notifications.LocalNotifications;

import options.FirebaseOptionsStore;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

import platform.AnalyticsEvent;
import platform.BillingProvider;
import platform.PlatformBridge;
import platform.PlatformBridgeProvider;

import wallpaper.WallpaperSaver;

/**
 * Every member is static, so the class is never instantiated for its state; the only mutable state
 * is the pendingLogMessages list.
 */
@SuppressWarnings("unused")
public class BigFishNativeBridge {

    /**
     * Tag used by every Logger call in this class.
     */
    public static final String TAG = "BigFishNativeBridge";

    /**
     * Resolved once when the class is initialized, then shared by every bridge.* call, by
     * runOnUiThreadSafely and by getBridge.
     */
    private static final PlatformBridge bridge = PlatformBridgeProvider.getBridge();

    /**
     * Holds messages logged while Cocos2dxHelper.getActivity() returns null, in arrival order,
     * until flushPendingLogMessages sends them.
     */
    private static final ArrayList<String> pendingLogMessages = new ArrayList<>();

    /**
     * These are the two log sinks, reached only from logToConsoleInternal inside the GL-thread
     * runnable that logToConsole builds.
     */
    public static native void nativeLogToConsoleOnly(String message);
    public static native void nativeLogToConsole(String message);

    /**
     * Reached only from callGameFunctionInternal and callGameFunctionWithStringInternal, so the
     * name, and optionally one string parameter, reaches the game through the GL-thread *Async
     * wrappers.
     */
    public static native void nativeGameAppCallFunction( String name);
    public static native void nativeGameAppCallFunctionWithString( String name, String param);

    // ****************************************************************************
    // Custom C++ lifecycle methods.
    // ****************************************************************************
    private static native void nativeIAPHandlerOnInAppPurchaseManagerInited();
    /**
     * Delivered through onIapPurchaseCallbackAsync, which forwards req, success, transactionId and
     * errorMessage unchanged on the GL thread; the manager-inited callback above goes through
     * onIapManagerInitedAsync in the same way.
     */
    private static native void nativeIAPHandlerOnPurchaseCallback(String req, boolean success, String transactionId, String errorMessage);
    private static native String[] nativeIAPHandlerGetAllIds();
    private static native boolean nativeIAPHandlerIsIdConsumable(String id);
    /**
     * Reached only through confirmIapIdAsync, which queues the confirmation on the GL thread.
     */
    private static native void nativeIAPHandlerConfirmId(String id);


    public static native boolean nativeIsPurchased();
    /**
     * These two are reached only through onPurchaseCompletedAsync and onPurchaseFailedAsync, and
     * each carries just the product id to the GL thread.
     */
    private static native void nativeOnPurchaseCompleted(String productId);
    private static native void nativeOnPurchaseFailed(String productId);
    // ****************************************************************************



    // ****************************************************************************
    // Custom C++ lifecycle methods.
    // ****************************************************************************
    @CalledFromNative
    @SuppressWarnings("unused")
    public static String GetGameVersion()
    {
        // Fallback, returned unchanged if any step below throws, for example when the package
        // lookup fails.
        String version = "1.0.0";

        try
        {
            Context context = Cocos2dxActivity.getContext();
            // Flag 0 requests no extra package data; only versionName and the version code are
            // read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists from API 28 (P); earlier releases use the int versionCode
            // field. The cast keeps only the low 32 bits of the long code.
            int versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;

            // For versionName "2.4.1" and version code 57 this yields "2.4.1 (57)"; a null
            // versionName prints as "null (57)".
            version = String.format("%s (%d)", info.versionName, versionCode);
        }
        catch (Exception e)
        {
        }

        return version;
    }

    @CalledFromNative
    public static void OnSupportPressed()
    {
        Logger.debug(TAG, "OnSupportPressed");
        // Returns before showSupportInternal runs, because the lambda only reaches
        // bridge.showSupport after passing through bridge.runOnUiThread.
        runOnUiThreadSafely(() -> showSupportInternal());
    }

    @CalledFromNative
    public static String GetCurrentGameAlias() {
        // Answered on the native caller's thread and not queued, unlike the void entry points
        // around it.
        return bridge.getCurrentGameAlias();
    }
    // ****************************************************************************


    // ****************************************************************************
    // Analytics C++ lifecycle methods.
    // ****************************************************************************
    @CalledFromNative
    public static void ReportEvent(final int id)
    {
        // ReportEvent and ReportEventWithID put off the id lookup until the runnable runs, so an
        // unknown id is only logged there and nothing goes back to native.
        runOnUiThreadSafely(() -> reportEventInternal(id));
    }

    @CalledFromNative
    public static void ReportEventWithID(final int id, final String params)
    {
        runOnUiThreadSafely(() -> reportEventWithIdInternal(id, params));
    }

    @CalledFromNative
    public static void ReportCustomEvent(final String name, final String params)
    {
        // Custom events skip the AnalyticsEvent lookup; name and params go straight to
        // bridge.reportCustomEvent, with the third argument fixed to false.
        runOnUiThreadSafely(() -> reportCustomEventInternal(name, params));
    }
    // ****************************************************************************


    // ****************************************************************************
    // Audiostream section
    // ****************************************************************************
    @CalledFromNative
    public static String AudioStreamFactory_GetAudioEngineName() {
        // Read on the caller's thread from the FriendsApplication singleton.
        return FriendsApplication.getInstance().getAudioEngineName();
    }
    // ****************************************************************************


    // ****************************************************************************
    // UserDefaults section
    // ****************************************************************************
    @CalledFromNative
    @SuppressWarnings("unused")
    public static String UserDefaults_Get(final String key) {
        return bridge.getUserDefault(key);
    }

    @CalledFromNative
    public static void UserDefaults_Save(final String key, final String value)
    {
        // Writes are queued through runOnUiThreadSafely, while UserDefaults_Get reads the bridge
        // directly on the caller's thread.
        runOnUiThreadSafely(() -> saveUserDefaultInternal(key, value));
    }
    // ****************************************************************************


    // ****************************************************************************
    // Reviews section
    // ****************************************************************************
    @CalledFromNative
    public static void OnRateTriggered()
    {
        Logger.debug(TAG, "OnRateTriggered");
        // OnRateTriggered and OnRateNowPressed end in two different bridge methods,
        // onRateTriggered and rateNow, each after the queued hop.
        runOnUiThreadSafely(() -> rateTriggeredInternal());
    }


    @CalledFromNative
    public static void OnRateNowPressed() {
        Logger.debug(TAG, "OnRateNowPressed");
        runOnUiThreadSafely(() -> rateNowInternal());
    }

    @CalledFromNative
    public static boolean IsCanShowMainMenuRateButton() {
        return bridge.canShowMainMenuRateButton();
    }
    // ****************************************************************************


    // ****************************************************************************
    // Misc section
    // ****************************************************************************
    @CalledFromNative
    public static String CopyUserFilesInternal(final boolean copyProfileFiles, final boolean copySaveFiles, final boolean copyAudioFiles) {
        // The three flags are passed through unchanged, and the bridge's string result goes back
        // to native as is.
        return bridge.copyUserFiles(copyProfileFiles, copySaveFiles, copyAudioFiles);
    }

    @CalledFromNative
    public static String GetExternalFolderPath() {
        return bridge.getExternalFolderPath();
    }

    @CalledFromNative
    public static String RequestExternalWritePermission() {
        // Runs on the caller's thread and returns the bridge's string. The wallpaper flow does not
        // use it; it checks permission on its own in runWithStoragePermission.
        return bridge.requestExternalWritePermission();
    }

    @CalledFromNative
    public static String RuntimePlatformMap_Get(final String name) {
        return bridge.getRuntimePlatformValue(name);
    }

    @CalledFromNative
    public static void RuntimePlatformMap_Put(final String name, final String value)
    {
        // Puts are queued and gets are not, the same split as the UserDefaults pair.
        runOnUiThreadSafely(() -> setRuntimePlatformValueInternal(name, value));
    }

    @CalledFromNative
    public static void SetKeyboardProperties(final int maxLength, final boolean isAllowed)
    {
        // Both values are captured by the lambda and applied later by applyKeyboardProperties,
        // which does nothing if no edit field exists at that moment.
        runOnUiThreadSafely(() -> applyKeyboardProperties(maxLength, isAllowed));
    }

    @CalledFromNative
    public static boolean IsFullGame() {
        return FriendsApplication.getInstance().isFullGame();
    }

    @CalledFromNative
    public static boolean IsEnabledCryptedSavefiles() {
        return FriendsApplication.getInstance().isEnabledCryptedSavefiles();
    }

    @CalledFromNative
    public static void SetNativeLocale(final int locale_id)
    {
        runOnUiThreadSafely(() -> setNativeLocaleInternal(locale_id));
    }

    @CalledFromNative
    public static int GetScriptPackingMode() {
        return FriendsApplication.getInstance().getScriptPackingMode();
    }

    @CalledFromNative
    public static int GetMemoryUsageInKb()
    {
        // Stays 0 if the lookup throws, so 0 also serves as the failure value.
        int memory = 0;

        try
        {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) Cocos2dxActivity.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

            // One pid goes in and one MemoryInfo comes out, so index 0 is this process;
            // getTotalPss reports kilobytes, which matches the method name.
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[] { pid });
            memory = infos[0].getTotalPss();
        }
        catch (Exception e) {
        }

        return memory;
    }

    @CalledFromNative
    public static boolean IsEnableSaveDocumentCorruptionCheck() {
        // Constant true; no setting is read.
        return true;
    }

    @CalledFromNative
    public static void OpenGameStoreURL(final String url) {
        runOnUiThreadSafely(() -> openGameStoreUrlInternal(url));
    }

    @CalledFromNative
    public static void PreventDeviceFromSleeping(final boolean prevent)
    {
        runOnUiThreadSafely(() -> preventSleepInternal(prevent));
    }

    @CalledFromNative
    public static boolean IsInternetConnectionPresent() {
        return bridge.isInternetConnectionPresent();
    }

    @CalledFromNative
    public static void ShowLongOperationUI()
    {
        // Show goes through showLongOperationUi, while Hide goes through
        // setLongOperationUiVisible, so the two entry points reach setShown with different
        // argument lists.
        showLongOperationUi(true);
    }

    @CalledFromNative
    public static void HideLongOperationUI()
    {
        setLongOperationUiVisible(false);
    }

    @CalledFromNative
    public static boolean IsDebugDefined() {
        return FriendsApplication.getInstance().isDebugDefined();
    }

    @CalledFromNative
    public static boolean IsVersionF2P() {
        return FriendsApplication.getInstance().isVersionF2P();
    }

    @CalledFromNative
    public static boolean IsVersionAmazon() {
        return FriendsApplication.getInstance().isVersionAmazon();
    }

    @CalledFromNative
    public static void PlayField_SetCurrentSceneName(final String scene_name) {
        runOnUiThreadSafely(() -> setPlayFieldSceneNameInternal(scene_name));
    }

    @CalledFromNative
    public static void SaveJavaDummyException()
    {
        // Runs on the native caller's thread without queuing; the label given to CrashManager is
        // fixed and carries no data from the caller.
        CrashManager.saveDummyException("LUA CRASH");
    }

    @CalledFromNative
    public static void SetIsUseFriendsKeyboard(final boolean value)
    {
        runOnUiThreadSafely(() -> setUseFriendsKeyboardInternal(value));
    }

    @CalledFromNative
    public static boolean IsCanShowNewsletterButton() {
        // Inverts the bridge flag, so a hidden newsletter means no button.
        return !bridge.isNewsletterHidden();
    }

    @CalledFromNative
    public static void SaveWallpaperJpg(final byte[] buffer)
    {
        Logger.debug(TAG, "SaveWallpaperJpg");
        // This has two layers. The outer runnable goes to runOnUiThreadSafely, and only inside it
        // is storage permission checked. The save therefore happens after the hop and, when
        // permission has to be requested, after the request's callback.
        runOnUiThreadSafely(() -> runWithStoragePermission(() -> saveWallpaperInternal(buffer)));
    }

    @CalledFromNative
    public static void OnGuidePressed() {
    }

    @CalledFromNative
    public static void OnMainMenuAppeared() {
        // OnMainMenuAppeared and OnMainMenuDisappeared only log; they do not touch the bridge.
        Logger.debug(TAG, "OnMainMenuAppeared");
    }

    @CalledFromNative
    public static void OnMainMenuDisappeared() {
        Logger.debug(TAG, "OnMainMenuDisappeared");
    }

    @CalledFromNative
    public static void OnMainMenuGiveFeedback() {
        Logger.debug(TAG, "OnMainMenuGiveFeedback");
        runOnUiThreadSafely(() -> sendFeedbackInternal());
    }

    @CalledFromNative
    public static void OnMoreGamesPressed() {
        Logger.debug(TAG, "OnMoreGamesPressed");
        runOnUiThreadSafely(() -> showMoreGamesInternal());
    }

    @CalledFromNative
    public static void OnNewsletterPressed() {
        Logger.debug(TAG, "OnNewsletterPressed");
        runOnUiThreadSafely(() -> showNewsletterInternal());
    }

    @CalledFromNative
    public static void OnPrivacyPolicyPressed() {
        Logger.debug(TAG, "OnPrivacyPolicyPressed");
        runOnUiThreadSafely(() -> showPrivacyPolicyInternal());
    }

    @CalledFromNative
    public static void OnTermsOfUsePressed() {
        Logger.debug(TAG, "OnTermsOfUsePressed");
        runOnUiThreadSafely(() -> showTermsOfUseInternal());
    }
    // ****************************************************************************


    // ****************************************************************************
    // Authentication section
    // ****************************************************************************
    @CalledFromNative
    public static boolean Firebase_AuthenticateUser() {
        // Returns the helper's boolean on the caller's thread, while the provider-specific
        // sign-ins below are queued.
        return FirebaseAuthHelper.getInstance().authenticateUser();
    }

    @CalledFromNative
    public static void Firebase_AuthenticateViaGoogle()
    {
        runOnUiThreadSafely(() -> authenticateViaGoogleInternal());
    }

    @CalledFromNative
    public static void Firebase_AuthenticateViaFacebook()
    {
        runOnUiThreadSafely(() -> authenticateViaFacebookInternal());
    }

    @CalledFromNative
    public static void Firebase_AuthenticateViaMail(final String email, final String password) {
        // Email and password are captured by the lambda and passed unchanged to
        // authenticateViaMail when it runs.
        runOnUiThreadSafely(() -> authenticateViaMailInternal(email, password));
    }

    @CalledFromNative
    public static void Firebase_AuthenticateViaApple()
    {
        runOnUiThreadSafely(() -> authenticateViaAppleInternal());
    }

    @CalledFromNative
    @SuppressWarnings("unused")
    public static String Firebase_GetUsersUID() {
        return FirebaseAuthHelper.getInstance().getUserUid();
    }

    @CalledFromNative
    public static String GetDeviceUDID() {
        return FirebaseAuthHelper.getInstance().getDeviceUdid();
    }

    @CalledFromNative
    public static void Firebase_SignOutCurrentUser()
    {
        runOnUiThreadSafely(() -> signOutCurrentUserInternal());
    }
    // ****************************************************************************


    // ****************************************************************************
    // Firestore section
    // ****************************************************************************
    @CalledFromNative
    public static void Firestore_LoadGamesCatalog()
    {
        runOnUiThreadSafely(() -> loadGamesCatalogInternal());
    }

    @CalledFromNative
    public static int Firestore_GetGamesDataCount() {
        // The count and element getters read FirestoreHelper directly on the caller's thread; this
        // class does not range-check the index.
        return FirestoreHelper.getInstance().getGamesDataCount();
    }

    @CalledFromNative
    public static String Firestore_GetGamesDataElement(final int index) {
        return FirestoreHelper.getInstance().getGamesDataElement(index);
    }

    @CalledFromNative
    public static void Firestore_SetUserData(final String serialized_data) {
        runOnUiThreadSafely(() -> setUserDataInternal(serialized_data));
    }

    @CalledFromNative
    public static int Firestore_GetUserDataCount() {
        return FirestoreHelper.getInstance().getUserDataCount();
    }

    @CalledFromNative
    public static String Firestore_GetUserDataElement(final int index) {
        return FirestoreHelper.getInstance().getUserDataElement(index);
    }

    @CalledFromNative
    public static void Firestore_GetDBWalletValue()
    {
        // Despite the Firestore_ prefix, both wallet calls are served by FirebaseAuthHelper, not
        // FirestoreHelper.
        runOnUiThreadSafely(() -> fetchDbWalletValue());
    }

    @CalledFromNative
    public static void Firestore_UpdateDBWalletValue(final int wallet_id, final int diff, final int access_token)
    {
        // All three ints are forwarded unchanged to updateWalletValue; nothing here validates or
        // limits diff.
        runOnUiThreadSafely(() -> updateDbWalletValueInternal(wallet_id, diff, access_token));
    }
    // ****************************************************************************


    // ****************************************************************************
    // Email section
    // ****************************************************************************
    @CalledFromNative
    @SuppressWarnings("unused")
    public static boolean IsCanSendEmail() {
        return bridge.canSendEmail();
    }

    @CalledFromNative
    public static void OpenEmail(final String recipients, final String subject, final String body) {
        runOnUiThreadSafely(() -> openEmailInternal(recipients, subject, body));
    }

    @CalledFromNative
    public static void EmailSetProps(final boolean isAppFirstLaunch)
    {
        runOnUiThreadSafely(() -> setEmailPropsInternal(isAppFirstLaunch));
    }
    // ****************************************************************************


    // ****************************************************************************
    // Local notifications section
    // ****************************************************************************
    @CalledFromNative
    public static void LocalNotifications_RequestAccess()
    {
        runOnUiThreadSafely(() -> requestNotificationAccessInternal());
    }

    @CalledFromNative
    public static void LocalNotifications_SetBehavior(final int new_behavior)
    {
        runOnUiThreadSafely(() -> setNotificationBehaviorInternal(new_behavior));
    }

    @CalledFromNative
    public static void LocalNotifications_DebugTriggerNotification(final int triggered_notification_index)
    {
        runOnUiThreadSafely(() -> debugTriggerNotificationInternal(triggered_notification_index));
    }
    // ****************************************************************************


    // ****************************************************************************
    // IAP and Purchase manager section
    // ****************************************************************************
    @CalledFromNative
    public static void InAppPurchaseManager_InitPricesCompleted()
    {
        // Queued, then onIapPricesInitedInternal calls onInitPricesCompleted on the current
        // purchase handler.
        runOnUiThreadSafely(() -> onIapPricesInitedInternal());
    }

    @CalledFromNative
    public static void RestorePurchases(final boolean is_silent)
    {
        // The flag is captured and read only when the runnable runs, where
        // restorePurchasesInternal turns it into a choice of handler method.
        runOnUiThreadSafely(() -> restorePurchasesInternal(is_silent));
    }

    @CalledFromNative
    public static void OnUnlockNowPressed() {
        Logger.debug(TAG, "OnUnlockNowPressed");
        runOnUiThreadSafely(() -> unlockNowInternal());
    }


    @CalledFromNative
    public static void OnAlreadyPurchasedPressed() {
        Logger.debug(TAG, "OnAlreadyPurchasedPressed");
        // Ends in the same handler call as RestorePurchases(false), namely restorePurchases(true).
        runOnUiThreadSafely(() -> onAlreadyPurchasedInternal());
    }


    @CalledFromNative
    public static void InAppPurchaseManager_PurchaseNonConsumableIAP(final String productId) {
        Logger.debug(TAG, "InAppPurchaseManager_PurchaseNonConsumableIAP");
        runOnUiThreadSafely(() -> purchaseNonConsumableIapInternal(productId));
    }

    @CalledFromNative
    public static void InAppPurchaseManager_PurchaseConsumableIAP(final String productId) {
        Logger.debug(TAG, "InAppPurchaseManager_PurchaseConsumableIAP");
        runOnUiThreadSafely(() -> purchaseConsumableIapInternal(productId));
    }

    @CalledFromNative
    public static void Purchase_RestoreInterruptedPurchases() {
        // This and the next three Purchase_/IAPHandler_ entries run on the native caller's thread,
        // unlike the queued purchase calls above.
        BillingProvider.getInstance().getPurchaseHandler().restoreInterruptedPurchases();
    }

    @CalledFromNative
    public static void Purchase_HandledInAppFromLuaSide(final String productId, final String jsonTransactionReceipt)
    {
        BillingProvider.getInstance().getPurchaseHandler().handleInAppFromLua(productId, jsonTransactionReceipt);
    }

    @CalledFromNative
    public static void Purchase_SetTestMode(final int mode) {
        BillingProvider.getInstance().getPurchaseHandler().setTestMode(mode);
    }

    @CalledFromNative
    public static String IAPHandler_GetIAPProperty(final String productId, final int key) {
        // Returns the handler's string for the product id and numeric key directly.
        return BillingProvider.getInstance().getPurchaseHandler().getIapProperty(productId, key);
    }
    // ****************************************************************************


    // ****************************************************************************
    // Custom methods.
    // ****************************************************************************
    public static PlatformBridge getBridge() {
        // Exposes the same instance held in bridge to code outside this class.
        return bridge;
    }

    public static void setLongOperationUiVisible(final boolean visible) {
        // Called by HideLongOperationUI; the queued runnable calls applyLongOperationUiVisible.
        runOnUiThreadSafely(() -> applyLongOperationUiVisible(visible) );
    }

    public static void confirmIapIdAsync(String id)
    {
        // Cocos2dxHelper.runOnGLThread queues the runnable, so the native confirmation runs on the
        // GL thread and this method returns first.
        Cocos2dxHelper.runOnGLThread(() -> confirmIapIdInternal(id) );
    }

    /**
     * These two call into native code directly on the current thread. The *Async methods instead
     * wrap their native call in a Runnable handed to Cocos2dxHelper.runOnGLThread.
     */
    public static String[] getAllIapIds()
    {
        return nativeIAPHandlerGetAllIds();
    }

    public static boolean isIapIdConsumable(String id)
    {
        return nativeIAPHandlerIsIdConsumable(id);
    }

    public static void onIapPurchaseCallbackAsync(String req, boolean success, String transactionId, String errorMessage)
    {
        // All four arguments are captured by the lambda and reach the native callback unchanged.
        Cocos2dxHelper.runOnGLThread(() -> onIapPurchaseCallbackInternal(req, success, transactionId, errorMessage) );
    }

    public static void onIapManagerInitedAsync()
    {
        Cocos2dxHelper.runOnGLThread(() -> onIapManagerInitedInternal());
    }

    public static void callGameFunctionAsync(String name)
    {
        // callGameFunctionAsync and callGameFunctionWithStringAsync differ only in whether a
        // second string reaches the native side.
        Cocos2dxHelper.runOnGLThread(() -> callGameFunctionInternal(name));
    }

    public static void callGameFunctionWithStringAsync(String name, String param)
    {
        Cocos2dxHelper.runOnGLThread(() -> callGameFunctionWithStringInternal(name, param));
    }

// ****************************************************************************
    // Firebase section
    // ****************************************************************************
    @SuppressWarnings("unused")
    @CalledFromNative
    public static String Firebase_GetOptions(final String name) {
        // Read on the caller's thread from FirebaseOptionsStore, with the name passed as given.
        return FirebaseOptionsStore.getInstance().getOption(name);
    }

    @CalledFromNative
    public static void Firebase_LoadF2PDatabasePrices()
    {
        runOnUiThreadSafely(() -> loadF2PDatabasePricesInternal());
    }

    @CalledFromNative
    public static String Firebase_GetDatabaseMessageURL() {
        return FirebaseMessageHelper.getInstance().getDatabaseMessageUrl();
    }

    @CalledFromNative
    public static void Firebase_RequestDatabaseMessageInfoConnection()
    {
        // Unlike Firebase_LoadF2PDatabasePrices, this calls the helper directly without the UI
        // hop.
        FirebaseMessageHelper.getInstance().requestDatabaseMessageInfoConnection();
    }

    @CalledFromNative
    public static int Firebase_GetF2PPrice(final String handle) {
        // Returns the helper's int price for the handle on the caller's thread.
        return FirebaseMessageHelper.getInstance().getF2PPrice(handle);
    }
    // ****************************************************************************

    public static void onGuidePressedAsync(boolean fade_screen)
    {
        // Queues onGuidePressedInternal, whose body is empty, so the only effect is one task
        // passing through the GL queue.
        Cocos2dxHelper.runOnGLThread(() -> onGuidePressedInternal());
    }

    public static void onNoOpAsync()
    {
        // Same shape as onGuidePressedAsync: an empty task is queued on the GL thread.
        Cocos2dxHelper.runOnGLThread(() -> onNoOpInternal());
    }

    // Messages logged before the GL side is ready are queued until flushPendingLogMessages()
    public static void logToConsole(String msg, boolean consoleOnly)
    {
        // A null activity means the GL side is not ready yet. Only the text is stored, so its
        // consoleOnly flag is lost.
        if (Cocos2dxHelper.getActivity() == null) {
            pendingLogMessages.add(msg);
            return;
        }

        // Once Cocos2dxHelper.getActivity() is non-null nothing is queued; the message and its flag
        // are wrapped in a Runnable and handed to Cocos2dxHelper.runOnGLThread.
        Cocos2dxHelper.runOnGLThread(() -> logToConsoleInternal(consoleOnly, msg));
    }

    public static void onPurchaseCompletedAsync(String productId)
    {
        Cocos2dxHelper.runOnGLThread(() -> onPurchaseCompletedInternal(productId));
    }

    public static void onPurchaseFailedAsync(String productId)
    {
        Cocos2dxHelper.runOnGLThread(() -> onPurchaseFailedInternal(productId));
    }

    /**
     * The long-operation UI has two routes. This one ends in setShown with the activity, its frame
     * layout and the flag, while setLongOperationUiVisible ends in setShown with only the flag.
     */
    public static void showLongOperationUi(boolean visible)
    {
        // Called by ShowLongOperationUI; the queued runnable calls
        // setLongOperationUiVisibleInternal.
        runOnUiThreadSafely(() -> setLongOperationUiVisibleInternal(visible) );
    }

    public static void flushPendingLogMessages() {
        // An empty queue returns at once, so calls after the first flush do no work.
        if (pendingLogMessages.isEmpty()) {
            return;
        }

        // Expects Cocos2dxHelper.getActivity() to be non-null by now, so each message takes
        // logToConsole's GL-thread path in arrival order. Every queued message is resent with
        // consoleOnly false and so reaches nativeLogToConsole.
        for (String msg : pendingLogMessages) {
            logToConsole(msg, false);
        }

        // Cleared only after the loop has handed on every message.
        pendingLogMessages.clear();
    }

    private static void authenticateViaGoogleInternal() {
        FirebaseAuthHelper.getInstance().authenticateViaGoogle();
    }

    private static void authenticateViaFacebookInternal() {
        FirebaseAuthHelper.getInstance().authenticateViaFacebook();
    }

    private static void authenticateViaMailInternal(final String email, final String password) {
        FirebaseAuthHelper.getInstance().authenticateViaMail(email, password);
    }

    private static void authenticateViaAppleInternal() {
        FirebaseAuthHelper.getInstance().authenticateViaApple();
    }

    private static void signOutCurrentUserInternal() {
        FirebaseAuthHelper.getInstance().signOutCurrentUser();
    }

    private static void loadGamesCatalogInternal() {
        FirestoreHelper.getInstance().loadGamesCatalog();
    }

    private static void loadF2PDatabasePricesInternal() {
        FirebaseMessageHelper.getInstance().loadF2PDatabasePrices();
    }

    private static void setUserDataInternal(final String serialized_data) {
        FirestoreHelper.getInstance().setUserData(serialized_data);
    }

    private static void fetchDbWalletValue()
    {
        FirebaseAuthHelper.getInstance().fetchWalletValue();
    }

    private static void updateDbWalletValueInternal(int wallet_id, int diff, int access_token)
    {
        FirebaseAuthHelper.getInstance().updateWalletValue(wallet_id, diff, access_token);
    }

    private static void applyLongOperationUiVisible(final boolean visible) {
        Cocos2dxActivity.getContext().getLongOperationUi().setShown( visible );
    }

    private static void confirmIapIdInternal(String id) {
        // Runs on the GL thread when reached through confirmIapIdAsync.
        nativeIAPHandlerConfirmId(id);
    }


    private static void setEmailPropsInternal(final boolean isAppFirstLaunch) {
        bridge.setEmailProps(isAppFirstLaunch);
    }

    private static void requestNotificationAccessInternal() {
        LocalNotifications.getInstance().requestAccess();
    }

    private static void setNotificationBehaviorInternal(final int new_behavior) {
        LocalNotifications.getInstance().setBehavior(new_behavior);
    }

    private static void debugTriggerNotificationInternal(final int triggered_notification_index) {
        LocalNotifications.getInstance().debugTriggerNotification(triggered_notification_index);
    }

    private static void setLongOperationUiVisibleInternal(boolean value) {
        Cocos2dxActivity apiInstance = Cocos2dxActivity.getContext();
        // The activity is fetched once and used both as the first argument and as the source of
        // the frame layout.
        apiInstance.getLongOperationUi().setShown( apiInstance, apiInstance.getFrameLayout(), value);
    }

    private static void onAlreadyPurchasedInternal()
    {
        BillingProvider.getInstance().getPurchaseHandler().restorePurchases(true);
    }

    private static void purchaseNonConsumableIapInternal(final String productId)
    {
        BillingProvider.getInstance().getPurchaseHandler().purchaseNonConsumable(productId);
    }

    private static void purchaseConsumableIapInternal(final String productId)
    {
        BillingProvider.getInstance().getPurchaseHandler().purchaseConsumable(productId);
    }

    private static void restorePurchasesInternal(final boolean is_silent) {
        // A true is_silent calls restorePurchasesSilently; false calls restorePurchases(true), the
        // same call OnAlreadyPurchasedPressed makes.
        if ( is_silent ) {
            BillingProvider.getInstance().getPurchaseHandler().restorePurchasesSilently();
        } else {
            BillingProvider.getInstance().getPurchaseHandler().restorePurchases(true);
        }
    }

    private static void unlockNowInternal() {
        BillingProvider.getInstance().getPurchaseHandler().unlockNow();
    }

    private static void rateTriggeredInternal() {
        bridge.onRateTriggered();
    }

    private static void rateNowInternal() {
        bridge.rateNow();
    }

    private static void onNoOpInternal()
    {
    }

    private static void logToConsoleInternal(boolean consoleOnly, String message) {
        // A true consoleOnly picks nativeLogToConsoleOnly; false picks nativeLogToConsole.
        if (consoleOnly) {
            nativeLogToConsoleOnly(message);
        } else {
            nativeLogToConsole(message);
        }
    }

    private static void onGuidePressedInternal()
    {
    }

    private static void callGameFunctionInternal(String name)
    {
        nativeGameAppCallFunction(name);
    }

    private static void callGameFunctionWithStringInternal(String name, String param)
    {
        nativeGameAppCallFunctionWithString(name, param);
    }

    private static void runWithStoragePermission(Runnable runnable)
    {
        Cocos2dxActivity activity = Cocos2dxActivity.getContext();
        // If permission is already held, the runnable runs at once on the current thread;
        // otherwise it runs later from the requestStorage callback.
        if ( PermissionHelper.hasStoragePermission(activity) ) {
            runnable.run();
        } else {
            // The runnable is executed whether or not the permission was granted
            activity.getPermissions().requestStorage( results -> runPermissionCallback(runnable, results) );
        }
    }

    private static void runPermissionCallback(Runnable runnable, boolean is_granted)
    {
        // In the wallpaper flow, a refused permission therefore still leads to a
        // WallpaperSaver.save attempt, and its result chooses which dialog appears.
        runnable.run();
    }

    private static void reportEventInternal(final int id)
    {
        // fromId returns null for an id with no matching event; such ids are logged as a warning
        // and dropped before reaching the bridge.
        AnalyticsEvent event_type = AnalyticsEvent.fromId(id);
        if (event_type == null) {
            Logger.warn(TAG, "ReportEvent doesn't exists with id = " + id);
            return;
        }

        // GAME_HINT_REQUEST is dropped here without a log line; reportEventWithIdInternal has no
        // such filter and forwards it.
        if ( event_type == AnalyticsEvent.GAME_HINT_REQUEST ) {
            return;
        }

        Logger.info(TAG, "ReportEvent: " + event_type);
        bridge.reportEvent(event_type);
    }

    private static void reportEventWithIdInternal(int id, String params)
    {
        AnalyticsEvent event_type = AnalyticsEvent.fromId(id);
        if (event_type == null) {
            Logger.warn(TAG, "ReportEvent doesn't exists with id = " + id);
            return;
        }

        // params is logged verbatim next to the event before being forwarded.
        Logger.info(TAG, "ReportEventWithID: " + event_type + " " + params);
        bridge.reportEventWithId(event_type, params);
    }

    private static void reportCustomEventInternal(String name, String params)
    {
        bridge.reportCustomEvent(name, params, false);
    }

    private static void onIapManagerInitedInternal()
    {
        nativeIAPHandlerOnInAppPurchaseManagerInited();
    }

    private static void onIapPurchaseCallbackInternal(String req, boolean success, String transactionId, String errorMessage)
    {
        nativeIAPHandlerOnPurchaseCallback(req, success, transactionId, errorMessage);
    }

    private static void onIapPricesInitedInternal()
    {
        BillingProvider.getInstance().getPurchaseHandler().onInitPricesCompleted();
    }

    private static void onPurchaseCompletedInternal(String productId)
    {
        nativeOnPurchaseCompleted(productId);
    }

    private static void onPurchaseFailedInternal(String productId)
    {
        nativeOnPurchaseFailed(productId);
    }

    private static void saveWallpaperInternal(final byte[] buffer)
    {
        Cocos2dxActivity activity = Cocos2dxActivity.getContext();
        // The success and failure branches pass different string resource pairs to activity.showDialog.
        if ( WallpaperSaver.save(buffer, activity) ) {
            activity.showDialog(activity.getResources().getString( R.string.wallpaper_saved_title ), activity.getResources().getString( R.string.wallpaper_saved_message));
        } else {
            activity.showDialog(activity.getResources().getString( R.string.wallpaper_failed_title ), activity.getResources().getString( R.string.wallpaper_failed_message));
        }
    }

    private static void showSupportInternal()
    {
        bridge.showSupport();
    }

    private static void showTermsOfUseInternal()
    {
        bridge.showTermsOfUse();
    }

    private static void showPrivacyPolicyInternal() {
        bridge.showPrivacyPolicy();
    }

    private static void showMoreGamesInternal() {
        bridge.showMoreGames();
    }

    private static void showNewsletterInternal() {
        bridge.showNewsletter();
    }

    private static void saveUserDefaultInternal(final String key, final String value)
    {
        bridge.saveUserDefault(key, value);
    }

    private static void sendFeedbackInternal() {
        bridge.giveFeedback();
    }

    private static void setNativeLocaleInternal(final int locale_id)
    {
        bridge.setNativeLocale(locale_id);
    }

    private static void setUseFriendsKeyboardInternal(final boolean value)
    {
        Cocos2dxActivity.getContext().setUseFriendsKeyboard(value);
    }

    private static void setPlayFieldSceneNameInternal(final String scene_name) {
        bridge.setCurrentSceneName(scene_name);
    }

    private static void preventSleepInternal(final boolean value)
    {
        Cocos2dxActivity.getContext().setKeepScreenOn(value);
    }

    private static void applyKeyboardProperties(final int maxLength, final boolean isAllowed)
    {
        // The edit field is looked up when the queued runnable runs, not when
        // SetKeyboardProperties was called.
        TextView edit_field = Cocos2dxActivity.getContext().getGLSurfaceView().getCocos2dxEditText();

        if ( edit_field != null ) {
            // setFilters replaces the whole filter array, so each call discards any filters set by
            // an earlier one.
            edit_field.setFilters(KeyboardInputFilters.create(maxLength, isAllowed));
        }
    }

    private static void setRuntimePlatformValueInternal(String name, String value)
    {
        bridge.putRuntimePlatformValue(name, value);
    }

    private static void openGameStoreUrlInternal(String url) {
        bridge.openGameStoreUrl(url);
    }

    private static void openEmailInternal(String recipients, String subject, String body) {
        bridge.openEmail(recipients, subject, body);
    }

    private static void runOnUiThreadSafely(Runnable r) {
        // Every queued entry point passes through here; the runnable is handed to
        // bridge.runOnUiThread, which decides the threading it gets.
        bridge.runOnUiThread(r);
    }

    // ****************************************************************************


}

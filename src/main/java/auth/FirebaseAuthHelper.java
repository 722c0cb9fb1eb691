/*
 * Signs the player in through FirebaseBackend (anonymously, with a provider or with email), and
 * reads and changes the signed-in player's wallets under "wallets/<uid>". Every wallet method
 * first asks walletsPath, which gives null while nobody is signed in, so those calls then only log
 * and send nothing to the game. Wallet results go back to the game through BigFishNativeBridge as
 * "key=value" strings. The device id is kept apart from the account, in this class's own
 * preferences, so signing in or out never changes it.
 */
package auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralverex.FriendsApplication;
import com.ralverex.bigfish.BigFishNativeBridge;

import firebase.FirebaseBackend;

import java.util.Map;
import java.util.UUID;

import log.Logger;

/** Signs the player in and keeps the signed-in player's wallets. */
public class FirebaseAuthHelper {

    private static final String TAG = "FirebaseAuthHelper";
    private static final String UDID_KEY = "device_udid";
    private static final FirebaseAuthHelper instance = new FirebaseAuthHelper();

    public static FirebaseAuthHelper getInstance() {
        return instance;
    }

    /** Signs in anonymously when nobody is signed in; says whether someone is. */
    public boolean authenticateUser() {
        // A call while someone is already signed in keeps that user instead of making a new
        // anonymous account.
        if (FirebaseBackend.currentUid() == null) {
            FirebaseBackend.signInAnonymously();
        }
        // The uid is read again, so the result shows whether the anonymous sign-in gave a user; it
        // is also true when someone was already signed in.
        return FirebaseBackend.currentUid() != null;
    }

    public void authenticateViaGoogle() {
        authenticateViaProvider("google");
    }

    public void authenticateViaFacebook() {
        authenticateViaProvider("facebook");
    }

    public void authenticateViaApple() {
        authenticateViaProvider("apple");
    }

    private void authenticateViaProvider(String provider) {
        // A null result is taken as the user backing out; only a warning is logged, and the
        // signed-in user stays as it was.
        if (FirebaseBackend.signInWithProvider(provider) == null) {
            Logger.warn(TAG, provider + " sign-in was cancelled");
        }
    }

    public void authenticateViaMail(String email, String password) {
        // Empty fields are turned away before the backend is asked, so no sign-in is tried at all.
        if (email.isEmpty() || password.isEmpty()) {
            Logger.warn(TAG, "Sign-in needs an email and a password");
        } else if (FirebaseBackend.signInWithEmail(email, password) == null) {
            Logger.warn(TAG, "Wrong email or password for " + email);
        }
    }

    public String getUserUid() {
        String uid = FirebaseBackend.currentUid();
        // Gives "" rather than null while signed out, so callers can compare strings without a
        // null check.
        return uid == null ? "" : uid;
    }

    public void signOutCurrentUser() {
        FirebaseBackend.signOut();
    }

    /** One id for this install, made on first use. */
    public String getDeviceUdid() {
        SharedPreferences prefs = FriendsApplication.getInstance().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // The id lives in preferences named after TAG, so it lasts until the app's data is cleared
        // and is the same for every account on this install.
        String udid = prefs.getString(UDID_KEY, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            // apply writes in the background, but the in-memory preferences already hold the
            // value, so a later call in the same run reads the same id.
            prefs.edit().putString(UDID_KEY, udid).apply();
        }
        return udid;
    }

    private static String walletsPath() {
        String uid = FirebaseBackend.currentUid();
        if (uid == null) {
            Logger.warn(TAG, "No user is signed in: the wallet is not available");
            return null;
        }
        return "wallets/" + uid;
    }

    public void fetchWalletValue() {
        String path = walletsPath();
        if (path == null) {
            return;
        }
        // Sends one game call per stored wallet as "walletId=value"; for example, wallet 2 holding
        // "40" gives "2=40". With no wallets stored, no call is made.
        for (Map.Entry<String, String> wallet : FirebaseBackend.children(path).entrySet()) {
            BigFishNativeBridge.callGameFunctionWithStringAsync("OnDBWalletValue", wallet.getKey() + "=" + wallet.getValue());
        }
    }

    public void updateWalletValue(int walletId, int diff, int accessToken) {
        String path = walletsPath();
        if (path == null) {
            return;
        }
        // Each wallet is its own child of the user's path, e.g. "wallets/<uid>/1".
        path += "/" + walletId;
        String old = FirebaseBackend.get(path);
        // A wallet not stored yet counts as 0. For example, stored "5" with diff -2 gives 3, which
        // is written back as "3".
        int value = (old == null ? 0 : Integer.parseInt(old)) + diff;
        FirebaseBackend.put(path, Integer.toString(value));
        // The game gets the caller's accessToken paired with the new value, e.g. "78=3", rather
        // than the wallet id.
        BigFishNativeBridge.callGameFunctionWithStringAsync("OnDBWalletValueUpdated", accessToken + "=" + value);
    }
}

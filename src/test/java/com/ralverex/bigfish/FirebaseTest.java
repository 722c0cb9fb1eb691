/*
 * Drives the Firebase, Firestore and option calls through the game's bridge functions against
 * FirebaseBackend, which each test fills and reads directly. idle() runs the work posted to the
 * main thread before results are checked, and calls() lists what was handed to the game.
 */
package com.ralverex.bigfish;

import static com.ralverex.bigfish.BigFishNativeBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import firebase.FirebaseBackend;

import java.util.List;

import org.junit.Test;

public class FirebaseTest extends GameTestBase {

    @Test
    public void signInAnonymouslyByMailAndByProvider() {
        String udid = GetDeviceUDID();
        // Nobody is signed in at the start, so the uid reads as "".
        assertEquals("", Firebase_GetUsersUID());
        assertTrue(Firebase_AuthenticateUser());
        String anonymous = Firebase_GetUsersUID();
        // A second anonymous sign-in keeps the same uid.
        assertTrue(Firebase_AuthenticateUser());
        assertEquals(anonymous, Firebase_GetUsersUID());

        FirebaseBackend.addAccount("ann@example.com", "secret");
        Firebase_AuthenticateViaMail("ann@example.com", "secret");
        idle();
        // Email sign-in replaces the anonymous user; the backend's uid is "user-" plus the
        // address.
        assertEquals("user-ann@example.com", Firebase_GetUsersUID());

        Firebase_SignOutCurrentUser();
        Firebase_AuthenticateViaGoogle();
        idle();
        // With no provider account set up, provider sign-in gives null and the user stays signed
        // out.
        assertEquals("", Firebase_GetUsersUID());
        FirebaseBackend.setProviderAccount("bob@example.com");
        Firebase_AuthenticateViaApple();
        idle();
        assertEquals("user-bob@example.com", Firebase_GetUsersUID());
        // The device id survives all the sign-ins and the sign-out.
        assertEquals(udid, GetDeviceUDID());
    }

    @Test
    public void mailSignInNeedsTheRightPassword() {
        FirebaseBackend.addAccount("ann@example.com", "secret");
        // The backend refuses the wrong password, and the two calls with an empty field never
        // reach it.
        Firebase_AuthenticateViaMail("ann@example.com", "wrong");
        Firebase_AuthenticateViaMail("ann@example.com", "");
        Firebase_AuthenticateViaMail("", "secret");
        idle();
        assertEquals("", Firebase_GetUsersUID());
    }

    @Test
    public void gamesCatalogAndEveryUsersData() {
        FirebaseBackend.put("games/a", "{\"name\":\"A\"}");
        FirebaseBackend.put("games/b", "{\"name\":\"B\"}");
        FirebaseBackend.put("users/someone", "{\"level\":9}");
        Firestore_LoadGamesCatalog();
        // This call comes before sign-in, so nothing is written and the users list stays empty.
        Firestore_SetUserData("{\"level\":1}");
        Firebase_AuthenticateUser();
        Firestore_SetUserData("{\"level\":2}");
        idle();
        assertEquals(2, Firestore_GetGamesDataCount());
        assertEquals("{\"name\":\"B\"}", Firestore_GetGamesDataElement(1));
        // The other user's document plus the one just written.
        assertEquals(2, Firestore_GetUserDataCount());
        assertEquals("{\"level\":2}", FirebaseBackend.get("users/" + Firebase_GetUsersUID()));
        // The two documents differ: level 9 and level 2.
        assertNotEquals(Firestore_GetUserDataElement(0), Firestore_GetUserDataElement(1));
    }

    @Test
    public void walletValuesAreUpdatedAndHandedToTheGame() {
        calls().clear();
        // No user is signed in, so nothing reaches the game.
        Firestore_UpdateDBWalletValue(1, 5, 77);
        idle();
        assertEquals(List.of(), calls());
        Firebase_AuthenticateUser();
        FirebaseBackend.put("wallets/" + Firebase_GetUsersUID() + "/2", "40");
        Firestore_UpdateDBWalletValue(1, 5, 77);
        // Wallet 1 is new: 0 + 5 gives 5, then 5 - 2 gives 3, and each reply pairs the access
        // token with the new value.
        Firestore_UpdateDBWalletValue(1, -2, 78);
        Firestore_GetDBWalletValue();
        idle();
        // The fetch sends wallet 1 and then wallet 2, in the order FirebaseBackend.children gives
        // them.
        assertEquals(List.of("nativeGameAppCallFunctionWithString[OnDBWalletValueUpdated, 77=5]",
            "nativeGameAppCallFunctionWithString[OnDBWalletValueUpdated, 78=3]",
            "nativeGameAppCallFunctionWithString[OnDBWalletValue, 1=3]",
            "nativeGameAppCallFunctionWithString[OnDBWalletValue, 2=40]"), calls());
    }

    @Test
    public void optionsMessageUrlAndF2PPrices() {
        // Read from the string resource of that name; a missing one gives "".
        assertEquals("bigfish-local", Firebase_GetOptions("project_id"));
        assertEquals("", Firebase_GetOptions("no_such_option"));
        FirebaseBackend.put("message/url", "https://example.com/news");
        FirebaseBackend.put("f2p_prices/hint", "25");
        Firebase_RequestDatabaseMessageInfoConnection();
        Firebase_LoadF2PDatabasePrices();
        idle();
        assertEquals("https://example.com/news", Firebase_GetDatabaseMessageURL());
        // The stored "25" is read as a number, and an unknown handle gives -1.
        assertEquals(25, Firebase_GetF2PPrice("hint"));
        assertEquals(-1, Firebase_GetF2PPrice("unknown"));
    }
}

/*
 * Checks start-up and device-facing bridge calls: logs queued before the engine exists, build
 * facts, text-field limits, the screen-on flag, connectivity, the spinner, crash reports and
 * forwarding to the native shadow. Each test reads its result from the activity's state after
 * idle() has run the posted work.
 */
package com.ralverex.bigfish;

import static com.ralverex.bigfish.BigFishNativeBridge.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends GameTestBase {

    @Test
    public void logsQueuedBeforeTheEngineReachTheGameInOrderOnceItStarts() {
        // With the activity destroyed the engine is unset, so the two logs can only be held back;
        // the empty calls() shows that they were queued, not sent.
        controller.destroy();
        calls().clear();
        logToConsole("first", true);
        logToConsole("second", false);
        assertTrue(calls().isEmpty());

        // A new activity is expected to flush the queue in order, as nativeLogToConsole whatever
        // each log's flag was, before the IAP ready call; the later log with flag true goes out as
        // nativeLogToConsoleOnly.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        logToConsole("third", true);
        assertEquals(List.of("nativeLogToConsole[first]", "nativeLogToConsole[second]",
            "nativeIAPHandlerOnInAppPurchaseManagerInited[]", "nativeLogToConsoleOnly[third]"), calls());
    }

    @Test
    public void gameVersionComesFromTheManifest() {
        assertEquals("1.0.0 (1)", GetGameVersion());
    }

    @Test
    public void buildFactsComeFromTheSettings() {
        assertEquals("OpenSLES", AudioStreamFactory_GetAudioEngineName());
        assertTrue(IsEnabledCryptedSavefiles());
        assertEquals(1, GetScriptPackingMode());
        assertFalse(IsVersionF2P());
        assertFalse(IsVersionAmazon());
        assertEquals("bigfish", GetCurrentGameAlias());
        assertFalse(IsDebugDefined());
        // The debug flag is read at call time, so setting FLAG_DEBUGGABLE changes the answer at
        // once.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(IsDebugDefined());
    }

    @Test
    public void keyboardPropertiesLimitTheTextField() {
        EditText field = activity.getGLSurfaceView().getCocos2dxEditText();
        // Limit 5 without symbols: "a-b c!d_efgh" loses '-', '!' and '_', giving "ab cdefgh",
        // which is then cut to "ab cd"; the space is kept.
        SetKeyboardProperties(5, false);
        idle();
        field.setText("a-b c!d_efgh");
        assertEquals("ab cd", field.getText().toString());

        // With symbols allowed, "a-b!c" is only cut, to three characters; the friends keyboard
        // stops the field from raising the system keyboard on focus.
        SetKeyboardProperties(3, true);
        SetIsUseFriendsKeyboard(true);
        idle();
        field.setText("a-b!c");
        assertEquals("a-b", field.getText().toString());
        assertFalse(field.getShowSoftInputOnFocus());
    }

    @Test
    public void deviceSleepMemoryAndNetwork() {
        PreventDeviceFromSleeping(true);
        idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        PreventDeviceFromSleeping(false);
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        assertTrue(IsInternetConnectionPresent());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(IsInternetConnectionPresent());
    }

    @Test
    public void longOperationUiShowsAndHidesTheSpinner() {
        ShowLongOperationUI();
        idle();
        // The spinner is expected as the frame layout's second child, after the surface view.
        View spinner = activity.getFrameLayout().getChildAt(1);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        HideLongOperationUI();
        idle();
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void dummyExceptionWritesACrashReport() throws Exception {
        // One crash-* file in internal storage is expected, holding the LUA CRASH marker and a
        // stack frame from this package.
        SaveJavaDummyException();
        File[] reports = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
        assertEquals(1, reports.length);
        String report = Files.readString(reports[0].toPath());
        assertTrue(report, report.contains("LUA CRASH") && report.contains("at com.ralverex."));
    }

    @Test
    public void callsIntoTheGameReachTheirNativeMethods() {
        // Only the void calls are expected in calls(), in order; the guide, no-op and main-menu
        // calls add nothing, and the product queries answer from the list set here.
        ShadowBigFishNativeBridge.setProducts("gems,coins", "coins");
        calls().clear();
        callGameFunctionAsync("f");
        callGameFunctionWithStringAsync("g", "p");
        onPurchaseCompletedAsync("gems");
        onPurchaseFailedAsync("coins");
        confirmIapIdAsync("gems");
        onGuidePressedAsync(true);
        onNoOpAsync();
        OnGuidePressed();
        OnMainMenuAppeared();
        OnMainMenuDisappeared();
        assertEquals(List.of("nativeGameAppCallFunction[f]", "nativeGameAppCallFunctionWithString[g, p]",
            "nativeOnPurchaseCompleted[gems]", "nativeOnPurchaseFailed[coins]", "nativeIAPHandlerConfirmId[gems]"), calls());
        assertArrayEquals(new String[] { "gems", "coins" }, getAllIapIds());
        assertTrue(isIapIdConsumable("coins"));
        assertFalse(isIapIdConsumable("gems"));
    }
}

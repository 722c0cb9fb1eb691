/*
 * Checks the bridge's platform calls through Robolectric's shadows. Each test calls a static
 * bridge method and runs idle() so that posted work finishes. It then inspects what the activity
 * started, what the analytics stub recorded, what the stores kept or which files were written. The
 * started and opened helpers capture the intent that a link, store or mail call launched.
 */
package com.ralverex.bigfish;

import static com.ralverex.bigfish.BigFishNativeBridge.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsService;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlatformBridgeTest extends GameTestBase {

    /**
     * Runs the call, then idle(), then takes the next intent the shadow activity recorded as
     * started; this is null when nothing started, which makes opened throw.
     */
    private Intent started(Runnable call) {
        call.run();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private String opened(Runnable call) {
        return started(call).getDataString();
    }

    @Test
    public void userDefaultsAndRuntimeMapKeepValues() {
        UserDefaults_Save("level", "7");
        RuntimePlatformMap_Put("store", "play");
        idle();
        assertEquals("7", UserDefaults_Get("level"));
        // An unknown key is expected to read as the empty string, not null, in both stores.
        assertEquals("", UserDefaults_Get("never saved"));
        assertEquals("play", RuntimePlatformMap_Get("store"));
        assertEquals("", RuntimePlatformMap_Get("never put"));
    }

    @Test
    public void analyticsEventsReachTheServiceAndUnknownOrHintIdsAreDropped() {
        // Only id 0 here is expected to log an event, as game_started with null params;
        // ReportEvent(1), id 99 and id -1 add nothing, and game_hint_request comes from
        // ReportEventWithID alone.
        ReportEvent(0);
        ReportEvent(1);
        ReportEvent(99);
        ReportEventWithID(1, "level=3");
        ReportEventWithID(-1, "x");
        ReportCustomEvent("shop_opened", "tab=gems");
        // The scene name is expected to become the stub's current screen, not an event.
        PlayField_SetCurrentSceneName("MainMenu");
        idle();
        assertEquals(List.of("game_started|null|false", "game_hint_request|level=3|false", "shop_opened|tab=gems|false"),
            AnalyticsService.events);
        assertEquals("MainMenu", AnalyticsService.currentScreen);
    }

    @Test
    public void linksOpenTheirUrls() {
        assertEquals(activity.getString(R.string.support_url), opened(BigFishNativeBridge::OnSupportPressed));
        assertEquals(activity.getString(R.string.terms_url), opened(BigFishNativeBridge::OnTermsOfUsePressed));
        assertEquals(activity.getString(R.string.privacy_url), opened(BigFishNativeBridge::OnPrivacyPolicyPressed));
        assertEquals(activity.getString(R.string.more_games_url), opened(BigFishNativeBridge::OnMoreGamesPressed));
        assertEquals(activity.getString(R.string.newsletter_url), opened(BigFishNativeBridge::OnNewsletterPressed));
        // The URL given is expected back unchanged as the intent's data.
        assertEquals("market://details?id=other", opened(() -> OpenGameStoreURL("market://details?id=other")));
        assertTrue(IsCanShowNewsletterButton());
    }

    @Test
    public void rateNowOpensTheStorePageOnceAndHidesTheButton() {
        // The button shows at first; after OnRateTriggered, pressing the dialog's positive button
        // opens the store page for the app's package id and hides the button.
        assertTrue(IsCanShowMainMenuRateButton());
        OnRateTriggered();
        idle();
        assertEquals("market://details?id=com.ralverex.bigfish",
            opened(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertFalse(IsCanShowMainMenuRateButton());
    }

    @Test
    public void emailAndFeedbackStartTheMailApp() {
        // With no app resolving ACTION_SENDTO for "mailto:", email is unavailable; registering a
        // resolve info for that exact intent with the shadow package manager changes the answer.
        assertFalse(IsCanSendEmail());
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail";
        mailApp.activityInfo.name = "Mail";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        assertTrue(IsCanSendEmail());

        // The comma-separated recipients are expected to arrive split into the EXTRA_EMAIL array.
        Intent mail = started(() -> OpenEmail("a@example.com,b@example.com", "Hi", "Body"));
        assertArrayEquals(new String[] { "a@example.com", "b@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The feedback mail goes to a fixed address, and its body is expected to hold the version
        // "1.0.0 (1)", an Android line and "First launch: true".
        EmailSetProps(true);
        Intent feedback = started(BigFishNativeBridge::OnMainMenuGiveFeedback);
        assertArrayEquals(new String[] { "feedback@example.com" }, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = feedback.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("1.0.0 (1)") && body.contains("Android: ") && body.contains("First launch: true"));
    }

    @Test
    public void externalFolderNeedsThePermission() {
        // Without the permission, the call returns "" and issues a request; after the shadow
        // application grants it, both calls return the app's external files directory.
        assertEquals("", RequestExternalWritePermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(activity.getExternalFilesDir(null).getPath(), RequestExternalWritePermission());
        assertEquals(activity.getExternalFilesDir(null).getPath(), GetExternalFolderPath());
    }

    @Test
    public void copiesTheChosenUserFoldersAndFailsOnABlockedTarget() throws Exception {
        // Seeds two folders in internal storage, each with a data.sav that holds its own folder
        // name, so the copy can be checked by its content.
        File files = activity.getFilesDir(), external = activity.getExternalFilesDir(null);
        for (String folder : new String[] { "profiles", "saves/slot1" }) {
            new File(files, folder).mkdirs();
            Files.writeString(new File(files, folder + "/data.sav").toPath(), folder);
        }
        // On success the external path is returned; the first flag is the one for profiles, since
        // with it false only saves/slot1 is copied.
        assertEquals(external.getPath(), CopyUserFilesInternal(false, true, true));
        assertEquals("saves/slot1", Files.readString(new File(external, "saves/slot1/data.sav").toPath()));
        assertFalse(new File(external, "profiles").exists());

        // A plain file named profiles blocks creating that folder in the target, so copying with
        // only the first flag set is expected to return "".
        Files.writeString(new File(external, "profiles").toPath(), "a file in the way");
        assertEquals("", CopyUserFilesInternal(true, false, false));
    }

    @Test
    public void nativeLocaleSetsTheLanguageAndAnUnknownIdKeepsIt() {
        // Id 1 sets German, and the unknown id 42 that follows is expected to leave it, so the
        // language stays "de".
        SetNativeLocale(1);
        SetNativeLocale(42);
        idle();
        assertEquals("de", activity.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}

/*
 * Checks wallpaper saving and local notifications. A wallpaper save asks for storage, writes the
 * bytes to the public Pictures folder and reports the result in a dialog. A notification is posted
 * from the texts array unless the behaviour turns it off.
 */
package com.ralverex.bigfish;

import static com.ralverex.bigfish.BigFishNativeBridge.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WallpaperNotificationsTest extends GameTestBase {

    private String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void wallpaperIsSavedAfterAskingForThePermission() throws Exception {
        // The saved file must match these bytes exactly.
        byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9 };
        SaveWallpaperJpg(jpeg);
        idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 is the stub activity's storage code, so delivering a grant here runs the
        // pending save.
        activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            new int[] { PackageManager.PERMISSION_GRANTED });

        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        assertArrayEquals(jpeg, Files.readAllBytes(pictures[0].toPath()));
        assertEquals(activity.getString(R.string.wallpaper_saved_title), dialogTitle());
    }

    @Test
    public void emptyWallpaperFails() {
        // With the permission already granted, an empty byte array is expected to end in the
        // failure dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SaveWallpaperJpg(new byte[0]);
        idle();
        assertEquals(activity.getString(R.string.wallpaper_failed_title), dialogTitle());
    }

    @Test
    public void notificationIsPostedUnlessTheBehaviourIsOff() {
        LocalNotifications_RequestAccess();
        // Behaviour 0 turns posting off, so only the notification for index 1, triggered before
        // that, is expected; its text is the second entry of notification_texts.
        LocalNotifications_DebugTriggerNotification(1);
        LocalNotifications_SetBehavior(0);
        LocalNotifications_DebugTriggerNotification(0);
        idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(activity.getResources().getStringArray(R.array.notification_texts)[1],
            posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}

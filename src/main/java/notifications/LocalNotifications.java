/*
 * Posts the game's local notifications from a fixed array of texts and remembers in preferences
 * whether they are on. setBehavior stores the setting, and debugTriggerNotification reads it on
 * every post with a default of 1, so notifications stay on until 0 is stored. requestAccess asks
 * for the notification permission only where Android grants it at run time.
 */
package notifications;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralverex.FriendsApplication;
import com.ralverex.bigfish.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocalNotifications {

    private static final String PREFS = "LocalNotifications";
    private static final String BEHAVIOR_KEY = "behavior";
    private static final String CHANNEL_ID = "local_notifications";
    /**
     * Request code handed back to the activity with the permission result.
     */
    private static final int PERMISSION_REQUEST = 2;
    private static final LocalNotifications instance = new LocalNotifications();

    public static LocalNotifications getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        return FriendsApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void requestAccess() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); earlier
        // versions need no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Cocos2dxActivity.getContext().requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, PERMISSION_REQUEST);
        }
    }

    /** 0 turns the notifications off. */
    public void setBehavior(int behavior) {
        prefs().edit().putInt(BEHAVIOR_KEY, behavior).apply();
    }

    /** Posts notification text index at once, unless the notifications are off. */
    public void debugTriggerNotification(int index) {
        if (prefs().getInt(BEHAVIOR_KEY, 1) == 0) {
            return;
        }
        Context context = FriendsApplication.getInstance();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel is created on every post; creating a channel with an existing id does not
        // add a second one.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
            context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        // index must be a valid position in the text array, or the lookup throws before anything
        // is posted.
        String text = context.getResources().getStringArray(R.array.notification_texts)[index];
        // index is also the notification id, so posting the same index again replaces the earlier
        // notification.
        manager.notify(index, new Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(text)
            .setAutoCancel(true)
            .build());
    }
}

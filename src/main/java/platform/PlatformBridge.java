/*
 * Serves the game's platform requests from one shared instance: string settings from resources,
 * key/value preferences in "user_defaults", in-memory runtime values and analytics events. It also
 * opens links and email through the running Cocos2dx activity, shows the rate prompt, sets the UI
 * locale and copies user folders to external storage. Most methods look up the application through
 * app() on each call, so they work only after FriendsApplication has been created.
 * isAppFirstLaunch is set by setEmailProps and read only by giveFeedback, and runtime values last
 * only as long as the process.
 */
package platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import analytics.AnalyticsService;

import com.ralverex.FriendsApplication;
import com.ralverex.bigfish.BigFishNativeBridge;
import com.ralverex.bigfish.R;
import com.ralverex.permission.PermissionHelper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import log.Logger;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The platform side of the bridge: settings, preferences, links, email, analytics and user files. */
public class PlatformBridge {

    private static final String TAG = "PlatformBridge";
    private static final String PREFS = "user_defaults";
    /**
     * Stored in the same preferences file as the user defaults.
     */
    private static final String RATED_KEY = "platform.rated";

    /**
     * Not saved anywhere; a missing name reads as "".
     */
    private final Map<String, String> runtimePlatformValues = new HashMap<>();
    private boolean isAppFirstLaunch;

    private static FriendsApplication app() {
        return FriendsApplication.getInstance();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void runOnUiThread(Runnable r) {
        // The runnable always waits for the main loop, even when this is called on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public String getCurrentGameAlias() {
        return app().getString(R.string.game_alias);
    }

    public String getUserDefault(String key) {
        // Gives "" for a key that was never saved.
        return prefs().getString(key, "");
    }

    public void saveUserDefault(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getRuntimePlatformValue(String name) {
        return runtimePlatformValues.getOrDefault(name, "");
    }

    public void putRuntimePlatformValue(String name, String value) {
        runtimePlatformValues.put(name, value);
    }

    public void reportEvent(AnalyticsEvent event) {
        // Sent with no parameters and not timed; the name is the event's constant in lower case,
        // e.g. "level_started".
        AnalyticsService.logEvent(event.getEventName(), null, false);
    }

    public void reportEventWithId(AnalyticsEvent event, String params) {
        AnalyticsService.logEvent(event.getEventName(), params, false);
    }

    public void reportCustomEvent(String name, String params, boolean timed) {
        AnalyticsService.logEvent(name, params, timed);
    }

    public void setCurrentSceneName(String sceneName) {
        AnalyticsService.setCurrentScreen(sceneName);
    }

    private static void openUrl(String url) {
        // Started from the activity itself; a link that no installed app can open makes
        // startActivity throw.
        Cocos2dxActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void showSupport() {
        openUrl(app().getString(R.string.support_url));
    }

    public void showTermsOfUse() {
        openUrl(app().getString(R.string.terms_url));
    }

    public void showPrivacyPolicy() {
        openUrl(app().getString(R.string.privacy_url));
    }

    public void showMoreGames() {
        openUrl(app().getString(R.string.more_games_url));
    }

    public void showNewsletter() {
        openUrl(app().getString(R.string.newsletter_url));
    }

    public boolean isNewsletterHidden() {
        // An empty newsletter URL in the resources hides the newsletter entry.
        return app().getString(R.string.newsletter_url).isEmpty();
    }

    public void openGameStoreUrl(String url) {
        openUrl(url);
    }

    public void onRateTriggered() {
        // Only the positive button rates. "Later" just closes the dialog and stores nothing, so
        // the prompt and the menu button can come back.
        new AlertDialog.Builder(Cocos2dxActivity.getContext())
            .setTitle(R.string.rate_title)
            .setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate_now, (dialog, which) -> rateNow())
            .setNegativeButton(R.string.rate_later, null)
            .show();
    }

    public void rateNow() {
        openUrl("market://details?id=" + app().getPackageName());
        // Written after the store is opened, so if opening throws, the flag stays unset.
        prefs().edit().putBoolean(RATED_KEY, true).apply();
    }

    public boolean canShowMainMenuRateButton() {
        return !prefs().getBoolean(RATED_KEY, false);
    }

    private static Intent emailIntent() {
        // A SENDTO "mailto:" intent matches only email apps, so canSendEmail is true only when one
        // is installed.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
    }

    public boolean canSendEmail() {
        return emailIntent().resolveActivity(app().getPackageManager()) != null;
    }

    public void openEmail(String recipients, String subject, String body) {
        // Recipients are split on commas without trimming; for example, "a@x,b@y" gives two
        // addresses.
        Intent intent = emailIntent()
            .putExtra(Intent.EXTRA_EMAIL, recipients.split(","))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body);
        Cocos2dxActivity.getContext().startActivity(intent);
    }

    public void setEmailProps(boolean isAppFirstLaunch) {
        this.isAppFirstLaunch = isAppFirstLaunch;
    }

    public void giveFeedback() {
        // The two leading blank lines leave room for the user's message above the device details;
        // isAppFirstLaunch stays false until setEmailProps is called.
        String body = "\n\nGame version: " + BigFishNativeBridge.GetGameVersion()
            + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
            + "\nAndroid: " + Build.VERSION.RELEASE
            + "\nFirst launch: " + isAppFirstLaunch;
        openEmail(app().getString(R.string.feedback_email), app().getString(R.string.app_name) + " feedback", body);
    }

    public void setNativeLocale(int localeId) {
        // localeId indexes the native_locales array of language tags; an id out of range changes
        // nothing.
        String[] tags = app().getResources().getStringArray(R.array.native_locales);
        if (localeId < 0 || localeId >= tags.length) {
            Logger.warn(TAG, "Unknown native locale id = " + localeId);
            return;
        }
        Locale locale = Locale.forLanguageTag(tags[localeId]);
        // Both the JVM default and the app's resources change, so later getString calls and
        // locale-dependent formatting use the new language.
        Locale.setDefault(locale);
        Resources resources = app().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public boolean isInternetConnectionPresent() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public String getExternalFolderPath() {
        // The app's own folder on external storage, not one of the shared public folders.
        return app().getExternalFilesDir(null).getAbsolutePath();
    }

    public String requestExternalWritePermission() {
        Cocos2dxActivity activity = Cocos2dxActivity.getContext();
        // If the permission is already granted, the path is returned at once. Otherwise the
        // request is started and "" is returned straight away, and the answer is only logged, so
        // the caller has to ask again later.
        if (PermissionHelper.hasStoragePermission(activity)) {
            return getExternalFolderPath();
        }
        activity.getPermissions().requestStorage(granted -> Logger.info(TAG, "Storage permission granted: " + granted));
        return "";
    }

    public String copyUserFiles(boolean copyProfileFiles, boolean copySaveFiles, boolean copyAudioFiles) {
        // null marks a folder that was not asked for; the loop skips it like a folder that does
        // not exist.
        String[] folders = { copyProfileFiles ? "profiles" : null, copySaveFiles ? "saves" : null, copyAudioFiles ? "audio" : null };
        Path from = app().getFilesDir().toPath();
        Path to = app().getExternalFilesDir(null).toPath();
        try {
            for (String folder : folders) {
                if (folder == null || !Files.isDirectory(from.resolve(folder))) {
                    continue;
                }
                try (Stream<Path> paths = Files.walk(from.resolve(folder))) {
                    for (Path source : (Iterable<Path>) paths::iterator) {
                        // Keeps the folder layout under the new root: files/saves/s1/a.dat goes to
                        // <external>/saves/s1/a.dat. Files.walk gives a folder before its
                        // contents, so each folder exists before its files are copied.
                        Path target = to.resolve(from.relativize(source).toString());
                        if (Files.isDirectory(source)) {
                            Files.createDirectories(target);
                        } else {
                            // Copies already at the destination are overwritten.
                            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        } catch (IOException e) {
            Logger.warn(TAG, "Copying user files failed: " + e);
            // Files copied before the failure stay in place; the "" result only says the copy did
            // not finish.
            return "";
        }
        // The destination path is returned even when nothing was asked for or found.
        return to.toString();
    }
}

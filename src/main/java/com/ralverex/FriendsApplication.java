/*
 * Holds the running Application in a static field and reads build-time settings: resource flags,
 * the debuggable flag, and the full-game state from billing. Other classes reach the app context
 * through getInstance, which gives null until onCreate has run.
 */
package com.ralverex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.ralverex.bigfish.R;

import platform.BillingProvider;

public class FriendsApplication extends Application {

    private static FriendsApplication instance;

    public static FriendsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only after super.onCreate, so any getInstance call made earlier gets null.
        instance = this;
    }

    public String getAudioEngineName() {
        return getString(R.string.audio_engine_name);
    }

    public boolean isFullGame() {
        return BillingProvider.getInstance().getPurchaseHandler().isFullGame();
    }

    public boolean isEnabledCryptedSavefiles() {
        return getResources().getBoolean(R.bool.crypted_savefiles);
    }

    public int getScriptPackingMode() {
        return getResources().getInteger(R.integer.script_packing_mode);
    }

    public boolean isDebugDefined() {
        // FLAG_DEBUGGABLE comes from the installed package, so this follows the build type, not a
        // resource.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isVersionF2P() {
        return getResources().getBoolean(R.bool.f2p);
    }

    public boolean isVersionAmazon() {
        return getResources().getBoolean(R.bool.amazon);
    }
}

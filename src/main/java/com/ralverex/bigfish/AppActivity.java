/*
 * Starts the Cocos2d-x activity, then flushes held-back log messages and starts billing, which
 * tells the game its IAP manager is ready.
 */
package com.ralverex.bigfish;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import platform.BillingProvider;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BigFishNativeBridge.flushPendingLogMessages();
        BillingProvider.getInstance().start();
    }
}

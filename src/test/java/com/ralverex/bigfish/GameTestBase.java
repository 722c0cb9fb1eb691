/*
 * Gives each test a fresh game. The shadowed native bridge, AppStore, FirebaseBackend and the
 * recorded analytics events are reset, then AppActivity is built and run through setup, and it is
 * destroyed after the test.
 */
package com.ralverex.bigfish;

import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsService;

import android.os.Looper;

import firebase.FirebaseBackend;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import store.AppStore;

/** Starts the game's activity with the native game's shadow, from clean stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBigFishNativeBridge.class)
public abstract class GameTestBase {

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startGame() {
        // The resets come before the activity starts because its onCreate already calls into the
        // bridge and billing; tests that compare calls() clear it first.
        ShadowBigFishNativeBridge.reset();
        AppStore.reset();
        FirebaseBackend.reset();
        AnalyticsService.events.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() {
        controller.destroy();
    }

    /** Runs the work posted to the main thread. */
    protected static void idle() {
        // Robolectric keeps main-thread work queued until the looper is idled, so without this
        // call, posted bridge work has not run yet when a test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> calls() {
        return ShadowBigFishNativeBridge.calls;
    }
}

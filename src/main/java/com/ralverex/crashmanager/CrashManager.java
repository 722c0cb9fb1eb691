/*
 * Records a report without any crash: a stack trace for the given reason goes into a new file in
 * the app's files folder.
 */
package com.ralverex.crashmanager;

import com.ralverex.FriendsApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import log.Logger;

/** Writes crash reports into the app's files folder, where a crash reporter picks them up. */
public class CrashManager {

    private static final String TAG = "CrashManager";

    public static void saveDummyException(String reason) {
        File report = new File(FriendsApplication.getInstance().getFilesDir(),
            "crash-" + System.currentTimeMillis() + ".txt");
        try (PrintWriter writer = new PrintWriter(new FileWriter(report))) {
            // The exception is never thrown; it is made only so its trace shows the calls leading
            // here, with reason as its message.
            new Exception(reason).printStackTrace(writer);
        } catch (IOException e) {
            // A failed write is only logged, and the caller is never told.
            Logger.warn(TAG, "Could not write " + report + ": " + e);
        }
    }
}

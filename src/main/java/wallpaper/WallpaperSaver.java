/*
 * Saves JPEG bytes under a fresh name in the public Pictures folder and asks the media scanner to
 * index them.
 */
package wallpaper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import log.Logger;

public class WallpaperSaver {

    private static final String TAG = "WallpaperSaver";

    /** Writes the JPEG bytes as a new picture in the shared Pictures folder; false when nothing was saved. */
    public static boolean save(byte[] jpeg, Context context) {
        // Empty input returns false before storage is touched.
        if (jpeg == null || jpeg.length == 0) {
            return false;
        }
        try {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The result of mkdirs is not checked; if the folder is still missing, createTempFile
            // throws and the method returns false.
            folder.mkdirs();
            // createTempFile picks a new unique name such as "wallpaper_<random>.jpg", so an
            // earlier wallpaper is never overwritten.
            File picture = File.createTempFile("wallpaper_", ".jpg", folder);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(jpeg);
            }
            // The scan lets the gallery list the new picture; no callback is passed.
            MediaScannerConnection.scanFile(context, new String[] { picture.getPath() }, new String[] { "image/jpeg" }, null);
            return true;
        } catch (IOException e) {
            Logger.warn(TAG, "Saving the wallpaper failed: " + e);
            return false;
        }
    }
}

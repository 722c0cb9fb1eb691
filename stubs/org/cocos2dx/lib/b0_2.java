/* Stand-in for the engine's resource id table: the wallpaper messages' string ids. */
package org.cocos2dx.lib;

import com.ralverex.bigfish.R;

public class b0_2 {
    public static final int a = R.string.wallpaper_failed_title;
    public static final int c = R.string.wallpaper_saved_title;
    public static final int e = R.string.wallpaper_saved_message;
    public static final int f = R.string.wallpaper_failed_message;
}

/*
 * Reads an option by name from the string resources, looked up at run time (e.g. "project_id");
 * the single instance holds no state.
 */
package options;

import android.content.Context;

import com.ralverex.FriendsApplication;

/** The Firebase options, from the string settings of the same names. */
public class FirebaseOptionsStore {

    private static final FirebaseOptionsStore instance = new FirebaseOptionsStore();

    public static FirebaseOptionsStore getInstance() {
        return instance;
    }

    /** "" when there is no such option. */
    public String getOption(String name) {
        Context context = FriendsApplication.getInstance();
        // getIdentifier gives 0 when no string resource of that name exists.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}

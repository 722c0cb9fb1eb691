/*
 * Stand-in for Firebase (sign-in, Firestore and the Realtime Database): one in-memory store of
 * paths to string values, email accounts with passwords, and the account that a provider's sign-in
 * screen would return (none: that sign-in is cancelled).
 */
package firebase;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class FirebaseBackend {

    private static final TreeMap<String, String> values = new TreeMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static String providerAccount;
    private static String currentUid;

    public static void reset() {
        values.clear();
        passwords.clear();
        providerAccount = null;
        currentUid = null;
    }

    public static void put(String path, String value) {
        values.put(path, value);
    }

    /** The value at path, null when none. */
    public static String get(String path) {
        return values.get(path);
    }

    /** The values directly under path, by child name. */
    public static Map<String, String> children(String path) {
        Map<String, String> result = new TreeMap<>();
        String prefix = path + "/";
        for (Map.Entry<String, String> entry : values.tailMap(prefix).entrySet()) {
            if (!entry.getKey().startsWith(prefix)) {
                break;
            }
            String name = entry.getKey().substring(prefix.length());
            if (!name.contains("/")) {
                result.put(name, entry.getValue());
            }
        }
        return result;
    }

    public static void addAccount(String email, String password) {
        passwords.put(email, password);
    }

    public static void setProviderAccount(String email) {
        providerAccount = email;
    }

    public static String currentUid() {
        return currentUid;
    }

    public static String signInAnonymously() {
        return currentUid = "anonymous-" + UUID.randomUUID();
    }

    /** The user's id, null when the email or password is wrong. */
    public static String signInWithEmail(String email, String password) {
        return password.equals(passwords.get(email)) ? (currentUid = "user-" + email) : null;
    }

    /** The user's id, null when the provider's screen returns no account. */
    public static String signInWithProvider(String provider) {
        return providerAccount == null ? null : (currentUid = "user-" + providerAccount);
    }

    public static void signOut() {
        currentUid = null;
    }
}

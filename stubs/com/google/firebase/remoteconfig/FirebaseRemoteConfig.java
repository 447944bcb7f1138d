// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config 19.x,
// not served by Maven Central). The code sets no defaults, so a value is "" (Firebase's default)
// until fetch() and activateFetched() bring it in from a local settings source (setLocalValue) that
// stands for the server.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    /** The local settings source: what a fetch brings in. */
    private static final Map<String, String> localSource = new HashMap<>();

    /** Values of the last fetch not yet activated; null when there are none. */
    private Map<String, String> fetched;
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Sets (or with null removes) a value of the local settings source. */
    public static synchronized void setLocalValue(String key, String value) {
        if (value == null) {
            localSource.remove(key);
        } else {
            localSource.put(key, value);
        }
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Copies the local settings source into the fetched values; the task completes at once. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (FirebaseRemoteConfig.class) {
            fetched = new HashMap<>(localSource);
        }
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values active; false when nothing was fetched. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return DEFAULT_VALUE_FOR_STRING;
    }
}

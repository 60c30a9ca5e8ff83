// Stand-in for Firebase Remote Config (not served by any registry here). fetch reads
// key=value lines from the source that the system property "firebase.remoteconfig"
// names (a URL such as file:remote-config.properties or http://localhost:PORT/...),
// as the console would serve them; activateFetched makes them the active values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final String SOURCE_PROPERTY = "firebase.remoteconfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private Properties fetched;
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * cacheExpirationSeconds is ignored and the task comes back already complete, unlike Firebase,
     * which serves values younger than that from cache and fetches asynchronously.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        String source = System.getProperty(SOURCE_PROPERTY);
        if (source == null || source.isEmpty()) {
            return Tasks.forException(new IllegalStateException(
                    "Remote Config source is not set: system property " + SOURCE_PROPERTY));
        }
        Properties values = new Properties();
        try (InputStream in = new URL(source).openStream()) {
            values.load(in);
        } catch (IOException e) {
            return Tasks.forException(new IOException("Remote Config source " + source + " unreadable: " + e, e));
        }
        fetched = values;
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}

// Stand-in for Firebase Remote Config (firebase-config), which no registry here serves and which
// needs Google's servers: every fetch fails as when offline, so callers fall back to bundled values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The settings are accepted and have nothing to change here.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Fails at once, as a fetch does when the config server can't be reached.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new IOException("Remote Config indisponível: sem acesso ao servidor"));
    }

    /**
     * Nothing was ever fetched, so every key reads as the empty default.
     */
    public String getString(String key) {
        return "";
    }
}

// Stand-in for the vivo push SDK client (com.vivo.push.PushClient). The vivo push service exists
// only on vivo phones, so isSupport answers from the device maker; where it is supported, turning
// push on gives this install a registration id of its own (kept in preferences) and an alias is
// kept locally.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class PushClient {

    private static PushClient instance;
    private final SharedPreferences preferences;
    private boolean initialized;

    private PushClient(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("vivo_push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() {
        initialized = true;
    }

    /** Answers 0 and keeps a registration id; 101 (not supported) when not initialised or not on vivo. */
    public void turnOnPush(IPushActionListener listener) {
        if (!initialized || !isSupport()) {
            listener.onStateChanged(101);
            return;
        }
        if (getRegId().isEmpty()) {
            preferences.edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return preferences.getString("reg_id", "");
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        if (getRegId().isEmpty()) {
            listener.onStateChanged(101);
            return;
        }
        preferences.edit().putString("alias", alias).apply();
        listener.onStateChanged(0);
    }
}

// Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface). No JPush server is
// here: init gives this install a registration id of its own (kept in preferences) and announces
// it with the SDK's registration and connection broadcasts to this app; an alias is kept locally.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.UUID;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFERENCES = "jpush_stand_in";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        String regId = getRegistrationID(context);
        if (regId.isEmpty()) {
            regId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            preferences(context).edit().putString("registration_id", regId).apply();
        }
        if (debugMode) {
            Log.d(TAG, "registered " + regId);
        }
        Intent registration = new Intent("cn.jpush.android.intent.REGISTRATION");
        registration.setPackage(context.getPackageName());
        registration.putExtra("cn.jpush.android.REGISTRATION_ID", regId);
        context.sendBroadcast(registration);

        Intent connection = new Intent("cn.jpush.android.intent.CONNECTION");
        connection.setPackage(context.getPackageName());
        connection.putExtra("cn.jpush.android.CONNECTION_CHANGE", true);
        context.sendBroadcast(connection);
    }

    /** The id init gave this install, or "" before init. */
    public static String getRegistrationID(Context context) {
        return preferences(context).getString("registration_id", "");
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        preferences(context).edit().putString("alias", alias).apply();
        if (callback != null) {
            callback.gotResult(0, alias, Collections.<String>emptySet());
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}

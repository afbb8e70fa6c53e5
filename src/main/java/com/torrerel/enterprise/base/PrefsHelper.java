/*
 * Wraps one private SharedPreferences file named "torrerel", opened from the application context,
 * behind a lazily created singleton. Reads go straight to the preferences. Each put or remove
 * stages one change on a single shared editor and commits it at once, returning whether the commit
 * succeeded.
 */
package com.torrerel.enterprise.base;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static PrefsHelper instance;
    private final SharedPreferences prefs;
    /**
     * Created once and reused by every write; each commit flushes whatever has been staged on it.
     */
    private final SharedPreferences.Editor editor;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("torrerel", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The first call builds the instance from ZcqApplication.instance(), so the application object
     * must already exist when this is first called.
     */
    public static synchronized PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(ZcqApplication.instance());
                }
            }
        }
        return instance;
    }


    public boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(key, defVal);
    }


    public int getInt(String key, int defVal) {
        return prefs.getInt(key, defVal);
    }


    public String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }


    public boolean putBoolean(String key, boolean val) {
        editor.putBoolean(key, val);
        return editor.commit();
    }


    public boolean putInt(String key, int val) {
        editor.putInt(key, val);
        return editor.commit();
    }


    public boolean putLong(String key, long val) {
        editor.putLong(key, val);
        return editor.commit();
    }


    public boolean putString(String key, String val) {
        editor.putString(key, val);
        return editor.commit();
    }

    public boolean remove(String key) {
        editor.remove(key);
        return editor.commit();
    }

}

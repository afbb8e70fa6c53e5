package com.torrerel.commonbase.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The device id sent to the server: a UUID made from ANDROID_ID (or a random one), kept in the
 * same preferences as the app's other device id so both report the same device, and sent as its
 * MD5 in hex.
 */
public class DeviceIdUtils {
    private static final String PREFS_NAME = "gank_device_id.xml";
    private static final String KEY_DEVICE_ID = "gank_device_id";
    /** The ANDROID_ID that many devices share, so it tells no device apart. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static String cachedDeviceId;

    public static synchronized String getDeviceId(Context context) {
        if (cachedDeviceId == null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String stored = preferences.getString(KEY_DEVICE_ID, null);
            if (stored != null) {
                cachedDeviceId = stored;
            } else {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                cachedDeviceId = androidId != null && !SHARED_ANDROID_ID.equals(androidId)
                        ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString()
                        : UUID.randomUUID().toString();
                preferences.edit().putString(KEY_DEVICE_ID, cachedDeviceId).commit();
            }
        }
        return md5(cachedDeviceId);
    }

    private static String md5(String raw) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(raw.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return raw;
        }
    }
}

/*
 * Produces a device identifier that stays the same across launches. The first call reads an ID
 * stored in private SharedPreferences, or derives one from ANDROID_ID, the telephony device ID or
 * a random UUID and stores it. The value is then kept in a static field. Each call returns the MD5
 * hex of that cached value.
 */
package com.torrerel.enterprise.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torrerel.enterprise.base.ZcqApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 设备标识工具类：由 ANDROID_ID（或 IMEI、随机 UUID）生成设备标识，
 * 缓存到 SharedPreferences，返回其 MD5 值。
 */
public class DeviceIdUtils {

    public static String getDeviceId2() {
        if (cachedDeviceId == null) {
            SharedPreferences sharedPreferences = ZcqApplication.instance().getSharedPreferences
                    ("gank_device_id.xml", Context.MODE_PRIVATE);
            String deviceID = sharedPreferences.getString("gank_device_id", null);
            if (deviceID != null) {
                cachedDeviceId = deviceID;
            } else {
                String androidId = Settings.Secure.getString(ZcqApplication.instance().
                        getContentResolver(), Settings
                        .Secure.ANDROID_ID);

                // Name-based UUIDs map the same ANDROID_ID to the same ID. When ANDROID_ID equals
                // this fixed value, the telephony ID is tried instead, and a random UUID is used
                // only if that is null.
                if (!"9774d56d682e549c".equals(androidId)) {
                    cachedDeviceId = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
                } else {
                    androidId = ((TelephonyManager) ZcqApplication.instance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    cachedDeviceId = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString() : UUID.randomUUID().toString();
                }
                // commit() writes synchronously, so the ID is stored before the method returns; a
                // random UUID can be reproduced on later launches only through this stored copy.
                sharedPreferences.edit().putString("gank_device_id", cachedDeviceId).commit();
            }

        }

        return md5(cachedDeviceId);
    }

    private static String cachedDeviceId = null;

    private static String md5(String raw) {
        try {
            StringBuilder sb = new StringBuilder();
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bs = md.digest(raw.getBytes());
            for (byte b : bs) {
                // Masking with 0xFF maps negative bytes into 0–255, and the zero pad keeps two
                // digits per byte: byte -1 gives "ff" and byte 10 gives "0a", for 32 hex
                // characters in all.
                String hex = Integer.toHexString(b & 0XFF);
                if (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return raw;
        }
    }

}

/*
 * Detects MIUI and vivo systems by reading two system properties once, by reflection on the hidden
 * SystemProperties class, and caching them in static fields; each check that reads those fields
 * calls init first. It also sets up a transparent status bar and compares real and usable display
 * sizes to tell whether a bar takes room. It also builds a one-line device description. init may
 * be called any number of times, but only the first call reads the properties.
 */
package com.torrerel.commonbase.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Which system build the device runs (MIUI, vivo) and status bar helpers.
 */
public class RomUtils {
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_VIVO_VERSION = "ro.vivo.os.version";

    private static String miuiVersionName;
    private static String vivoVersion;
    /**
     * Set only after both properties are read, so every later init returns at once.
     */
    private static boolean initialized;

    /** Reads the system properties once; the checks below call it when needed. */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        miuiVersionName = systemProperty(KEY_MIUI_VERSION_NAME);
        vivoVersion = systemProperty(KEY_VIVO_VERSION);
        initialized = true;
    }

    public static boolean isMiui() {
        init();
        return !TextUtils.isEmpty(miuiVersionName);
    }

    public static boolean isMiuiV5() {
        return isMiuiVersion("V5");
    }

    public static boolean isMiuiV6() {
        return isMiuiVersion("V6");
    }

    public static boolean isMiuiV7() {
        return isMiuiVersion("V7");
    }

    public static boolean isMiuiV8() {
        return isMiuiVersion("V8");
    }

    public static boolean isVivo() {
        init();
        // The maker name is a second test, so the device counts as vivo even when the property is
        // missing.
        return !TextUtils.isEmpty(vivoVersion) || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean supportsTranslucentStatus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Lets the activity draw under a transparent status bar. */
    public static void setTranslucentStatus(Activity activity) {
        if (!supportsTranslucentStatus()) {
            return;
        }
        Window window = activity.getWindow();
        // From Lollipop the translucent flag is cleared and the bar colour is set to transparent
        // instead, which only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. On KitKat only
        // the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The existing visibility flags are kept and the two layout flags are ORed in, so
            // content is laid out under the status bar.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return NavigationBarUtil.getStatusBarHeight(context);
    }

    /** Whether the window's display is taller than the room the app gets, i.e. a bar takes the rest. */
    public static boolean hasNavigationBar(Context context, Window window) {
        DisplayMetrics real = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(usable);
        // Either dimension counts, since a bar may sit at the side in landscape: a real height of
        // 2340 against a usable 2210 leaves 130, giving true. When the sizes match, the
        // framework's navigation bar setting, read through ScreenUtil, decides.
        return real.heightPixels - usable.heightPixels > 0 || real.widthPixels - usable.widthPixels > 0
                || ScreenUtil.hasNavigationBar(context);
    }

    /** Maker, model, system and screen, for the developer page. */
    public static String getDeviceInfo(Context context) {
        init();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" Android ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(')')
                .append(' ').append(metrics.widthPixels).append('x').append(metrics.heightPixels)
                .append(" density ").append(metrics.density);
        if (!TextUtils.isEmpty(miuiVersionName)) {
            sb.append(" MIUI ").append(miuiVersionName);
        }
        if (!TextUtils.isEmpty(vivoVersion)) {
            sb.append(" vivo ").append(vivoVersion);
        }
        return sb.toString();
    }

    private static boolean isMiuiVersion(String version) {
        init();
        // Compares the whole name ignoring case, so "v8" matches V8 but a longer name such as
        // "V85" does not.
        return version.equalsIgnoreCase(miuiVersionName);
    }

    private static String systemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // SystemProperties.get returns an empty string for an unset key, and any reflection
            // failure gives null; both read as not present.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}

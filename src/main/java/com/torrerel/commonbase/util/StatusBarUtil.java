/*
 * Switches the status bar to dark icons and back, trying three strategies in order. They are the
 * extra-flag reflection in setMiuiDarkMode, the meizuFlags reflection in setMeizuDarkMode, and,
 * from API 23, the light-status-bar system UI flag. The first strategy that succeeds is cached in
 * the static statusBarType. Later setStatusBarDark calls reuse it without detecting again, and
 * resetStatusBarDark undoes that same strategy. The cache is shared by the whole process, so a
 * reset before any successful set does nothing.
 */
package com.torrerel.commonbase.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏工具类
 */


public class StatusBarUtil {

    public static float darkStatusBarAlpha = -1;//不设置透明度
    public static float lightStatusBarAlpha = -1;

    private static int statusBarType = 0;// 0: 未设置  1:MIUUI  2:Flyme  3:android 6.0
    private static int lastStatusBarType = -1;


    /**
     * 状态栏亮色模式，设置状态栏黑色文字、图标，
     * 适配4.4以上版本MIUIV、Flyme和6.0以上版本其他Android
     * @param activity
     * @return 是否设置成功
     */
    public static boolean setStatusBarDark(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Checked before the cache, so when RomUtils.isVivo() is true the result is false and
        // nothing changes.
        if (RomUtils.isVivo()) {
            return false;
        }
        // A cached strategy is reused as is. If it fails now, false is returned and the cache is
        // kept.
        if (statusBarType != 0){
            return setStatusBarDarkByType(activity, statusBarType);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isDarkStatusBarSupported() && setMiuiDarkMode(activity.getWindow(), true)) {
                statusBarType = 1;
                return true;
            }
            // setMeizuDarkMode applies the system UI flag before its reflection, so the bar can
            // change even when it returns false and detection falls through.
            if (setMeizuDarkMode(activity.getWindow(), true)) {
                statusBarType = 2;
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Reached only when both reflection routes fail. It counts as success because
                // setDarkUiVisibility returns true without checking the result.
                setDarkUiVisibility(activity.getWindow(), true);
                statusBarType = 3;
                return true;
            }
        }
        return false;
    }

    private static boolean setStatusBarDarkByType(Activity activity, int lastStatusBarType) {
        if (lastStatusBarType == 1) {
            return setMiuiDarkMode(activity.getWindow(), true);
        }else if (lastStatusBarType == 2) {
            return setMeizuDarkMode(activity.getWindow(), true);
        }else if (lastStatusBarType == 3) {
            return setDarkUiVisibility(activity.getWindow(), true);
        } else {
            return false;
        }
    }

    public static boolean resetStatusBarDark(Activity activity) {
        if (activity == null){
            return false;
        }
        if (statusBarType == 0){
            return true;//根本没有设置，不需要重置
        }else if (statusBarType == 1){
            return setMiuiDarkMode(activity.getWindow(), false);
        }else if (statusBarType == 2){
            return setMeizuDarkMode(activity.getWindow(), false);
        }else if (statusBarType == 3){
            return setDarkUiVisibility(activity.getWindow(), false);
        }else {
            return true;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface StatusBarType {}

    /**
     * ORs the requested flag with each listed flag the decor view already has. Example: a decor
     * view with FULLSCREEN and HIDE_NAVIGATION, plus LIGHT_STATUS_BAR, gives all three. Any other
     * current flag is dropped when the result replaces the visibility.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static int computeDarkFlags(Window window, int flags) {
        int editFlags = flags;
        // 保留 decorView 当前已设置的全屏、隐藏导航栏等标志
        editFlags = applyFlagIfSet(window, editFlags, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        editFlags = applyFlagIfSet(window, editFlags, View.SYSTEM_UI_FLAG_FULLSCREEN);
        editFlags = applyFlagIfSet(window, editFlags, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        editFlags = applyFlagIfSet(window, editFlags, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        editFlags = applyFlagIfSet(window, editFlags, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        editFlags = applyFlagIfSet(window, editFlags, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return editFlags;
    }

    /**
     * A flag is added only if all of its bits are already set on the decor view, so a partial
     * match of a multi-bit mask adds nothing. The visibility is read again on each call.
     */
    public static int applyFlagIfSet(Window window, int targetFlags, int flags) {
        int ret = targetFlags;
        int vis = window.getDecorView().getSystemUiVisibility();
        //判断系统UI的可见性是否包含参数中的UI标志
        if ((vis & flags) == flags){
            ret = targetFlags | flags;
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean setDarkUiVisibility(Window window, boolean dark) {
        View decorView = window.getDecorView();
        // Dark requests LIGHT_STATUS_BAR, which draws dark icons. Light passes LAYOUT_STABLE
        // instead, which leaves the light-status-bar bit cleared.
        int systemUiVisibility = dark ?
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int resultFlag = computeDarkFlags(window, systemUiVisibility);
        decorView.setSystemUiVisibility(resultFlag);
        // When RomUtils.isMiui() is true, the extra flag is set to match, so both mechanisms
        // agree.
        if (RomUtils.isMiui()) {
            setMiuiDarkMode(window, dark);
        }
        return true;
    }

    public static boolean setMiuiDarkMode(Window window, boolean isDark) {
        if (window == null) {
            return false;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
            boolean result = false;
            // Looked up by name at run time; if the class, field or method is missing, the catch
            // returns false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (isDark) {//状态栏显示由黑色文字和图标，默认是白色
                // setExtraFlags takes a value and a mask: (flag, flag) sets only that bit, and (0,
                // flag) clears only it.
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                result = true;
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
                result = true;
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isDarkStatusBarSupported(){
        // Android 6.0 以下的 MIUI 直接使用 MIUI 的方式
        if (RomUtils.isMiui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        return RomUtils.isMiuiV5() || RomUtils.isMiuiV6() ||
                RomUtils.isMiuiV7() || RomUtils.isMiuiV8();
    }




    /**
     * @param window
     * @param dark 是否用深色状态栏文字
     * @return 如果是魅族手机，则返回true
     */
    public static boolean setMeizuDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            // The system UI flag is applied first and stays applied even if the reflection below
            // fails.
            setDarkUiVisibility(window, dark);
        }else {
            return result;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit is read from a static field, hence the null receiver. For example,
            // meizuFlags 0b0100 with bit 0b0001 becomes 0b0101 when dark and stays 0b0100 when
            // light.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The edited LayoutParams take effect only once they are set back on the window.
            window.setAttributes(lp);
            result = true;
        } catch (Exception ignored) {
        }
        return result;
    }


}

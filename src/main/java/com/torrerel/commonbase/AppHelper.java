/*
 * Holds app-wide static state: the Application and its preferences, request headers registered
 * once with BaseInterceptor, and a stack of live activities. Each activity is paired with a
 * CompositeDisposable, kept in a map keyed by the activity's toString. init must run first,
 * because the header and preference setup both read app. pushActivity and popActivity are meant
 * for the main thread and keep the stack and the disposable map in step; popping an activity
 * disposes its container.
 */
package com.torrerel.commonbase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.MainThread;

import com.torrerel.commonbase.util.DeviceIdUtils;
import com.torrerel.retrofit.interceptor.BaseInterceptor;
import com.torrerel.retrofit.util.DeviceUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Stack;

public class AppHelper {
    public static boolean isDebug;
    /**
     * 测试模式
     */
    public static boolean isTestMode;
    /**
     * Whether the mobile-data warning was shown in this run
     */
    public static boolean dataUsageToastShown;

    public static int appType = 1;

    public static SharedPreferences preferences;

    @SuppressLint("StaticFieldLeak")
    public static Application app;

    /**
     * 记录当前的活动Activity
     */
    private static Activity currentActivity;
    /**
     * 用于记录活着的activity
     */
    private static Stack<Activity> activityStack = new Stack<>();

    /**
     * app is assigned before addDefaultHeaders and initPreferences because both read it, and
     * appType is set before the headers because it picks one header value.
     */
    public static void init(Application application, int appType) {
        AppHelper.app = application;
        AppHelper.appType = appType;
        addDefaultHeaders();
        initPreferences();
    }

    public static void initPreferences() {

        // The check is repeated under the class lock so only the first call creates preferences; a
        // later init leaves the existing object in place.
        if (preferences == null) {
            synchronized (AppHelper.class) {
                if (preferences == null) {
                    preferences = app.getSharedPreferences("", Context.MODE_PRIVATE);
                }
            }
        }
    }

    public static void setCurrentActivity(Activity currentActivity) {
        AppHelper.currentActivity = currentActivity;
    }


    public static Activity getTopActivity() {
        if (!activityStack.isEmpty()) {
            return activityStack.lastElement();
        }
        return null;
    }


    /**
     * 将活着的activity入栈
     *
     * @param activity 单个activity对象
     */
    @MainThread
    public static void pushActivity(Activity activity) {
        activityStack.add(activity);
        // Creates the activity's disposable container now; if one already exists under the same
        // key, it is kept.
        createDisposableFor(activity);
    }

    /**
     * 将Activity从栈中取出
     *
     * @param activity 单个activity对象
     */
    @MainThread
    public static void popActivity(Activity activity) {
        activityStack.remove(activity);
        disposeFor(activity);
        // currentActivity is cleared on every pop, whichever activity was popped.
        currentActivity = null;
    }

    /**
     * 获得全部登录的Activity的栈集合
     *
     * @return 返回栈中的集合
     */
    public static Stack<Activity> getActivityStack() {
        // Returns the live stack itself, so changes made by callers change what is tracked here.
        return activityStack;
    }

    /**
     * 添加默认请求头
     */
    public static void addDefaultHeaders() {
        BaseInterceptor.addHeader("", DeviceUtils.getValueEncoded(DeviceUtils.getDeviceType()));
        BaseInterceptor.addHeader("", DeviceUtils.getSystemVersion());
        BaseInterceptor.addHeader("", DeviceIdUtils.getDeviceId(app));
        BaseInterceptor.addHeader("", "");
        BaseInterceptor.addHeader("", DeviceUtils.getChannelName(app));
        // appType 1 sends "2" for this header; any other value sends "12".
        if (appType == 1) {
            BaseInterceptor.addHeader("", "2");
        } else {
            BaseInterceptor.addHeader("", "12");
        }
        BaseInterceptor.addHeader("", DeviceUtils.getAppCode(app) + "");
        BaseInterceptor.addHeader("User-Agent", DeviceUtils.getValueEncoded(DeviceUtils.getUserAgent(app)));
    }

    /**
     * 按Context保存的disposable，Activity出栈时释放，避免内存泄漏
     */
    private static HashMap<String, CompositeDisposable> disposablesByContext = new HashMap<>();
    /**
     * Keys are context.toString(), so contexts whose strings are equal share one container; an
     * existing entry is never replaced.
     */
    private static void createDisposableFor(Context context) {
        String key = context.toString();
        if (!disposablesByContext.containsKey(key)) {
            CompositeDisposable disposable = new CompositeDisposable();
            disposablesByContext.put(key, disposable);
        }
    }
    private static void disposeFor(Context context) {
        String key = context.toString();
        if (disposablesByContext.containsKey(key)) {
            // The entry is removed and then disposed, so a later getDisposableFor for the same
            // context starts with a fresh container.
            disposablesByContext.remove(key)
                    .dispose();
        }
    }
    public static CompositeDisposable getDisposableFor(Context context){
        String key = context.toString();
        // Creates the container on demand, so a caller gets one even before pushActivity has run
        // for that context.
        if (!disposablesByContext.containsKey(key)) {
            createDisposableFor(context);
        }
        return disposablesByContext.get(key);
    }

    /**
     * dp和px转换
     */
    public static int dpToPx(float dp) {
        float densityDpi = app.getResources().getDisplayMetrics().density;
        // Multiplies by the display density factor and rounds: 10 dp at density 2.75 is 27.5,
        // which rounds to 28 px.
        return Math.round(dp * densityDpi);

    }
    /**
     * 结束所有的Activity
     */
    public static void finishAllActivities() {
        // Any exception is swallowed. currentActivity is cleared first, then every tracked
        // activity is asked to finish, then the stack is emptied and a garbage collection is
        // requested.
        try {
            currentActivity = null;
            for (Activity activity : activityStack) {
                activity.finish();
            }
            activityStack.clear();
            System.gc();
        } catch (Exception e) {
        }
    }
}

/*
 * Application object that keeps a static handle to itself, sets up third-party SDKs at startup and
 * tracks activities. onCreate gives each non-main process its own WebView data directory, then
 * does all SDK setup only in the main process. Activity state is kept in three separate places.
 * AppHelper is updated from this class's lifecycle callbacks. A counter raises foreground and
 * background tracking events. A manual list, filled through addActivity and removeActivity, backs
 * getCurrentActivity, containsMain and exits. Both exit and exits end the app by killing the
 * process.
 */
package com.torrerel.enterprise.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.analysys.AnalysysAgent;
import com.analysys.AnalysysConfig;
import com.facebook.stetho.Stetho;
import com.netease.neliveplayer.playerkit.sdk.PlayerManager;
import com.netease.neliveplayer.playerkit.sdk.model.SDKInfo;
import com.netease.neliveplayer.playerkit.sdk.model.SDKOptions;
import com.netease.neliveplayer.proxy.config.NEPlayerConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.sobot.chat.SobotApi;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.rongyun.ProcessUtils;
import com.torrerel.commonbase.rongyun.message.BcApplyMessage;
import com.torrerel.commonbase.rongyun.message.ExchangePhoneMessage;
import com.torrerel.commonbase.rongyun.message.H5Message;
import com.torrerel.commonbase.rongyun.message.JobMessage;
import com.torrerel.commonbase.rongyun.message.NotifyExchangePhoneMessage;
import com.torrerel.commonbase.rongyun.message.PhoneMessage;
import com.torrerel.commonbase.rongyun.message.RemoteFileMessage;
import com.torrerel.commonbase.rongyun.message.ResumeMessage;
import com.torrerel.commonbase.rongyun.message.provider.ImageMessageClickProvider;
import com.torrerel.commonbase.rongyun.provider.RemoteFileMessageProvider;
import com.torrerel.commonbase.util.AppUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.FileUtils2;
import com.torrerel.commonbase.util.RomUtils;
import com.torrerel.commonbase.view.EnterpriseHeader;
import com.torrerel.enterprise.base.net.NetUtil;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.live.LiveChatManager;
import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.c.BcApplyProvider;
import com.torrerel.enterprise.rongyun.c.ExchangePhoneProvider;
import com.torrerel.enterprise.rongyun.c.H5Provider;
import com.torrerel.enterprise.rongyun.c.JobProvider;
import com.torrerel.enterprise.rongyun.c.NotifyExchangePhoneProvider;
import com.torrerel.enterprise.rongyun.c.PhoneProvider;
import com.torrerel.enterprise.utils.AppInitializer;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.wxapi.ThirdPartyConfig;
import com.torrerel.push.ZcqPush;
import com.torrerel.zcqapp.paylibrary.ui.OrderNoGenerator;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.LinkedList;
import java.util.List;

public class ZcqApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static final String FILENAME = "";
    /**
     * Number of activities started and not yet stopped, maintained by registerActivityCounter; 0
     * means no activity is visible.
     */
    public int mActivityCount = 0;// 启动几个activity

    /**
     * Set in the constructor, before onCreate, so instance() works as soon as the application
     * object exists, including in class initializers such as NumberProgressBar's defaults.
     */
    private static ZcqApplication sInstance;
    /**
     * Filled only by addActivity and removeActivity, not by the lifecycle callbacks. The last
     * element is treated as the top of the stack.
     */
    private List<Activity> activities = new LinkedList<Activity>();

    private NetUtil netUtil;
    /**
     * Set through setInitComplete by callers of this class and reset by exit.
     */
    private boolean initComplete = false;

    public ZcqApplication() {
        sInstance = this;
    }

    public static ZcqApplication instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the process check because every process, not only the main one, needs its
        // WebView directory set.
        setupWebViewDataDirectory();

        // In any process whose name differs from the package name, none of the setup below runs.
        if (getApplicationInfo().packageName.equals(ProcessUtils.getCurrentProcessName(getApplicationContext()))) {
            TCAgent.LOG_ON = false;
            AppHelper.init(this, 2);
            TCAgent.init(this, ThirdPartyConfig.getTalkingDataAppId(), DensityUtils.getChannel());
            TCAgent.setReportUncaughtExceptions(true);
            AppUtils.init(instance());
            initX5WebView();
            initAnalysys();
            Stetho.initialize(Stetho.newInitializerBuilder(this)
                    .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                    .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                    .build());

            SobotApi.initSobotSDK(this, "", "");

            Realm.init(this);
            // With schema version 5 and deleteRealmIfMigrationNeeded, a schema change deletes the
            // local database instead of migrating it.
            RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                    .name("")
                    .schemaVersion(5L)
                    .deleteRealmIfMigrationNeeded()
                    .build();

            Realm.setDefaultConfiguration(realmConfig);
            //初始化订单号发生器
            OrderNoGenerator.init(this);
            OrderNoGenerator.setDebug(false);
            OrderNoGenerator.setConfig(ApiConstants.PAY_ENV, "");
            FileUtils2.initDirectories(FILENAME);
            AppInitializer.getInstance().init(this);
            //bugly错误采集
            CrashReport.initCrashReport(getApplicationContext(), "", false);
            CrashReport.setIsDevelopmentDevice(this, false);
            // The counter and this class's own callbacks are registered separately, and both
            // receive every activity event.
            registerActivityCounter();
            ZcqPush.register(this, false);
            initRongyun();
            initPlayerSdk();
            RomUtils.init();

            //下拉加载的监听
            initSmartRefresh();
            // Hooks this class's overrides below, which keep AppHelper's activity stack and
            // current activity.
            registerActivityLifecycleCallbacks(this);
            ApiClient.getInstance();
        }
    }

    /**
     * Configures the Analysys agent with debug off, heat maps, automatic profiles and the app's
     * channel, then initializes it. After init it sets the upload URL from the API client's base
     * URL and sets the visitor URLs.
     */
    private void initAnalysys() {
        AnalysysAgent.setDebugMode(this, 0);
        AnalysysAgent.setAutoHeatMap(true);

        AnalysysConfig analysysConfig = new AnalysysConfig();
        analysysConfig.setAppKey("");
        analysysConfig.setChannel(DensityUtils.getChannel());//设置渠道名称
        analysysConfig.setAutoProfile(true);
        AnalysysAgent.init(this, analysysConfig);
        AnalysysAgent.setUploadURL(this, String.format("", ApiClient.getInstance().getBaseUrl(), ""));
        AnalysysAgent.setVisitorDebugURL(this, "");
        AnalysysAgent.setVisitorConfigURL(this, "");

        EventTracker.bindAlias();
    }

    /**
     * 下拉加载的监听
     */
    private static void initSmartRefresh() {
        // These creators are global defaults for every SmartRefreshLayout created after this, so
        // they must be set before any such layout is inflated.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new EnterpriseHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                //指定为经典Footer
                layout.setEnableLoadMoreWhenContentNotFull(true);
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                classicsFooter.setBackgroundResource(android.R.color.transparent);
                classicsFooter.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
                return classicsFooter;
            }
        });
    }

    /**
     * 初始化融云
     */
    public void initRongyun() {
        // Repeats the main-process check, so a call from another process does nothing.
        if (getApplicationInfo().packageName.equals(ProcessUtils.getCurrentProcessName(getApplicationContext()))) {
            // 融云推送
            PushConfig config = new PushConfig.Builder()
                    .enableHWPush(true)//设置是否开启华为推送
                    .enableMiPush(ThirdPartyConfig.getPushAppId(), ThirdPartyConfig.getPushAppKey())
                    .enableMeiZuPush(ThirdPartyConfig.getAltAppId(), ThirdPartyConfig.getAltAppKey())
                    .enableOppoPush("", "")
                    .enableVivoPush(true)
                    .enableFCM(false)
                    .build();
            RongPushClient.setPushConfig(config);

            RongIM.init(this, "");
            RongyunAppContext.init(this);
            LiveChatManager.registerMessageTypes();
            // Registration runs after RongIM.init. If any call throws, the rest of the list is
            // skipped and the exception is only logged.
            try {
                RongIM.registerMessageType(JobMessage.class);
                RongIM.registerMessageTemplate(new JobProvider());
                RongIM.registerMessageType(PhoneMessage.class);
                RongIM.registerMessageType(ResumeMessage.class);//投递简历
                RongIM.registerMessageTemplate(new PhoneProvider());
                RongIM.registerMessageType(H5Message.class);//H5消息
                RongIM.registerMessageType(RemoteFileMessage.class);
                RongIM.registerMessageTemplate(new H5Provider());
                RongIM.registerMessageTemplate(new ImageMessageClickProvider());
                RongIM.registerMessageTemplate(new RemoteFileMessageProvider());
                RongIM.registerMessageType(NotifyExchangePhoneMessage.class);
                RongIM.registerMessageType(ExchangePhoneMessage.class);
                RongIM.registerMessageTemplate(new NotifyExchangePhoneProvider());
                RongIM.registerMessageTemplate(new ExchangePhoneProvider());
                RongIM.registerMessageType(BcApplyMessage.class);
                RongIM.registerMessageTemplate(new BcApplyProvider());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化网易云播放器
     */
    private void initPlayerSdk() {
        //初始化播放器
        SDKOptions options = new SDKOptions();
        //自定义的 proxy 配置
        NEPlayerConfig neplayerConfig = new NEPlayerConfig();
        options.privateConfig = neplayerConfig;
        PlayerManager.init(this, options);

        //取播放器的版本信息
        SDKInfo sdkInfo = PlayerManager.getSDKInfo(this);
        Log.i("", "" + sdkInfo.version + "" + sdkInfo.deviceId);
    }

    /**
     * 统计应用进入前台和后台
     */
    private void registerActivityCounter() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Events fire only on the 0 to 1 and 1 to 0 transitions. Starting A then B counts
                // 0→1 (foreground event) then 1→2. Stopping both counts 2→1 then 1→0 (background
                // event).
                if (mActivityCount == 0) {
                    // 应用进入前台
                    EventTracker.trackEvent("", "", 104003);
                }
                mActivityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                if (mActivityCount == 0) {
                    // 应用进入后台
                    EventTracker.trackEvent("", "", 104002);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }
        });
    }

    /**
     * 初始化X5内核
     */
    private void initX5WebView() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app", "" + isX5Core);
            }
        };
        // The callback only logs whether the X5 core was loaded; no state is kept.
        QbSdk.initX5Environment(sInstance, cb);
    }

    /**
     * 单例获取NetUtil
     */
    public NetUtil getNetUtil() {
        // 单例获取netUtil
        if (netUtil == null) {
            // The lock is taken only while netUtil is still null, and the check is repeated inside
            // it, so the object is built once, named after this class.
            synchronized (ZcqApplication.class) {
                if (netUtil == null) {
                    netUtil = new NetUtil(getClass().getName());
                }
            }
        }
        return netUtil;
    }

    /**
     * 初始化完成
     */
    public void setInitComplete() {
        initComplete = true;
    }

    /**
     * 判断是否完成初始化
     */
    public boolean isInitComplete() {
        return initComplete;
    }

    /**
     * 退出应用
     */
    public void exit() {
        // Clears the flag before the process is killed.
        initComplete = false;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 将当前Activity压入栈
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 将当前Activity移除
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 获取当前Activity（栈顶Activity）
     */
    public Activity getCurrentActivity() {
        // Throws IndexOutOfBoundsException when the list is empty, that is, when addActivity was
        // never called or every added activity was removed.
        Activity activity = activities.get(activities.size() - 1);
        return activity;
    }


    /**
     * 是否包含MainActivity
     */

    public boolean containsMain() {
        for (int i = 0; i < activities.size(); i++) {
            // Compares exact class names, so a subclass of MainActivity does not count.
            if (activities.get(i).getClass().getName().equals(MainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭所有Activity并退出应用
     */
    public void exits() {
        // exit runs in finally, so the process is killed even if finishing an activity throws.
        // Null entries are skipped.
        try {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exit();
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only requests a collection; the VM may ignore it.
        System.gc();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // AppHelper gets every created activity here and drops it in onActivityDestroyed.
        // onActivityResumed marks the resumed one as current.
        AppHelper.pushActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppHelper.setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppHelper.popActivity(activity);
    }

    //安卓9.0解决webview多进程问题
    private void setupWebViewDataDirectory() {
        // From Android 9 (API 28), WebView data cannot be shared between processes. Each non-main
        // process therefore gets a directory suffix equal to its process name, while the main
        // process keeps the default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            String packageName = this.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans running processes for this process's pid. Returns null if the context is null or
        // no entry matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}

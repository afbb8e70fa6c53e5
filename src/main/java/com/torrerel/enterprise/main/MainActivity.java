/*
 * Main screen that swaps four tab fragments in one container and wires up app-wide services.
 * Startup work fires several independent requests: operate-popup configs, then guide tags, then a
 * possible popup; part-time job heads; hot states; live-room flag. It also registers one push
 * receiver and EventBus subscriptions, initializes the video player SDK, and starts the Rongyun
 * unread timer one second later. The update check repeats on each resume until one response is
 * handled, and strategy popups are requested once, on first window focus. EventBus events and
 * saved state drive the tab through onInitData and showTab, and onDestroy undoes the registrations
 * and timers.
 */
package com.torrerel.enterprise.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.neliveplayer.playerkit.sdk.PlayerManager;
import com.netease.neliveplayer.playerkit.sdk.model.SDKInfo;
import com.netease.neliveplayer.playerkit.sdk.model.SDKOptions;
import com.netease.neliveplayer.proxy.config.NEPlayerConfig;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.torrerel.commonbase.rongyun.ProcessUtils;
import com.torrerel.commonbase.rongyun.holder.IntBox;
import com.torrerel.commonbase.rongyun.holder.IntWrapper;
import com.torrerel.commonbase.util.ActivityRouter;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.RouteDispatcher;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.WelcomeActivity;
import com.torrerel.enterprise.base.widget.CommonDialog;
import com.torrerel.enterprise.bcapply.event.BcApplyEvent;
import com.torrerel.enterprise.live.MultipartUploader;
import com.torrerel.enterprise.main.events.IntHolder;
import com.torrerel.enterprise.main.events.Placeholder;
import com.torrerel.enterprise.main.events.Spacer;
import com.torrerel.enterprise.main.fragment.MainWorkbenchFragment;
import com.torrerel.enterprise.main.fragment.MessageFragment;
import com.torrerel.enterprise.main.fragment.PostManageFragment;
import com.torrerel.enterprise.main.model.PopupStrategy;
import com.torrerel.enterprise.post.params.PostEmptyParam;
import com.torrerel.enterprise.postmanage.model.AllStateModel;
import com.torrerel.enterprise.postmanage.model.HeadModel;
import com.torrerel.enterprise.postmanage.model.HotStateHelp;
import com.torrerel.enterprise.postmanage.model.PartHeardHelp;
import com.torrerel.enterprise.postmanage.model.PartTimeModel;
import com.torrerel.enterprise.push.holder.PushMsgHolder;
import com.torrerel.enterprise.push.manage.PushNetWorkManage;
import com.torrerel.enterprise.push.recevier.MsgCountPushReceiver;
import com.torrerel.enterprise.resume.event.ResumeFlag;
import com.torrerel.enterprise.resume.ui.fragment.MainResumeFragment;
import com.torrerel.enterprise.rongyun.MessageRedHelper;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.b.ValueEvent;
import com.torrerel.enterprise.update.AppUpdater;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.OperateConfigModel;
import com.torrerel.enterprise.users.model.OperateConstantModel;
import com.torrerel.enterprise.users.model.OperateTagModel;
import com.torrerel.enterprise.users.widget.GlideOperatePopupWindow;
import com.torrerel.enterprise.users.widget.OperateConfigManager;
import com.torrerel.enterprise.utils.LogUtils2;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String JOBDETIAL = "jobDetails";
    public static final String COMPANYDETIAL = "companyDetails";
    public static final String HOMEPAGE = "homePage";
    /**
     * Tab bar whose choose listener routes to showTab; it is null until initView has found it,
     * which is why onInitData() checks it.
     */
    private MainTabIndicator tabIndicator;
    /**
     * Each fragment field stays null until its tab is first shown; after that the same instance is
     * only hidden or shown, never replaced.
     */
    private Fragment jobFragment;
    private Fragment resumeFragment;
    private Fragment workbenchFragment;
    private Fragment messageFragment;
    /**
     * The same receiver instance is registered for three actions in onCreate, and the single
     * unregisterReceiver in onDestroy releases it.
     */
    private final MsgCountPushReceiver pushReceiver = new MsgCountPushReceiver();

    @Override
    protected void getBundle() {
        // A launch intent whose extras carry key_home_action == 1 goes to restartApp(); missing
        // extras, or the default value 0, change nothing.
        super.getBundle();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getInt("key_home_action", 0) == 1) {//重启APP
                restartApp();
            }
        }
    }

    @Override
    protected void initView() {
        // Order matters: the layout must be set before findViewById, and onInitData() needs
        // tabIndicator to attach the listener.
        super.initView();
        setContentView(R.layout.activity_main);
        tabIndicator = findViewById(R.id.main_indicator);
        ApiClient.setUserHeaders();
        onInitData();
        hideKeyBoard();

        PushNetWorkManage.onDataMap("");
        //获取营销图片数据
        getOperateGlideData();

        initRongyunContext();

        loadInitialData();

        //消除消息小圆点
        ShortcutBadger.applyCount(this, 0);

        initNeSdk();

        // Rongyun timer setup is deferred by 1000 ms through initHandler; onDestroy removes
        // pending callbacks, so finishing within that second skips it.
        initHandler.postDelayed(() -> {
            initRongyun();
        }, 1000);
    }

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so the delayed task runs on the UI thread.
     */
    private final Handler initHandler = new Handler();

    private static void initRongyun() {
        // The timer started here is stopped in onDestroy through MessageRedHelper.stopTimer().
        MessageRedHelper.init();
        MessageRedHelper.startTimer();
    }

    public void onInitData() {
        // Guard for calls made before the layout has been inflated.
        if (null == tabIndicator) {
            return;
        }
        tabIndicator.setOnTabChooseListener(tabChooseListener);
    }

    private void initRongyunContext() {
        // Connects only when the current process name equals the package name, so any secondary
        // process of the app skips the Rongyun connection.
        if (this.getApplicationInfo().packageName.equals(ProcessUtils.getCurrentProcessName(getApplicationContext()))) {
            /*
             * 融云SDK初始化
             */
            RongyunAppContext.getInstance().connect();
            RongyunAppContext.getInstance().fetchServiceUser();
        }
    }

    public void onInitData(int index) {
        // Unlike the no-argument overload, this has no null check: it assumes initView has run. It
        // moves the indicator highlight and the visible fragment together.
        tabIndicator.selectTab(index);
        showTab(index);
    }

    /**
     * The tab bar reports a chosen index here; only the fragment is switched, because the
     * indicator has already updated itself.
     */
    private MainTabIndicator.OnTabChooseListener tabChooseListener = this::onTabChosen;

    private void onTabChosen(final int index) {
        showTab(index);
    }

    /**
     * Last requested tab; it is the only value written in onSaveInstanceState.
     */
    private int currentIndex;

    private void showTab(int index) {
        // The index is stored before the switch, so an index outside 0..3 is still recorded while
        // every fragment ends up hidden.
        currentIndex = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Everything is hidden first, so exactly one fragment is visible afterwards. Example:
        // going from tab 0 to tab 2 for the first time hides the workbench and adds a new
        // PostManageFragment.
        hideAllFragments(transaction);

        switch (index) {
            case 0:
                if (workbenchFragment == null) {
                    workbenchFragment = MainWorkbenchFragment.newInstance();
                    transaction.add(R.id.main_container, workbenchFragment);
                } else {
                    transaction.show(workbenchFragment);
                }
                EventTracker.trackPageClick("首页", "工作台");
                break;

            case 1:
                if (resumeFragment == null) {
                    resumeFragment = MainResumeFragment.newInstance();
                    transaction.add(R.id.main_container, resumeFragment);
                } else {
                    transaction.show(resumeFragment);
                }
                EventTracker.trackPageClick("首页", "人才");
                break;

            case 2:
                if (jobFragment == null) {
                    jobFragment = PostManageFragment.newInstance();
                    transaction.add(R.id.main_container, jobFragment);
                } else {
                    transaction.show(jobFragment);
                }
                EventTracker.trackPageClick("首页", "岗位");
                break;

            case 3:
                if (messageFragment == null) {
                    messageFragment = MessageFragment.newInstance();
                    transaction.add(R.id.main_container, messageFragment);
                } else {
                    transaction.show(messageFragment);
                }
                EventTracker.trackPageClick("首页", "消息");
                break;
        }
        // commitAllowingStateLoss lets the switch commit even after onSaveInstanceState, for
        // example when an EventBus event arrives in the background; the cost is that such a
        // transaction may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        // Fragments never created are skipped, since hide() needs an added fragment.
        if (workbenchFragment != null) {
            fragmentTransaction.hide(workbenchFragment);
        }
        if (resumeFragment != null) {
            fragmentTransaction.hide(resumeFragment);
        }
        if (jobFragment != null) {
            fragmentTransaction.hide(jobFragment);
        }
        if (messageFragment != null) {
            fragmentTransaction.hide(messageFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate.
        immersionBar(true);
        ImmersionBar.with(this).transparentStatusBar().init();
        super.onCreate(savedInstanceState);
        registerReceiver(pushReceiver, new IntentFilter("com.torrerel.enterprise.PUSH_MSGCOUNT_REFRSH_UI_ACTION"));
        registerReceiver(pushReceiver, new IntentFilter("com.torrerel.enterprise.PUSH_CHAT_MSG_ACTION"));
        registerReceiver(pushReceiver, new IntentFilter("com.torrerel.enterprise.BUNDLE_SYNUM_ACTION_TYPE"));
        // Registers the @Subscribe methods below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        // Startup analytics event carrying the current user id.
        EventTracker.reportUserEvent("首页启动", "加载", 104005,
                EventTracker.toSingleMap("userId", UserManager.getInstance().getZcqUid()));
    }

    /**
     * 未读消息红点数目赋值
     */
    public void showRedIcon() {
        // No null guard; this is reached from onResume and from the push and message events.
        tabIndicator.refreshJobMsg();
    }

    public void getOperateGlideData() {
        ApiClient.getInstance().getToolPopups()
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        // onSafeNext is the success path of ApiErrorObserver; each handler below
                        // calls super first and then does its own work.
                        handleBanners((JsonElement) o);
                    }

                    protected void handleBanners(JsonElement operateJson) {
                        super.onSafeNext(operateJson);
                        ArrayList<OperateConfigModel> configs = new ArrayList<>();
                        // getAsJsonArray sits outside the per-item try, so a non-array body leaves
                        // the handler early and the next step never starts; a single malformed
                        // element is only logged and skipped.
                        JsonArray jsonArray = operateJson.getAsJsonArray();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            try {
                                OperateConfigModel bean = new OperateConfigModel(jsonArray.get(i).getAsJsonObject());
                                configs.add(bean);
                            } catch (Exception e) {
                                LogUtils2.log("MainActivity", "getOperateGlideData=" + e.getMessage());
                            }
                        }
                        // Replaces the whole config list, then fetches the guide config; a failed
                        // request here stops the rest of the chain.
                        OperateConfigManager.getInstance().setConfigList(configs);
                        getOperateConstantData();
                    }
                });
    }

    public void getOperateConstantData() {
        ApiClient.getInstance().getGuideConfig()
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleNotice((JsonElement) o);
                    }

                    protected void handleNotice(JsonElement operateJson) {
                        super.onSafeNext(operateJson);
                        try {
                            // A JSON-null body is skipped, and the tag list is overwritten only
                            // when the new one is non-empty, so earlier tags survive an empty
                            // response.
                            if (!operateJson.isJsonNull()) {
                                OperateConstantModel constantBean = new OperateConstantModel(operateJson.getAsJsonObject());
                                ArrayList<OperateTagModel> tagModels = constantBean.configList;
                                if (null != tagModels && !tagModels.isEmpty()) {
                                    OperateConfigManager.getInstance().setTagList(tagModels);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils2.log("MainActivity", "getOperateConstantData=" + e.getMessage());
                        }
                        // Runs whether or not parsing succeeded, because it sits outside the try.
                        onCheckPopWindow();
                    }
                });
    }

    public void onCheckPopWindow() {
        GlideOperatePopupWindow popupWindow = new GlideOperatePopupWindow(this);
        // -1 is the default before the lookup; the manager returns a negative index when no config
        // matches this activity's class name, and then no popup is shown.
        int[] index = new int[]{-1};
        index[0] = OperateConfigManager.getInstance().findConfigIndex(getClassName());
        if (index[0] >= 0) {
            OperateConfigModel configModel = OperateConfigManager.getInstance().getConfigList().get(index[0]);
            if (null != configModel) {
                showImage(configModel, popupWindow);
            }
        }

    }

    private void showImage(OperateConfigModel configModel, GlideOperatePopupWindow popupWindow) {
        int showStyle = configModel.getShowStyle();
        String url = configModel.getImage();
        // The window is shown before the image and listeners are attached. The exposure event is
        // sent only on this path, when an operate popup is actually displayed.
        popupWindow.show();
        //只有营销位弹窗显示才添加埋点事件
        EventTracker.trackJsonEvent("PositionExhibit", buildPositionJson(configModel, "弹窗曝光"));
        popupWindow.showImage(url, showStyle);
        popupWindow.setOperateClickListener(view -> onPopupClick(configModel, popupWindow, view), configModel.getShowStyle());
        popupWindow.setCloseClickListener(view -> closePopupOnClick(popupWindow, view), configModel.getShowStyle());
    }

    private void onPopupClick(OperateConfigModel configModel, GlideOperatePopupWindow popupWindow, View view) {
        // Type 1 with a URL that is neither empty nor the literal text "null" opens the WebView.
        // Every other case routes through ActivityRouter using the model's android target and
        // params.
        if (configModel.getType() == 1 && !TextUtils.isEmpty(configModel.getUrl()) && !"null".equals(configModel.getUrl())) {
            Intent intent = new Intent();
            intent.setClass(this, WebViewActivity.class);
            intent.putExtra("h5_url", configModel.getUrl());
            intent.putExtra("H5_SHARE", true);
            intent.putExtra("h5_TITLE", "示例招聘");
            startActivity(intent);
        } else {
            ActivityRouter.startTargetActivity(this, configModel.getAndroid(), configModel.getParams());
        }
        // The click is tracked and the popup dismissed after navigation starts, for both branches.
        EventTracker.trackJsonEvent("PositionClick", buildPositionJson(configModel, "弹窗点击"));
        popupWindow.dismiss();
    }

    private static void closePopupOnClick(GlideOperatePopupWindow popupWindow, View view) {
        popupWindow.dismiss();
    }

    private void showPopupStrategies() {
        // Requests strategies for the "index" position with argument 2; this runs only once, from
        // onWindowFocusChanged.
        ApiClient.getInstance().getPopupStrategies("index", 2).subscribe(new ApiErrorObserver(this) {
            @Override
            protected void onSafeNext(Object o) {
                handleStrategies((List<PopupStrategy>) o);
            }

            protected void handleStrategies(List<PopupStrategy> strategyList) {
                super.onSafeNext(strategyList);
                for (PopupStrategy strategy : strategyList) {
                    // Types 1 and 2 both show the same popup; other types show nothing, yet the
                    // exposure event below is still sent for every strategy in the list.
                    if (strategy.type == 1) {
                        showPopup(strategy);
                    } else if (strategy.type == 2) {
                        showPopup(strategy);
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("position_type", "弹窗");
                    map.put("position_module", "");
                    map.put("position_bit", 0);
                    map.put("position_name", strategy.position);
                    map.put("position_id", strategy.id + "");
                    map.put("button_name", "弹窗曝光");
                    EventTracker.trackAnalysysEvent("PositionExhibit", map);
                }
            }
        });
    }

    private void showPopup(PopupStrategy strategy) {
        // Only a close listener is set for strategy popups; the window receives the strategy
        // itself through setStrategy.
        GlideOperatePopupWindow popupWindow = new GlideOperatePopupWindow(this);
        popupWindow.show();
        popupWindow.setStrategy(strategy);
        popupWindow.setCloseClickListener(view -> dismissPopupOnClick(popupWindow, view), strategy.showStyle);
        popupWindow.showImage(strategy.image, strategy.showStyle);
    }

    private static void dismissPopupOnClick(GlideOperatePopupWindow popupWindow, View view) {
        popupWindow.dismiss();
    }

    /**
     * Set only when an update-check response is handled, so onResume keeps requesting it after
     * failures.
     */
    private boolean hasLoadedSettings = false;

    /**
     * The three requests are independent and may complete in any order.
     */
    private void loadInitialData() {
        loadPartTimeHeads();
        //获取所有热门城市
        loadHotStates();

        loadLiveSetting();

    }

    private void loadPartTimeHeads() {
        ApiClient.getInstance().getPartTimeJobs()
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleJobReport((JsonElement) o);
                    }

                    protected void handleJobReport(JsonElement response) {
                        super.onSafeNext(response);
                        // Every parsed item goes into the single headBean.partList, and only that
                        // list is published. Malformed elements are silently skipped.
                        ArrayList<HeadModel> headBeans = new ArrayList<>();
                        HeadModel headBean = new HeadModel();
                        JsonArray jsonArray = response.getAsJsonArray();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            try {
                                PartTimeModel bean = new PartTimeModel(jsonArray.get(i).getAsJsonObject());
                                headBean.partList.add(bean);
                                headBeans.add(headBean);
                            } catch (Exception e) {
                            }
                        }
                        PartHeardHelp.getInstance().setPartList(headBean.partList);

                    }
                });
    }

    private void loadHotStates() {
        ApiClient.getInstance().getHotCountries()
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleStates((List<AllStateModel>) o);
                    }

                    protected void handleStates(List<AllStateModel> allStateModels) {
                        super.onSafeNext(allStateModels);
                        // The cast requires the delivered list to be an ArrayList.
                        HotStateHelp.getmIntance().setmStateModels((ArrayList<AllStateModel>) allStateModels);
                    }
                });
    }

    private void loadLiveSetting() {
        ApiClient.getInstance().hasLiveRoom()
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleLiveState((Boolean) o);
                    }

                    protected void handleLiveState(Boolean isLive) {
                        super.onSafeNext(isLive);
                        // The live-room flag is stored under KEY_LIVE for other screens to read.
                        // The onError override only delegates to the base observer.
                        PrefsHelper.getInstance().putBoolean("KEY_LIVE", isLive);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    private void getMainDetail() {
        ApiClient.getInstance().getToolsUpdate()
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleDetail((JsonElement) o);
                    }

                    protected void handleDetail(JsonElement response) {
                        super.onSafeNext(response);
                        // Marked loaded before parsing, so a parsing exception below still stops
                        // further checks on later resumes.
                        hasLoadedSettings = true;

                        JsonObject jsonObject = response.getAsJsonObject();
                        // A JSON-null or false update flag leaves the stored update info
                        // untouched. Example: {"update":true,"versionCode":"42",...} stores
                        // version 42 and shows the dialog; a non-numeric versionCode makes
                        // parseInt throw before the dialog appears.
                        boolean userStatus = !jsonObject.get("update").isJsonNull() && jsonObject.get("update").getAsBoolean();
                        if (userStatus) {
                            UserManager.getInstance().setAppUpdateUrl(GsonUtils.getString(jsonObject, "full"));
                            UserManager.getInstance().setAppVersion(Integer.parseInt(GsonUtils.getString(jsonObject, "versionCode")));
                            UserManager.getInstance().setAppContent(GsonUtils.getString(jsonObject, "features"));
                            UserManager.getInstance().setAppLevel(jsonObject.get("level").getAsInt());
                            // The dialog is kept so onKeyUp can swallow keys while it is showing.
                            updateDialog = AppUpdater.showUpdateDialog(MainActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        //处理“接收消息推送”等跳转
        RouteDispatcher.dispatchPendingRoute(this);

        if (!hasLoadedSettings) {
            getMainDetail();
        }
        super.onResume();
        // The badge is refreshed on every return to the foreground.
        showRedIcon();
    }

    @Subscribe
    public void homeTabEvent(IntHolder mTabIntEvent) {
        // Values 2 and 3 both switch to tab 1, the talent tab; other values are ignored.
        if (mTabIntEvent.value == 2 || mTabIntEvent.value == 3) {
            onInitData(1);
        }
    }

    @Subscribe
    public void homePostEvent(Placeholder event) {
        // Any Placeholder event switches to tab 2, the jobs tab.
        onInitData(2);
    }

    @Subscribe
    public void refreshRedIcon(PushMsgHolder holder) {
        showRedIcon();
    }

    @Subscribe
    public void setRedView(ResumeFlag resumeResults) {
        // Mirrors the event flag onto the resume tab icon.
        if (resumeResults.enabled) {
            tabIndicator.setResumeIconState(true);
        } else {
            tabIndicator.setResumeIconState(false);

        }
    }

    @Subscribe
    public void onSingOutEvent(Spacer singOutEvent) {
        // Sign-out event: closes this screen.
        finish();
    }

    @Override
    protected void restartApp() {
        // Used from getBundle; it opens WelcomeActivity and finishes this screen.
        Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
        MainActivity.this.startActivity(intent);
        finish();
    }

    @Subscribe
    public void newMessageReceived(IntWrapper messageEvent) {
        // Default EventBus delivery runs on the posting thread, so the badge update is marshalled
        // onto the UI thread.
        refreshRedIconOnUi();
    }

    private void refreshRedIconOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRedIcon();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRedEvent(ValueEvent valueEvent) {
        if (null != tabIndicator) {
            tabIndicator.refreshUnreadBadge();
        }
    }

    @Subscribe
    public void rongyunEvent(IntBox aObject) {
        // Only value 3 refreshes the badge.
        if (aObject.value == 3) {
            refreshRedIconOnUi();
        }
    }

    @Subscribe
    public void bcapplyEvent(BcApplyEvent event) {
        // Switches both the indicator and the content to tab 3, the messages tab.
        tabIndicator.selectTab(3);
        showTab(3);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        // super is not called, so only the tab index is written. On recreation the fragment fields
        // start null, and showTab builds fresh fragments.
        outState.putInt("position", currentIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Example: a saved position of 2 reselects the jobs tab and creates a new
        // PostManageFragment.
        currentIndex = savedInstanceState.getInt("position");
        tabIndicator.selectTab(currentIndex);
        showTab(currentIndex);
    }

    /**
     * 创建曝光埋点JSON
     */
    private JSONObject buildPositionJson(OperateConfigModel configModel, String buttonName) {
        // A JSONException is only printed, and the partly filled object is still returned to the
        // tracker.
        JSONObject json = new JSONObject();
        try {
            json.put("position_type", configModel.getDesc());
            json.put("position_module", "");
            json.put("position_bit", 0);
            json.put("position_name", configModel.getPosition());
            json.put("position_id", configModel.getId() + "");
            json.put("button_name", buttonName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    public void overrideEndPendingTransition(int enterAnim, int exitAnim) {

    }

    @Override
    public void overrideStartPendingTransition(int enterAnim, int exitAnim) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Explicit garbage collection and finalization hints run each time the screen pauses.
        System.gc();
        System.runFinalization();
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long mExitTime = 0;

    private CommonDialog updateDialog;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the update dialog is visible every key-up is consumed, so back cannot leave the
        // screen.
        if ((updateDialog != null && updateDialog.isShowing())) return true;
        if (checkBaseActivity(keyCode, event)) return true;
        // Posted for every key-up that BaseActivity did not consume, before the back-key check.
        EventBus.getDefault().post(new PostEmptyParam());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit the app. Example: a press at t=10000 shows the
            // toast; t=11500 exits; t=12500 would instead show the toast again and reset the
            // timer.
            if ((System.currentTimeMillis() - mExitTime) < 2000) {
                finish();
                ZcqApplication.instance().exits();
            } else {
                Toast.makeText(getApplicationContext(), "再按一次退出！", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Makes the strategy popup request run only on the first focus gain of this instance.
     */
    private boolean hasFocused;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !hasFocused) {
            hasFocused = true;
            showPopupStrategies();
        }
    }

    @Override
    protected void onDestroy() {
        // Reverses onCreate's registrations, drops the pending Rongyun init, and stops its timer.
        unregisterReceiver(pushReceiver);
        EventBus.getDefault().unregister(this);
        initHandler.removeCallbacksAndMessages(null);
        MessageRedHelper.stopTimer();
        super.onDestroy();
    }

    private SDKOptions sdkOptions;

    private void initNeSdk() {
        //1.初始化sdk配置
        sdkOptions = new SDKOptions();
        // Both listeners are set before PlayerManager.init, so the SDK has them from
        // initialization on.
        sdkOptions.privateConfig = new NEPlayerConfig();
        sdkOptions.supportDecodeListener = decodeListener;
        sdkOptions.dataUploadListener = dataUploadListener;
        PlayerManager.init(this, sdkOptions);

        SDKInfo info = PlayerManager.getSDKInfo(this);
        // Logs the SDK version and device id reported once initialization is done.
        Log.i("zsxlive", "NESDKInfo:version" + info.version + ",deviceId:" + info.deviceId);
    }

    /**
     * 是否支持H265硬件解码回调
     */
    private NELivePlayer.OnSupportDecodeListener decodeListener = new NELivePlayer.OnSupportDecodeListener() {
        @Override
        public void onSupportDecode(boolean isSupport) {
            // Hardware H.265 support is only logged; no playback setting depends on it.
            Log.d("MainActivity", "是否支持H265硬件解码 onSupportDecode isSupport:" + isSupport);
        }
    };

    /**
     * SDK内部抛出数据
     */
    private NELivePlayer.OnDataUploadListener dataUploadListener = new NELivePlayer.OnDataUploadListener() {
        /**
         * 上传点播相关信息
         * @param url 上传接口
         * @param data 上传数据，以json格式上传。
         * @return 是否发送成功。
         */
        @Override
        public boolean onDataUpload(String url, String data) {
            Log.d("MainActivity", "onDataUpload url:" + url + ", data:" + data);
            // The SDK is told the upload succeeded no matter what sendDataPost returns.
            sendDataPost(url, data);
            //测试为发送成功。
            return true;
        }

        @Override
        public boolean onDocumentUpload(String url, Map<String, String> params, Map<String, String> files) {
            Log.d("MainActivity", "onDataUpload url:" + url + ", params:" + params + ",filepaths:" + files);
            // Here the real result of the multipart upload is passed back to the SDK.
            return new MultipartUploader(url, params, files).upload();
        }
    };

    private boolean sendDataPost(String url, String data) {
        // Returns true only for HTTP 200; any other status, or any exception (code stays 0),
        // yields false. Example: a 201 response returns false.
        boolean ret = false;
        int code = 0;
        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            // Only a 5-second connect timeout is set; reading the response has no explicit limit.
            conn.setConnectTimeout(5 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            outputStream = conn.getOutputStream();
            // The body is encoded with the platform default charset, while the header declares
            // UTF-8.
            outputStream.write(data.getBytes());
            //此步骤才进行真实的数据发送
            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                Log.i("MainActivity", " sendData finished,data:" + data);
            } else {
                Log.i("MainActivity", " sendData, response: " + code);
            }
        } catch (IOException e) {
            Log.e("MainActivity", "sendData, recv code is error: " + e.getMessage());
        } catch (Exception e) {
            Log.e("MainActivity", "sendData, recv code is error2: " + e.getMessage());
        } finally {
            // The stream is closed and the connection released on every path, with close errors
            // ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (code == HttpURLConnection.HTTP_OK) {
            ret = true;
        }
        return ret;
    }
}

/*
 * Base screen that builds shared chrome (status bar style, a loading popup and an operation
 * popup), counts screens in the foreground, and closes the screen on a quick rightward swipe from
 * the left edge. onCreate calls getLayoutId, then getBundle, then initView, so subclasses fill
 * those hooks rather than override onCreate. setContentView(int) is where the root view and both
 * popups are created, so the loading and keyboard helpers that depend on them do nothing until a
 * layout is set that way. Popups registered with addPDPopupWindow are closed by Back, newest
 * first, and destroyed with the screen.
 */
package com.torrerel.enterprise.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.NetUtil;
import com.torrerel.enterprise.base.popupWindow.BasePopupWindow;
import com.torrerel.enterprise.base.popupWindow.LoadingPopupWindow;
import com.torrerel.enterprise.users.model.OperateConfigModel;
import com.torrerel.enterprise.users.widget.GlideOperatePopupWindow;
import com.torrerel.enterprise.users.widget.OperateConfigManager;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名次说明：
 * <p>
 * Activity 基类，提供一些通用功能，方便管理
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Popups registered through addPDPopupWindow. The list is walked from the end, so the last one
     * added is the first that Back closes.
     */
    private ArrayList<BasePopupWindow> basePopupWindows = new ArrayList<>();

    /**
     * Created in onCreate, tagged with the class's simple name, and cancelled in finish. It stays
     * null if setup throws before it is assigned.
     */
    public NetUtil netUtil;
    private ViewGroup rootView;
    private LoadingPopupWindow loadingPopupWindow;
    /**
     * Shared by all instances and changed only by onResume and onPause, which run on the main
     * thread. A value of 0 means no screen is between onResume and onPause.
     */
    private static int frontActivityCount = 0;
    protected BaseTitleBar baseTitleBar;
    /**
     * The start time and position are captured on ACTION_DOWN and compared on ACTION_UP for the
     * swipe-to-close check.
     */
    private long startTime;
    private float startX;
    private float startY;
    /**
     * When false, dispatchTouchEvent skips both the keyboard hiding and the swipe check, but still
     * passes every event on.
     */
    private boolean touch = true;
    /**
     * Read in onCreate and onConfigurationChanged. A subclass must call immersionBar before
     * calling super.onCreate for the opt-out to affect the first setup.
     */
    private boolean noImmersionBar;
    private boolean isShowImage;
    private int goldScrore;

    private GlideOperatePopupWindow operatePopupWindow;
    private int mClickCount;

    public static final String BUNDLE_PUSH_INTENT = "BUNDLE_PUSH_INTENT";
    public static final int DELAY_TIME = 500;

    protected static final int RN = 15;

    /**
     * 此变量用于标识Activity进入onResume到onPause的周期。在onResume中+1，onPause中-1。
     */
    public static int getFrontActivityCount() {
        return frontActivityCount;
    }

    /**
     * The default -1 makes onCreate skip setContentView. A subclass that returns a layout resource
     * gets it inflated before getBundle and initView run.
     */
    protected int getLayoutId() {
        return -1;
    }

    /**
     * Hook run at the end of onCreate when AppStateManager reports index -1. It is empty here.
     */
    protected void restartApp() {
    }

    /**
     * Uses toString, which by default gives the class name plus an identity hash, so each instance
     * gets its own tag.
     */
    public final String getTag() {
        return this.toString();
    }

    /**
     * Popups are not removed when dismissed. They stay in the list until onDestroy calls onDestroy
     * on each one.
     */
    public final void addPDPopupWindow(BasePopupWindow basePopupWindow) {
        basePopupWindows.add(basePopupWindow);
    }

    /**
     * Null until setContentView(int) has run.
     */
    public ViewGroup getRootView() {
        return rootView;
    }

    public final BaseTitleBar getBaseTitleBar() {
        return baseTitleBar;
    }

    public void setTouchEvent(boolean touch) {
        this.touch = touch;
    }

    /**
     * Swipe-to-close thresholds: the finger must go down left of SLIDE_FINISH_X_START, travel
     * right more than the minimum, drift vertically less than the maximum, and lift within 500 ms.
     */
    private static final long SLIDE_FINISH_DURATION = 500;

    private final static int SLIDE_FINISH_Y_MAX_LENGTH = DensityUtils.dp(100);

    private final static int SLIDE_FINISH_X_MIN_LENGTH = DensityUtils.dp(100);

    private final static int SLIDE_FINISH_X_START = DensityUtils.dp(100);

    // 可以重载此方法实现自己的滑动，注意super否则可能导致isShouldHideInput失效
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event always ends up at super, so this logic only watches touches and never consumes
        // them.
        if (touch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startTime = System.currentTimeMillis();
                    startX = event.getX();
                    startY = event.getY();
                    if (isTouchFoucs()) {
                        View v = getCurrentFocus();
                        // isShouldHideInput is true only when the focused view is an EditText and
                        // the touch falls outside it, so tapping inside the field keeps the
                        // keyboard open.
                        if (isShouldHideInput(v, event)) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            // Making the content root focusable and giving it focus takes focus
                            // away from the EditText together with the keyboard.
                            getRootView().setFocusable(true);
                            getRootView().setFocusableInTouchMode(true);
                            getRootView().requestFocus();
                            getRootView().findFocus();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    long endTime = System.currentTimeMillis();
                    float x = event.getX();
                    float y = event.getY();
                    // Example, assuming DensityUtils.dp(100) is 300 px: down at x=40, up at x=400,
                    // vertical drift 30, after 300 ms. Then 40 < 300, 360 > 300, 30 < 300 and 300
                    // < 500, so finish runs. A subclass returning false from slideFinish turns the
                    // gesture off.
                    if (slideFinish() && startX < SLIDE_FINISH_X_START && (x - startX) > SLIDE_FINISH_X_MIN_LENGTH && Math.abs(y - startY) < SLIDE_FINISH_Y_MAX_LENGTH && endTime - startTime < SLIDE_FINISH_DURATION) {
                        finish();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    protected boolean slideFinish() {
        return true;
    }

    protected boolean isTouchFoucs() {
        return true;
    }

    protected void immersionBar(boolean noImmersionBar) {
        this.noImmersionBar = noImmersionBar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Any exception during setup is printed and the screen closes, as it can't work half set
        // up. It closes through Activity's finish: this class's finish needs netUtil, which setup
        // may not have reached.
        try {
            super.onCreate(savedInstanceState);
            // A result of -1 means the subclass sets its own content, as BaseSearchActivity does
            // inside initView.
            if (getLayoutId() != -1) {
                setContentView(getLayoutId());
            }
            // The status bar is styled after the layout is set, and only if noImmersionBar is
            // still false at this point.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !noImmersionBar) {
                com.gyf.barlibrary.ImmersionBar
                        .with(this).statusBarColor(R.color.master_white_color)
                        .statusBarDarkFont(true, (float) 0.2).fitsSystemWindows(true)
                        .init();
            }
            mContext = this;
            netUtil = new NetUtil(getClassName());

            // Paired with removeActivity in onDestroy.
            ZcqApplication.instance().addActivity(this);
            // getBundle runs before initView so views can be built from the intent extras.
            // onNewIntent calls it again after setIntent, so it should read its data from
            // getIntent().
            getBundle();
            initView();

            // 启动状态初始化
            if (AppStateManager.getInstance().getIndex() == -1) {
                restartApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.finish();
        }
    }

    /**
     * Shows the operation popup configured for this screen, found by simple class name;
     * MainActivity is excluded. Each showing lowers the count on the model held by
     * OperateConfigManager. For example, a count of 1 shows the popup and sets the count to 0, and
     * the next layout set for that class dismisses it instead. This runs from setContentView,
     * after operatePopupWindow has been created.
     */
    private void onCheckPopWindow() {
        if ("MainActivity".equals(getClassName())) {
            return;
        }
        int index = OperateConfigManager.getInstance().findConfigIndex(getClassName());
        // A negative index means no config matches, and no popup is shown.
        if (index >= 0) {
            OperateConfigModel model = OperateConfigManager.getInstance().getConfigList().get(index);
            if (null != model) {
                int showStyle = model.getShowStyle();
                String image = model.getImage();
                int count = model.getCount();
                //剩余次数为0，不再显示，直接关闭
                if (count <= 0) {
                    operatePopupWindow.dismiss();
                } else {
                    operatePopupWindow.show();
                    count--;
                    model.setCount(count);
                    EventTracker.trackJsonEvent("PositionExhibit", getSensorsdata(model, "弹窗曝光"));
                }
                operatePopupWindow.showImage(image, showStyle);
                BaseActivity activity = this;
                operatePopupWindow.setOperateClickListener(v -> {
                    // The literal text "null" counts as no URL. In that case no page opens, but
                    // the popup still closes and the click is still tracked.
                    if (!TextUtils.isEmpty(model.getUrl()) && !"null".equals(model.getUrl())) {
                        Intent intent = new Intent();
                        intent.setClass(activity, WebViewActivity.class);
                        intent.putExtra("h5_url", model.getUrl());
                        intent.putExtra("h5_TITLE", "示例应用");
                        activity.startActivity(intent);
                    }
                    activity.operatePopupWindow.dismiss();
                    EventTracker.trackJsonEvent("PositionClick", getSensorsdata(model, "弹窗点击"));
                }, model.getShowStyle());
                operatePopupWindow.setCloseClickListener(v -> {
                    activity.operatePopupWindow.dismiss();
                }, model.getShowStyle());
            }
        }
    }

    /**
     * The runtime subclass's simple name. It is the popup config key, the NetUtil tag and the
     * tracked screen name, so renaming a subclass changes all three.
     */
    public String getClassName() {
        return getClass().getSimpleName();
    }

    /**
     * Only this resource-id overload is overridden. Content set through a View overload skips it
     * and leaves rootView and both popups null.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        rootView = (FrameLayout) findViewById(android.R.id.content);
        loadingPopupWindow = new LoadingPopupWindow(this);
        operatePopupWindow = new GlideOperatePopupWindow(this);
        overrideStartPendingTransition(R.anim.activity_oncreate_enter, R.anim.activity_oncreate_exit);
        // Must follow the popup creation above, because onCheckPopWindow uses operatePopupWindow.
        onCheckPopWindow();
    }

    /**
     * Subclasses can override these to replace the open and close animations. finish passes the
     * finish animations to overrideEndPendingTransition.
     */
    public void overrideStartPendingTransition(int enterAnim, int exitAnim) {
        this.overridePendingTransition(enterAnim, exitAnim);
    }

    public void overrideEndPendingTransition(int enterAnim, int exitAnim) {
        this.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so getBundle reads the new extras
        // rather than the ones the screen first started with.
        setIntent(intent);
        getBundle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        frontActivityCount++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        frontActivityCount--;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The registered popups are released with the screen.
        for (int i = basePopupWindows.size() - 1; i >= 0; i--) {
            basePopupWindows.get(i).onDestroy();
        }
        ZcqApplication.instance().removeActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            com.gyf.barlibrary.ImmersionBar.with(this).destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the status bar settings after a configuration change, with the same opt-out as
        // onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !noImmersionBar) {
            com.gyf.barlibrary.ImmersionBar.with(this).init();
        }
    }

    /**
     * These do nothing before setContentView(int) has created the loading popup.
     */
    public void onStartLoading() {
        if (loadingPopupWindow != null) {
            loadingPopupWindow.showLoading();
        }
    }

    public void onStartLoading(CharSequence charSequence) {
        if (loadingPopupWindow != null) {
            loadingPopupWindow.showDelayed(charSequence);
        }
    }

    public void onStartLoading(CharSequence charSequence, int percent) {
        if (loadingPopupWindow != null) {
            loadingPopupWindow.showProgressDelayed(charSequence, percent);
        }
    }

    public void onEndLoading() {
        if (loadingPopupWindow != null) {
            loadingPopupWindow.cancelDelayed();
        }
    }

    /**
     * There is no null check here, so this needs setContentView(int) to have run.
     */
    public boolean isLoadingComplete() {
        return loadingPopupWindow.isHidden();
    }

    /**
     * Back closes only the most recently added popup that is both showing and cancelable, and
     * reports the key as handled. If there is none, onKeyUp hands the key to super.
     */
    protected boolean checkBaseActivity(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (int i = basePopupWindows.size() - 1; i >= 0; i--) {
                BasePopupWindow basePopupWindow = basePopupWindows.get(i);
                if (basePopupWindow.isShowing() && basePopupWindow.isCancelable()) {
                    basePopupWindow.dismiss();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        if (checkBaseActivity(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Asks the input manager twice, once with the content root's window token and once with the
     * decor view's. It returns early before a layout is set.
     */
    public final void hideKeyBoard() {
        if (null == rootView) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public final void hideKeyBoard(View view) {
        if (null == view) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public final void showKeyBoard(View view) {
        if (null == view) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is only checked for null. toggleSoftInput flips the current keyboard state, so
        // calling this while the keyboard is open hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void finish() {
        // Cancels the screen's pending network calls and closes loading and the keyboard before
        // the screen goes away.
        netUtil.cancelAll();
        onEndLoading();
        hideKeyBoard(rootView);
        super.finish();
        // The closing animation is applied right after super.finish, which is when
        // overridePendingTransition takes effect for a finishing screen.
        overrideEndPendingTransition(R.anim.activity_finish_enter, R.anim.activity_finish_exit);
    }

    /**
     * putBoolean为true表明页面mainfestkey已经显示过，就不要在显示，false需要显示
     *
     * @param mainfestKey
     */
    public void showGuide(String mainfestKey, View view) {
        // A stored true means the guide was dismissed before. An absent key reads as false, so on
        // a first visit the guide is shown.
        boolean isFirst = PrefsHelper.getInstance().getBoolean(mainfestKey, false);
        if (isFirst) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideGuide(String manifestKey, View view) {
        // Stores true so later showGuide calls with the same key hide the view.
        PrefsHelper.getInstance().putBoolean(manifestKey, true);
        view.setVisibility(View.GONE);
    }

    /**
     * 返回当前数据
     */
    private JSONObject getSensorsJson() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("$screen_name", getClassName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 返回操作配置数据类
     *
     * @param model 数据实体类
     * @param text  点击状态
     */
    private JSONObject getSensorsdata(OperateConfigModel model, String text) {
        // Builds the tracking properties for the operation popup. The id is concatenated with an
        // empty string so it is sent as text. A JSONException is printed, and the properties
        // filled so far are returned.
        JSONObject properties = new JSONObject();
        try {
            properties.put("position_type", "弹窗");
            properties.put("position_module", "");
            properties.put("position_bit", 0);
            properties.put("position_name", model.getPosition());
            properties.put("position_id", model.getId() + "");
            properties.put("button_name", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，
     * 因为当用户点击EditText时没必要隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // The view's bounds and the touch are both in window coordinates: getLocationInWindow
        // gives the top-left corner, and events reaching dispatchTouchEvent are relative to the
        // window. Example: a field at left 20, top 100, 300 wide and 50 tall covers x 20 to 320
        // and y 100 to 150. A touch at (200, 400) is outside it, so this returns true. The
        // comparisons are strict, so a touch exactly on an edge also counts as outside.
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top
                    + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by ClickGuard.isFastClick never reach the id-based onClick hook.
        if (ClickGuard.isFastClick()) return;
        onClick(v.getId());
    }

    public void onClick(int viewId) {
    }

    public <T extends Activity> void gotoActivity(Class<T> activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, activity);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // A requestCode of 0 starts the screen without expecting a result, so 0 cannot serve as a
        // real request code here.
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    protected void getBundle() {

    }

    protected void initView() {
    }

    /**
     * Set to this in onCreate, and null before that.
     */
    public BaseActivity mContext;
}

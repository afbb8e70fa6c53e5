/*
 * Base response handler for network requests. The request layer first fills mCode, message, status
 * and statusInfo through parseCommonInfo, then calls parseJson, and later posts updateUI,
 * onStarted, onError or onQuickClick to the main thread through the runOn methods. Each runOn
 * wrapper catches any Throwable the override throws. The default updateUI logs the user out on the
 * login-expired code, and onError maps Volley error types to toasts.
 */
package com.torrerel.enterprise.base.net;

import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.users.UserManager;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.torrerel.retrofit.NetParams;
import com.torrerel.volley.ServersError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ApiCallback extends MainThreadHelper {

    /**
     * When false, updateUI leaves a login-expired response to the subclass instead of logging the
     * user out.
     */
    private final boolean mAlertLogin;

    protected String statusInfo = "";

    protected String message = "";

    /**
     * Response code set by parseCommonInfo; it stays 0 until a response is parsed, and updateUI
     * treats anything but 200 as a failure.
     */
    public int mCode;

    public int status;

    /**
     * Read by CachedRequest.parseResponse: when true and the code is not 200, the server message
     * is toasted. Only the int constructor sets it.
     */
    public boolean isToast;

    public ApiCallback(){
        this.mAlertLogin = true;
    }

    /**
     * @param isToast 0 不展示  1 展示
     */
    public ApiCallback(int isToast){
        this.mAlertLogin = true;
        this.isToast = isToast == 1;
    }

    /**
     * @param alertLogin 返回码为1003时是否交由UserManager处理
     */
    public ApiCallback(boolean alertLogin){
        this.mAlertLogin = alertLogin;
    }

    /**
     * 在主线程执行，实现时尽量避免在该方法里执行耗时操作。
     * @param response            服务器返回数据
     * @param isFromCacheHit 是否为缓存命中
     */
    public void updateUI(String response, boolean isFromCacheHit){
        // An override that skips super loses the logout on an expired login.
        if (mCode != 200) {
            if (mCode == NetParams.LOGIN_OVERDUE) {
                if (mAlertLogin) {
                    UserManager.getInstance().logout(AppHelper.getTopActivity());
                }
            }
        }
    }

    /**
     * 由runOnStarted在主线程回调
     */
    public void onStarted() {}

    /**
     * Only the listed error types produce a toast; any other VolleyError is ignored.
     */
    public void onError(VolleyError error) {
        if (error instanceof TimeoutError) {
            ToastUtils.getInstance().setMessage("连接超时，您的网络较差").show();
        } else if (error instanceof ParseError) {
            ToastUtils.getInstance().setMessage("数据异常").show();
        } else if (error instanceof ServerError) {
            ToastUtils.getInstance().setMessage("服务端异常").show();
        } else if (error instanceof ServersError) {
            ToastUtils.getInstance().setMessage(((ServersError) error).getStrMessage()).show();
        } else if (error instanceof NetworkError) {
            ToastUtils.getInstance().setMessage("网络异常").show();
        } else if (error instanceof AuthFailureError) {
            ToastUtils.getInstance().setMessage("网络权限错误").show();
        }
    }

    /**
     * Called by CachedRequest after parseCommonInfo, so mCode and message are already set when
     * this runs.
     */
    public void parseJson(JSONObject dataObject, boolean isFromCacheHit) throws Exception{
    }

    public void onQuickClick() {}

    /**
     * CachedRequest removes this object from its listener list when the request ends; the default
     * is null.
     */
    public Object lockObject() {
        return null;
    }

    /**
     * Each runOn method posts through the given CancellableHandler so the callback runs on the
     * main thread, and the catch keeps a throwing override from propagating out of the posted
     * Runnable.
     */
    void runOnQuickClick (CancellableHandler cancellableHandler) {
        runInMainThread(cancellableHandler, new Runnable() {
            @Override
            public void run() {
                try {
                    onQuickClick();
                } catch (Throwable t) {
                }
            }
        });
    }

    void runOnStarted(CancellableHandler cancellableHandler) {
        runInMainThread(cancellableHandler, new Runnable() {
            @Override
            public void run() {
                try {
                    onStarted();
                } catch (Throwable t) {
                }
            }
        });
    }

    void runOnSuccess(final String response, CancellableHandler cancellableHandler, final boolean isFromCacheHit) {
        runInMainThread(cancellableHandler, new Runnable() {
            @Override
            public void run() {
                try {
                    updateUI(response, isFromCacheHit);
                } catch (Throwable t) {
                }
            }
        });
    }

    void runOnError(final VolleyError error, CancellableHandler cancellableHandler) {
        runInMainThread(cancellableHandler, new Runnable() {
            @Override
            public void run() {
                try {
                    onError(error);
                } catch (Throwable t) {
                }
            }
        });
    }

    protected boolean servetHasMore = true;

    protected int servetPn = 0;

    protected long servetPreTime = 0;

    /**
     * Missing fields fall back to defaults: code 1000, status 200, and empty strings for message
     * and statusInfo. So a body without "code" counts as a failure in updateUI.
     */
    void parseCommonInfo(JSONObject jsonObject){
        mCode = jsonObject.optInt("code",1000);
        message = jsonObject.optString("message");
        status = jsonObject.optInt("status", 200);
        statusInfo = jsonObject.optString("statusInfo");
    }
}

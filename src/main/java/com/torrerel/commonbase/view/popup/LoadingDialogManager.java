/*
 * Keeps one shared loading popup shown over the current top activity and holds it on screen for at
 * least about 300 ms. show replaces any earlier popup and records the time. dismiss either closes
 * the popup at once or re-checks itself after 300 ms.
 */
package com.torrerel.commonbase.view.popup;

import android.app.Activity;

import com.lxj.xpopup.core.BasePopupView;
import com.torrerel.commonbase.AppHelper;

public class LoadingDialogManager {
    /**
     * 上次弹出的时间戳
     */
    private static long lastShowTime;
    private BasePopupView popupView;
    /**
     * Created lazily in getInstance, which checks for null again inside the class lock.
     */
    private static LoadingDialogManager instance;

    private LoadingDialogManager() {
    }

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogManager.class) {
                if (instance == null) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        return instance;
    }

    public LoadingDialogManager show() {
        Activity mActivity = AppHelper.getTopActivity();
        if (mActivity != null) {
            // An earlier popup is passed to dismiss before being replaced, so only the newest one is
            // tracked.
            if (popupView != null) {
                popupView.dismiss();
            }
            popupView = new com.lxj.xpopup.XPopup.Builder(mActivity)
                    .asCustom(new LoadingPopupView(mActivity))
                    .show();
        }
        // The timestamp is updated even when there is no top activity and nothing was shown.
        lastShowTime = System.currentTimeMillis();
        return this;
    }

    public void dismiss(){
        try {
            // 最少维持300毫秒后再关闭
            if (System.currentTimeMillis()-lastShowTime>300) {
                if (popupView != null) {
                    popupView.dismiss();
                    popupView = null;
                }
            } else {
                final BasePopupView pending = popupView;
                popupView.postDelayed(() -> {
                    // If show has replaced the popup before the retry runs, the retry does nothing
                    // and the newer popup stays open.
                    if (popupView == pending) {
                        dismiss();
                    }
                }, 300);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

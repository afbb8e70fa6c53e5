/*
 * Observer base that turns API errors into feedback for the user. An expired login shows its
 * message and logs the user out. An account closure opens a prompt with a button that starts a
 * chat. Any other error is toasted only when needToast is set. Without a supplied context, both
 * special cases fall back to AppHelper's top activity.
 */
package com.torrerel.enterprise.base.retrofit;

import android.content.Context;

import com.torrerel.commonbase.AppHelper;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.sobot.SobotChatLauncher;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.retrofit.NetParams;
import com.torrerel.retrofit.exception.ApiException;
import com.torrerel.retrofit.observer.AbsObserver;

/**
 * <p>description：Api错误显示提示框</p>
 */
public abstract class ApiErrorObserver<T> extends AbsObserver<T> {

    //显示Toast
    private boolean needToast;

    /**
     * Errors outside the two special codes are toasted by default.
     */
    public ApiErrorObserver(Context context) {
        this(context, true);
    }

    /**
     * Passes a null context, so apiError later uses the top activity instead.
     */
    public ApiErrorObserver(boolean needToast) {
        this(null, needToast);
    }

    public ApiErrorObserver(Context context, boolean needToast) {
        super(context);
        this.needToast = needToast;
    }


    @Override
    protected void onSafeNext(T t) {

    }

    @Override
    protected void onFinish(boolean hasError) {

    }

    @Override
    protected void apiError(ApiException e) {
        //1003：提示后退出登录
        if (e.getCode() == NetParams.LOGIN_OVERDUE) {
            if (!StringUtils2.isBlank(e.getDisplayMessage())) {
                ToastUtils.showToast(e.getDisplayMessage());
            }
            // This branch ignores needToast: the message shows when it is not blank, and logout
            // always follows.
            UserManager.getInstance().logout(mContext == null ? AppHelper.getTopActivity() : mContext);
        //10023：禁言，引导联系客服
        } else if (e.getCode() == NetParams.ACCOUNT_CLOSURE) {
            Context context = mContext == null ? AppHelper.getTopActivity() : mContext;
            PromptDialog content = new PromptDialog(context);
            content.setBuilder(DialogBuilder.create()
                    .setContent("禁言中，请联系客服趣小妹")
                    .setConfirmButton("立即联系", 0)
                    .setCallBackListener((dialog, id) -> {
                        // Only id 0, the id given to the confirm button, opens the chat.
                        if (id == 0) {
                            SobotChatLauncher.openChat(context, true);
                        }
                    }));
            PopupHelper.showPopup(context, content);
        } else if (needToast) {
            if (!StringUtils2.isBlank(e.getDisplayMessage())) {
                ToastUtils.showToast(e.getDisplayMessage());
            }
        }
    }

}

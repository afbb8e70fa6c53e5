/*
 * Opens an in-app chat after asking the server whether the current account may chat about the
 * given origin id. openChat fetches chat info, reads an integer status from the response and
 * branches: 1 starts a conversation with the target, 0 offers an account upgrade through a prompt
 * dialog, and 2 shows a daily-limit toast. Any other status does nothing. The class is a lazily
 * created singleton whose constructor ignores its context; every call uses the context passed to
 * openChat.
 */
package com.torrerel.enterprise.dispatch.b;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.users.events.IntOrText;

import org.greenrobot.eventbus.EventBus;

public class ChatDispatcher {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ChatDispatcher instance;

    private ChatDispatcher(Context context){}

    /**
     * The context is used only for the first construction, and the constructor discards it, so
     * later calls return the same instance whatever context they pass.
     */
    public static ChatDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatDispatcher.class) {
                if (instance == null) {
                    instance = new ChatDispatcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * targetId is the chat partner passed to startChat, and priginId is the id sent with the
     * chat-info request.
     */
    public void openChat(String targetId, String priginId, Context context){
        ApiClient.getInstance().getChatInfo(priginId).subscribe(new ApiErrorObserver(context, true) {
            @Override
            protected void onSafeNext(Object o) {
                handleResult((JsonElement) o);
            }

            protected void handleResult(JsonElement data) {
                // The parent's onSafeNext runs first so the observer's own result handling happens
                // before the branching below.
                super.onSafeNext(data);
                JsonObject jsonObject = data.getAsJsonObject();
                int status = jsonObject.get("status").getAsInt();

                // Status 1 starts the chat with an empty title and a bundle from
                // ConversationActivity.getBundle(0).
                if (status == 1){
                    Bundle bundle = ConversationActivity.getBundle(0);
                    RongyunAppContext.getInstance().startChat(mContext, targetId, "", bundle, 0, new CallBackListener() {
                        @Override
                        public void callBack(Object o, int flag) {
                            handleCallBack((Integer) o, flag);
                        }

                        public void handleCallBack(Integer result, int flag) {
                            // A callback result of 0 posts IntOrText(1) on the default EventBus so
                            // any subscribers can react; other results post nothing.
                            if (result == 0) {
                                EventBus.getDefault().post(new IntOrText(1));
                            }
                        }
                    });
                }else if (status == 0){
                    PromptDialog dialog = new PromptDialog(mContext);
                    dialog.setBuilder(DialogBuilder.create().setContent("您当前账号无此权益，升级后可操作。是否升级？")
                            .setCancelButton("取消", 1)
                            .setConfirmButton("去升级", 0).setCallBackListener(this::onDialogChoice));
                    PopupHelper.showPopup(mContext, dialog);
                }else if (status == 2){
                    ToastUtils.showToast("您今天聊天次数已达上限");
                }
            }

            private void onDialogChoice(Object data, int which) {
                if (which == 0) {
                    H5Urls.openUpgradeSelect(mContext);
                }
            }
        });
    }
}

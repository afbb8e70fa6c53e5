/*
 * Handles the push SDK's callbacks. On registration the token is forwarded to PushNetWorkManage to
 * be uploaded, while the unregister, pause, resume and alias callbacks only log. The plain, custom
 * and click callbacks each copy the Message fields into a new PushMessageModel and report a
 * tracking event keyed by message id and content. Only the custom-message path passes its model to
 * PushNotifier for display, and the click path passes its model to PushNotifier.openMessage.
 */
package com.torrerel.enterprise.push.recevier;

import android.content.Context;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.push.PushNotifier;
import com.torrerel.enterprise.push.manage.PushNetWorkManage;
import com.torrerel.enterprise.push.model.PushMessageModel;
import com.torrerel.enterprise.utils.LogUtils2;
import com.torrerel.push.Message;
import com.torrerel.push.PushRecevier;

/**
 * description：推送广播
 */
public class ZcqPushRecevier extends PushRecevier {
    /**
     * The fully qualified class name serves as the log tag.
     */
    private static final String TAG = ZcqPushRecevier.class.getName();

    /**
     * The token is uploaded every time the SDK reports one, with no check against a token already
     * sent.
     */
    @Override
    public void onRegister(Context context, String token) {
        //token获取成功
        LogUtils2.log(TAG, "nonRegister:" + token);
        //上报token
        PushNetWorkManage.onDataMap(token);
    }

    @Override
    public void onUnRegister(Context context) {
        //token取消注册
        LogUtils2.log(TAG, "\nonUnRegister");

    }

    @Override
    public void onPaused(Context context) {
        LogUtils2.log(TAG, "\nonPaused");
    }

    @Override
    public void onResume(Context context) {
        LogUtils2.log(TAG, "\nonResume  push");
    }

    @Override
    public void onMessage(Context context, Message message) {
        LogUtils2.log(TAG, message.getTarget() + "=\nonMessage:" + message.toString());

        if (message == null) {
            return;
        }

        // Each callback builds a fresh model, so nothing is shared between messages.
        PushMessageModel pushMessageModel = new PushMessageModel();
        pushMessageModel.alert = message.getMessage();
        pushMessageModel.title = message.getTitle();
        // msgId holds the notification id, while msgID and ExearmsgID both hold the message id;
        // the tracking event below reads ExearmsgID.
        pushMessageModel.msgId =message.getNotifyID();
        pushMessageModel.msgID = message.getMessageID();
        pushMessageModel.ExearmsgID = message.getMessageID();
        // Parsing of the extra payload is left to the model, which is also given the context.
        pushMessageModel.setExeartMessage(context, message.getExtra());
        // Stores the enum constant name of the message's target.
        pushMessageModel.typeValues = message.getTarget().name();
        // Records receipt only; this callback does not show anything.
        EventTracker.reportUserEvent("推送", "推送内容", 103001, EventTracker.toDoubleMap("mid", pushMessageModel.ExearmsgID, "content", pushMessageModel.alert));


    }

    /**
     * Unlike onMessage, this path does not copy title or alert from the message, so the tracked
     * content is whatever the model holds after setExeartMessage.
     */
    @Override
    public void onMessageClicked(Context context, Message message) {
        //点击推送时的消息回调
        LogUtils2.log(TAG, message.getTarget() + "=\nonMessageClicked:" + message.toString());

        PushMessageModel pushMessageModel = new PushMessageModel();
        pushMessageModel.msgId =message.getNotifyID();
        pushMessageModel.msgID = message.getMessageID();
        pushMessageModel.ExearmsgID = message.getMessageID();
        pushMessageModel.setExeartMessage(context, message.getExtra());
        pushMessageModel.typeValues = message.getTarget().name();


        // Opening the message is left to the shared PushNotifier singleton, which is given the
        // model built above.
        PushNotifier.getInstance().openMessage(context, pushMessageModel);

        EventTracker.reportUserEvent("推送", "点击推送", 103002, EventTracker.toDoubleMap("mid", pushMessageModel.ExearmsgID, "content", pushMessageModel.alert));

    }

    /**
     * 自定义消息回调
     */
    @Override
    public void onCustomMessage(Context context, Message message) {
        // Both lines log the same message, the second under the onMessage label.
        LogUtils2.log(TAG, message.getTarget() + "=\nonCustomMessage:" + message.toString());

        LogUtils2.log(TAG, message.getTarget() + "=\nonMessage:" + message.toString());

        if (message == null) {
            return;
        }

        PushMessageModel pushMessageModel = new PushMessageModel();
        pushMessageModel.alert = message.getMessage();
        pushMessageModel.title = message.getTitle();
        pushMessageModel.msgId =message.getNotifyID();
        pushMessageModel.msgID = message.getMessageID();
        pushMessageModel.ExearmsgID = message.getMessageID();
        pushMessageModel.setExeartMessage(context, message.getExtra());
        pushMessageModel.typeValues = message.getTarget().name();
        // Same tracking event and event code as onMessage; afterwards the model is handed to
        // PushNotifier.handleMessage for display.
        EventTracker.reportUserEvent("推送", "推送内容", 103001, EventTracker.toDoubleMap("mid", pushMessageModel.ExearmsgID, "content", pushMessageModel.alert));

        //消息展示
        PushNotifier.getInstance().handleMessage(context, pushMessageModel);

    }

    @Override
    public void onAlias(Context context, String alias) {
        //别名回调
        LogUtils2.log(TAG, "\nonAlias:" + alias);
    }

}

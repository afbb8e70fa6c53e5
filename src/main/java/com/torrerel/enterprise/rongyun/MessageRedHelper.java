package com.torrerel.enterprise.rongyun;

import android.os.Handler;
import android.os.Looper;

import com.torrerel.commonbase.rongyun.RongConfig;
import com.torrerel.commonbase.rongyun.holder.IntBox;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.rongyun.b.ValueEvent;
import com.torrerel.enterprise.rongyun.model.MessageRedRM;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

/**
 * Unread counts behind the message tab's badges. The server gives the interactive, recruiting and
 * notice counts; the chat client gives the private chat count and, apart, the service account's.
 * Every change posts ValueEvent(2); a change of the chat count also posts IntBox(3).
 */
public class MessageRedHelper {
    private static final long REFRESH_PERIOD = 30 * 1000;

    public static MessageRedRM redCounts = new MessageRedRM();

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshUnreadCount();
            handler.postDelayed(this, REFRESH_PERIOD);
        }
    };

    public static void init() {
        redCounts = new MessageRedRM();
    }

    public static void startTimer() {
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    public static void stopTimer() {
        handler.removeCallbacks(refreshTask);
    }

    /** All unread counts but the service account's. */
    public static int getTotalCount() {
        return redCounts.itnCount + redCounts.msgCount + redCounts.noticeCount + redCounts.rongyunCount;
    }

    public static int getServiceTotal() {
        return redCounts.serviceCount;
    }

    /** Adds delta (negative when a chat is read) to the chat count, never below 0. */
    public static void setRongyunCount(int delta) {
        redCounts.rongyunCount = Math.max(0, redCounts.rongyunCount + delta);
        EventBus.getDefault().post(new IntBox(3));
        EventBus.getDefault().post(new ValueEvent(2));
    }

    public static void onSystemMessageShown() {
        redCounts.noticeCount = 0;
        EventBus.getDefault().post(new ValueEvent(2));
    }

    public static void onInteractMessageShown() {
        redCounts.itnCount = 0;
        EventBus.getDefault().post(new ValueEvent(2));
    }

    public static void refreshUnreadCount() {
        ApiClient.getInstance().getMessageCount()
                .subscribe(new ApiErrorObserver<MessageRedRM>(false) {
                    @Override
                    protected void onSafeNext(MessageRedRM counts) {
                        super.onSafeNext(counts);
                        redCounts.itnCount = counts.itnCount;
                        redCounts.msgCount = counts.msgCount;
                        redCounts.noticeCount = counts.noticeCount;
                        EventBus.getDefault().post(new ValueEvent(2));
                    }
                });
        refreshChatCounts();
    }

    private static void refreshChatCounts() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(final Integer total) {
                RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, RongConfig.nickname,
                        new RongIMClient.ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer service) {
                                redCounts.serviceCount = service;
                                redCounts.rongyunCount = Math.max(0, total - service);
                                EventBus.getDefault().post(new IntBox(3));
                                EventBus.getDefault().post(new ValueEvent(2));
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }
                        });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}

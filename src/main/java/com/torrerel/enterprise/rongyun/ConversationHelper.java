package com.torrerel.enterprise.rongyun;

import android.content.Context;
import android.net.Uri;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.rongyun.fragment.ConversationListFragmentEx;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Conversation settings and the private chat list.
 */
public class ConversationHelper {

    /** The list of private chats. */
    public static ConversationListFragmentEx createConversationListFragment() {
        ConversationListFragmentEx fragment = new ConversationListFragmentEx();
        Uri uri = Uri.parse("rong://com.torrerel.enterprise").buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .build();
        fragment.setUri(uri);
        return fragment;
    }

    /** Mutes (true) or unmutes the conversation's notifications; a failure is shown as a toast. */
    public static void setDoNotDisturb(Context context, Conversation.ConversationType type, String targetId, boolean mute) {
        RongIM.getInstance().setConversationNotificationStatus(type, targetId,
                mute ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtils.showToast("设置失败");
                    }
                });
    }

    /** Pins (true) or unpins the conversation in the list; a failure is shown as a toast. */
    public static void setTop(Context context, Conversation.ConversationType type, String targetId, boolean top) {
        RongIM.getInstance().setConversationToTop(type, targetId, top, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtils.showToast("设置失败");
            }
        });
    }
}

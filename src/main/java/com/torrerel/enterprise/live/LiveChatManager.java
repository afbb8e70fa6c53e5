/*
 * Holds static, process-wide state for one live chat room on RongIMClient. It registers custom
 * message classes with the SDK and keeps two tables: content class to integer code, and code to
 * message view class. Together these let a chat list pick a view for each message. setCurrentUser
 * and enterChatRoom store the user and room id that sendChatroomMessage later reads. Each send
 * result goes to every registered Handler as an android.os.Message: what is 1 on success, or -1 on
 * failure with the SDK error code in arg1.
 */
package com.torrerel.enterprise.live;

import android.os.Handler;
import android.os.Message;

import com.torrerel.commonbase.rongyun.message.ChatroomAgentJob;
import com.torrerel.commonbase.rongyun.message.ChatroomAllSeeCount;
import com.torrerel.commonbase.rongyun.message.ChatroomAnchorNotification;
import com.torrerel.commonbase.rongyun.message.ChatroomBuyService;
import com.torrerel.commonbase.rongyun.message.ChatroomChangePost;
import com.torrerel.commonbase.rongyun.message.ChatroomEditNum;
import com.torrerel.commonbase.rongyun.message.ChatroomEnd;
import com.torrerel.commonbase.rongyun.message.ChatroomFollow;
import com.torrerel.commonbase.rongyun.message.ChatroomLike;
import com.torrerel.commonbase.rongyun.message.ChatroomNotification;
import com.torrerel.commonbase.rongyun.message.ChatroomOtherRedPacket;
import com.torrerel.commonbase.rongyun.message.ChatroomRedPacket;
import com.torrerel.commonbase.rongyun.message.ChatroomResume;
import com.torrerel.commonbase.rongyun.message.ChatroomReward;
import com.torrerel.commonbase.rongyun.message.ChatroomShare;
import com.torrerel.commonbase.rongyun.message.ChatroomStart;
import com.torrerel.commonbase.rongyun.message.ChatroomStartLive;
import com.torrerel.commonbase.rongyun.message.ChatroomUnConnected;
import com.torrerel.commonbase.rongyun.message.ChatroomUserBan;
import com.torrerel.commonbase.rongyun.message.ChatroomUserQuit;
import com.torrerel.commonbase.rongyun.message.ChatroomUserUnBan;
import com.torrerel.commonbase.rongyun.message.ChatroomWelcome;
import com.torrerel.commonbase.rongyun.view.BaseMsgView;
import com.torrerel.enterprise.live.view.AgentJobMsgView;
import com.torrerel.enterprise.live.view.FollowMsgView;
import com.torrerel.enterprise.live.view.LikeMsgView;
import com.torrerel.enterprise.live.view.LiveBuyServiceMsgView;
import com.torrerel.enterprise.live.view.LiveRewardMsgView;
import com.torrerel.enterprise.live.view.NotificationMsgView;
import com.torrerel.enterprise.live.view.RedPacketMsgView;
import com.torrerel.enterprise.live.view.ResumeMsgView;
import com.torrerel.enterprise.live.view.ShareMsgView;
import com.torrerel.enterprise.live.view.TextMsgView;
import com.torrerel.enterprise.live.view.UnConnectedMsgView;
import com.torrerel.enterprise.live.view.UnknownMsgView;
import com.torrerel.enterprise.live.view.WelcomeMsgView;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatManager {
    /**
     * Null until setCurrentUser runs; sendChatroomMessage throws while it is null. Its extra holds
     * the role JSON written by updateUserRole.
     */
    private static UserInfo currentUser;
    /**
     * Set only by enterChatRoom; leaveChatRoom and sendChatroomMessage use the last stored value,
     * which is null before the first enter.
     */
    private static String chatRoomId;
    /**
     * Code 0 maps to UnknownMsgView, the view for any content class that has no code of its own.
     */
    private static HashMap<Integer, Class<? extends BaseMsgView>> msgViewMap = new HashMap<>();
    /**
     * Classes missing here get code 0 from getMsgTypeCode.
     */
    private static HashMap<Class<? extends MessageContent>, Integer> msgTypeCodeMap = new HashMap<>();
    /**
     * Each handler is stored once because addHandler checks for it first.
     */
    private static ArrayList<Handler> handlers = new ArrayList<>();

    /**
     * Each type can take up to three steps: SDK registration, a code, and a view for that code.
     * Codes 0 to 12 are used. A new displayable type needs a free code in both maps.
     */
    public static void registerMessageTypes() {
        registerMsgView(0, UnknownMsgView.class);

        registerMessageType(ChatroomWelcome.class);
        registerMsgTypeCode(ChatroomWelcome.class, 1);
        registerMsgView(1, WelcomeMsgView.class);

        // These classes are registered with the SDK only and get no code, so a lookup gives 0 and
        // the unknown view.
        registerMessageType(ChatroomUserQuit.class);
        registerMessageType(ChatroomStart.class);
        registerMessageType(ChatroomEnd.class);

        registerMessageType(ChatroomLike.class);
        registerMsgTypeCode(ChatroomLike.class, 2);
        registerMsgView(2, LikeMsgView.class);

        // TextMessage gets a code and a view but is not passed to registerMessageType here.
        registerMsgTypeCode(TextMessage.class, 3);
        registerMsgView(3, TextMsgView.class);

        registerMessageType(ChatroomRedPacket.class);
        registerMsgTypeCode(ChatroomRedPacket.class, 4);
        registerMsgView(4, RedPacketMsgView.class);

        registerMessageType(ChatroomResume.class);
        registerMsgTypeCode(ChatroomResume.class, 5);
        registerMsgView(5, ResumeMsgView.class);

        registerMessageType(ChatroomAllSeeCount.class);
        registerMessageType(ChatroomChangePost.class);

        registerMessageType(ChatroomNotification.class);
        registerMsgTypeCode(ChatroomNotification.class, 6);
        registerMsgView(6, NotificationMsgView.class);

        registerMessageType(ChatroomUnConnected.class);
        registerMsgTypeCode(ChatroomUnConnected.class, 7);
        registerMsgView(7, UnConnectedMsgView.class);

        registerMessageType(ChatroomAgentJob.class);
        registerMsgTypeCode(ChatroomAgentJob.class, 8);
        registerMsgView(8, AgentJobMsgView.class);

        registerMessageType(ChatroomFollow.class);
        registerMsgTypeCode(ChatroomFollow.class, 9);
        registerMsgView(9, FollowMsgView.class);

        registerMessageType(ChatroomShare.class);
        registerMsgTypeCode(ChatroomShare.class, 10);
        registerMsgView(10, ShareMsgView.class);

        registerMessageType(ChatroomReward.class);
        registerMsgTypeCode(ChatroomReward.class, 11);
        registerMsgView(11, LiveRewardMsgView.class);

        registerMessageType(ChatroomBuyService.class);
        registerMsgTypeCode(ChatroomBuyService.class, 12);
        registerMsgView(12, LiveBuyServiceMsgView.class);

        registerMessageType(ChatroomOtherRedPacket.class);

        registerMessageType(ChatroomStartLive.class);

        registerMessageType(ChatroomUserBan.class);
        registerMessageType(ChatroomUserUnBan.class);

        registerMessageType(ChatroomEditNum.class);
        registerMessageType(ChatroomAnchorNotification.class);
    }

    /**
     * user must be non-null, because updateUserRole calls setExtra on it right away.
     */
    public static void setCurrentUser(UserInfo user, int role) {
        currentUser = user;
        updateUserRole(role);
    }

    /**
     * Replaces the user's whole extra; role 2 becomes the string {"role":2}.
     */
    private static void updateUserRole(int role) {
        try {
            JSONObject json = new JSONObject();
            json.put("role", role);
            currentUser.setExtra(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * A failed registration is only printed and the caller keeps going, so that class stays
     * unregistered.
     */
    public static void registerMessageType(Class<? extends MessageContent> content) {
        try {
            RongIMClient.registerMessageType(content);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registering a code again replaces its earlier view.
     */
    public static void registerMsgView(Integer msgType, Class<? extends BaseMsgView> view) {
        msgViewMap.put(msgType, view);
    }

    public static void registerMsgTypeCode(Class<? extends MessageContent> content, int msgType) {
        msgTypeCodeMap.put(content, msgType);
    }

    /**
     * Returns null for a code never registered, not the code-0 view.
     */
    public static Class<? extends BaseMsgView> getMsgViewClass(Integer msgType) {
        return msgViewMap.get(msgType);
    }

    /**
     * The containsKey check avoids unboxing a null Integer. For example, ChatroomStart has no code
     * and yields 0.
     */
    public static int getMsgTypeCode(Class<? extends MessageContent> content) {
        if (msgTypeCodeMap.containsKey(content)) {
            return msgTypeCodeMap.get(content);
        }
        return 0;
    }

    /**
     * The id is stored before joining, so later leave and send calls use it even if the join
     * fails.
     */
    public static void enterChatRoom(String chatRoomId, int defMessageCount, RongIMClient.OperationCallback callback) {
        LiveChatManager.chatRoomId = chatRoomId;
        RongIMClient.getInstance().joinChatRoom(LiveChatManager.chatRoomId, defMessageCount, callback);
    }

    public static void leaveChatRoom(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitChatRoom(chatRoomId, callback);
    }

    /**
     * Attaches the current user to the content and wraps it in a CHATROOM message for the stored
     * room. The message extra is fixed at role 1, whatever role was passed to setCurrentUser.
     */
    public static void sendChatroomMessage(MessageContent content) {
        if (currentUser == null)
            throw new RuntimeException("currentUser should not be null.");
        content.setUserInfo(currentUser);
        io.rong.imlib.model.Message msg = io.rong.imlib.model.Message.obtain(chatRoomId, Conversation.ConversationType.CHATROOM,
                content);
        try {
            JSONObject json = new JSONObject();
            json.put("role", 1);
            msg.setExtra(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The SDK is given no push content or push data. onAttached does nothing, success posts
        // what 1 with the sent message, and failure posts what -1 with the error code value in
        // arg1 and 0 in arg2.
        RongIMClient.getInstance().sendMessage(msg, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                notifyHandlers(1, message);
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                notifyHandlersDetailed(-1, errorCode.getValue(), 0, message);
            }
        });
    }

    /**
     * The list keeps a reference to each handler until removeHandler is called with it.
     */
    public static void addHandler(Handler handler) {
        if (!handlers.contains(handler))
            handlers.add(handler);
    }

    public static void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * A fresh pooled Message is built for each handler, because one Message object cannot sit in
     * two queues at once.
     */
    public static void notifyHandlers(int what, Object value) {
        for (Handler h : handlers) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = value;
            h.sendMessage(msg);
        }
    }

    /**
     * Same fan-out as notifyHandlers, with arg1 and arg2 also filled in.
     */
    private static void notifyHandlersDetailed(int what, int arg1, int arg2, Object value) {
        for (Handler h : handlers) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = value;
            h.sendMessage(msg);
        }
    }
}

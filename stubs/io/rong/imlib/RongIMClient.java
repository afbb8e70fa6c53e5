// Stand-in for RongCloud IM lib (io.rong.imlib.RongIMClient). The local half runs for real: connect
// answers with the token as the user id, sent messages go into an in-memory store that the
// conversation list, history and unread counts read; chat rooms are joined locally. The server and
// other users never answer: nothing is received, and remote-only calls report a timeout.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps all client state in the one shared instance, guarded by its monitor, while registered
 * message types sit in a static map with its own lock. Every result and status change reaches its
 * callback through a post to the main looper. Unlike the library's client, no database or server
 * connection is opened, so all state lives only in memory and ends with the process.
 */
public class RongIMClient {

    /**
     * Only six codes exist here, far fewer than in the library's enum, so code naming any other
     * constant will not compile against this stub.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        IPC_DISCONNECT(-2, "not connected"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_MSG_RESP_TIMEOUT(30003, "server did not answer"),
        NOT_IN_CHATROOM(23406, "not in chat room"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            SERVER_INVALID(5, "Server invalid.");

            private final int code;
            private final String message;

            ConnectionStatus(int code, String message) {
                this.code = code;
                this.message = message;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, java.util.Collection<?> typingStatusSet);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;
    private static TypingStatusListener typingStatusListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Set<String> joinedChatRooms = new HashSet<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private int nextMessageId = 1;
    private long lastTime;
    private Context context;

    static {
        // The built-in types are known from the start.
        messageTypes.put("RC:TxtMsg", io.rong.message.TextMessage.class);
        messageTypes.put("RC:ImgMsg", io.rong.message.ImageMessage.class);
        messageTypes.put("RC:BurnMsg", io.rong.message.DestructionCmdMessage.class);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The app key is ignored here, while the library's client uses it to identify the app to the
     * RongCloud server.
     */
    public static void init(Context context, String appKey) {
        INSTANCE.context = context.getApplicationContext();
    }

    /** Keeps the type under its @MessageTag name; a class without the tag is refused. */
    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        synchronized (messageTypes) {
            messageTypes.put(tag.value(), type);
        }
    }

    public static Class<? extends MessageContent> getRegisteredMessageType(String objectName) {
        synchronized (messageTypes) {
            return messageTypes.get(objectName);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    /** A blank token is refused; any other token connects, the token standing as the user id. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                INSTANCE.post(callback::onTokenIncorrect);
            }
            return INSTANCE;
        }
        synchronized (INSTANCE) {
            INSTANCE.currentUserId = token;
        }
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            INSTANCE.post(() -> callback.onSuccess(token));
        }
        return INSTANCE;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        synchronized (this) {
            currentUserId = null;
            joinedChatRooms.clear();
        }
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        final ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            post(() -> listener.onChanged(newStatus));
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + "|" + targetId;
    }

    private synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /**
     * Stores the message and reports it attached, then sent. Without a connection it is stored as
     * failed; chat room messages need the room joined and are not kept in the history.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here, whereas the library's client hands them on as
        // the text and payload of the offline push notification.
        MessageContent content = message.getContent();
        String objectName = Message.objectNameOf(content);
        if (content == null || objectName == null || getRegisteredMessageType(objectName) == null) {
            if (callback != null) {
                post(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            }
            return;
        }
        final ErrorCode error;
        synchronized (this) {
            message.setMessageId(nextMessageId++);
            message.setUId(UUID.randomUUID().toString());
            message.setSenderUserId(currentUserId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentTime(nextTime());
            if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                error = ErrorCode.IPC_DISCONNECT;
            } else if (message.getConversationType() == Conversation.ConversationType.CHATROOM
                    && !joinedChatRooms.contains(message.getTargetId())) {
                error = ErrorCode.NOT_IN_CHATROOM;
            } else {
                error = null;
            }
            message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            if (message.getConversationType() != Conversation.ConversationType.CHATROOM
                    && (tag.flag() & MessageTag.ISPERSISTED) != 0) {
                messages.add(message);
                Conversation conversation = obtainConversation(message.getConversationType(), message.getTargetId());
                conversation.setLatestMessage(content);
                conversation.setLatestMessageId(message.getMessageId());
                conversation.setObjectName(objectName);
                conversation.setSenderUserId(message.getSenderUserId());
                conversation.setSentTime(message.getSentTime());
                conversation.setReceivedTime(message.getSentTime());
            }
        }
        if (callback != null) {
            post(() -> {
                callback.onAttached(message);
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            });
        }
    }

    private Conversation obtainConversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = Conversation.obtain(type, targetId, null);
            conversations.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    /** The stored conversation, or null when none exists for the target. */
    public void getConversation(Conversation.ConversationType type, String targetId,
                                final ResultCallback<Conversation> callback) {
        final Conversation conversation;
        synchronized (this) {
            conversation = conversations.get(key(type, targetId));
        }
        post(() -> callback.onSuccess(conversation));
    }

    /** Every stored conversation of the given types, pinned ones first, newest first; null when none. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        final List<Conversation> list = selectConversations(Long.MAX_VALUE, Integer.MAX_VALUE, true, types);
        post(() -> callback.onSuccess(list.isEmpty() ? null : list));
    }

    /** Conversations of the given types last active before timestamp (0: now), newest first; null when none. */
    public void getConversationListByPage(final ResultCallback<List<Conversation>> callback, long timestamp,
                                          int count, Conversation.ConversationType... types) {
        final List<Conversation> list = selectConversations(timestamp <= 0 ? Long.MAX_VALUE : timestamp, count, false, types);
        post(() -> callback.onSuccess(list.isEmpty() ? null : list));
    }

    private synchronized List<Conversation> selectConversations(long before, int count, boolean topFirst,
                                                                Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if ((wanted.isEmpty() || wanted.contains(conversation.getConversationType()))
                    && conversation.getSentTime() < before) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (topFirst && a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list.size() > count ? new ArrayList<>(list.subList(0, count)) : list;
    }

    /**
     * Messages of one conversation, optionally of one type, older (FRONT, newest first) or newer
     * (BEHIND, oldest first) than the given message id; -1 starts from the newest.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName,
                                   int oldestMessageId, int count, RongCommonDefine.GetMessageDirection direction,
                                   final ResultCallback<List<Message>> callback) {
        final List<Message> list = new ArrayList<>();
        synchronized (this) {
            boolean front = direction != RongCommonDefine.GetMessageDirection.BEHIND;
            for (int i = messages.size() - 1; i >= 0 && front; i--) {
                Message message = messages.get(i);
                if (matches(message, type, targetId, objectName)
                        && (oldestMessageId <= 0 || message.getMessageId() < oldestMessageId)) {
                    list.add(message);
                    if (list.size() >= count) {
                        break;
                    }
                }
            }
            for (int i = 0; i < messages.size() && !front; i++) {
                Message message = messages.get(i);
                if (matches(message, type, targetId, objectName) && message.getMessageId() > oldestMessageId) {
                    list.add(message);
                    if (list.size() >= count) {
                        break;
                    }
                }
            }
        }
        post(() -> callback.onSuccess(list));
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, null, oldestMessageId, count, RongCommonDefine.GetMessageDirection.FRONT, callback);
    }

    private static boolean matches(Message message, Conversation.ConversationType type, String targetId, String objectName) {
        return message.getConversationType() == type && TextUtils.equals(message.getTargetId(), targetId)
                && (objectName == null || objectName.equals(message.getObjectName()));
    }

    /**
     * Unread counts stay at zero unless set elsewhere, since no path here increments them; the
     * library counts received messages whose type carries ISCOUNTED.
     */
    public void getUnreadCount(Conversation.ConversationType type, String targetId, final ResultCallback<Integer> callback) {
        final int count;
        synchronized (this) {
            Conversation conversation = conversations.get(key(type, targetId));
            count = conversation == null ? 0 : conversation.getUnreadMessageCount();
        }
        post(() -> callback.onSuccess(count));
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        int total = 0;
        synchronized (this) {
            for (Conversation conversation : conversations.values()) {
                total += conversation.getUnreadMessageCount();
            }
        }
        final int count = total;
        post(() -> callback.onSuccess(count));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          final ResultCallback<Boolean> callback) {
        synchronized (this) {
            Conversation conversation = conversations.get(key(type, targetId));
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
            }
        }
        if (callback != null) {
            post(() -> callback.onSuccess(true));
        }
    }

    /** Removes the conversation's local messages; the conversation itself stays, without a latest message. */
    public void deleteMessages(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        synchronized (this) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (matches(messages.get(i), type, targetId, null)) {
                    messages.remove(i);
                }
            }
            Conversation conversation = conversations.get(key(type, targetId));
            if (conversation != null) {
                conversation.setLatestMessage(null);
                conversation.setLatestMessageId(0);
                conversation.setObjectName(null);
                conversation.setUnreadMessageCount(0);
            }
        }
        if (callback != null) {
            post(() -> callback.onSuccess(true));
        }
    }

    /** The server keeps the remote history and never answers here. */
    public void cleanRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime,
                                           final OperationCallback callback) {
        if (callback != null) {
            post(() -> callback.onError(ErrorCode.RC_MSG_RESP_TIMEOUT));
        }
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
                                     final ResultCallback<Boolean> callback) {
        synchronized (this) {
            obtainConversation(type, targetId).setTop(top);
        }
        if (callback != null) {
            post(() -> callback.onSuccess(true));
        }
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final Conversation.ConversationNotificationStatus notificationStatus,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            obtainConversation(type, targetId).setNotificationStatus(notificationStatus);
        }
        if (callback != null) {
            post(() -> callback.onSuccess(notificationStatus));
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        final Conversation.ConversationNotificationStatus notificationStatus;
        synchronized (this) {
            Conversation conversation = conversations.get(key(type, targetId));
            notificationStatus = conversation == null ? Conversation.ConversationNotificationStatus.NOTIFY
                    : conversation.getNotificationStatus();
        }
        post(() -> callback.onSuccess(notificationStatus));
    }

    /** Joins locally while connected; the room's earlier messages are never delivered. */
    public void joinChatRoom(String chatRoomId, int defMessageCount, final OperationCallback callback) {
        final boolean joined;
        synchronized (this) {
            joined = status == ConnectionStatusListener.ConnectionStatus.CONNECTED && !TextUtils.isEmpty(chatRoomId);
            if (joined) {
                joinedChatRooms.add(chatRoomId);
            }
        }
        if (callback != null) {
            post(() -> {
                if (joined) {
                    callback.onSuccess();
                } else {
                    callback.onError(status == ConnectionStatusListener.ConnectionStatus.CONNECTED
                            ? ErrorCode.PARAMETER_ERROR : ErrorCode.IPC_DISCONNECT);
                }
            });
        }
    }

    public void quitChatRoom(String chatRoomId, final OperationCallback callback) {
        synchronized (this) {
            joinedChatRooms.remove(chatRoomId);
        }
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    public void setMessageReadTime(int messageId, long readTime, final OperationCallback callback) {
        boolean found = false;
        synchronized (this) {
            for (Message message : messages) {
                if (message.getMessageId() == messageId) {
                    message.setReadTime(readTime);
                    found = true;
                }
            }
        }
        final boolean done = found;
        if (callback != null) {
            post(() -> {
                if (done) {
                    callback.onSuccess();
                } else {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
            });
        }
    }
}

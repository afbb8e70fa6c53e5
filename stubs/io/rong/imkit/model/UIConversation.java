// Stand-in for RongCloud IM kit (io.rong.imkit.model.UIConversation): a conversation as one row of
// the conversation list, with its title, portrait, summary and unread state.
package io.rong.imkit.model;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

    public enum UnreadRemindType {
        NO_REMIND,
        REMIND_ONLY,
        REMIND_WITH_COUNTING
    }

    private String conversationTargetId;
    private Conversation.ConversationType conversationType;
    private String uiConversationTitle;
    private Uri iconUrl;
    private Spannable conversationContent;
    private long uiConversationTime;
    private int unReadMessageCount;
    private boolean top;
    private UnreadRemindType unReadType;
    private String conversationSenderId;

    /** Title and portrait come from the user info cache, falling back to the target id. */
    public static UIConversation obtain(Context context, Conversation conversation, boolean gatherState) {
        // The gatherState argument is ignored in this stub, whereas the kit keeps it on the row to
        // mark a conversation that gathers all conversations of one type.
        if (conversation == null) {
            return null;
        }
        UIConversation ui = new UIConversation();
        ui.conversationTargetId = conversation.getTargetId();
        ui.conversationType = conversation.getConversationType();
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
        if (user != null && user.getName() != null) {
            ui.uiConversationTitle = user.getName();
        } else if (conversation.getConversationTitle() != null) {
            ui.uiConversationTitle = conversation.getConversationTitle();
        } else {
            ui.uiConversationTitle = conversation.getTargetId();
        }
        if (user != null && user.getPortraitUri() != null) {
            ui.iconUrl = user.getPortraitUri();
        } else if (conversation.getPortraitUrl() != null) {
            ui.iconUrl = Uri.parse(conversation.getPortraitUrl());
        }
        ui.conversationContent = summaryOf(context, conversation.getLatestMessage());
        ui.uiConversationTime = conversation.getSentTime();
        ui.unReadMessageCount = conversation.getUnreadMessageCount();
        ui.top = conversation.isTop();
        ui.unReadType = conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                ? UnreadRemindType.REMIND_ONLY : UnreadRemindType.REMIND_WITH_COUNTING;
        ui.conversationSenderId = conversation.getSenderUserId();
        return ui;
    }

    @SuppressWarnings("unchecked")
    private static Spannable summaryOf(Context context, MessageContent content) {
        if (content == null) {
            return new SpannableString("");
        }
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance() == null ? null
                : RongContext.getInstance().getMessageTemplate(content.getClass());
        Spannable summary = provider == null ? null : provider.getContentSummary(context, content);
        return summary == null ? new SpannableString("") : summary;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getUIConversationTitle() {
        return uiConversationTitle;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public Spannable getConversationContent() {
        return conversationContent;
    }

    public long getUIConversationTime() {
        return uiConversationTime;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int unReadMessageCount) {
        this.unReadMessageCount = unReadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    public UnreadRemindType getUnReadType() {
        return unReadType;
    }

    public String getConversationSenderId() {
        return conversationSenderId;
    }

    /** Clears the stored unread count of the given conversation. */
    public void clearUnRead(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, null);
    }
}

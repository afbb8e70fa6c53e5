package com.torrerel.enterprise.rongyun.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIConversation.UnreadRemindType;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

/**
 * Conversation row drawn by the RongCloud provider registered for the conversation's type. Only
 * the first item and the left badge are used; the second item is always hidden.
 */
public class HistoryListCellView extends BaseCardView {
    public View firstItemView;
    public View secondItemView;
    public View leftUnreadView;
    public View rightUnreadView;
    public AsyncImageView leftAvatar;
    public AsyncImageView rightAvatar;
    public ProviderContainerView contentContainer;
    public TextView leftUnreadText;
    public TextView rightUnreadText;
    public ImageView leftUnreadIcon;
    public ImageView rightUnreadIcon;
    UIConversation conversation;


    /**
     * 作为item的 position 传递给绑定的provider
     */
    protected int providerPosition;

    public HistoryListCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        firstItemView = findView(R.id.rc_item1);
        secondItemView = findView(R.id.rc_item2);
        leftUnreadView = findView(R.id.rc_unread_view_left);
        rightUnreadView = findView(R.id.rc_unread_view_right);
        leftAvatar = (AsyncImageView) findView(R.id.rc_left);
        rightAvatar = (AsyncImageView) findView(R.id.rc_right);
        contentContainer = (ProviderContainerView) findView(R.id.rc_content);
        leftUnreadText = (TextView) findView(R.id.rc_unread_message);
        rightUnreadText = (TextView) findView(R.id.rc_unread_message_right);
        leftUnreadIcon = (ImageView) findView(R.id.rc_unread_message_icon);
        rightUnreadIcon = (ImageView) findView(R.id.rc_unread_message_icon_right);
        getInnerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears unread both through the SDK and on the local model, then redraws the
                // badge before the conversation opens.
                conversation.clearUnRead(ConversationType.PRIVATE, conversation.getConversationTargetId());
                conversation.setUnReadMessageCount(0);
                updateUnreadBadge();

                Bundle bundle = ConversationActivity.getBundle(0);
                RongyunAppContext.getInstance().openConversation(getContext(), conversation.getConversationTargetId(), "", bundle, 1);
            }
        });
    }

    @Override
    public void setInfo(Object object) {
        Conversation con = ((Conversation) object);
        // obtain can return null. The row is then left as it was.
        conversation = UIConversation.obtain(getContext(), con, false);
        if (conversation == null) {
            return;
        }
        IContainerItemProvider conversationProvider = RongContext.getInstance().getConversationTemplate(conversation.getConversationType().getName());
        // With no provider registered for this type, the row is logged and left unbound.
        if (conversationProvider == null) {
            RLog.e("ConversationListAdapter", "provider is null");
            return;
        }
        View v = contentContainer.inflate(conversationProvider);

        // providerPosition is not assigned in this class, so it stays 0 unless a subclass sets it.
        conversationProvider.bindView(v, providerPosition, conversation);

        // Pinned conversations get a separate background selector.
        if (conversation.isTop()) {
            getInnerView().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rc_item_top_list_selector));
        } else {
            getInnerView().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rc_item_list_selector));
        }

        firstItemView.setVisibility(View.VISIBLE);
        firstItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // A null icon URL falls back to the default portrait.
        leftAvatar.setAvatar(conversation.getIconUrl() == null ? null : conversation.getIconUrl().toString(), R.drawable.rc_default_portrait);

        updateUnreadBadge();

        secondItemView.setVisibility(View.GONE);
    }

    /**
     * A count of 0 or less hides the icon and text. In counting mode the number is shown, but
     * anything above 99 is replaced by a fixed string (e.g. 99 shows "99", 100 shows the string).
     * Other modes show only a dot icon with no text.
     */
    private void updateUnreadBadge() {
        if (conversation.getUnReadMessageCount() > 0) {
            leftUnreadIcon.setVisibility(View.VISIBLE);
            layoutUnreadBadge(leftUnreadView, conversation.getUnReadType());
            if (conversation.getUnReadType().equals(UnreadRemindType.REMIND_WITH_COUNTING)) {
                if (conversation.getUnReadMessageCount() > 99) {
                    leftUnreadText.setText(getContext().getResources().getString(R.string.rc_message_unread_count));
                } else {
                    leftUnreadText.setText(Integer.toString(conversation.getUnReadMessageCount()));
                }
                leftUnreadText.setVisibility(View.VISIBLE);
                leftUnreadIcon.setImageResource(R.drawable.rc_unread_count_bg);
            } else {
                leftUnreadText.setVisibility(View.GONE);
                leftUnreadIcon.setImageResource(R.drawable.rc_unread_remind_list_count);
            }
        } else {
            leftUnreadIcon.setVisibility(View.GONE);
            leftUnreadText.setVisibility(View.GONE);
        }
    }

    /**
     * Counting badges use the size_18 square at margins size_44/size_5; the dot uses size_9 at
     * size_50/size_7. The view's layout params must be MarginLayoutParams, or the cast throws.
     */
    protected void layoutUnreadBadge(View view, UnreadRemindType unRemindType) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        Context context = view.getContext();
        if (unRemindType == UnreadRemindType.REMIND_WITH_COUNTING) {
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_18);
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_18);
            layoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.rc_dimen_size_44);
            layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_5);
        } else {
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_9);
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_9);
            layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_50);
            layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.rc_dimen_size_7);
        }

        view.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rc_item_conversation;
    }
}

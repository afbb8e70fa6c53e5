/*
 * List cell used to pick a conversation to share into. setInfo shows the target user's name and
 * avatar from the Rong IM user cache, and falls back to the conversation's own title and icon.
 * Tapping the row opens that conversation, reports RESULT_OK and closes the host screen. The click
 * path reads the conversation stored by setInfo and mChatH5Moedel from the host, so the cell must
 * sit inside a RongyunShareActivity.
 */
package com.torrerel.enterprise.rongyun.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.CircleImageView;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.rongyun.activity.RongyunShareActivity;
import com.torrerel.enterprise.utils.ClickGuard;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class RongyunShareCellView extends BaseCardView implements View.OnClickListener {
    private CircleImageView avatarView;
    private TextView usernameView;
    private RelativeLayout chatLayout;
    private UIConversation conversation;


    public RongyunShareCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        chatLayout = (RelativeLayout) findView(R.id.chit_chat_layout);
        avatarView = (CircleImageView) findView(R.id.circle_av);
        usernameView = (TextView) findView(R.id.chat_username);

        chatLayout.setOnClickListener(this);
    }

    @Override
    public void setInfo(Object object) {
        // Any object that is not a UIConversation is ignored, which keeps the previous contents
        // and conversation.
        if (!(object instanceof UIConversation)) {
            return;
        }
        conversation = (UIConversation) object;
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getConversationTargetId());

        // The cached user's name is used only when the user exists and the name is not blank;
        // otherwise the conversation title is shown.
        if (user != null && !StringUtils2.isBlank(user.getName())) {
            usernameView.setText(user.getName());
        } else {
            usernameView.setText(conversation.getUIConversationTitle());
        }

        // The portrait URI is used only when it is present and non-blank. Otherwise the
        // conversation icon is loaded, with an empty string when there is none, and
        // rc_default_portrait is passed to the loader.
        if (user != null && user.getPortraitUri() != null && !StringUtils2.isBlank(user.getPortraitUri().toString())) {
            ImageLoader2.load(avatarView, user.getPortraitUri().toString());
        } else {
            ImageLoader2.load(avatarView,conversation.getIconUrl() == null ? "" : conversation.getIconUrl().toString(), R.drawable.rc_default_portrait);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.cardview_share_chat;
    }

    /**
     * Both the loading text and the no-more text return the same string.
     */
    @Override
    protected String getRefreshLoadingText() {
        return "暂无更多";
    }

    @Override
    protected String getRefreshNoMoreText() {
        return "暂无更多";
    }


    @Override
    public void onClick(View view) {
        // Taps that ClickGuard reports as too fast are dropped, so one row cannot open the
        // conversation twice.
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (view == chatLayout) {
            // The cast to RongyunShareActivity throws if the cell is hosted by any other activity.
            Bundle bundle = ConversationActivity.getBundle(2, ((RongyunShareActivity) getBaseActivity()).mChatH5Moedel);
            RongyunAppContext.getInstance().openConversation(getContext(), conversation.getConversationTargetId(), "", bundle, 1);
            // The result is set and the share screen finished only after the conversation has been
            // opened.
            getBaseActivity().setResult(RongyunShareActivity.RESULT_OK);
            getBaseActivity().finish();
        }
    }
}

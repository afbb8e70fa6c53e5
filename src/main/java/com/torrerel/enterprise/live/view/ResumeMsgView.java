/*
 * Renders a chat-room notice that a user submitted a résumé, with the name coloured; without
 * sender info the phrase is shown alone.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.RoleHelper;
import com.torrerel.commonbase.rongyun.view.BaseMsgView;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class ResumeMsgView extends BaseMsgView {
    private TextView contentView;

    public ResumeMsgView(Context context) {
        super(context);
        contentView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this).findViewById(R.id.contentTextView);
    }

    @Override
    public void bindMessage(MessageContent content, String messageId) {
        UserInfo userInfo = content.getUserInfo();

        if (userInfo != null) {
            // The role is fixed at 0 here, so the sender's extra is never read for the name or the
            // colour.
            String name = RoleHelper.getRoleName(userInfo.getName(), 0);
            String displayName = name + " 投递了简历";
            // No setText comes before this; the composed string goes straight to highlightText
            // together with the target view, unlike in the other message views.
            ViewUtils.highlightText(RoleHelper.getRoleColor(getContext(), 0), name, displayName, contentView);
        } else {
            contentView.setText(" 投递了简历");
        }
    }
}

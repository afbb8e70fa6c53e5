/*
 * Renders a chat room like notice as one line of text, with the liker's role name colored.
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

/**
 * Description 点赞
 */

public class LikeMsgView extends BaseMsgView {
    private TextView contentView;

    public LikeMsgView(Context context) {
        super(context);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this).findViewById(R.id.contentTextView);
    }

    @Override
    public void bindMessage(MessageContent messageContent, String targetId) {
        UserInfo userInfo = messageContent.getUserInfo();
        if (userInfo != null) {
            // Name and color both come from RoleHelper with role 0.
            String roleName = RoleHelper.getRoleName(userInfo.getName(), 0);
            String message = roleName + " \u70b9\u4e86\u8d5e";
            ViewUtils.setColoredText(RoleHelper.getRoleColor(getContext(), 0), roleName, message, contentView);
        } else {
            // Falls back to the fixed text with no name when the message carries no user info.
            contentView.setText(" \u70b9\u4e86\u8d5e");
        }
    }
}

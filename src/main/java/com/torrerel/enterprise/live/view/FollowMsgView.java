/*
 * Renders a chat room follow notice as one line, coloring the follower's role name and appending
 * the point count when the follow earned points.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.RoleHelper;
import com.torrerel.commonbase.rongyun.message.ChatroomFollow;
import com.torrerel.commonbase.rongyun.view.BaseMsgView;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class FollowMsgView extends BaseMsgView {
    private TextView contentView;

    public FollowMsgView(Context context) {
        super(context);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this).findViewById(R.id.contentTextView);
    }

    @Override
    public void bindMessage(MessageContent messageContent, String targetId) {
        // The message must be a ChatroomFollow; any other type throws ClassCastException here.
        ChatroomFollow follow = (ChatroomFollow) messageContent;
        UserInfo userInfo = messageContent.getUserInfo();
        if (userInfo != null) {
            String roleName = RoleHelper.getRoleName(userInfo.getName(), 0);
            String message;
            // Points are appended after a plus sign only when positive, e.g. 5 gives a suffix of
            // +5. Zero or negative points give the plain text.
            if (follow.getPoints() > 0) {
                message = roleName + " \u5173\u6ce8\u4e86\u4e3b\u64ad\uff0c\u83b7\u5f97\u79ef\u5206+" + follow.getPoints();
            } else {
                message = roleName + " \u5173\u6ce8\u4e86\u4e3b\u64ad";
            }
            ViewUtils.setColoredText(RoleHelper.getRoleColor(getContext(), 0), roleName, message, contentView);
        } else {
            // Without user info, the points are not shown at all.
            contentView.setText(" \u5173\u6ce8\u4e86\u4e3b\u64ad");
        }
    }
}

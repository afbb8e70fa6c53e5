/*
 * Renders a chatroom share message as one text line: the constructor inflates the shared text
 * layout and keeps its TextView, and bindMessage fills it on each bind. With sender info, the line
 * names the sender and, when the message carries positive points, adds the points earned, then the
 * name is coloured through ViewUtils.setNameSpan using role 0. Without sender info only the share
 * phrase is shown.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.RoleHelper;
import com.torrerel.commonbase.rongyun.message.ChatroomShare;
import com.torrerel.commonbase.rongyun.view.BaseMsgView;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * 分享消息View
 */
public class ShareMsgView extends BaseMsgView {

    private TextView contentText;

    public ShareMsgView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this);
        contentText = (TextView) findViewById(R.id.contentTextView);
    }

    @Override
    public void bindMessage(MessageContent content, String targetId) {
        ChatroomShare msgContent = (ChatroomShare) content;
        UserInfo userInfo = content.getUserInfo();
        if (userInfo != null) {
            String userName = RoleHelper.getRoleName(userInfo.getName(), 0);
            String shareInfo;
            // Zero or negative points leave out the points suffix; for example points 5 ends the
            // line with "+5", points 0 shows the plain share phrase.
            if (msgContent.getPoints()>0){
                shareInfo = userName + " 分享了直播间，获得积分+"+msgContent.getPoints();
            }else {
                shareInfo = userName + " 分享了直播间";
            }
            ViewUtils.setNameSpan(RoleHelper.getRoleColor(getContext(), 0), userName, shareInfo, contentText);
        }else {
            contentText.setText(" 分享了直播间");
        }

    }

}

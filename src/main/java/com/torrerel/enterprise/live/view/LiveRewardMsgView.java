/*
 * Renders a chat-room reward message as "<nickname> 赞赏了主播<amount>元" and colours the nickname by
 * the sender's role; without sender info only the fixed phrase is shown.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.RoleHelper;
import com.torrerel.commonbase.rongyun.message.ChatroomReward;
import com.torrerel.commonbase.rongyun.view.BaseMsgView;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRewardMsgView extends BaseMsgView {
    private TextView contentView;

    public LiveRewardMsgView(Context context) {
        super(context);
        // Inflates the shared single-text layout into this view and keeps its text view for
        // binding.
        contentView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this).findViewById(R.id.contentTextView);
    }

    @Override
    public void bindMessage(MessageContent content,String messageId) {
        ChatroomReward msg = (ChatroomReward) content;

        UserInfo userInfo = content.getUserInfo();
        if (userInfo != null) {
            String nickName = userInfo.getName();
            String cotnext= String.format("%s 赞赏了主播%s元",nickName,msg.getAmount());
            // The role stays 0 when extra is absent, has no "role" field (optInt's default) or is
            // not valid JSON.
            int userRole = 0;

            try {
                if (userInfo.getExtra() != null) {
                    JSONObject jsonObject = new JSONObject(userInfo.getExtra());
                    userRole = jsonObject.optInt("role");
                }
            } catch (JSONException ignored) {
            }

            contentView.setText(cotnext);
            // Highlighting runs after setText, so it colours the nickname inside the text just
            // set.
            ViewUtils.highlightText(RoleHelper.getRoleColor(getContext(), userRole), userInfo.getName(), contentView.getText(), contentView);
        }else {
            contentView.setText("赞赏了主播");
        }
    }
}

/*
 * Shows a chat-room buy-service message as one line of text in the inflated msg_text_view layout.
 * When the message carries sender info, the sender's role is read from the JSON in the user's
 * extra field, and the sender's name is put before the message text in a color chosen by that
 * role. Without sender info, a fixed text is shown instead.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.RoleHelper;
import com.torrerel.commonbase.rongyun.message.ChatroomBuyService;
import com.torrerel.commonbase.rongyun.view.BaseMsgView;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBuyServiceMsgView extends BaseMsgView {
    private TextView messageText;

    public LiveBuyServiceMsgView(Context context) {
        super(context);
        messageText = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this).findViewById(R.id.contentTextView);
    }


    @Override
    public void bindMessage(MessageContent msgContent, String content) {
        ChatroomBuyService msg = (ChatroomBuyService) msgContent;
        UserInfo userInfo = msgContent.getUserInfo();
        if (userInfo != null) {
            int role = 0;
            try {
                // A null extra, or JSON without a "role" key, gives 0; a malformed extra throws,
                // the exception is swallowed, and role stays 0. For example, an extra of
                // {"role":2} gives role 2.
                role = userInfo.getExtra() == null ? 0 : new JSONObject(userInfo.getExtra()).optInt("role");
            } catch (JSONException e) {
            }
            // The message text is set first because setNameText reads it back through getText()
            // and combines it with the name.
            messageText.setText(msg.getMessage());
            ViewUtils.setNameText(RoleHelper.getRoleColor(getContext(), role), userInfo.getName(), messageText.getText(), messageText);
        } else {
            messageText.setText("赞赏了主播");
        }
    }
}

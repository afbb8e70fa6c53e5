/*
 * Renders a chatroom text message as one line of name then content, with an optional role icon in
 * front. The public bindMessage reads the sender's role from a JSON extra string on the sender
 * info and passes it to the private overload, which builds the text, colours the name and picks a
 * background by checking the sender's id against extraKeys. With no sender info, only the raw
 * content is shown.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.RoleHelper;
import com.torrerel.commonbase.rongyun.view.BaseMsgView;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.span.OffsetImageSpan;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.DensityUtils;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字消息View
 */
public class TextMsgView extends BaseMsgView {

    private TextView contentText;

    public TextMsgView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this);
        contentText = (TextView) findViewById(R.id.contentTextView);
    }

    @Override
    public void bindMessage(MessageContent content, String targetId) {
        TextMessage textMessage = (TextMessage) content;
        UserInfo userInfo = textMessage.getUserInfo();
        if (userInfo != null) {
            String extra = userInfo.getExtra();
            if (StringUtils2.isBlank(extra)) {
                bindMessage(textMessage, 0);
            } else {
                try {
                    JSONObject extraJson = new JSONObject(extra);
                    // optInt gives 0 when "role" is absent or not numeric, so that case matches
                    // the blank-extra and bad-JSON branches.
                    bindMessage(textMessage, extraJson.optInt("role"));
                } catch (JSONException e) {
                    bindMessage(textMessage, 0);
                }
            }
        }else {
            contentText.setText(textMessage.getContent());
        }
    }

    /**
     * Requires the message's user info to be non-null; it is only reached after the public
     * bindMessage has checked that.
     */
    private void bindMessage(TextMessage textMessage, int role) {
        String userName = RoleHelper.getRoleName(textMessage.getUserInfo().getName(),role);

        int resId = RoleHelper.getRoleIcon(role);
        StringBuilder builder = new StringBuilder();
        // A negative icon id from RoleHelper means the role has no icon, so the plain text branch
        // is used.
        if (resId >= 0) {
            // The four-character placeholder "icon" fills indices 0 to 4, which the image span
            // below replaces, so the span range must stay equal to the placeholder length.
            builder.append("icon").append(" ").append(userName).append(" ").append(textMessage.getContent());
            SpannableString spannableString = new SpannableString(builder.toString());
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, DensityUtils.dpToPx(12.0F), DensityUtils.dpToPx(12.0F));
            spannableString.setSpan(new OffsetImageSpan(drawable, 4), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(spannableString);
        } else {
            builder.append(userName).append(" ").append(textMessage.getContent());
            contentText.setText(builder.toString());
        }
        // Colours the user name inside whatever text was just set, so it must run after setText in
        // either branch.
        ViewUtils.setNameSpan(RoleHelper.getRoleColor(getContext(), role), userName,contentText.getText(), contentText);
        // extraKeys comes from BaseMsgView; a listed sender gets the forbidden background, and -1
        // is passed otherwise so the background is reset on every bind.
        if (extraKeys!=null&&extraKeys.contains(textMessage.getUserInfo().getUserId())){
            ViewUtils.setTextBackground(contentText,R.drawable.ic_live_message_forbidden);
        }else {
            ViewUtils.setTextBackground(contentText,-1);
        }

    }


}

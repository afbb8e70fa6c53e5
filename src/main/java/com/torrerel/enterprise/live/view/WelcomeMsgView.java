/*
 * Renders a chatroom welcome message as one line of the sender's name followed by a fixed
 * entered-room phrase, optionally led by a role icon. bindMessage reads the role from a JSON extra
 * string on the sender info and passes it to bindWelcome, which builds the text and colours the
 * name. With no sender info only the phrase is shown.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.RoleHelper;
import com.torrerel.commonbase.rongyun.message.ChatroomWelcome;
import com.torrerel.commonbase.rongyun.view.BaseMsgView;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.span.OffsetImageSpan;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.DensityUtils;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎消息View
 */

public class WelcomeMsgView extends BaseMsgView {

    private TextView contentText;

    public WelcomeMsgView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this);
        contentText = (TextView) findViewById(R.id.contentTextView);
    }

    @Override
    public void bindMessage(MessageContent content, String targetId) {
        ChatroomWelcome welcome = (ChatroomWelcome) content;
        UserInfo userInfo = content.getUserInfo();
        if (userInfo != null) {
            String extra = userInfo.getExtra();
            if (StringUtils2.isBlank(extra)) {
                bindWelcome(userInfo, 0);
            } else {
                try {
                    JSONObject extraJson = new JSONObject(extra);
                    // optInt gives 0 for an absent or non-numeric "role", the same role used for
                    // blank extra and bad JSON.
                    bindWelcome(userInfo, extraJson.optInt("role"));
                } catch (JSONException e) {
                    bindWelcome(userInfo, 0);
                }
            }
        } else {
            contentText.setText(" 进入了直播间");
        }
    }

    /**
     * Same layout as the text message view, but the content is the fixed welcome phrase and no
     * background is applied.
     */
    private void bindWelcome(UserInfo userInfo, int role) {
        String userName = RoleHelper.getRoleName(userInfo.getName(), role);

        int resId = RoleHelper.getRoleIcon(role);
        StringBuilder builder = new StringBuilder();
        // A negative icon id means the role has no icon, so the plain branch without a span is
        // used.
        if (resId >= 0) {
            builder.append("icon").append(" ").append(userName).append(" ").append("进入了直播间");
            SpannableString spannableString = new SpannableString(builder.toString());
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, DensityUtils.dpToPx(12.0F), DensityUtils.dpToPx(12.0F));
            // The span covers indices 0 to 4, exactly the "icon" placeholder, and the drawable is
            // sized to 12 by 12 dp.
            spannableString.setSpan(new OffsetImageSpan(drawable, 4), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(spannableString);
        } else {
            builder.append(userName).append(" ").append("进入了直播间");
            contentText.setText(builder.toString());
        }
        // Must run after setText so the name is coloured inside the final text of either branch.
        ViewUtils.setNameSpan(RoleHelper.getRoleColor(getContext(), role), userName, contentText.getText(), contentText);
    }

}

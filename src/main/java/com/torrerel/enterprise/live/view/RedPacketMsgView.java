/*
 * Renders a chat-room red-packet message: the sender's role-adjusted name, optionally after a role
 * icon, then the whole-yuan amount and a fixed claim notice. The role comes from the "role" field
 * of the sender's extra JSON and falls back to 0 when extra is blank or not valid JSON. Without
 * sender info only the amount sentence is shown.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.RoleHelper;
import com.torrerel.commonbase.rongyun.message.ChatroomRedPacket;
import com.torrerel.commonbase.rongyun.view.BaseMsgView;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.util.span.OffsetImageSpan;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.DensityUtils;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketMsgView extends BaseMsgView {

    private TextView contentView;

    public RedPacketMsgView(Context context) {
        super(context);
        contentView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this).findViewById(R.id.contentTextView);
    }

    @Override
    public void bindMessage(MessageContent content,String messageId) {
        ChatroomRedPacket msg = (ChatroomRedPacket) content;

        UserInfo userInfo = content.getUserInfo();
        if (userInfo != null) {
            String userExtra = userInfo.getExtra();
            if(StringUtils2.isBlank(userExtra)){
                // Blank extra skips parsing and uses role 0.
                showRedPacket(userInfo,0,msg.getAmount());
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(userExtra);
                // optInt yields 0 when "role" is absent.
                int role = jsonObject.optInt("role");
                showRedPacket(userInfo,role,msg.getAmount());
            } catch (JSONException e) {
                showRedPacket(userInfo,0,msg.getAmount());
            }
        } else {
            // BigDecimal.valueOf(...).intValue() drops the fraction, so 5.99 shows as 5.
            contentView.setText(String.format("发了一个%d元红包，3分钟后可领取",BigDecimal.valueOf(msg.getAmount()).intValue()));
        }
    }

    /**
     * RoleHelper supplies the displayed name, the icon and the colour for the role. A negative
     * icon id means no icon, which gives plain text without the placeholder.
     */
    private void showRedPacket(UserInfo userInfo, int role,double amount) {
        String displayName = RoleHelper.getRoleName(userInfo.getName(), role);
        int iconId = RoleHelper.getRoleIcon(role);
        StringBuilder sb = new StringBuilder();
        if (iconId >= 0) {
            // The leading "icon" is the placeholder covered by the role icon span over positions 0
            // to 4.
            sb.append("icon").append(" ").append(displayName).append(" ").append(String.format("发了一个%d元红包，3分钟后可领取",BigDecimal.valueOf(amount).intValue()));
            SpannableString spannable = new SpannableString(sb.toString());
            Drawable drawable = getResources().getDrawable(iconId);
            drawable.setBounds(0, 0, DensityUtils.dp2px(12), DensityUtils.dp2px(12));
            OffsetImageSpan imageSpan=new OffsetImageSpan(drawable,4);
            spannable.setSpan(imageSpan,0,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(spannable);
        } else {
            sb.append(displayName).append(" ").append(String.format("发了一个%d元红包，3分钟后可领取",BigDecimal.valueOf(amount).intValue()));
            contentView.setText(sb.toString());
        }

        // The highlight uses displayName, the role-adjusted name, so it matches the text actually
        // shown.
        ViewUtils.highlightText(RoleHelper.getRoleColor(getContext(), role), displayName, contentView.getText(), contentView);
    }
}

/*
 * Renders a chat-room announcement as an icon followed by the title and the body, with the title
 * coloured red; a blank title falls back to "公告".
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.message.ChatroomNotification;
import com.torrerel.commonbase.rongyun.view.BaseMsgView;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.util.span.OffsetImageSpan;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.DensityUtils;

import io.rong.imlib.model.MessageContent;

public class NotificationMsgView extends BaseMsgView {
    private TextView contentView;

    public NotificationMsgView(Context context) {
        super(context);
        contentView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this).findViewById(R.id.contentTextView);
    }

    @Override
    public void bindMessage(MessageContent content,String messageId) {
        ChatroomNotification msg = (ChatroomNotification) content;

        String title = msg.getTitle();
        if (StringUtils2.isBlank(msg.getTitle())) {
            title = "公告";
        }

        String cotnext= msg.getContent();

        // The four "icon" characters at the start are placeholders covered by the image span
        // below; for example, title "公告" and content "Hi" give "icon 公告 Hi".
        SpannableString spannable = new SpannableString("icon"+ " " + title + " " + cotnext);
        Drawable drawable = getResources().getDrawable(R.drawable.live_icon_role_notify);
        // An image span draws its drawable within these bounds, here a 12 × 12 dp square.
        drawable.setBounds(0, 0, DensityUtils.dp2px(12), DensityUtils.dp2px(12));
        OffsetImageSpan imageSpan=new OffsetImageSpan(drawable,2);
        // The span range 0 to 4 covers exactly "icon", so only the placeholder is replaced by the
        // drawable.
        spannable.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setText(spannable);

        // Colours the title inside the already-spanned text.
        ViewUtils.highlightText(getContext().getResources().getColor(R.color.live_color_red), title, contentView.getText(), contentView);
    }
}

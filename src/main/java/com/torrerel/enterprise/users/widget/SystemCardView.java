/*
 * List card for a push message. initView binds the time and content text views, and setInfo fills
 * them from a PushMsgModel. setInfo ignores any other object type and leaves the card as it was.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.push.model.PushMsgModel;
import com.torrerel.enterprise.utils.FormatUtils;

/**
 * 系统通知
 */
public class SystemCardView extends BaseCardView {
    private TextView timeView;
    private TextView contentText;
    private PushMsgModel pushMsg;

    public SystemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SystemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemCardView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        timeView = (TextView) findView(R.id.sys_time);
        contentText = (TextView) findView(R.id.sys_content);
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof PushMsgModel)) {
            return;
        }
        pushMsg = (PushMsgModel) info;
        // Without a pushModel the content line is hidden, and the time text keeps whatever an
        // earlier bind set.
        if (pushMsg.pushModel != null) {
            contentText.setVisibility(VISIBLE);
            //更新标题
            String title = (TextUtils.isEmpty(pushMsg.pushModel.title) ? "" : pushMsg.pushModel.title);
            contentText.setText(title);
            //更新底部时间
            timeView.setText(FormatUtils.formatDate(pushMsg.msgTime));
        } else {
            contentText.setVisibility(GONE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_system;
    }
}

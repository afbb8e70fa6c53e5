/*
 * Renders one system message row and routes taps on it. setInfo stores the message and reads
 * optional operationResult, feedbackContent and createTime values from its exta JSON. These choose
 * the body text and show or hide a reply block. handleClick is wired to the inner view in
 * initView. It sends feedback and complaint messages to the report/complaint screen, posts an
 * ItnMessageEvent for itnMsg messages, and hands every other type to PushNotifier.
 */
package com.torrerel.enterprise.feedback.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.feedback.ReprotComplaintActivity;
import com.torrerel.enterprise.feedback.model.SystemMessage;
import com.torrerel.enterprise.push.PushNotifier;
import com.torrerel.enterprise.push.model.PushMessageModel;
import com.torrerel.enterprise.utils.FormatUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息自定义
 */

public class SystemMessageCellView extends BaseCardView {

    TextView titleTextView;
    TextView timeTextView;
    TextView contentTextView;
    TextView feedbackContentTextView;
    TextView feedbackTimeTextView;
    RelativeLayout replyLayout;

    /**
     * Set by setInfo; handleClick ignores taps while it is null.
     */
    SystemMessage message;

    public SystemMessageCellView(Context context) {
        super(context);
    }


    @Override
    protected void initView() {
        titleTextView = findView(R.id.nameTextView);
        timeTextView = findView(R.id.timeTextView);
        contentTextView = findView(R.id.contentTextView);
        replyLayout = findView(R.id.rl_reply_content_layout);
        feedbackContentTextView = findView(R.id.tv_feekback_content);
        feedbackTimeTextView = findView(R.id.tv_feedback_time);
        getInnerView().setOnClickListener(view -> handleClick(view));
    }

    private void handleClick(View view) {
        if (message == null) {
            return;
        }
        if ("feedback_B".equals(message.getType())||"userComplaint_B".equals(message.getType())) {
            String exta = message.getExta();
            String logId = null;
            String mv = null;
            try {
                JSONObject object = new JSONObject(exta);
                // A missing mv reads as null, so logId is still read. getString throws on a
                // missing logId.
                mv = object.optString("mv", null);
                logId = object.getString("logId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            // logId is preferred and also sets hasReply. For example, exta with only mv gives
            // feedback_id = mv and hasReply = false.
            bundle.putString("feedback_id", StringUtils2.isBlank(logId) ? mv : logId);
            bundle.putString("feedback_type", message.getType());
            bundle.putBoolean("hasReply",!StringUtils2.isBlank(logId));
            ReprotComplaintActivity.onStartActivity(getBaseActivity(), bundle);

        } else {
            PushMessageModel messageModel = new PushMessageModel();
            // The push model is filled from the same exta string before the type check, though
            // only the PushNotifier branch uses it.
            messageModel.setExeartMessage(getContext(), message.getExta());
            if ("itnMsg".equals(message.getType())) {
                // Posted on the default EventBus, so whatever subscribes to ItnMessageEvent
                // handles these messages instead of a screen being opened here.
                EventBus.getDefault().post(new ItnMessageEvent());
            } else {
                PushNotifier.getInstance().openMessage(getContext(), messageModel);
            }
        }


    }

    /**
     * Empty marker event; its type alone carries the signal.
     */
    public static class ItnMessageEvent {

    }

    @Override
    public void setInfo(Object obj) {
        message = (SystemMessage) obj;
        String operationResult = "";
        String feedbackContent = "";
        // Defaults to "0" so the feedback time field still gets a parseable value when exta lacks
        // createTime.
        String createTime = "0";
        // Any parse failure, including a missing or malformed exta, leaves the three defaults in
        // place.
        try {
            JSONObject object = new JSONObject(message.getExta());
            if (object.has("operationResult")) {
                operationResult = object.getString("operationResult");
            }
            if (object.has("feedbackContent")) {
                feedbackContent = object.getString("feedbackContent");
            }
            if (object.has("createTime")) {
                createTime = object.getString("createTime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!StringUtils2.isBlank(message.getTitle())) {
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(message.getTitle());
        } else {
            // INVISIBLE rather than GONE, so the row keeps its title space when there is no title.
            titleTextView.setVisibility(INVISIBLE);
        }

        timeTextView.setText(message.getTime());
        String content = "";
        if (!TextUtils.isEmpty(message.getContent())) {
            content = message.getContent();
        }

        // A non-empty operationResult replaces the message content as the body text.
        if (!TextUtils.isEmpty(operationResult)) {
            contentTextView.setText(operationResult);
        } else {
            contentTextView.setText(content);
        }


        if (!TextUtils.isEmpty(feedbackContent)) {
            replyLayout.setVisibility(VISIBLE);
            feedbackContentTextView.setText(feedbackContent);
        } else {
            replyLayout.setVisibility(View.GONE);
        }
        try {
            // createTime is parsed as a long and formatted; text that is not a number, such as
            // "abc", is shown as is.
            feedbackTimeTextView.setText(FormatUtils.formatDateTime(Long.parseLong(createTime)));
        } catch (NumberFormatException e) {
            feedbackTimeTextView.setText(createTime);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_cellview_system;
    }
}

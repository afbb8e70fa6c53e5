/*
 * Renders a phone-exchange notice whose layout depends on who sent it. bindContent compares the
 * message sender id with RongConfig.token. For any other sender it shows the agree layout, whose
 * ok text posts an ExchangeEvent of type 1 with that sender's id to the default EventBus. For a
 * matching sender it shows only the plain notice layout. Agreement leaves this class solely as
 * that posted event. Cell clicks and long clicks are no-ops, and summaries follow the same
 * 100-character rule as the sibling providers.
 */
package com.torrerel.enterprise.rongyun.c;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.RongConfig;
import com.torrerel.commonbase.rongyun.message.NotifyExchangePhoneMessage;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.rongyun.b.ExchangeEvent;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;

/**
 *  IM中交换手机号通知消息provider
 */
@ProviderTag(messageContent = NotifyExchangePhoneMessage.class, showPortrait = false, showReadState = false)
public class NotifyExchangePhoneProvider extends IContainerItemProvider.MessageProvider<NotifyExchangePhoneMessage> {

    @Override
    public Spannable getContentSummary(NotifyExchangePhoneMessage notifyExchangePhoneMessage) {
        return buildSummary(notifyExchangePhoneMessage);
    }

    @Override
    public Spannable getContentSummary(Context context, NotifyExchangePhoneMessage notifyExchangePhoneMessage) {
        return buildSummary(context, notifyExchangePhoneMessage);
    }

    @Override
    public void bindView(View v, int position, NotifyExchangePhoneMessage content, UIMessage message) {

        bindContent(v, position, content, message);
    }

    @Override
    public void onItemClick(View view, int position, NotifyExchangePhoneMessage content, UIMessage message) {
        handleClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, NotifyExchangePhoneMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_cellview_notify_exchange_phone, null);
        NotifyExchangePhoneHolder holder = new NotifyExchangePhoneHolder();
        holder.notifyLayout = (RelativeLayout) view.findViewById(R.id.notifyLayout);
        holder.agreeLayout = (RelativeLayout) view.findViewById(R.id.agreeLayout);
        holder.okText = (TextView) view.findViewById(R.id.okTextView);
        view.setTag(holder);
        return view;
    }

    /**
     * Holds both alternative layouts and the agree button of one inflated cell.
     */
    private static class NotifyExchangePhoneHolder {

        RelativeLayout notifyLayout;
        RelativeLayout agreeLayout;
        TextView okText;
    }

    /**
     * Returns null for a null message or null content. Longer content is cut to its first 100
     * characters, so 120 becomes 100, and emoji are then converted.
     */
    public Spannable buildSummary(Context context, NotifyExchangePhoneMessage myTextMessage) {

        if (myTextMessage == null) {
            return null;
        }
        String summary = null;

        String content = myTextMessage.getContent();
        if (content != null) {

            if (content.length() > 100) {
                summary = content.substring(0, 100);
            } else {
                summary = content;
            }

            return new SpannableString(AndroidEmoji.ensure(summary));
        } else {
            return null;
        }
    }

    /**
     * Always returns null, so there is no summary without a context.
     */
    @SuppressWarnings("unused")
    public Spannable buildSummary(NotifyExchangePhoneMessage content) {

        return null;
    }

    @SuppressWarnings("unused")
    public void handleClick(View view, int position, NotifyExchangePhoneMessage content, UIMessage message) {
    }

    @SuppressWarnings("unused")
    public void handleLongClick(View view, int position, NotifyExchangePhoneMessage content, UIMessage message) {
    }

    /**
     * Both layouts get an explicit visibility in each branch because a recycled cell may have
     * shown the other variant for an earlier message.
     */
    public void bindContent(View view, final int position, NotifyExchangePhoneMessage content, UIMessage message) {

        NotifyExchangePhoneHolder holder = (NotifyExchangePhoneHolder)view.getTag();

        // The sender id is matched against RongConfig.token; only a mismatch shows the agree
        // option.
        if (!message.getSenderUserId().equals(RongConfig.token)) {
            holder.notifyLayout.setVisibility(View.GONE);
            holder.agreeLayout.setVisibility(View.VISIBLE);
            // The lambda captures the bound message, so the event names the sender of the message
            // this cell currently shows.
            holder.okText.setOnClickListener(v -> {

                // Type 1 is the agree value noted on ExchangeEvent.
                EventBus.getDefault().post(new ExchangeEvent(1, message.getSenderUserId()));
            });
        } else {
            holder.notifyLayout.setVisibility(View.VISIBLE);
            holder.agreeLayout.setVisibility(View.GONE);
        }
    }
}

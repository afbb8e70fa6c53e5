/*
 * Renders a phone-exchange message that shows a phone number, with an ok text that dials it.
 * newView inflates the layout and keeps the two text views in a holder tag, which bindContent
 * reads back for each message. Clicks and long clicks on the cell itself are no-ops; only the ok
 * text reacts. The context summary overload cuts content to 100 characters, and the other returns
 * null.
 */
package com.torrerel.enterprise.rongyun.c;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.message.ExchangePhoneMessage;
import com.torrerel.commonbase.util.PhoneUtils;
import com.torrerel.enterprise.R;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 *  IM中交换手机号消息provider
 */
@ProviderTag(messageContent = ExchangePhoneMessage.class, showPortrait = false, showReadState = false)
public class ExchangePhoneProvider extends IContainerItemProvider.MessageProvider<ExchangePhoneMessage> {

    @Override
    public Spannable getContentSummary(ExchangePhoneMessage exchangePhoneMessage) {
        return buildSummary(exchangePhoneMessage);
    }

    @Override
    public Spannable getContentSummary(Context context, ExchangePhoneMessage exchangePhoneMessage) {
        return buildSummary(context, exchangePhoneMessage);
    }

    @Override
    public void bindView(View v, int position, ExchangePhoneMessage content, UIMessage message) {

        bindContent(v, position, content, message);
    }

    @Override
    public void onItemClick(View view, int position, ExchangePhoneMessage content, UIMessage message) {
        handleClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, ExchangePhoneMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_cellview_exchange_phone, null);
        ExchangePhoneHolder holder = new ExchangePhoneHolder();
        holder.phoneText = (TextView) view.findViewById(R.id.phoneTextView);
        holder.okText = (TextView) view.findViewById(R.id.okTextView);
        view.setTag(holder);
        return view;
    }

    /**
     * Holds the number display and the dial trigger for one inflated cell.
     */
    private static class ExchangePhoneHolder {

        TextView phoneText;
        TextView okText;
    }

    /**
     * Returns null for a null message or null content. Content of 40 characters passes unchanged,
     * while 101 characters is cut to the first 100 before emoji conversion.
     */
    public Spannable buildSummary(Context context, ExchangePhoneMessage myTextMessage) {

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
    public Spannable buildSummary(ExchangePhoneMessage content) {

        return null;
    }

    /**
     * Deliberately empty; tapping the cell outside the ok text has no effect.
     */
    @SuppressWarnings("unused")
    public void handleClick(View view, int position, ExchangePhoneMessage content, UIMessage message) {
    }

    @SuppressWarnings("unused")
    public void handleLongClick(View view, int position, ExchangePhoneMessage content, UIMessage message) {
    }

    /**
     * Expects the view built by newView, since the tag is cast to ExchangePhoneHolder.
     */
    public void bindContent(View view, final int position, ExchangePhoneMessage content, UIMessage message) {

        ExchangePhoneHolder holder = (ExchangePhoneHolder)view.getTag();

        holder.phoneText.setText(content.getCPhone());
        // The listener is replaced on every bind, so a recycled cell dials the number of the
        // message it currently shows rather than an earlier one.
        holder.okText.setOnClickListener(v -> {

            callPhone(content, v);
        });
    }

    /**
     * Reads the number from the message when the tap happens and hands it, with the tapped view's
     * context, to PhoneUtils.callPhone.
     */
    private static void callPhone(ExchangePhoneMessage content, View v) {
        PhoneUtils.callPhone(v.getContext(), content.getCPhone());
    }
}

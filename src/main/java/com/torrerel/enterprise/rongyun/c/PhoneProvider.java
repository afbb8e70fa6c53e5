/*
 * Renders a text message in a chat bubble with clickable links, placing the bubble on a side that
 * follows the message direction. newView caches one AutoLinkTextView in a holder tag. bindContent
 * sets the bubble, the text and a link handler. A tapped link goes first to the listeners
 * registered in RongContext. Only when no listener returns true do links starting with http open
 * the IMKit web view action inside this app's package. This provider shows read state, and its
 * summary returns null.
 */
package com.torrerel.enterprise.rongyun.c;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.commonbase.rongyun.message.PhoneMessage;
import com.torrerel.enterprise.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 *  IM中电话消息provider
 */
@ProviderTag(messageContent = PhoneMessage.class, showReadState = true)
public class PhoneProvider extends IContainerItemProvider.MessageProvider<PhoneMessage> {

    @Override
    public Spannable getContentSummary(PhoneMessage myTextMessage) {
        return buildSummary(myTextMessage);
    }

    @Override
    public void bindView(View v, int position, PhoneMessage content, UIMessage message) {

        bindContent(v, position, content, message);
    }

    @Override
    public void onItemClick(View view, int position, PhoneMessage content, UIMessage message) {
        handleClick(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {

        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_cellview_phone, null);
        PhoneHolder holder = new PhoneHolder();
        holder.contentText = (AutoLinkTextView) view.findViewById(R.id.contentTextView);
        view.setTag(holder);

        return view;
    }

    /**
     * Holds the single link-aware text view of one bubble.
     */
    private static class PhoneHolder {

        AutoLinkTextView  contentText;
    }


    /**
     * Always returns null, so no summary text is produced.
     */
    @SuppressWarnings("unused")
    public Spannable buildSummary(PhoneMessage content) {

        return null;
    }

    /**
     * Deliberately empty; only link taps inside the text react.
     */
    @SuppressWarnings("unused")
    public void handleClick(View view, int position, PhoneMessage content, UIMessage message) {
    }

    public void bindContent(final View view, int position, PhoneMessage content, final UIMessage message) {

        PhoneHolder holder = (PhoneHolder) view.getTag();

        // Sent messages use the right-hand bubble; every other direction uses the left one.
        if(message.getMessageDirection() == Message.MessageDirection.SEND){
            holder.contentText.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        }else{
            holder.contentText.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        // Null or empty content is set as an empty string so a recycled bubble does not keep the
        // previous message's text.
        if(!TextUtils.isEmpty(content.getContent())) {
            holder.contentText.setText(content.getContent());
        } else {
            holder.contentText.setText("");
        }

        // A fresh movement method is installed on every bind, so the click handler captures the
        // current view and message.
        holder.contentText.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                boolean result = false;
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                RongIM.ConversationClickListener conversationClickListener =  RongContext.getInstance().getConversationClickListener();
                // The behavior listener takes precedence. The click listener is consulted only
                // when there is no behavior listener, and it also receives the underlying Message.
                if(listener != null) {
                    result = listener.onMessageLinkClick(view.getContext(), link);
                } else if(conversationClickListener != null) {
                    result = conversationClickListener.onMessageLinkClick(view.getContext(), link, message.getMessage());
                }

                // Returns early only when a listener existed and reported the link handled;
                // otherwise the default handling below runs.
                if((listener != null || conversationClickListener != null) && result) {
                    return result;
                }

                String str = link.toLowerCase();
                if (str.startsWith("http") || str.startsWith("https")) {
                    // Restricting the intent to this app's package means only its own activity for
                    // that action receives it. The link is passed as the user saw it, not
                    // lowercased.
                    Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                    intent.setPackage(view.getContext().getPackageName());
                    intent.putExtra("url", link);
                    view.getContext().startActivity(intent);
                    result = true;
                }

                return result;
            }
        }));
    }
}

package com.torrerel.enterprise.rongyun.fragment;

import android.content.Context;
import android.os.Bundle;

import com.torrerel.enterprise.rongyun.adapter.MessageAdapter;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * One chat, drawn by MessageAdapter. The user's role in it (see ConversationActivity) is kept in the
 * arguments; the announce listener is kept for customer
 * service announcements, which only a customer service chat has.
 */
public class ConversationFragmentEx extends ConversationFragment {

    public interface OnShowAnnounceListener {
        void onAnnounce(String url, String linkText);
    }

    private OnShowAnnounceListener announceListener;

    public static ConversationFragmentEx newInstance(int role) {
        ConversationFragmentEx fragment = new ConversationFragmentEx();
        Bundle args = new Bundle();
        args.putInt("RONGYUN_ROLE", role);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAnnounceListener(OnShowAnnounceListener listener) {
        this.announceListener = listener;
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageAdapter(context);
    }
}

package com.torrerel.enterprise.rongyun.fragment;

import android.content.Context;

import com.torrerel.enterprise.rongyun.adapter.ConversationAdapter;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * The message tab's chat list, drawn by ConversationAdapter.
 */
public class ConversationListFragmentEx extends ConversationListFragment {

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationAdapter(context);
    }
}

/*
 * Message list adapter built on MessageListAdapter that also stores the context it was created
 * with.
 */
package com.torrerel.enterprise.rongyun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class MessageAdapter extends MessageListAdapter {

    Context context;
    public MessageAdapter(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * Every override here defers to MessageListAdapter, so view types, row creation and binding
     * are exactly those of the base class.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        super.bindView(v, position, data);
    }
}

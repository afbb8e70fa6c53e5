/*
 * Conversation list adapter that reports the item count to an optional listener whenever a single
 * conversation is added, and restyles each row after the base binding. Both add overloads go
 * through addAndNotify. bindView inflates the provider view for the conversation type and picks a
 * background from the pinned state and the row position.
 */
package com.torrerel.enterprise.rongyun.adapter;

import android.content.Context;
import android.view.View;

import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.Collection;

public class ConversationAdapter extends ConversationListAdapter {

    /**
     * Optional; while it is null, adds happen without any callback.
     */
    CallBackListener listener;
    public ConversationAdapter(Context context) {
        super(context);
    }

    @Override
    public void add(UIConversation item) {
        this.addAndNotify(item);
    }

    @Override
    public void add(UIConversation item, int index) {
        this.addAndNotify(item, index);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    public void setListener(CallBackListener<Integer> listener){
        this.listener = listener;
    }

    @Override
    public void addCollection(Collection<UIConversation> collection) {
        // Delegates straight to the base class, without calling addAndNotify.
        super.addCollection(collection);
    }

    public void addAndNotify(UIConversation data) {
        // Calls super.add, not add, because add is overridden to come back here and would recurse.
        super.add(data);
        if(listener!=null) {
            // Reports the count after the add, along with 0.
            listener.callBack(getCount(), 0);
        }
    }

    public void addAndNotify(UIConversation data, int index) {
        super.add(data, index);
        if(listener!=null) {
            listener.callBack(getCount(), 0);
        }
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        super.bindView(v, position, data);
        // Relies on the base bindView having stored a ViewHolder as the row's tag.
        ConversationListAdapter.ViewHolder holder = (ConversationListAdapter.ViewHolder) v.getTag();
        if (data != null) {
            IContainerItemProvider provider = RongContext.getInstance().getConversationTemplate(data.getConversationType().getName());
            if (provider == null) {
                // With no provider for the type, the row keeps only the base binding and its
                // background is left as it was.
                RLog.e("ConversationListAdapter", "provider is null");
            } else {
                View view = holder.contentView.inflate(provider);
                provider.bindView(view, position, data);
                // Pinned rows get the blue rounded drawable at position 0 and the pinned selector
                // elsewhere; other rows get the white rounded drawable at position 0 and the plain
                // selector elsewhere.
                if (data.isTop()) {
                    if(position == 0) {
                        holder.layout.setBackgroundDrawable(ZcqApplication.instance().getResources().getDrawable(R.drawable.enterprise_round_top_left_blue));
                    } else holder.layout.setBackgroundDrawable(ZcqApplication.instance().getResources().getDrawable(R.drawable.rc_item_top_list_selector));
                } else {
                    if(position == 0) {
                        holder.layout.setBackgroundDrawable(ZcqApplication.instance().getResources().getDrawable(R.drawable.enterprise_round_top_left_white));
                    } else holder.layout.setBackgroundDrawable(ZcqApplication.instance().getResources().getDrawable(R.drawable.rc_item_list_selector));
                }
            }
        }

    }
}

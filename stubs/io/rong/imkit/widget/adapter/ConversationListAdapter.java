// Stand-in for RongCloud IM kit (io.rong.imkit.widget.adapter.ConversationListAdapter): conversation
// rows: portrait, the body drawn by the provider registered for the conversation type, unread count.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ConversationListAdapter extends BaseAdapter<UIConversation> {

    public static class ViewHolder {
        public View layout;
        public AsyncImageView leftImageView;
        public ProviderContainerView contentView;
        public TextView unReadMsgCount;
    }

    public ConversationListAdapter(Context context) {
        super(context);
    }

    /** The index of the conversation with the given target, or -1. */
    public int findPosition(String targetId) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getConversationTargetId().equals(targetId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * density);
        layout.setPadding(padding, padding, padding, padding);
        ViewHolder holder = new ViewHolder();
        holder.layout = layout;
        holder.leftImageView = new AsyncImageView(context);
        int size = (int) (44 * density);
        layout.addView(holder.leftImageView, new LinearLayout.LayoutParams(size, size));
        holder.contentView = new ProviderContainerView(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        contentParams.leftMargin = padding;
        layout.addView(holder.contentView, contentParams);
        holder.unReadMsgCount = new TextView(context);
        holder.unReadMsgCount.setTextColor(Color.WHITE);
        holder.unReadMsgCount.setBackgroundColor(Color.RED);
        layout.addView(holder.unReadMsgCount);
        layout.setTag(holder);
        return layout;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindView(View v, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (data == null) {
            return;
        }
        IContainerItemProvider provider = RongContext.getInstance().getConversationTemplate(data.getConversationType().getName());
        if (provider != null) {
            provider.bindView(holder.contentView.inflate(provider), position, data);
        }
        holder.leftImageView.setAvatar(data.getIconUrl() == null ? null : data.getIconUrl().toString(),
                android.R.drawable.sym_def_app_icon);
        if (data.getUnReadMessageCount() > 0) {
            holder.unReadMsgCount.setVisibility(View.VISIBLE);
            holder.unReadMsgCount.setText(data.getUnReadType() == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING
                    ? String.valueOf(data.getUnReadMessageCount()) : "");
        } else {
            holder.unReadMsgCount.setVisibility(View.GONE);
        }
    }
}

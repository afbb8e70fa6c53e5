// Stand-in for RongCloud IM kit (io.rong.imkit.widget.adapter.MessageListAdapter): chat rows, each
// drawn by the provider registered for its message type; sent messages sit on the right.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

public class MessageListAdapter extends BaseAdapter<UIMessage> {

    public static class ViewHolder {
        public LinearLayout layout;
        public ProviderContainerView contentView;
        public TextView unknownView;
    }

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(padding, padding, padding, padding);
        ViewHolder holder = new ViewHolder();
        holder.layout = layout;
        holder.contentView = new ProviderContainerView(context);
        layout.addView(holder.contentView);
        holder.unknownView = new TextView(context);
        layout.addView(holder.unknownView);
        layout.setTag(holder);
        return layout;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindView(View v, final int position, final UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Rows here get only a side, with no portrait, name or read state, and ProviderTag's
        // showPortrait and centerInHorizontal are never read. In the kit, chat rows use those
        // flags to show the portrait and to centre the row.
        holder.layout.setGravity(data.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
        final IContainerItemProvider.MessageProvider provider = data.getContent() == null ? null
                : RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
        // A message type with no registered provider shows only its object name as plain text in
        // this stub. The kit draws such rows with its fallback provider for unknown messages.
        if (provider == null) {
            holder.contentView.setVisibility(View.GONE);
            holder.unknownView.setVisibility(View.VISIBLE);
            holder.unknownView.setText(String.valueOf(data.getMessage().getObjectName()));
            return;
        }
        holder.unknownView.setVisibility(View.GONE);
        holder.contentView.setVisibility(View.VISIBLE);
        final View view = holder.contentView.inflate(provider);
        provider.bindView(view, position, data);
        holder.contentView.setOnClickListener(clicked -> provider.onItemClick(view, position, data.getContent(), data));
        holder.contentView.setOnLongClickListener(clicked -> {
            provider.onItemLongClick(view, position, data.getContent(), data);
            return true;
        });
    }
}

/*
 * Displays a chat message list. Messages map to view types through LiveChatManager, views are
 * built by reflection with UnknownMsgView as the fallback, and a shared set of highlight ids is
 * passed to every view. Rows here get no tag or click listener, so the adapter only displays
 * messages.
 */
package com.torrerel.enterprise.live.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.rongyun.view.BaseMsgView;
import com.torrerel.enterprise.live.LiveChatManager;
import com.torrerel.enterprise.live.view.UnknownMsgView;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LiveRoomMsgAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Message> messages;
    /**
     * Null until the first addHighlight, and the views receive it as extraKeys even while it is
     * null.
     */
    private Set<String> highlights;

    public LiveRoomMsgAdapter(Context context, ArrayList<Message> messages) {
        this.context = context;
        setMessages(messages);
    }

    /**
     * Stores the caller's list itself, not a copy. Null is swapped for an empty list, so
     * getItemCount and addMessage can rely on a non-null list.
     */
    public void setMessages(ArrayList<Message> msgs) {
        if (msgs == null) {
            messages = new ArrayList<>();
        } else {
            messages = msgs;
        }
    }

    // 添加一条新的消息
    public void addMessage(Message message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((MsgViewHolder) holder, position);
    }

    @NonNull
    public MsgViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        BaseMsgView msgView;
        // The code comes from getItemViewType, so both LiveChatManager lookups must agree on the
        // mapping.
        Class<?> msgClass = LiveChatManager.getMsgViewClass(viewType);
        if (msgClass == null) { //没有找到 viewType 对应的消息类，说明是暂不识别的消息类型
            msgView = new UnknownMsgView(parent.getContext());
        } else {
            try {
                // Requires a public constructor taking one Context; a failure of any kind is
                // rethrown as a RuntimeException.
                msgView = (BaseMsgView) msgClass.getConstructor(new Class[]{Context.class}).newInstance(parent.getContext());
            } catch (Exception e) {
                throw new RuntimeException("baseMsgView newInstance failed.");
            }
        }
        return new MsgViewHolder(msgView);
    }

    public void bindHolder(@NonNull MsgViewHolder holder, int position) {
        Message msg = messages.get(position);
        holder.msgView.extraKeys = highlights; //把 highlight 关键字传给消息视图
        holder.msgView.bindMessage(msg.getContent(), msg.getSenderUserId());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return LiveChatManager.getMsgTypeCode(messages.get(position).getContent().getClass());
    }

    public void addHighlight(String id) {
        if (this.highlights == null) {
            this.highlights = new HashSet();
        }
        // A HashSet ignores a repeated id; every add redraws all rows.
        this.highlights.add(id);
        notifyDataSetChanged();
    }

    public void removeHighlight(String id) {
        // No redraw when the set is absent or empty.
        if (this.highlights != null && this.highlights.size() != 0) {
            this.highlights.remove(id);
            notifyDataSetChanged();
        }
    }

    public static class MsgViewHolder extends RecyclerView.ViewHolder {

        public BaseMsgView msgView;

        public MsgViewHolder(@NonNull BaseMsgView itemView) {
            super(itemView);
            msgView = itemView;
        }
    }

}

/*
 * Backs the live-room chat list. It holds Message objects and maps each message's content class to
 * a view type through LiveChatManager. For each type it builds a BaseMsgView subclass by
 * reflection, using UnknownMsgView when none is registered. Each bound view gets the shared
 * highlight set, plus its position as a tag, so that one click listener can find the message and
 * report it to an optional OnItemClickListener.
 */
package com.torrerel.enterprise.live.adapter;

import android.content.Context;
import android.view.View;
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

public class LiveRoomAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Message> messages;
    private OnItemClickListener itemClickListener;
    /**
     * Created lazily by addHighlight or getHighlights; until then the views receive null as
     * extraKeys.
     */
    private Set<String> highlights;
    // 消息条目的点击监听器
    private View.OnClickListener clickListener = view -> onItemClicked(view);

    public LiveRoomAdapter(Context context, ArrayList<Message> messages) {
        this.context = context;
        setMessages(messages);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so addMessage appends to that same list.
     * Null becomes a new empty list, so later calls never see null.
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
        // viewType is the code getItemViewType got from LiveChatManager.getMsgTypeCode, and
        // getMsgViewClass turns it back into a view class.
        Class<?> msgClass = LiveChatManager.getMsgViewClass(viewType);
        if (msgClass == null) { //没有找到 viewType 对应的消息类，说明是暂不识别的消息类型
            msgView = new UnknownMsgView(parent.getContext());
        } else {
            try {
                // The view class needs a public constructor taking one Context. Any failure to
                // find or call it is rethrown as a RuntimeException, which ends view creation.
                msgView = (BaseMsgView) msgClass.getConstructor(
                        new Class[]{Context.class}).newInstance(parent.getContext());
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
        // onItemClicked reads this position tag back as an Integer, and it is rewritten on every
        // bind.
        holder.msgView.setTag(position);
        holder.msgView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return LiveChatManager.getMsgTypeCode(messages.get(position).getContent().getClass());
    }

    private void onItemClicked(View view) {
        if (itemClickListener != null) {
            int index = (Integer) view.getTag();
            Message msg = messages.get(index);
            itemClickListener.onItemClick(this, msg, index);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(LiveRoomAdapter adapter, Message message, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void addHighlight(String id) {
        // A HashSet, so adding an id twice keeps one entry; each add redraws all rows so the views
        // see the change.
        if (this.highlights == null) {
            this.highlights = new HashSet();
        }

        this.highlights.add(id);
        notifyDataSetChanged();
    }

    public Set<String> getHighlights() {
        if (highlights == null) {
            highlights = new HashSet();
        }
        return highlights;
    }

    public void removeHighlight(String id) {
        // Skips the redraw when there is nothing to remove from.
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

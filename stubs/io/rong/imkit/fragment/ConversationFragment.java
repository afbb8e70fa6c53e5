// Stand-in for RongCloud IM kit (io.rong.imkit.fragment.ConversationFragment): one conversation: its
// stored messages, oldest first, and the input bar. Opening it clears the conversation's unread count;
// a message sent anywhere into this conversation shows at once.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
    private static final int HISTORY_COUNT = 100;

    private Uri uri;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private ListView listView;
    private RongExtension extension;
    private MessageListAdapter adapter;

    /** rong://package/conversation/{type}?targetId=... */
    public void setUri(Uri uri) {
        this.uri = uri;
        targetId = uri.getQueryParameter("targetId");
        String type = uri.getLastPathSegment();
        conversationType = type == null ? null : Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
    }

    public Uri getUri() {
        return uri;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context);
        extension.setFragment(this, conversationType);
        extension.setExtensionClickListener(this::sendText);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter = onResolveAdapter(context);
        listView.setAdapter(adapter);
        return root;
    }

    public ListView getListView() {
        return listView;
    }

    public RongExtension getRongExtension() {
        return extension;
    }

    public MessageListAdapter getMessageAdapter() {
        return adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        io.rong.eventbus.EventBus.getDefault().register(this);
        loadHistory();
    }

    @Override
    public void onStop() {
        io.rong.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void loadHistory() {
        if (conversationType == null || targetId == null) {
            return;
        }
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, HISTORY_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (adapter == null) {
                            return;
                        }
                        adapter.clear();
                        // History comes newest first; the chat shows oldest first.
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            adapter.add(UIMessage.obtain(messages.get(i)));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private void sendText(String text) {
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
    }

    /** A message written into this conversation: added, or redrawn when already shown. */
    public void onEventMainThread(Message message) {
        if (adapter == null || message.getConversationType() != conversationType
                || !targetId.equals(message.getTargetId())) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getMessageId() == message.getMessageId()) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
        adapter.add(UIMessage.obtain(message));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }
}

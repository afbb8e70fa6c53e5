// Stand-in for RongCloud IM kit (io.rong.imkit.fragment.ConversationListFragment): the stored
// conversations of the chosen types, pinned first, newest first. A tap goes to the app's
// ConversationListBehaviorListener, and opens the conversation when the listener leaves it.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationListFragment extends Fragment {
    private final List<Conversation.ConversationType> types = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    private ConversationListAdapter adapter;

    /** rong://package/conversationlist?private=false&group=false ... names the shown types. */
    public void setUri(Uri uri) {
        types.clear();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            // Only the parameter's presence counts here, and its value is ignored. In the kit,
            // true shows that type's conversations gathered into one row and false shows them one
            // by one; this stub never gathers, as the false given to UIConversation.obtain below
            // also shows.
            if (uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        listView = new ListView(context);
        root.addView(listView);
        emptyView = new TextView(context);
        emptyView.setText("暂无会话");
        emptyView.setGravity(android.view.Gravity.CENTER);
        root.addView(emptyView);
        listView.setEmptyView(emptyView);
        adapter = onResolveAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation conversation = adapter.getItem(position);
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            if (listener == null || !listener.onConversationClick(view.getContext(), view, conversation)) {
                openConversation(view.getContext(), conversation);
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            // When no listener handles a long press, this stub does nothing, while the kit shows
            // its own menu to pin or remove the conversation.
            return listener != null && listener.onConversationLongClick(view.getContext(), view, adapter.getItem(position));
        });
        return root;
    }

    private static void openConversation(Context context, UIConversation conversation) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(conversation.getConversationType().getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", conversation.getConversationTargetId())
                .appendQueryParameter("title", conversation.getUIConversationTitle()).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public ListView getListView() {
        return listView;
    }

    public ConversationListAdapter getConversationListAdapter() {
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        io.rong.eventbus.EventBus.getDefault().register(this);
        loadConversations();
    }

    @Override
    public void onPause() {
        io.rong.eventbus.EventBus.getDefault().unregister(this);
        super.onPause();
    }

    private void loadConversations() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (adapter == null || getContext() == null) {
                    return;
                }
                List<UIConversation> rows = new ArrayList<>();
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        rows.add(UIConversation.obtain(getContext(), conversation, false));
                    }
                }
                adapter.clear();
                adapter.addCollection(rows);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, types.toArray(new Conversation.ConversationType[0]));
    }

    /** A message was written: the list is read again. */
    public void onEventMainThread(Message message) {
        loadConversations();
    }
}

/*
 * Lists the user's private conversations so shared content can be sent to one of them. The share
 * payload comes from the intent extras into public fields. initView builds the title bar and the
 * list, then loads the first page. Pull-to-refresh reloads from the current time, and load-more
 * continues from the time of the last conversation held; each page is turned into UIConversation
 * items and handed to the adapter.
 */
package com.torrerel.enterprise.rongyun.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.refreshlayout.IVerticalRefreshListener;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.chitchat.model.ChatH5Moedel;
import com.torrerel.enterprise.rongyun.adapter.RongyunShareAdapter;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

//分享
public class RongyunShareActivity extends BaseActivity {
    private PullRefreshLayout refreshLayout;
    private RongyunShareAdapter shareAdapter;
    /**
     * Holds all pages loaded so far, in order; a refresh clears it and load-more appends to it.
     */
    private ArrayList<UIConversation> conversationList = new ArrayList<>();

    public ChatH5Moedel mChatH5Moedel;
    public String mImagePath;
    /**
     * The payload fields stay at null or 0 when the intent carries no extras.
     */
    public int mShareType;//分享类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mChatH5Moedel = bundle.getParcelable("H5_CONTENT");
            mImagePath = bundle.getString("H5_CONTENTIMAGE");
            mShareType = bundle.getInt("H5_SHARE");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_chat_share);

        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setTitle("分享到");
        titleBar.setBackButtonText("取消");
        titleBar.hideBackImage();
        titleBar.showBackButton();
        titleBar.setBackTextOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (PullRefreshLayout) findViewById(R.id.listview);

        shareAdapter = new RongyunShareAdapter(this);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        refreshLayout.setAdapter(shareAdapter);

        loadConversations(true);
    }

    IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onRefresh() {
            loadConversations(true);
        }

        @Override
        public void onLoadMore() {
            loadConversations(false);
        }

        @Override
        public void onLoadFinished(boolean isEmpty) {

        }
    };

    /**
     * Number of conversations requested per page.
     */
    int pageSize = 300;

    private void loadConversations(final boolean refresh) {
        // Paging cursor: a refresh or an empty list starts from now; otherwise it is the UI time
        // of the last conversation held. For example, if the last item is at time T, the next
        // request starts at T.
        long lastChatTime = System.currentTimeMillis();
        if (!refresh && conversationList.size() > 0) {
            lastChatTime = conversationList.get(conversationList.size() - 1).getUIConversationTime();
        }

        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                refreshLayout.setRefreshing(false);

                // Clearing happens inside the callback, so the old list stays on screen until the
                // new page arrives.
                if (refresh) {
                    conversationList.clear();//刷新时清除已有会话
                }

                if (conversations != null) {

                    for (final Conversation conversation : conversations) {
                        UIConversation uiConversation = UIConversation.obtain(RongyunShareActivity.this, conversation, false);
                        conversationList.add(uiConversation);
                    }
                } else {
                    // A null result on a non-empty list is treated as the end of the data and only
                    // a toast is shown; on an empty list nothing is said.
                    if (conversationList.size() > 0) {
                        ToastUtils.getInstance().setMessage("已经到最后了").show();
                    }
                }
                // The adapter is updated through runOnUiThread, so it is set on the main thread
                // wherever the callback runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareAdapter.setItems(conversationList);
                    }
                });

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Errors only stop the spinner; the list is kept.
                refreshLayout.setRefreshing(false);
            }
        }, lastChatTime, pageSize, Conversation.ConversationType.PRIVATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

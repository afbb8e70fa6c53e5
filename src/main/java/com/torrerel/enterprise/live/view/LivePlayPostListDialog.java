/*
 * Shows a popup list of posts for one live session, with a footer note and two ways to close it.
 * The constructor hands liveId to the adapter. setPostList fills the rows. updateAgentedById
 * changes one row's agented flag in place and then redraws the whole list. Row taps go to a
 * handler with an empty body.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.adapter.LivePlayPostListAdapter;
import com.torrerel.enterprise.live.viewmodel.LivePlayPostListVM;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.List;

public class LivePlayPostListDialog extends FrameLayout {

    ImageView closeView;
    /**
     * Must be set before initView runs, because initView hands it to the adapter; the constructor
     * keeps that order.
     */
    String liveId;

    private RecyclerView recyclerView;
    private LivePlayPostListAdapter adapter;
    private View bgView;

    public LivePlayPostListDialog(Context context, String liveId) {
        super(context);
        this.liveId = liveId;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_play_post_list, this);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LivePlayPostListAdapter(liveId);
        // onItemClick has an empty body, so a tap on a row changes nothing.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        recyclerView.setAdapter(adapter);
        bgView = findViewById(R.id.view_live_dialog_post_list_bg);
        closeView = findViewById(R.id.iv_live_dialog_post_list_close);
        closeView.setOnClickListener(view -> onCloseClick(view));
        bgView.setOnClickListener(view -> onBgClick(view));

        // Footer note below the last row, centered on a white background with 25dp padding above
        // and below.
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText("没有更多岗位了～");
        textView.setTextColor(getResources().getColor(R.color.customer_text_assist_color));
        textView.setBackgroundColor(getResources().getColor(R.color.customer_white_color));
        textView.setPadding(0, DensityUtils.dp2px(25), 0, DensityUtils.dp2px(25));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        adapter.setFooterView(textView);
    }

    private static void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * The close icon and a background tap both close the topmost popup through PopupHelper.
     */
    private static void onCloseClick(View view) {
        PopupHelper.dismissTopPopup();
    }

    private static void onBgClick(View view) {
        PopupHelper.dismissTopPopup();
    }

    public void setPostList(List<LivePlayPostListVM> data) {
        if (data != null) {
            adapter.setNewData(data);
        }
    }

    /**
     * Rows are matched with equals on their data id, and the loop stops at the first match. For
     * example, with rows a, b and c and an id of b, only the second row changes. If no row
     * matches, no flag changes, but the list is still redrawn.
     */
    public void updateAgentedById(boolean agented, String id) {
        for (LivePlayPostListVM entity : adapter.getData()) {
            if (entity.data.getId().equals(id)) {
                entity.data.setAgented(agented);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }
}

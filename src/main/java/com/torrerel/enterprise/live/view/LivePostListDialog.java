/*
 * Shows a read-only popup list of posts for a live session, closed by the close icon or a
 * background tap. It inflates the same layout as LiveMyPostListDialog but makes the close icon
 * visible and wires no submit action. The constructor hands liveId to the adapter, and setPostList
 * replaces the rows.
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

import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.adapter.LivePostListAdapter;
import com.torrerel.enterprise.live.viewmodel.LivePostListVM;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.ArrayList;

public class LivePostListDialog extends FrameLayout {

    View bgView;
    ImageView closeView;
    private RecyclerView recyclerView;
    private LivePostListAdapter adapter;
    /**
     * Set in the constructor before initView, which hands it to the adapter.
     */
    private String liveId;

    public LivePostListDialog(Context context, String liveId) {
        super(context);
        this.liveId = liveId;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_post_list, this);
        bgView = findViewById(R.id.view_live_dialog_post_list_bg);
        closeView = findViewById(R.id.iv_live_dialog_post_list_close);
        // The layout is shared with LiveMyPostListDialog; this dialog shows the close icon, while
        // that one shows the submit text.
        closeView.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LivePostListAdapter(liveId);
        recyclerView.setAdapter(adapter);

        // Footer note below the last row, at full width with 13dp padding above and 25dp below,
        // matching LiveMyPostListDialog.
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText("没有更多岗位了～");
        textView.setTextColor(getResources().getColor(R.color.customer_text_assist_color));
        textView.setPadding(0, DensityUtils.dp2px(13), 0, DensityUtils.dp2px(25));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        adapter.setFooterView(textView);

        closeView.setOnClickListener(view -> onCloseClick(view));
        bgView.setOnClickListener(view -> onBgClick(view));
    }

    /**
     * Both the close icon and the background tap close the topmost popup.
     */
    private static void onCloseClick(View view) {
        PopupHelper.dismissTopPopup();
    }

    private static void onBgClick(View view) {
        PopupHelper.dismissTopPopup();
    }

    /**
     * A null list leaves the current rows; any other list replaces them through setNewData.
     */
    public void setPostList(ArrayList<LivePostListVM> data) {
        if (data != null) {
            adapter.setNewData(data);
        }
    }
}

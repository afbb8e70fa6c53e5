/*
 * Shows a popup list of the user's posts where rows can be chosen, then sends the chosen ones to
 * the server in one batch request. The adapter is built with this view as its callback, so a
 * change in a row's choice reaches callBack and then updateSubmitState, which enables or greys out
 * the submit text. On submit, each row whose isChoose flag is set becomes a map of jobId, jobName
 * and a fixed sort of 1. If no row is chosen, only a toast is shown. The popup closes through
 * PopupHelper, either on a background tap or when the request completes.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.live.adapter.LiveMyPostListAdapter;
import com.torrerel.enterprise.live.viewmodel.LiveMyPostListVM;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的岗位列表弹窗
 */
public class LiveMyPostListDialog extends FrameLayout implements CallBackListener {


    View bgView;
    TextView titleView;
    TextView submitView;
    private RecyclerView recyclerView;
    private LiveMyPostListAdapter adapter;
    /**
     * Passed to the adapter constructor unchanged; this class reads it nowhere else.
     */
    private String listTag;//列表标识
    /**
     * Told of a submit with a null entity and position 0.
     */
    DialogCallBackListener callBackListener;

    public LiveMyPostListDialog(Context context, String listTag, DialogCallBackListener callBackListener) {
        super(context);
        this.listTag = listTag;
        this.callBackListener = callBackListener;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_post_list, this);
        bgView = findViewById(R.id.view_live_dialog_post_list_bg);
        titleView = findViewById(R.id.tv_live_dialog_post_list_title);
        submitView = findViewById(R.id.tv_live_dialog_post_list_submit);
        // LivePostListDialog inflates the same layout; this dialog turns on the submit text, while
        // that one turns on the close icon.
        submitView.setVisibility(View.VISIBLE);
        titleView.setText("我的岗位");
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Passing this lets the adapter report choice changes through callBack.
        adapter = new LiveMyPostListAdapter(listTag, this);
        recyclerView.setAdapter(adapter);

        // Footer note below the last row, built in code at full width with 13dp padding above and
        // 25dp below.
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText("没有更多岗位了～");
        textView.setTextColor(getResources().getColor(R.color.customer_text_assist_color));
        textView.setPadding(0, DensityUtils.dp2px(13), 0, DensityUtils.dp2px(25));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        adapter.setFooterView(textView);

        bgView.setOnClickListener(view -> onBgClick(view));

        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One map per chosen row; for example, two chosen rows give a two-element list,
                // each map with sort 1.
                List<Map<String, Object>> list = new ArrayList<>();
                boolean submitable = false;
                for (LiveMyPostListVM item : adapter.getData()) {
                    if (item.isChoose) {
                        submitable = true;
                        Map<String, Object> map = new HashMap<>();
                        map.put("jobId", item.data.id);
                        map.put("jobName", item.data.name);
                        map.put("sort", 1);
                        list.add(map);
                    }
                }
                // This repeats the hasSelection check because the submit text's enabled state is
                // only refreshed when a callback arrives with position 0.
                if (!submitable) {//判断能否提交
                    ToastUtils.showToast("请选择一个岗位提交");
                    return;
                }

                // On completion the observer shows a success toast and closes the topmost popup.
                ApiClient.getInstance().batchSaveLiveJobs(list).subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showToast("提交成功");
                        PopupHelper.dismissTopPopup();
                    }
                });
                // Runs as soon as the request is subscribed, before its result arrives.
                callBackListener.clickCallBack(null, 0);
            }
        });
    }

    private static void onBgClick(View view) {
        PopupHelper.dismissTopPopup();
    }

    /**
     * A null list is ignored and the current rows stay; any other list replaces them through
     * setNewData.
     */
    public void setPostList(ArrayList<LiveMyPostListVM> data) {
        if (data != null) {
            adapter.setNewData(data);
        }
    }

    /**
     * Stops at the first row with isChoose set; an empty list gives false.
     */
    public boolean hasSelection() {
        boolean hasSelection = false;
        for (LiveMyPostListVM item : adapter.getData()) {
            if (item.isChoose) {
                hasSelection = true;
                break;
            }
        }
        return hasSelection;
    }

    @Override
    public void callBack(Object entity, int position) {
        updateSubmitState((LiveMyPostListVM) entity, position);
    }

    /**
     * Only position 0 refreshes the submit text; any other position leaves it as it is. With
     * position 0, the text is enabled and takes the theme color when any row is chosen; otherwise
     * it is disabled and takes the assist color.
     */
    public void updateSubmitState(LiveMyPostListVM entity, int position) {
        if (position == 0) {
            if (hasSelection()) {
                submitView.setEnabled(true);
                submitView.setTextColor(getContext().getResources().getColor(R.color.enterprise_them_color));
            } else {
                submitView.setEnabled(false);
                submitView.setTextColor(getContext().getResources().getColor(R.color.customer_text_assist_color));
            }
        }
    }
}

/*
 * Shows the newest progress step of an application, with a title arrow that opens the full follow
 * screen. `setApplyId` stores the id for the arrow and loads the timeline. The response toggles
 * between the list and an empty message, and it passes at most one step to the adapter.
 */
package com.torrerel.enterprise.apply.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.ui.ApplyDetailsActivity;
import com.torrerel.enterprise.apply.ui.BcApplyFollowActivity;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.bcapply.adapter.BcApplyFollowAdapter;
import com.torrerel.enterprise.bcapply.model.StepModel;

import java.util.List;

public class ApplyDetailLineTimeLayout extends LinearLayout {
    private LayoutInflater inflater;
    private TitleLayout titleLayout;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Stays null until `setApplyId` is called. Arrow clicks are ignored while it is blank, so the
     * follow screen is never opened without an id.
     */
    private String applyId;
    private BcApplyFollowAdapter followAdapter;
    private TextView emptyText;

    public ApplyDetailLineTimeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyDetailLineTimeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.apply_detail_line_time, this);

        initViews();
    }

    private void initViews() {
        // The adapter starts with null data and is filled later by `loadSteps`.
        followAdapter = new BcApplyFollowAdapter(context, R.layout.bcapply_item_follow, null);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(followAdapter);

        titleLayout = findViewById(R.id.title_layout);
        emptyText = findViewById(R.id.tv_empty);
        titleLayout.setArrowTitleListener(new TitleLayout.ArrowTitleListener() {
            @Override
            public void onArrowClick() {
                // Guards against opening the follow screen before any id has been set.
                if (StringUtils2.isBlank(applyId)) {
                    return;
                }
                trackClick("订单跟踪");
                Intent upIntent = new Intent(context, BcApplyFollowActivity.class);
                upIntent.putExtra("applyId", applyId);
                context.startActivity(upIntent);
            }
        });
    }


    /**
     * 设置申请ID并加载进展节点
     */
    public void setApplyId(String applyId) {
        this.applyId = applyId;
        loadSteps(applyId);
    }

    /**
     * With no steps, the empty text replaces the list; otherwise the list is shown and the empty
     * text is hidden.
     */
    private void setView(List<StepModel> data) {
        if (data.size() > 0) {
            emptyText.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        } else {
            emptyText.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        }
    }


    /**
     * 获取申请进展节点
     */
    public void loadSteps(String applyId) {

        ApiClient.getInstance().updateTimeline(applyId).subscribe(new ApiErrorObserver<List<StepModel>>(context,true) {
            @Override
            protected void onSafeNext(List<StepModel> steps) {
                super.onSafeNext(steps);
                setView(steps);
                // Only the first step is shown. For example, five steps pass `subList(0,1)` with
                // one item. With zero steps, the adapter keeps its previous data, but `setView`
                // has already hidden the list.
                if (steps.size() == 1){
                    followAdapter.setNewData(steps);
                }else if (steps.size() > 1){
                    followAdapter.setNewData(steps.subList(0,1));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * Records analytics only inside `ApplyDetailsActivity`, and it swallows any exception so the
     * navigation still proceeds.
     */
    private void trackClick(String label) {
        try {
            if (context instanceof ApplyDetailsActivity) {
                ApplyDetailsActivity.addClickAnalytics(label);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.torrerel.enterprise.apply.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.bcapply.adapter.BcApplyFollowAdapter;
import com.torrerel.enterprise.bcapply.model.StepModel;

import java.util.List;

public class BcApplyFollowActivity extends BaseActivity {

    private BcApplyFollowAdapter adapter;

    protected BaseWhiteTitleBar titleBar;
    /*
    * 申请ID
    * */
    public static final String APPLYID = "applyId";

    private String applyId;


    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            applyId = bundle.getString(APPLYID);
        }
    }

    private RecyclerView recyclerView;
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.bcapply_activity_follow);
        adapter = new BcApplyFollowAdapter(getBaseContext(), R.layout.bcapply_item_follow, null);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(adapter);

        initTitleBar();

        if (StringUtils2.isBlank(applyId)) {
            return;
        }
        bcApplyTimeLine(applyId);

    }

    private void initTitleBar() {
        this.titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.bcapply_follow_title));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClick);
    }

    private void onBackClick(View v) {
        this.finish();
    }

    public void bcApplyTimeLine(String id) {
        ApiClient.getInstance().updateTimeline(id)
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    protected void onSafeNext(Object obj) {
                        loadSteps((List<StepModel>) obj);
                    }

                    protected void loadSteps(List<StepModel> list) {
                        super.onSafeNext(list);
                        adapter.setNewData(list);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
}

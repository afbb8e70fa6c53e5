/*
 * Lets the user pick one customer tag for a resume and save it. getBundle reads tagId and resumeId
 * from the extras built by the static getBundle; initView hands tagId to the adapter, loads the
 * tag list and makes the title bar's save button submit the chosen tag. A successful save returns
 * RESULT_OK with the chosen model under "model" and closes the screen. Pull-to-refresh reloads the
 * tags, and page start and end are reported to TCAgent in onResume and onPause.
 */
package com.torrerel.enterprise.crm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.refreshlayout.RecycleRefreshLayout;
import com.torrerel.enterprise.crm.adapter.CustomTagAdapter;
import com.torrerel.enterprise.crm.viewmodel.CustomTagModel;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 客户标签
 */
public class CustomTagActivity extends BaseActivity implements View.OnClickListener {
    private RecycleRefreshLayout refreshLayout;
    private CustomTagAdapter adapter;

    private String resumeId;
    //选择的标签
    private String tagId;

    @Override
    protected void getBundle() {
        super.getBundle();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // When the extras are missing, both fields stay null; when only "tagId" is missing, it
        // becomes the empty string.
        if (bundle != null) {
            resumeId = bundle.getString("resumeId");
            tagId = bundle.getString("tagId","");
        }
    }

    /**
     * The keys here must match the ones read by the instance getBundle above.
     */
    public static Bundle getBundle(String tagId, String resumeId) {
        Bundle bundle = new Bundle();
        bundle.putString("tagId", tagId);
        bundle.putString("resumeId", resumeId);
        return bundle;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.crm_activity_custom_tag_layout);

        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setTitle("客户标签");
        titleBar.setSubmitButtonText("保存");
        refreshLayout = findViewById(R.id.customList);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        // tagId must already be read at this point, since the adapter receives it when it is
        // built.
        adapter = new CustomTagAdapter(tagId);
        refreshLayout.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_view, refreshLayout);

        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter returns null when nothing is selected, which shows a toast instead
                // of submitting.
                CustomTagModel model = adapter.getSelectedTag();
                if (null == model) {
                    ToastUtils.getInstance().setMessage("请选择客户标签").show();
                    return;
                }
                submitTag(model);
            }
        });

        // The first load starts as soon as the views exist.
        loadTags();
    }

    private void loadTags() {
        ApiErrorObserver<List<CustomTagModel>> httpResult = new ApiErrorObserver<List<CustomTagModel>>(this) {
            @Override
            protected void onSafeNext(List<CustomTagModel> data) {
                handleTags(data);
            }

            protected void handleTags(List<CustomTagModel> data) {
                super.onSafeNext(data);
                // Each load replaces the whole list, so a refresh does not duplicate tags.
                adapter.setNewData(data);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // The spinner is stopped after both success and error.
                refreshLayout.setRefreshing(false);
            }
        };
        ApiClient.getInstance().getCrmCustomTags().subscribe(httpResult);
    }

    private void submitTag(CustomTagModel model) {
        ApiErrorObserver<JsonElement> httpResult = new ApiErrorObserver<JsonElement>(CustomTagActivity.this, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The progress text is shown on subscription and cleared in onFinish, after
                // success or error.
                onStartLoading("数据提交中...");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Intent intent = new Intent();
                // putExtra accepts the model only because CustomTagModel is Parcelable or
                // Serializable; the caller gets it under "model".
                intent.putExtra("model", model);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                onEndLoading();
            }
        };
        // The request sends the resumeId from the extras and the id of the selected tag.
        ApiClient.getInstance().addResumeTag(resumeId, model.getId()).subscribe(httpResult);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick())
            return;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart call in onResume to time this page.
        TCAgent.onPageEnd(ZcqApplication.instance(), "客户标签页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(ZcqApplication.instance(), "客户标签页面");
    }

    private RecycleRefreshLayout.OnRefreshListener refreshListener = new RecycleRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadTags();
        }
    };
}

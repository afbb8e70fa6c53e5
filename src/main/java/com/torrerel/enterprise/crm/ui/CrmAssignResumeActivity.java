/*
 * Lets the user pick a person from a list fetched with getDepartmentList and send the resumes
 * identified by a key to that person. Its start method puts the key and a type into the intent,
 * and getBundle reads them back. type 0 sends the request through assignCrmResumes and any other
 * type through transferResume; both share one observer. On completion the screen shows a toast,
 * posts an EmptyStub on the default EventBus and closes. Pull-to-refresh reloads the list, and
 * page start and end events are reported to TCAgent in onResume and onPause.
 */
package com.torrerel.enterprise.crm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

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
import com.torrerel.enterprise.crm.adapter.CrmAssignResumeAdapter;
import com.torrerel.enterprise.crm.tag.EmptyStub;
import com.torrerel.enterprise.crm.viewmodel.CrmAssignResumeModel;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分配简历给业务员
 */

public class CrmAssignResumeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the resume key that is sent as the second argument of the assign or transfer
     * call.
     */
    private static final String EXTRA_KEY = "extra_key";

    private static final String EXTRA_TYPE = "type";

    /**
     * Stays null when no extras are present, which submitAssign rejects with an error toast.
     */
    private String extraKey;

    /**
     * 0 sends assignCrmResumes, and any other value sends transferResume (see submitAssign).
     */
    private int type = 0;

    private Button submitButton;

    private CrmAssignResumeAdapter adapter;

    private RecycleRefreshLayout.OnRefreshListener refreshListener = new RecycleRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh runs the same request as the first load, replacing the list rather
            // than appending to it.
            loadAssignees();
        }
    };

    /**
     * The type passed here picks the server call at submit time: 0 assigns and any other value
     * transfers.
     */
    public static void startActivity(Context context, String key, int type) {
        Intent intent = new Intent(context, CrmAssignResumeActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            extraKey = bundle.getString(EXTRA_KEY);
            // A missing type extra falls back to 0, meaning assign.
            type = bundle.getInt(EXTRA_TYPE, 0);
        }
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
        titleBar.setTitle("分配简历");
        titleBar.adjustHeader(this);
        submitButton = findViewById(R.id.btn);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);

        adapter = new CrmAssignResumeAdapter();
        // The refresh layout hosts the adapter, and the empty view is attached to it so an empty
        // result shows the empty layout.
        RecycleRefreshLayout refreshLayout = findViewById(R.id.customList);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        refreshLayout.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_view, refreshLayout);
        loadAssignees();
    }

    private void loadAssignees() {
        ApiClient.getInstance().getDepartmentList()
                .subscribe(new ApiErrorObserver<List<CrmAssignResumeModel>>(this) {
                    @Override
                    protected void onSafeNext(List<CrmAssignResumeModel> models) {
                        super.onSafeNext(models);
                        // setNewData replaces the whole list, so a selection made before a reload
                        // may no longer match the shown rows.
                        adapter.setNewData(models);
                    }
                });
    }

    private void submitAssign() {
        String id = adapter.getSelectedId();
        // Submitting is refused when no person is selected or the list is empty, such as before
        // the first load has returned.
        if (TextUtils.isEmpty(id) || adapter.getData().size() <= 0) {
            ToastUtils.getInstance().setMessage("请选择分配的业务员").show();
            return;
        }

        // A missing key means the screen was opened without usable extras, so the user is told to
        // go back and choose again.
        if (TextUtils.isEmpty(extraKey)) {
            ToastUtils.getInstance().setMessage("数据出错，请返回重新选择").show();
            return;
        }

        ApiErrorObserver<JsonElement> apiErrorObserver = new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("操作成功").show();
                // EmptyStub carries no data; posting it only notifies any EventBus subscriber for
                // that type that an assignment or transfer finished.
                EventBus.getDefault().post(new EmptyStub());
                CrmAssignResumeActivity.this.finish();
            }
        };

        // Both branches send the selected person id first and the resume key second, and share the
        // same completion handling.
        if (type == 0) {
            ApiClient.getInstance().assignCrmResumes(id, extraKey).subscribe(apiErrorObserver);
        } else {
            ApiClient.getInstance().transferResume(id, extraKey).subscribe(apiErrorObserver);
        }


    }


    @Override
    public void onClick(View v) {
        // Returns at once when ClickGuard.isFastClick() reports true, so those clicks never reach
        // submitAssign.
        if (ClickGuard.isFastClick()) return;
        if (v == submitButton) {
            submitAssign();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must be identical to the one in onPause so start and end events pair up
        // for this screen.
        TCAgent.onPageStart(ZcqApplication.instance(), "分配简历页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "分配简历页面");
    }
}

/*
 * Lists an application's balance entries, taken from the serialized details passed in the Intent
 * extras under the key "data". getBundle fills details, and initView then reads it to pick a
 * display mode, build the adapter and load getApplyBalanceList into the RecyclerView. The mode
 * depends on whether the source user is the logged-in user. Tapping the copy view in a row puts
 * that row's seeker apply id on the clipboard and shows a toast.
 */
package com.torrerel.enterprise.bcapply.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.bcapply.event.BcApplyUpdateEvent;
import com.torrerel.enterprise.bcapply.adapter.BcApplyBalanceAdapter;
import com.torrerel.enterprise.bcapply.model.BcApplyDetailsModel;
import com.torrerel.enterprise.users.UserManager;

import org.greenrobot.eventbus.EventBus;

public class BcApplyBalanceActivity extends BaseActivity implements View.OnClickListener {
    protected BaseWhiteTitleBar titleBar;
    private BcApplyDetailsModel details;
    private RecyclerView recyclerView;
    private BcApplyBalanceAdapter adapter;
    private int identity;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Later steps read details through getJob, getSourceUser and getApplyBalanceList.
            details = (BcApplyDetailsModel) bundle.getSerializable("data");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.bcapply_activity_refund);
        initTitleBar();
        // identity must be set before setMode below, so this call comes first.
        updateIdentity(details.getJob());
        // The adapter starts with no data; rows arrive through setNewData once the layout manager
        // and adapter are attached.
        adapter = new BcApplyBalanceAdapter(R.layout.bcapply_item_balance, null);
        adapter.setMode(identity);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(adapter);
        adapter.setNewData(details.getApplyBalanceList());
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is looked up by the clicked position in this.adapter's data, not through the
        // lambda's adapter parameter.
        BcApplyDetailsModel.ApplyBalanceListBean item = (BcApplyDetailsModel.ApplyBalanceListBean) this.adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.tv_balance_clip:
                clip(item.getSeekerApplyId());
                break;
        }
    }


    public void clip(String text) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // "pay" is only the clip's label; the clipboard content is the plain text passed in.
        ClipData clip = ClipData.newPlainText("pay", text);
        cmb.setPrimaryClip(clip);
        ToastUtils.showToast("复制成功");
    }


    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.bcapply_balance_title));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * equals is called on the source user's id, so the source user and its id must both be
     * present.
     */
    private void updateIdentity(BcApplyDetailsModel.JobBean job) {
        // 当前用户是发布者时为1，否则为3
        if (details.getSourceUser().getUserId().equals(UserManager.getInstance().getZcqUid())) {
            identity = 1;
        } else {
            identity = 3;
        }
    }


    /**
     * Observer whose onComplete posts BcApplyUpdateEvent on the default EventBus after the base
     * handling; onSafeNext only defers to the base class.
     */
    ApiErrorObserver subscriber = new ApiErrorObserver(this, true) {
        @Override
        protected void onSafeNext(Object object) {
            super.onSafeNext(object);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            EventBus.getDefault().post(new BcApplyUpdateEvent());
        }
    };
}

/*
 * Lists the refund records of one sign-up detail passed in under "data", in a RecyclerView whose
 * adapter mode depends on whether the job was posted by the current user (mode 1) or by someone
 * else (mode 3). Child buttons in each row copy ids to the clipboard, open the refusal screen with
 * the record id, or submit the refund. A single shared observer handles every submit request and,
 * on completion, posts a RefundChangedEvent on the default EventBus.
 */
package com.torrerel.enterprise.bcapply.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.ui.BcApplyRefuseRefundActivity;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.bcapply.holder.RefundChangedEvent;
import com.torrerel.enterprise.bcapply.adapter.BcApplyRefundAdapter;
import com.torrerel.enterprise.bcapply.model.BcApplyDetailsModel;
import com.torrerel.enterprise.users.UserManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 企业退款
 */
public class BcApplyRefundActivity extends BaseActivity implements View.OnClickListener {
    protected BaseWhiteTitleBar titleBar;

    private RecyclerView recyclerView;
    private int refundType;
    private BcApplyDetailsModel detailsModel;
    private BcApplyRefundAdapter adapter;

    /**
     * One instance serves every submitRefund call; the event is posted in onComplete, so it is
     * sent only when a request completes, not on error.
     */
    ApiErrorObserver refundCallback = new ApiErrorObserver(this, true) {

        @Override
        protected void onSafeNext(Object data) {
            super.onSafeNext(data);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            EventBus.getDefault().post(new RefundChangedEvent());
        }
    };

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast assumes the extra is a BcApplyDetailsModel; initView dereferences
            // detailsModel, so this extra must be present.
            detailsModel = (BcApplyDetailsModel) bundle.getSerializable("data");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.bcapply_activity_refund);
        initTitleBar();
        // The refund type has to be resolved before the adapter is built, because setMode receives
        // it straight away.
        resolveRefundType(detailsModel.getJob());
        // 构造适配器
        adapter = new BcApplyRefundAdapter(R.layout.bcapply_item_refund, null);
        adapter.setMode(refundType);
        // 更新界面
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(adapter);
        // Rows come directly from the details model's refund list; the adapter starts with null
        // data until this call.
        adapter.setNewData(detailsModel.getApplyRefundsList());
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is looked up by position in this.adapter's data; the parameter named adapter is
        // the same list adapter passed by the click listener.
        BcApplyDetailsModel.ApplyRefundsListBean applyRefund = (BcApplyDetailsModel.ApplyRefundsListBean) this.adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.tv_refund_clip:
                // 复制报名编号
                clip(applyRefund.getSeekerApplyId());
                break;
            case R.id.tv_pay_clip:
                // 复制支付回执编号
                clip(applyRefund.getApplyReceipt().getId());
                break;
            case R.id.sbt_refund_left:
                // The refusal screen gets type 1 and the refund record id under
                // "APPLY_REFUNDS_ID".
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("APPLY_REFUNDS_ID", applyRefund.getId());
                BcApplyRefuseRefundActivity.onStartActivity(this, bundle);
                break;
            case R.id.sbt_refund_right:
                // Submission sends only the refund record id; the result goes to the shared
                // refundCallback.
                ApiClient.getInstance().submitRefund(applyRefund.getId())
                        .subscribe(refundCallback);
                break;
            default:
                break;
        }
    }

    /**
     * 剪贴板工作
     *
     * @param message
     */
    public void clip(String message) {
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText("pay", message);
        // 把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clipData);

        // The toast shows after setPrimaryClip, with the text placed under the clip label "pay".
        ToastUtils.showToast("复制成功");
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.bcapply_refund_title));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::goBack);
    }

    /**
     * 退出当前界面
     *
     * @param view
     */
    private void goBack(View view) {
        finish();
    }

    /**
     * Decides by the job publisher's user id from detailsModel: equal to the current user's id
     * gives 1, any other id gives 3.
     */
    private void resolveRefundType(BcApplyDetailsModel.JobBean job) {
        // 根据职位发布者区分退款模式
        String userId = detailsModel.getSourceUser().getUserId();
        if (userId.equals(UserManager.getInstance().getZcqUid())) {
            // 自己发布的职位
            refundType = 1;
        } else {
            // 他人发布的职位
            refundType = 3;
        }
    }
}

package com.torrerel.enterprise.apply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.wheel.WheelEntry;
import com.torrerel.commonbase.view.wheel.WheelItem;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyRefreshEvent;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.SelectWheelPopupWindow;
import com.torrerel.enterprise.base.widget.TextInputUtils;
import com.torrerel.enterprise.bcapply.holder.EmptyHolderB;
import com.torrerel.enterprise.bcapply.uploadimage.UploadVideoAndImageFragment;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.utils.LogUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请内的 ：拒绝退款、拒绝收据回收、申请拒绝页面
 */
public class BcApplyRefuseRefundActivity extends BaseActivity implements TextWatcher {
    public final static int REFUSE_REFUND = 0x01; //拒绝退款
    public final static int REFUSE_RECEIP = 0x02; //拒绝收据回收
    public final static int REFUSE_APPLY = 0x03; //申请拒绝

    private int type;
    private BaseWhiteTitleBar titleBar;
    private TextView reasonView;    //拒绝原因
    private EditText introEdit;        //拒绝说明
    private UploadVideoAndImageFragment uploadFragment;//上传凭证
    private LinearLayout bottomLayout;
    SelectWheelPopupWindow popupWindow;

    String refundId;//申请退款
    String balanceId;//拒绝收据回收
    String applyId;//申请ID
    String picPath;  //纠纷凭证
    String title;
    String hint;
    String introText;
    ArrayList<String> reasonOptions;

    public static void onStartActivity(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, BcApplyRefuseRefundActivity.class);
        if (bundle!=null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            if (type==REFUSE_RECEIP) {
                balanceId=bundle.getString("APPLY_BALANCEID_ID","");
            }else if (type==REFUSE_REFUND) {
                refundId=bundle.getString("APPLY_REFUNDS_ID","");
            }else if (type==REFUSE_APPLY) {
                applyId=bundle.getString("APPLY_ID","");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.bcapply_activity_refuse_refund_credit_layout);
        titleBar = findViewById(R.id.titleBar);
        reasonView = findViewById(R.id.tv_refuse_reason);
        reasonView.setOnClickListener(this);
        introEdit = findViewById(R.id.edt_refuse_intro);
        introEdit.addTextChangedListener(this);

        bottomLayout = findViewById(R.id.bottom_linear);
        uploadFragment = (UploadVideoAndImageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_post_upload);
        uploadFragment.setMaxCount(10);

        reasonOptions=new ArrayList<>();

        setupTitleBar();
    }


    private void setupTitleBar() {
        setupByType(type);
        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(this::onSubmitClick);
    }

    private void onSubmitClick(View v) {
        submit();
    }

    private void submit() {
        String reason = reasonView.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showToast("请选择拒绝原因");
            return;
        }

        String intro = introEdit.getText().toString().trim();
        String description;
        if (TextUtils.isEmpty(intro)) {
            description=reason;
        }else {
            description=String.format("%s,%s",reason,intro);
        }

        ApiErrorObserver apiErrorObserver = new ApiErrorObserver(this, true) {
            @Override
            protected void onSafeNext(Object obj) {
                super.onSafeNext(obj);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new EmptyHolderB());
                EventBus.getDefault().post(new ApplyRefreshEvent(4));
                BcApplyRefuseRefundActivity.this.finish();
            }
        };

        Map<String, Object> params = new HashMap<>();
        if (type == REFUSE_REFUND) {
            params.put("applyRefundId", refundId);
            params.put("refuseReason", description);
            ApiClient.getInstance().getBcApplyRecords(params).subscribe(apiErrorObserver);
        }else if (type == REFUSE_RECEIP) {
            params.put("balanceId", balanceId);
            params.put("reason", description);
            ApiClient.getInstance().updateBcApply(balanceId,description).subscribe(apiErrorObserver);
        }else if (type == REFUSE_APPLY) {
            params.put("applyId", applyId);
            params.put("description", description);
            uploadFragment.uploadImages(this, (list,i) -> uploadAndSubmit(params,apiErrorObserver,list,i));
        }
    }

    private void uploadAndSubmit(Map<String, Object> params, ApiErrorObserver apiErrorObserver, ArrayList list, int currentIndex) {
        if (list == null || list.size() == 0) {
            ToastUtils.showToast("请上传纠纷凭证");
            return;
        }
        LogUtils2.debug("TAG", "===" + list.toString());
        if (currentIndex == 0) {
            picPath = FormatUtils.joinList(list, ",");
            if (TextUtils.isEmpty(picPath)) {
                ToastUtils.showToast("请上传纠纷凭证");
                return;
            }
            params.put("picPath", picPath);
            ApiClient.getInstance().createRightsProtection(params).subscribe(apiErrorObserver);
        }else {
            ToastUtils.showToast("请上传纠纷凭证");
        }
    }


    private void setupByType(int type) {
        if (type== REFUSE_REFUND) {
            title = getResources().getString(R.string.bcapply_refuse_title);
            hint= getResources().getString(R.string.bcapply_refuse_text_one);
            bottomLayout.setVisibility(View.GONE);
            String[] reasons = getResources().getStringArray(R.array.get_refuse_refund_data);
            List<String> strings = Arrays.asList(reasons);
            reasonOptions=new ArrayList<>(strings);
        }else if (type==REFUSE_RECEIP) {
            title = getResources().getString(R.string.bcapply_credit_title);
            hint= getResources().getString(R.string.bcapply_refuse_text_one);
            bottomLayout.setVisibility(View.GONE);
            String[] reasons = getResources().getStringArray(R.array.get_refuse_receip_data);
            List<String> strings = Arrays.asList(reasons);
            reasonOptions=new ArrayList<>(strings);
        }else if (type== REFUSE_APPLY) {
            title = getResources().getString(R.string.bcapply_applyfor_title);
            hint= getResources().getString(R.string.bcapply_applyfor_why);
            reasonView.setHint(getResources().getString(R.string.bcapply_applyfor_why_hint));
            introText = getResources().getString(R.string.bcapply_create_receipt_text_four);
            ((TextView) findViewById(R.id.tv_reason)).setText(hint);
            ((TextView) findViewById(R.id.tv_intro)).setText(introText);
            bottomLayout.setVisibility(View.VISIBLE);
            String[] reasons = getResources().getStringArray(R.array.get_apply_platform_data);
            List<String> strings = Arrays.asList(reasons);
            reasonOptions=new ArrayList<>(strings);
        }
        titleBar.setTitle(title);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        if (v==reasonView) {
            hideKeyBoard();
            setPopupData("拒绝原因", reasonOptions, reasonView,null);
        }
    }

    public void setPopupData(String title, ArrayList<String> datas, final TextView btn,String defaultString) {
        List<WheelItem> list = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            list.add(new WheelItem(datas.get(i), i + 1));
        }
        popupWindow = new SelectWheelPopupWindow(this, list);
        popupWindow.setSelectedText((StringUtils2.isBlank(defaultString)?btn.getText().toString():defaultString));
        popupWindow.setOnResultListener(result -> setReasonText(btn, result));
        popupWindow.show();
        popupWindow.setBackText(title);
    }

    private static void setReasonText(TextView view, WheelEntry entry) {
        view.setText(entry.getText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (uploadFragment!=null) {
            uploadFragment.onActivityResult(requestCode,resultCode,data);
        }
        LogUtils2.debug("TAG","==="+data);
        if (data == null) {
            return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        TextInputUtils.updateCounter(this, s,findViewById(R.id.refuse_num_view), 30);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (uploadFragment!=null) {
            uploadFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}

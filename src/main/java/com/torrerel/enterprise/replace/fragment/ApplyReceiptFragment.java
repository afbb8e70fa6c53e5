/*
 * Shows the receipt stages of one application as a vertical list of stage layouts. newInstance
 * packs the application id, name, phone, status and role into the arguments, and initView reads
 * them back, finds the container and calls loadReceipts. loadReceipts requests the receipt list
 * for the id. parseJson turns the data array into ApplyReceipt objects stored in receipts, and
 * updateUI then calls renderReceipts, which rebuilds the container with one stage layout per
 * receipt. setApplyStatus changes the status and runs the load again.
 */
package com.torrerel.enterprise.replace.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.replace.model.ApplyReceipt;
import com.torrerel.enterprise.replace.request.ReplaceListRequest;
import com.torrerel.enterprise.replace.view.ReplaceApplyDetailStageLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApplyReceiptFragment extends BaseFragment {
    private LinearLayout stageContainer;
    private String applyId;
    private String applyName;
    private String applyPhone;
    private int applyStatus;
    private int applyRole;

    /**
     * Replaced on each successful parse; renderReceipts reads it, so it holds the last list
     * fetched.
     */
    private List<ApplyReceipt> receipts = new ArrayList<>();

    /**
     * The argument keys here must match the ones initView reads; the status is stored under
     * APPLY_STATES.
     */
    public static ApplyReceiptFragment newInstance(String applyId, String applyName, String applyPhone, int applyStatus, int applyRole) {
        Bundle bundle = new Bundle();
        bundle.putString("APPLY_ID", applyId);
        bundle.putString("APPLY_NAME", applyName);
        bundle.putString("APPLY_PHONE", applyPhone);
        bundle.putInt("APPLY_STATES", applyStatus);
        bundle.putInt("APPLY_ROLE", applyRole);
        ApplyReceiptFragment fragment = new ApplyReceiptFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_filter;
    }

    @Override
    protected void initView() {
        super.initView();
        // getArguments() is null unless the fragment was made by newInstance, so this line depends
        // on that factory.
        applyId = getArguments().getString("APPLY_ID");
        applyName = getArguments().getString("APPLY_NAME");
        applyPhone = getArguments().getString("APPLY_PHONE");
        applyStatus = getArguments().getInt("APPLY_STATES");
        applyRole = getArguments().getInt("APPLY_ROLE");

        stageContainer = (LinearLayout) findView(R.id.root_view);
        loadReceipts();
    }


    /**
     * Stage layouts take the status when they are built, so a new status only shows after the
     * reload rebuilds them. Before initView has read applyId it is still null, and the call only
     * shows the error toast.
     */
    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
        loadReceipts();
    }


    public void loadReceipts() {
        if (TextUtils.isEmpty(applyId)) {
            ToastUtils.getInstance().setMessage("获取数据错误，请退出重试").show();
            return;
        }
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("applyId", applyId);
        // The id goes both into the URL template and into the request map.
        ReplaceListRequest receiptListRequest = new ReplaceListRequest(String.format(ApiConstants.APPLY_RECEIPT_LIST_URL, applyId), reqMap);
        getNetUtil().request(receiptListRequest, new ApiCallback() {
            @Override
            public void parseJson(JSONObject jsonObject, boolean hasCache) throws Exception {
                super.parseJson(jsonObject, hasCache);
                // Receipts are parsed only on code 200; any other code leaves the previous list in
                // place, and updateUI shows message instead.
                if (mCode == 200) {
                    receipts = new ArrayList<>();
                    receipts = GsonUtils.parseJsonArrayWithGson(jsonObject.optJSONArray("data").toString(), ApplyReceipt.class);
                }
            }

            @Override
            public void updateUI(String response, boolean hasCache) {
                super.updateUI(response, hasCache);
                if (mCode == 200) {
                    renderReceipts();
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
            }
        });
    }

    private void renderReceipts() {
        ReplaceApplyDetailStageLayout receiptsStageLayout;
        int size = receipts.size();
        // Clearing the container first means each render builds one new stage layout per receipt,
        // so repeated loads do not stack old rows.
        stageContainer.removeAllViews();
        for (int i = 0; i < receipts.size(); i++) {
            ApplyReceipt item = receipts.get(i);
            if (stageContainer.getChildCount() == receipts.size()) {
                receiptsStageLayout = (ReplaceApplyDetailStageLayout) stageContainer.getChildAt(i);
            } else {
                receiptsStageLayout = new ReplaceApplyDetailStageLayout(getBaseActivity(), applyStatus, applyRole);
                stageContainer.addView(receiptsStageLayout);
            }
            // The list position is passed with each receipt; for example, the third receipt gets
            // 2.
            receiptsStageLayout.addStage(item, i);
        }
        getBaseActivity().onEndLoading();
    }
}

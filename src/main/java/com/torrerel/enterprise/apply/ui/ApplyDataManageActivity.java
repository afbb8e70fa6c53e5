/*
 * Screen for managing three groups of application material images (visa, contract and insurance),
 * each held in an ImageSelectorFragment with a TextView showing its count. On creation it reads
 * applyId from the intent, configures the three fragments and then fetches existing materials to
 * seed each fragment by material type. Tapping save runs a strict chain: the visa batch uploads
 * first, then contract, then insurance, and each step starts the next only after all its files
 * succeed or it has nothing to upload. The three path lists are shared state filled by the upload
 * callbacks and read at the end by uploadData, which sends them in one save request.
 */
package com.torrerel.enterprise.apply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.listener.ViewCallBackListener;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.ImageSelectorFragment;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyRefreshEvent;
import com.torrerel.enterprise.apply.model.ApplyDetailMaterialModel;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.TypedItemOne;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.net.FileUploader;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 资料管理
 */
public class ApplyDataManageActivity extends BaseActivity implements ViewCallBackListener<List<String>> {

    /**
     * Callback codes passed to each fragment and matched in clickCallBack; they are separate from
     * the material type numbers 0, 1 and 2 read from the server response.
     */
    public static final int VISA = 1;
    public static final int CONTRACT = 2;
    public static final int INSURANCE = 3;

    private BaseWhiteTitleBar titleBar;

    TextView visaSizeText;
    ImageSelectorFragment visaFragment;
    TextView contractSizeText;
    ImageSelectorFragment contractFragment;
    TextView insuranceSizeText;
    ImageSelectorFragment insuranceFragment;

    /**
     * Remote URIs gathered by the upload callbacks, one per uploaded file in the order reported.
     * Each list is cleared only when its group has files to upload, and uploadData joins them with
     * commas.
     */
    List<String> visaPaths = new ArrayList<>();
    List<String> contractPaths = new ArrayList<>();
    List<String> insurancePaths = new ArrayList<>();

    /**
     * Taken from the "applyId" intent extra, so it is null if the activity was started without it.
     */
    String applyId;

    /**
     * Entry point that packs applyId into the intent, which onCreate reads back under the same
     * key.
     */
    public static void startActivity(Context context, String applyId) {
        Intent i = new Intent(context, ApplyDataManageActivity.class);
        i.putExtra("applyId", applyId);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_activity_data_manage);
        // applyId must be read before loadMaterials, which sends it in the request. initViews must
        // also run first, so the fragments exist when the response arrives.
        applyId = getIntent().getStringExtra("applyId");
        initViews();
        loadMaterials();
    }

    // 加载已有资料
    public void applyDetailMaterial() {
        // Fetches this application's stored materials; the observer casts the response object to a
        // list of ApplyDetailMaterialModel.
        ApiClient.getInstance()
                .getBcApplyMaterials(applyId, 2)
                .subscribe(new ApiErrorObserver(mContext) {
                    @Override
                    protected void onSafeNext(Object o) {
                        showApplyMaterials((ArrayList<ApplyDetailMaterialModel>) o);
                    }

                    protected void showApplyMaterials(ArrayList<ApplyDetailMaterialModel> data) {
                        super.onSafeNext(data);
                        // Each entry's path holds comma-separated paths, and its type picks the
                        // group: 0 visa, 1 contract, 2 insurance, with any other type ignored. For
                        // example, type 1 with "a.jpg,b.jpg" adds two pending paths to the
                        // contract fragment and refreshes its count label.
                        for (int i = 0; i < data.size(); i++) {
                            String path = data.get(i).getPath();
                            int type = data.get(i).getType();
                            if (type == 0) {
                                visaFragment.addPendingPaths(Arrays.asList(path.split(",")));
                                visaFragment.showCountIn(visaSizeText);
                            } else if (type == 1) {
                                contractFragment.addPendingPaths(Arrays.asList(path.split(",")));
                                contractFragment.showCountIn(contractSizeText);
                            } else if (type == 2) {
                                insuranceFragment.addPendingPaths(Arrays.asList(path.split(",")));
                                insuranceFragment.showCountIn(insuranceSizeText);
                            }
                        }
                    }
                });
    }

    private void loadMaterials() {
        applyDetailMaterial();
    }

    private void initViews() {
        initTitleBar();

        // 签证资料
        visaSizeText = (TextView) findViewById(R.id.visaSizeTextView);
        // The fragments come from the layout by id; if one is not found, the cast yields null and
        // setupFragment fails on it.
        visaFragment = (ImageSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.visaDataFragment);

        // 合同
        contractSizeText = (TextView) findViewById(R.id.contractSizeTextView);
        contractFragment = (ImageSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.contractDataFragment);

        // 保险
        insuranceSizeText = (TextView) findViewById(R.id.insuranceSizeTextView);
        insuranceFragment = (ImageSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.insuranceDataFragment);

        setupFragment(visaFragment, VISA);
        setupFragment(contractFragment, CONTRACT);
        setupFragment(insuranceFragment, INSURANCE);
    }

    private void setupFragment(ImageSelectorFragment fragment, int code) {
        // Every group gets the same limits: at most 10 images and a maximum file size of 10 * 1024
        // * 1024 = 10,485,760 bytes. The code passed to setCallbackListener lets the shared
        // clickCallBack tell the groups apart.
        fragment.setMaxCount(10);
        fragment.setReverseLayout(true);
        fragment.setCallbackListener(this, code);
        fragment.setMaxFileSize(10L * 1024 * 1024);
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.adjustHeader(this);
        titleBar.setTitle(getResources().getString(R.string.apply_data_manage));
        titleBar.setBackOnClick(this::onBackClick);
        titleBar.setSubmitButtonText(getResources().getString(R.string.hope_save));
        titleBar.setSubmitOnClick(this::onSubmitClick);
        titleBar.showSubmitButton();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Starts the upload chain at the visa group; the save request is only sent once the chain
     * reaches uploadData.
     */
    private void onSubmitClick(View view) {
        uploadVisaImages();
    }

    private void uploadVisaImages() {
        // Uploads from a shallow copy of the selection, so later changes in the fragment do not
        // alter the batch in progress. An empty selection skips straight to the contract step.
        @SuppressWarnings("unchecked")
        ArrayList<String> pathList = (ArrayList<String>) visaFragment.getSelectedPaths().clone();
        if (pathList.isEmpty()) {
            uploadContractImages();
            return;
        }

        final int total = pathList.size();

        onStartLoading("0/" + total + "签证证明上传中,请稍后...");
        visaPaths.clear();

        new FileUploader(1).uploadBatch(pathList, "applyData", total, new FileUploader.BatchListener() {
            @Override
            public void onItemUploaded(int unUploadCount, String remoteUri) {
                super.onItemUploaded(unUploadCount, remoteUri);
                visaPaths.add(remoteUri);
                // Progress counts finished files as total minus the number still pending. With
                // total 3 and unUploadCount 2 after the first file, the message reads "1/3".
                onStartLoading(total - unUploadCount + "/" + total + "签证证明上传中,请稍后...");
            }

            @Override
            public void onAllUploaded() {
                super.onAllUploaded();
                onEndLoading();
                uploadContractImages();
            }

            // A failure only dismisses the loading dialog, so the chain stops and no later group
            // uploads. uploadData is never reached, and nothing is saved.
            @Override
            public void onItemFailed(int unUploadCount) {
                super.onItemFailed(unUploadCount);
                onEndLoading();
            }
        });
    }

    /**
     * Same pattern as the visa step; it fills contractPaths and moves on to the insurance step.
     */
    private void uploadContractImages() {
        @SuppressWarnings("unchecked")
        ArrayList<String> pathList = (ArrayList<String>) contractFragment.getSelectedPaths().clone();
        if (pathList.isEmpty()) {
            uploadInsuranceImages();
            return;
        }

        final int total = pathList.size();

        onStartLoading("0/" + total + "合同证明上传中,请稍后...");
        contractPaths.clear();

        new FileUploader(1).uploadBatch(pathList, "applyData", total, new FileUploader.BatchListener() {
            @Override
            public void onItemUploaded(int unUploadCount, String remoteUri) {
                super.onItemUploaded(unUploadCount, remoteUri);
                contractPaths.add(remoteUri);
                onStartLoading(total - unUploadCount + "/" + total + "合同证明上传中,请稍后...");
            }

            @Override
            public void onAllUploaded() {
                super.onAllUploaded();
                onEndLoading();
                uploadInsuranceImages();
            }

            // Stops the chain here, as in the visa step; insurance is not uploaded and nothing is
            // saved.
            @Override
            public void onItemFailed(int unUploadCount) {
                super.onItemFailed(unUploadCount);
                onEndLoading();
            }
        });
    }

    /**
     * Last upload step; both the empty case and full success lead to uploadData.
     */
    private void uploadInsuranceImages() {
        @SuppressWarnings("unchecked")
        ArrayList<String> pathList = (ArrayList<String>) insuranceFragment.getSelectedPaths().clone();
        if (pathList.isEmpty()) {
            uploadData();
            return;
        }

        final int total = pathList.size();

        onStartLoading("0/" + total + "购买保险证明上传中,请稍后...");
        insurancePaths.clear();

        new FileUploader(1).uploadBatch(pathList, "applyData", total, new FileUploader.BatchListener() {
            @Override
            public void onItemUploaded(int unUploadCount, String remoteUri) {
                super.onItemUploaded(unUploadCount, remoteUri);
                insurancePaths.add(remoteUri);
                onStartLoading(total - unUploadCount + "/" + total + "购买保险证明上传中,请稍后...");
            }

            @Override
            public void onAllUploaded() {
                super.onAllUploaded();
                onEndLoading();
                uploadData();
            }

            @Override
            public void onItemFailed(int unUploadCount) {
                super.onItemFailed(unUploadCount);
                onEndLoading();
            }
        });
    }

    /**
     * Sends the collected remote URIs as comma-joined strings, for example ["u1","u2"] becomes
     * "u1,u2". A group whose list was not filled in this run sends whatever its list still holds.
     */
    public void uploadData() {
        TypedItemOne item = new TypedItemOne(ApiConstants.SAVE_APPLY_DATA);
        item.addParam("applyId", applyId);
        item.addParam("visaPicPath", FormatUtils.joinList(visaPaths, ","));
        item.addParam("contractPicPath", FormatUtils.joinList(contractPaths, ","));
        item.addParam("insurancePicPath", FormatUtils.joinList(insurancePaths, ","));

        netUtil.request(item, new ApiCallback(1) {
            @Override
            public void updateUI(String response, boolean isFromCache) {
                super.updateUI(response, isFromCache);
                // Only code 200 posts ApplyRefreshEvent(1), shows the saved toast and closes the
                // screen; any other code leaves the screen open.
                if (mCode == 200) {
                    EventBus.getDefault().post(new ApplyRefreshEvent(1));
                    ToastUtils.getInstance().setMessage("保存成功").show();
                    finish();
                }
            }
        });
    }

    /**
     * Called by a fragment when its selection changes. The code picks which count label to
     * refresh, the list argument is not used, and unknown codes do nothing.
     */
    @Override
    public void clickCallBack(List<String> t, int callbackTyep) {
        switch (callbackTyep) {
            case VISA:
                visaFragment.showCountIn(visaSizeText);
                break;

            case CONTRACT:
                contractFragment.showCountIn(contractSizeText);
                break;

            case INSURANCE:
                insuranceFragment.showCountIn(insuranceSizeText);
                break;
        }
    }

    /**
     * Overrides the BaseActivity slideFinish hook to return false for this screen.
     */
    @Override
    protected boolean slideFinish() {
        return false;
    }
}

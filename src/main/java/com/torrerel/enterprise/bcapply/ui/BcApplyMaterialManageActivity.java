/*
 * Shows five image sections for an application's materials, preloads them from the server and
 * saves them back. onCreate reads the application id, binds and styles the five
 * ImageSelectorFragment sections, then fetches the stored materials. Each stored record's
 * comma-separated paths are routed into a section by the record's type code. On save, the sections
 * upload one after another in the order interview, visa, contract, insurance, other, and each
 * stage starts the next from its completion callback. Each stage collects its uploaded paths into
 * its own list, and the last stage calls uploadData, which joins the five lists into one save
 * request.
 */
package com.torrerel.enterprise.bcapply.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.util.StringUtils2;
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
 * 人员录用
 * ---- 办签资料、面试材料
 */
public class BcApplyMaterialManageActivity extends BaseActivity {

    private BaseWhiteTitleBar titleBar;
    ImageSelectorFragment interviewFragment;
    ImageSelectorFragment visaFragment;
    ImageSelectorFragment contractFragment;
    ImageSelectorFragment insuranceFragment;
    ImageSelectorFragment otherFragment;
    String applyId;
    /**
     * These lists are filled by the upload stages with the paths reported by FileUploader and are
     * read by uploadData. Each list is cleared at the start of its own stage, so a second save
     * does not keep entries from the first.
     */
    List<String> visaPics = new ArrayList<>();
    List<String> contractPics = new ArrayList<>();
    List<String> insurancePics = new ArrayList<>();
    List<String> interviewPics = new ArrayList<>();
    List<String> otherPics = new ArrayList<>();

    public static void startActivity(Context context, String applyId){
        Intent intent = new Intent(context,BcApplyMaterialManageActivity.class);
        intent.putExtra("applyId", applyId);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bcapply_activity_material_manage_layout);
        applyId = getIntent().getStringExtra("applyId");
        // The fragments are bound before the fetch so that handleMaterials can add paths to them
        // when the response arrives.
        initFragments();
        applyDetailMaterial();
    }


    public void applyDetailMaterial(){
        // The response is a list of records. Each record has a type code and a comma-joined path
        // string.
        ApiClient.getInstance().getBcApplyMaterials(applyId,2).subscribe(new ApiErrorObserver<ArrayList<ApplyDetailMaterialModel>>(mContext){

            @Override
            protected void onSafeNext(ArrayList<ApplyDetailMaterialModel> baseModel) {
                handleMaterials(baseModel);
           }

            protected void handleMaterials(ArrayList<ApplyDetailMaterialModel> baseModel){
                super.onSafeNext(baseModel);
                // Type codes 0 to 4 map to the visa, contract, insurance, interview and other
                // sections. Any other code matches no case and is ignored. A null record returns
                // from the method, so the records after it are not handled.
                for(int i=0;i<baseModel.size();i++){
                    ApplyDetailMaterialModel model = baseModel.get(i);
                    if(model==null){
                        return;
                    }
                    String str = model.getPath();
                    switch (model.getType()) {
                        case 0:
                            //办签
                            if(!StringUtils2.isBlank(str)){
                                // The path string is split on commas, so "p1,p2" adds two pending
                                // paths. A blank string adds nothing.
                                visaFragment.addPendingPaths(Arrays.asList(str.split(",")));
                            }
                            break;
                        case 1:
                            //合同
                            if(!StringUtils2.isBlank(str)){
                                contractFragment.addPendingPaths(Arrays.asList(str.split(",")));
                            }
                            break;
                        case 2:
                            //保险
                            if(!StringUtils2.isBlank(str)){
                                insuranceFragment.addPendingPaths(Arrays.asList(str.split(",")));
                            }
                            break;
                        case 3:
                            //面试承诺书
                            if(!StringUtils2.isBlank(str)){
                                interviewFragment.addPendingPaths(Arrays.asList(str.split(",")));
                            }
                            break;
                        case 4:
                            //其他
                            if(!StringUtils2.isBlank(str)){
                                otherFragment.addPendingPaths(Arrays.asList(str.split(",")));
                            }
                            break;
                    }
                }
            }
        });
    }

    private void initFragments() {
        initTitleBar();
        // Each section is found by its id in the layout set in onCreate, so that layout must
        // already be in place.
        visaFragment = (ImageSelectorFragment) getSupportFragmentManager()
                .findFragmentById(R.id.visaDataFragment);
        contractFragment = (ImageSelectorFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contractDataFragment);
        insuranceFragment = (ImageSelectorFragment) getSupportFragmentManager()
                .findFragmentById(R.id.insuranceDataFragment);
        interviewFragment = (ImageSelectorFragment) getSupportFragmentManager()
                .findFragmentById(R.id.interviewFragment);
        otherFragment = (ImageSelectorFragment) getSupportFragmentManager()
                .findFragmentById(R.id.other_fragment);
        // Names and styles are applied first, and then configureFragment sets the layout direction
        // and the image limit for each section.
        setFragmentTitles();
        configureFragment(visaFragment);
        configureFragment(contractFragment);
        configureFragment(insuranceFragment);
        configureFragment(interviewFragment);
        configureFragment(otherFragment);
    }

    private void setFragmentTitles() {
        styleFragment(interviewFragment);
        interviewFragment.setNameAndCountVisibility("面试承诺书", true);
        styleFragment(visaFragment);
        visaFragment.setNameAndCountVisibility("签证证明", true);
        styleFragment(contractFragment);
        contractFragment.setNameAndCountVisibility("合同证明", true);
        styleFragment(insuranceFragment);
        insuranceFragment.setNameAndCountVisibility("购买保险证明", true);
        styleFragment(otherFragment);
        otherFragment.setNameAndCountVisibility("其他证明", true);
    }

    private void styleFragment(ImageSelectorFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Every section gets the same subtitle, colors, text sizes and delete option. A null
        // fragment is skipped here.
        String uploadTitle = getResources().getString(R.string.bcapply_upload_image_title);
        fragment.setNameColor(getResources().getColor(R.color.master_text_color_10));
        fragment.setNameTextSize(13.0F);
        fragment.setSubtitle(uploadTitle);
        fragment.setSubtitleColor(getResources().getColor(R.color.master_text_color_4));
        fragment.setSubtitleTextSize(12.0F);
        fragment.setDeletable(true);
    }

    private void configureFragment(ImageSelectorFragment fragment) {
        fragment.setReverseLayout(true);
        // Each section accepts at most 10 images.
        fragment.setMaxCount(10);
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.adjustHeader(this);
        titleBar.setTitle(getResources().getString(R.string.apply_data_manage));
        titleBar.setBackOnClick(this::onBackClick);
        titleBar.setSubmitButtonText(getResources().getString(R.string.hope_save));
        // The save button starts the upload chain at the interview section.
        titleBar.setSubmitOnClick(this::onSubmitClick);
        titleBar.showSubmitButton();
    }

    private void onBackClick(View view) {
        // Back closes the screen without starting any upload.
        finish();
    }

    private void onSubmitClick(View view) {
        uploadInterviewFiles();
    }

    private void uploadInterviewFiles() {
        // The selected paths are copied into a new list, so the batch works on a fixed snapshot of
        // the selection.
        ArrayList<String> paths = new ArrayList<>(interviewFragment.getSelectedPaths());
        // An empty section clears its list and moves straight to the next step, so an empty
        // field is saved for it.
        if (paths.isEmpty()) {
            interviewPics.clear();
            uploadVisaFiles();
            return;
        }
        final int totalCount = paths.size();
        // The progress text starts at zero of the total and is replaced as each item finishes.
        onStartLoading("0/" + totalCount + "面试承诺书上传中,请稍后...");
        interviewPics.clear();
        // The constructor argument 1 and the "applyData" argument are the same for all five
        // stages, and totalCount is passed as the batch size.
        FileUploader fileUploader = new FileUploader(1);
        fileUploader.uploadBatch(paths, "applyData", totalCount, new FileUploader.BatchListener() {
            @Override
            public void onAllUploaded() {
                super.onAllUploaded();
                onEndLoading();
                // The next stage starts only from here or from the empty case, which keeps the
                // sections strictly sequential.
                uploadVisaFiles();
            }

            @Override
            public void onItemUploaded(int leftSize, String path) {
                super.onItemUploaded(leftSize, path);
                // Paths are added in the order the uploader reports them, and uploadData joins
                // them in that order.
                interviewPics.add(path);
                // Shows totalCount minus leftSize, e.g. total 3 and leftSize 2 show "1/3".
                onStartLoading((totalCount - leftSize) + "/" + totalCount + "面试承诺书上传中,请稍后...");
            }

            @Override
            public void onItemFailed(int leftSize) {
                super.onItemFailed(leftSize);
                // A failure only hides the loading dialog and does not call the next stage, so
                // uploadData is not reached from this callback.
                onEndLoading();
            }
        });
    }

    private void uploadVisaFiles() {
        ArrayList<String> paths = new ArrayList<>(visaFragment.getSelectedPaths());
        if (paths.isEmpty()) {
            visaPics.clear();
            uploadContractFiles();
            return;
        }
        final int totalCount = paths.size();
        onStartLoading("0/" + totalCount + "签证证明上传中,请稍后...");
        visaPics.clear();
        FileUploader fileUploader = new FileUploader(1);
        fileUploader.uploadBatch(paths, "applyData", totalCount, new FileUploader.BatchListener() {
            @Override
            public void onAllUploaded() {
                super.onAllUploaded();
                onEndLoading();
                uploadContractFiles();
            }

            @Override
            public void onItemUploaded(int leftSize, String path) {
                super.onItemUploaded(leftSize, path);
                visaPics.add(path);
                // With 4 visa images and leftSize 1, the text reads "3/4".
                onStartLoading((totalCount - leftSize) + "/" + totalCount + "签证证明上传中,请稍后...");
            }

            @Override
            public void onItemFailed(int leftSize) {
                super.onItemFailed(leftSize);
                onEndLoading();
            }
        });
    }

    private void uploadContractFiles() {
        // This stage follows the same pattern as the interview stage, fills contractPics and hands
        // over to the insurance stage.
        ArrayList<String> paths = new ArrayList<>(contractFragment.getSelectedPaths());
        if (paths.isEmpty()) {
            contractPics.clear();
            uploadInsuranceFiles();
            return;
        }
        final int totalCount = paths.size();
        onStartLoading("0/" + totalCount + "合同证明上传中,请稍后...");
        contractPics.clear();
        FileUploader fileUploader = new FileUploader(1);
        fileUploader.uploadBatch(paths, "applyData", totalCount, new FileUploader.BatchListener() {
            @Override
            public void onAllUploaded() {
                super.onAllUploaded();
                onEndLoading();
                uploadInsuranceFiles();
            }

            @Override
            public void onItemUploaded(int leftSize, String path) {
                super.onItemUploaded(leftSize, path);
                contractPics.add(path);
                onStartLoading((totalCount - leftSize) + "/" + totalCount + "合同证明上传中,请稍后...");
            }

            @Override
            public void onItemFailed(int leftSize) {
                super.onItemFailed(leftSize);
                onEndLoading();
            }
        });
    }

    private void uploadInsuranceFiles() {
        // This stage follows the same pattern, fills insurancePics and hands over to the
        // other-materials stage.
        ArrayList<String> paths = new ArrayList<>(insuranceFragment.getSelectedPaths());
        if (paths.isEmpty()) {
            insurancePics.clear();
            uploadOtherFiles();
            return;
        }
        final int totalCount = paths.size();
        onStartLoading("0/" + totalCount + "购买保险证明上传中,请稍后...");
        insurancePics.clear();
        FileUploader fileUploader = new FileUploader(1);
        fileUploader.uploadBatch(paths, "applyData", totalCount, new FileUploader.BatchListener() {
            @Override
            public void onAllUploaded() {
                super.onAllUploaded();
                onEndLoading();
                uploadOtherFiles();
            }

            @Override
            public void onItemUploaded(int leftSize, String path) {
                super.onItemUploaded(leftSize, path);
                insurancePics.add(path);
                onStartLoading((totalCount - leftSize) + "/" + totalCount + "购买保险证明上传中,请稍后...");
            }

            @Override
            public void onItemFailed(int leftSize) {
                super.onItemFailed(leftSize);
                onEndLoading();
            }
        });
    }

    private void uploadOtherFiles() {
        // This is the last stage in the chain, so its completion or an empty selection leads
        // straight into uploadData.
        ArrayList<String> paths = new ArrayList<>(otherFragment.getSelectedPaths());
        if (paths.isEmpty()) {
            otherPics.clear();
            uploadData();
            return;
        }
        final int totalCount = paths.size();
        onStartLoading("0/" + totalCount + "其他证明上传中,请稍后...");
        otherPics.clear();
        FileUploader fileUploader = new FileUploader(1);
        fileUploader.uploadBatch(paths, "applyData", totalCount, new FileUploader.BatchListener() {
            @Override
            public void onAllUploaded() {
                super.onAllUploaded();
                onEndLoading();
                uploadData();
            }

            @Override
            public void onItemUploaded(int leftSize, String path) {
                super.onItemUploaded(leftSize, path);
                otherPics.add(path);
                onStartLoading((totalCount - leftSize) + "/" + totalCount + "其他证明上传中,请稍后...");
            }

            @Override
            public void onItemFailed(int leftSize) {
                super.onItemFailed(leftSize);
                onEndLoading();
            }
        });
    }

    public void uploadData() {
        // All five lists must be complete before this runs, and the upload chain calls it only
        // after the final stage finishes or is empty.
        TypedItemOne typedItemOne = new TypedItemOne(ApiConstants.SAVE_APPLY_MATERIAL);
        typedItemOne.addParam("applyId", applyId);
        // Each list is joined with commas, so ["a","b"] becomes "a,b". This matches the
        // comma-separated format that handleMaterials splits when loading.
        typedItemOne.addParam("visaPicPath", FormatUtils.joinList(visaPics, ","));
        typedItemOne.addParam("contractPicPath", FormatUtils.joinList(contractPics, ","));
        typedItemOne.addParam("insurancePicPath", FormatUtils.joinList(insurancePics, ","));
        typedItemOne.addParam("interviewPicPath", FormatUtils.joinList(interviewPics, ","));
        typedItemOne.addParam("otherPicPath", FormatUtils.joinList(otherPics, ","));

        // updateUI checks mCode and acts only when it equals 200.
        netUtil.request(typedItemOne,new ApiCallback(1) {
                    @Override
                    public void updateUI(String msg, boolean isFromCache) {
                        super.updateUI(msg, isFromCache);
                        // On 200 a toast confirms the save, ApplyRefreshEvent(1) tells listeners
                        // to reload, and the screen closes. Any other code leaves the screen open
                        // with no action taken here.
                        if (mCode == 200){
                            ToastUtils.getInstance().setMessage("保存成功").show();
                            EventBus.getDefault().post(new ApplyRefreshEvent(1));
                            BcApplyMaterialManageActivity.this.finish();
                        }
                    }
                }
        );
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}

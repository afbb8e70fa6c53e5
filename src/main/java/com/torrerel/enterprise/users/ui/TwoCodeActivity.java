/*
 * Shows a QR code for the page address received under h5_url and lets the user save it.
 * generateQrCode sends a LogoQrCodeRequest with that address and the user's company name. On code
 * 200, Glide loads the returned image into the view and keeps it as qrBitmap. A long press checks
 * camera and storage permission, requesting both when missing. Once both are granted it opens the
 * save popup, whose save button writes qrBitmap to the gallery through a BackgroundTask.
 */
package com.torrerel.enterprise.users.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.net.BackgroundTask;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.chitchat.widget.SavePicPopupWindow;
import com.torrerel.enterprise.imagepicker.util.ImageSaver;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.request.LogoQrCodeRequest;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 生成二维码
 */

public class TwoCodeActivity extends BaseActivity {

    /**
     * Empty when the extra is absent, and null when the intent has no extras at all; either is
     * sent as jumpUrl unchanged.
     */
    private String jumpUrl;

    private ImageView qrImageView;

    /**
     * Save popup, built in initView and shown by saveQrCode on each permitted long press.
     */
    private SavePicPopupWindow loadingDialog;

    /**
     * Set only when Glide delivers the image; a save before then takes the failure branch.
     */
    private Bitmap qrBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jumpUrl = bundle.getString("h5_url", "");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_two_code);
        BaseWhiteTitleBar baseWhiteTitleBar = findViewById(R.id.title_bar);
        baseWhiteTitleBar.setTitle("生成二维码");

        qrImageView = findViewById(R.id.code_image);
        generateQrCode();

        // Built after the request is sent; it is first used by saveQrCode, which only the
        // long-press listener installed in updateUI reaches.
        loadingDialog = new SavePicPopupWindow(this);
    }

    /**
     * 生成二维码
     */
    private void generateQrCode() {
        UserModel userModel = UserManager.getInstance().getUser();
        // Without a user there is no company name for the title, so an error toast is shown and no
        // request goes out.
        if (userModel == null) {
            ToastUtils.getInstance().setMessage("生成二维码错误").show();
            return;
        }
        String title = userModel.companyName;
        LogoQrCodeRequest codeRequest = new LogoQrCodeRequest();
        codeRequest.addParam("jumpUrl", jumpUrl);
        codeRequest.addParam("title", title);
        codeRequest.addParam("type","1");

        netUtil.request(codeRequest, new ApiCallback() {
            // Carries the image address from parseJson to updateUI; it stays null unless mCode is
            // 200.
            String imageUrl;

            @Override
            public void onStarted() {
                super.onStarted();
                onStartLoading("二维码生成中，请稍后...");
            }

            @Override
            public void parseJson(JSONObject rootData, boolean noData) throws Exception {
                super.parseJson(rootData, noData);
                if (mCode == 200) {
                    // optJSONObject gives null when data is missing, and optString then throws; a
                    // missing uri gives an empty string instead.
                    JSONObject object = rootData.optJSONObject("data");
                    imageUrl = object.optString("uri");
                }
            }

            @Override
            public void updateUI(String ret, boolean isOk) {
                super.updateUI(ret, isOk);
                // On 200 the image is loaded and long-press saving is enabled; otherwise a toast
                // appends the server message.
                if (mCode == 200) {
                    Glide.with(TwoCodeActivity.this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            qrImageView.setImageBitmap(resource);
                            // Keeping the decoded Bitmap lets the same image be shown and later
                            // saved without another load.
                            qrBitmap = resource;
                        }
                    });

                    qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(hasCameraPermission()){
                                saveQrCode();
                            } else {
                                ToastUtils.getInstance().setMessage("该功能需要相机和读写文件权限,请您授权").show();
                            }
                            // Returning false leaves the long press unconsumed, so the view's
                            // other long-click handling can still run.
                            return false;
                        }
                    });
                } else {
                    ToastUtils.getInstance().setMessage("生成二维码错误" + message).show();
                }
                // The loading started in onStarted ends here on either outcome, and in onError on
                // network failure.
                onEndLoading();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onEndLoading();
            }
        });
    }

    /**
     * 保存二维码
     */
    private void saveQrCode(){
        loadingDialog.show();
        loadingDialog.setSaveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingDialog.dismiss();
                        if(qrBitmap != null){
                            // The gallery write runs through BackgroundTask on the network
                            // handler. Its return value 0 reaches onPostExecute, which casts it
                            // back to Integer and shows the downloaded toast.
                            new BackgroundTask(netUtil.getHandler()) {
                                @Override
                                protected Object doInBackground() {
                                    return saveImageToGallery();
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    showDownloaded((Integer) result);
                                }

                                protected Integer saveImageToGallery() {
                                    ImageSaver.save(TwoCodeActivity.this, qrBitmap);
                                    return 0;
                                }

                                protected void showDownloaded(Integer result) {
                                    ToastUtils.getInstance().setMessage("已下载").show();
                                }
                            }.execute();
                        }else {
                            ToastUtils.getInstance().setMessage("下载失败").show();
                        }
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        TCAgent.onPageStart(ZcqApplication.instance(), "二维码页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "二维码页面");
    }

    private boolean hasCameraPermission(){
        // True only when CAMERA and WRITE_EXTERNAL_STORAGE are both granted. Otherwise both are
        // requested with code 200 and false returns at once, so after granting the user must
        // long-press again.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            return true;
        }

        if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)){
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 200 matches the code used in hasCameraPermission; other codes go to the base class.
            case 200: {
                // Every result must be granted, otherwise the toast is shown. An empty array
                // counts as denied.
                boolean readRecord = grantResults.length >= 1;
                for (int grantResult : grantResults) {
                    // For {GRANTED, DENIED} the flag starts true, stays true, then turns false, so
                    // the toast appears.
                    readRecord &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (!readRecord) {
                    ToastUtils.getInstance().setMessage("该功能需要相机和读写文件权限").show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}

/*
 * Lets the user replace their avatar: it shows the current image from the IMAGE_ARRAY extra, then
 * takes one new picture from the photo picker (request 101) or from the camera-capture result
 * (request 1). The chosen file is uploaded with FileUploader under a key of the form
 * avatar/dir/millis/filename. When the upload succeeds, the returned URL is displayed and sent by
 * PUT to the avatar endpoint. Once the server replies, the locally stored user avatar is updated,
 * a fresh Rongyun token is requested and a Filler event is posted. onResume and onPause report
 * page start and end to TCAgent under the same page name.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import com.qiniu.android.http.ResponseInfo;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.net.ApiClient;
import com.torrerel.enterprise.base.net.FileUploader;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.chitchat.widget.TranslateTitleBar;
import com.torrerel.enterprise.main.events.Filler;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.ImageCaptureManager;

public class ModifyAvatarActivity extends BaseActivity {
    private ImageView avatarView;
    /**
     * Starts as the URL from the launch extras and is replaced by the url field of a successful
     * upload response.
     */
    private String avatarUrl;
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Supplies the camera photo path for request code 1; it is recreated in onActivityResult if it
     * is null.
     */
    private ImageCaptureManager photoPicker;

    @Override
    protected void getBundle() {
        super.getBundle();
        //获取数据Bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            avatarUrl = bundle.getString("IMAGE_ARRAY");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏的参数设置
        ImmersionBar.with(this).fitsSystemWindows(false).transparentStatusBar().statusBarColor(android.R.color.black).keyboardEnable(false).init();
    }

    /**
     * 子类重写该方法，实现主要视图初始化逻辑
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_select_image);
        TranslateTitleBar titleBar = (TranslateTitleBar) findViewById(R.id.title_bar);
        titleBar.adaptStatusBar(this);
        avatarView = (ImageView) findViewById(R.id.image_view);

        titleBar.showRightButton();
        titleBar.setRightBtnOnClick(view -> {
            onBubblePhotoPickerClicked(view);
        });
        titleBar.setBackBtnOnClick(view -> {
            onBackClicked(view);
        });
        //载入图片
        if (!TextUtils.isEmpty(avatarUrl)) {
            // The current avatar is loaded only when the extra held a non-empty URL; the fail
            // drawable is shown if loading fails.
            ImageLoader2.load(avatarView, avatarUrl, R.drawable.icon_photo_image_fail);
        }

        photoPicker = new ImageCaptureManager(this);
    }

    private void onBubblePhotoPickerClicked(View view) {
        // Asks for one photo with the camera option and GIFs available and no preview; results
        // come back in onActivityResult under request code 101.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(this, 101);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                ArrayList<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }

                selectedPaths.clear();
                if (photos != null) {
                    selectedPaths.addAll(photos);
                    File image = new File(photos.get(0));
                    // The current time in milliseconds makes each key unique: a file a.jpg with
                    // upload dir d at time 123 becomes avatar/d/123/a.jpg.
                    String path = String.format("%s/%s/%s/%s", "avatar", DensityUtils.getUploadDir(), System.currentTimeMillis(), image.getName());
                    onUpLoadImageView(image, path, avatarView);
                }
            } else if (requestCode == 1) {
//获取上传的图片，并处理
                if (photoPicker == null) {
                    photoPicker = new ImageCaptureManager(this);
                }
                // Uses the path recorded by the capture manager; if that path is empty, a toast is
                // shown and the method returns before selectedPaths is touched.
                photoPicker.galleryAddPic();
                String picPath = photoPicker.getCurrentPhotoPath();
                ArrayList<String> images = new ArrayList<>();
                if (TextUtils.isEmpty(picPath)) {
                    ToastUtils.getInstance().setMessage("图片出错，请重新选择").show();
                    return;
                }
                images.add(picPath);
                selectedPaths.clear();
                selectedPaths.addAll(images);
                File image = new File(images.get(0));
                String path = String.format("%s/%s/%s/%s", "avatar", DensityUtils.getUploadDir(), System.currentTimeMillis(), image.getName());
                onUpLoadImageView(image, path, avatarView);
            }
        }
    }

    //七牛上传一张图片
    public void onUpLoadImageView(final File data, final String imageKey, final ImageView imageView) {
        FileUploader fileUploader = new FileUploader(1);
        fileUploader.upload(data, imageKey, new FileUploader.UploadCallback() {
            @Override
            public void onProgress(String key, int percent) {
                super.onProgress(key, percent);
                // Each progress callback shows the loading indicator again with the new
                // percentage, for example "…40%" at 40 percent.
                onStartLoading("图片上传中" + percent + "%");
            }

            @Override
            public void onSuccess(String key, ResponseInfo info, JSONObject response) {
                // A null response returns early, before the loading indicator is closed and before
                // the avatar is sent to the server.
                if (response == null)
                    return;
                if (imageView == null)
                    return;
                // avatarUrl is replaced only when the target view is the avatar view;
                // onAvatarImageData then sends whatever avatarUrl holds.
                if (imageView == avatarView) {
                    avatarUrl = response.optString("url");
                    ImageLoader2.load(avatarView, avatarUrl, R.drawable.icon_photo_image_fail);
                }
                ToastUtils.getInstance().setMessage("图片上传成功").show();

                onEndLoading();
                //上传数据
                onAvatarImageData(avatarUrl);
            }

            @Override
            public void onFailure(String key, ResponseInfo info, JSONObject response) {
                super.onFailure(key, info, response);
                // On failure the old avatar stays on screen and nothing is sent to the server.
                ToastUtils.getInstance().setMessage("图片上传失败，请重新上传").show();
                onEndLoading();
            }
        });
    }

    /**
     * 上传头像图片数据到服务器
     *
     * @param avatar
     */

    public void onAvatarImageData(final String avatar) {

        // The request body holds only the avatar key with the uploaded URL.
        Map<String, Object> map = new HashMap<>();
        map.put("avatar", avatar);

        ApiClient apiClient = new ApiClient();
        apiClient.putJson(ApiConstants.UPDATE_AVATAR_URL, map, new ApiClient.ResultCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // This inner try catches any exception from updating the user object, so
                    // setAvatar and the steps after it still run.
                    try {
                        UserManager.getInstance().getUser().avatar = avatar;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The local avatar, token refresh and Filler event all run before the code
                    // check, so they happen for any reply that parses as JSON; only the toast
                    // depends on code 200. A reply that is not valid JSON skips all of them.
                    UserManager.getInstance().setAvatar(avatar);
                    RongyunAppContext.getInstance().fetchRongToken(UserManager.getInstance().getZcqUid());
                    EventBus.getDefault().post(new Filler());
                    if (code == 200) {
                        ToastUtils.getInstance().setMessage("修改成功").show();
                    } else {
                        ToastUtils.getInstance().setMessage(message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);

            }
        });

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given here matches the one in onPause, so TCAgent can pair the start and
        // end of each visit.
        TCAgent.onPageStart(ZcqApplication.instance(), "修改头像页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "修改头像页");
    }
}

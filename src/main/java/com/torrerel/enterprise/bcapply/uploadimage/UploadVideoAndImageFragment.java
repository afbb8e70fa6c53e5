/*
 * Lets the user pick up to maxCount photos, shows them in a horizontal strip, and uploads them
 * through QiniuUploadManager. selectedItems holds the state. onPhotosSelected rebuilds it from
 * picker or preview results, onItemAction removes from it, and each change ends in updateUi, which
 * hides the add area at the cap and hands the adapter a fresh list. The add button first requests
 * permissions, then opens the picker with the current paths preselected. uploadImages reports the
 * resulting urls back on the UI thread.
 */
package com.torrerel.enterprise.bcapply.uploadimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.PermissionConstants;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.retrofit.QiniuUploadManager;
import com.torrerel.retrofit.upload.FileTypeEnum;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

/**
 * 描述:视频&图片
 */
public class UploadVideoAndImageFragment extends Fragment implements View.OnClickListener, CallBackListener {

    RelativeLayout videoUploadLayout;
    ImageView addVideoView;
    RecyclerView recyclerView;
    UploadImageAdapter imageAdapter;
    TextView titleView;
    TextView contentView;
    /**
     * Caps both the picker's photo count and when the add area is shown.
     */
    int maxCount = 5;
    /**
     * Its order matches both the adapter's rows and getSelectedPaths, so one position indexes all
     * three.
     */
    ArrayList<UploadImageItem> selectedItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bcapply_layout_upload_image, container, false);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        videoUploadLayout = view.findViewById(R.id.rl_post_video_upload);
        addVideoView = view.findViewById(R.id.iv_post_video_add);
        titleView = view.findViewById(R.id.tv_post_video_title);
        contentView = view.findViewById(R.id.tv_post_video_content);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Every side of each item gets 4dp, so neighbouring cells end up 8dp apart.
        final int padding = DensityUtil.dp2px(getContext(), 4f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = padding;
                outRect.left = padding;
                outRect.right = padding;
                outRect.bottom = padding;
            }
        });
        // The fragment itself is the listener; callBack casts the object back to UploadImageItem.
        imageAdapter = new UploadImageAdapter(getContext(), this);
        recyclerView.setAdapter(imageAdapter);

        addVideoView.setOnClickListener(this);
        refresh();
        return view;
    }

    @Override
    public void callBack(Object object, int position) {
        onItemAction((UploadImageItem) object, position);
    }

    private void refresh() {
        updateUi();
    }

    /**
     * This must come after onCreateView, because refresh touches videoUploadLayout and
     * imageAdapter, which are assigned there.
     */
    public void setMaxCount(int count) {
        maxCount = count;
        refresh();
    }

    /**
     * 更新视图
     */
    private void updateUi() {
        ArrayList<UploadImageItem> items = new ArrayList<>();
        // With a cap of 5, four selected photos keep the add area visible and five hide it.
        if (selectedItems.size() < maxCount) {
            videoUploadLayout.setVisibility(View.VISIBLE);
        } else {
            videoUploadLayout.setVisibility(View.GONE);
        }
        // A cap of 0 or less shows an empty strip but keeps selectedItems intact.
        if (maxCount > 0) {
            items.addAll(selectedItems);
        }

        // A new list is built each time, so the adapter never holds selectedItems itself.
        imageAdapter.setItems(items);
    }

    /**
     * Uses the same path-before-url precedence as the adapter; an item with neither set
     * contributes null.
     */
    private ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (UploadImageItem item : selectedItems) {
            if (!StringUtils2.isBlank(item.path)) {
                paths.add(item.path);
            } else {
                paths.add(item.url);
            }
        }
        return paths;
    }

    public void onItemAction(UploadImageItem item, int position) {
        // Only images react; type 1 taps are ignored here.
        if (item.type == 2) {
            if (!item.removable) {
                // Started with the fragment so the result comes back to onActivityResult; the
                // position matches the index in the path list.
                PhotoPreview.builder().setPhotos(getSelectedPaths()).setCurrentItem(position).start(getContext(), this);
            } else {
                // Skips positions that no longer exist in the selection.
                if (position < selectedItems.size()) {
                    selectedItems.remove(position);
                    updateUi();
                }
            }
        }
    }

    private void checkAndPick() {
        if (selectedItems.size() < maxCount) {
            openPicker();
        }
    }

    /**
     * The current paths are passed as preselected, and the returned list replaces the whole
     * selection in onPhotosSelected.
     */
    private void openPicker() {
        me.iwf.photopicker.PhotoPicker.builder()
                .setPhotoCount(maxCount)
                .setShowCamera(true)
                .setPreviewEnabled(false)
                .setSelected(getSelectedPaths())
                .start(getContext(), this);

    }

    public void uploadImages(BaseActivity activity, CallBackListener<ArrayList<String>> listener) {
        // With nothing selected, the listener gets null with code 0.
        if (getSelectedPaths().isEmpty()) {
            listener.callBack(null, 0);
        }
        // Each file's start shows an "uploading index of total" message. On finish the listener
        // gets the url list with code 0 on success, or null with code 1 on failure.
        QiniuUploadManager.getInstance().uploadImages(FileTypeEnum.IMAGE, getSelectedPaths(), "postImage", new QiniuUploadManager.AbsQiniuUploadCallBack() {
            @Override
            public void onStart(int index, int total) {
                super.onStart(index, total);
                activity.onStartLoading("正在上传第" + index + "张图片，共" + total + "张");
            }

            @Override
            public void onFinish(ArrayList<String> urls, boolean success) {
                super.onFinish(urls, success);
                // Hops to the main thread so the listener can touch views, whichever thread the
                // upload finishes on.
                activity.runOnUiThread(() -> {
                    if (success) {
                        listener.callBack(urls, 0);
                    } else {
                        listener.callBack(null, 1);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the selection unchanged, and picker and preview results are
        // handled the same way.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == me.iwf.photopicker.PhotoPicker.REQUEST_CODE) {
                onPhotosSelected(data);
            } else if (requestCode == PhotoPreview.REQUEST_CODE) {
                onPhotosSelected(data);
            }
        }
    }

    private void onPhotosSelected(Intent data) {
        // Missing data or a missing extra leaves the selection as it was.
        List<String> photos = data != null ? data.getStringArrayListExtra("SELECTED_PHOTOS") : null;
        if (photos != null) {
            selectedItems.clear();
            for (String photo : photos) {
                UploadImageItem item = new UploadImageItem(2);
                if (photo.contains("http://") || photo.contains("https://")) {
                    item.url = photo;
                } else {
                    item.path = photo;
                }
                selectedItems.add(item);
            }
            updateUi();
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()){
            return;
        }
        if (view.getId()==R.id.iv_post_video_add){
            // RxPermissions emits one combined result, which is true only when every requested
            // permission is granted.
            new com.tbruyelle.rxpermissions2.RxPermissions(this)
                    .request(PermissionConstants.PICK_PHOTO_PERMISSIONS)
                    .subscribe(granted -> {
                        if (granted) {
                            checkAndPick();
                        }
                    });
        }
    }
}

/*
 * Manages a grid of videos and images attached to a post, capped at 2 videos and 9 images, with
 * videos always listed before images. The add button asks for media permissions, then offers a
 * choice or goes straight to whichever kind still has room. Picked photos and recorded videos come
 * back through onActivityResult and replace or extend the two backing lists. Each change to either
 * list is followed by updateList, which rebuilds the adapter rows and hides the add area when both
 * caps are reached. uploadPostImages uploads the images and reports the resulting ids to the
 * caller.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.app.Activity;
import android.content.Intent;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lxj.xpopup.XPopup;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.PermissionConstants;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.SpaceItemDecoration;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.postvideo.adapter.UploadVideoImageAdapter;
import com.torrerel.enterprise.postvideo.viewmodel.UploadVideoAndImageVM;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.retrofit.QiniuUploadManager;
import com.torrerel.retrofit.upload.FileTypeEnum;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class UploadVideoAndImageFragment extends Fragment implements View.OnClickListener, CallBackListener {
    RecyclerView recyclerView;
    UploadVideoImageAdapter adapter;
    RelativeLayout uploadLayout;
    ImageView addImageView;
    TextView titleView;
    TextView contentView;
    /**
     * The two caps drive the add choices and the add area's visibility, and maxImageCount is also
     * the picker's photo limit.
     */
    int maxVideoCount = 2;
    int maxImageCount = 9;
    ArrayList<UploadVideoAndImageVM> videos = new ArrayList<>();
    ArrayList<UploadVideoAndImageVM> images = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.post_layout_upload_video_image, container, false);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        uploadLayout = view.findViewById(R.id.rl_post_video_upload);
        addImageView = view.findViewById(R.id.iv_post_video_add);
        titleView = view.findViewById(R.id.tv_post_video_title);
        contentView = view.findViewById(R.id.tv_post_video_content);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Four-column grid; the same 4 dp value spaces the cells and pads the list's edges.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        int spacing = DensityUtil.dp2px(getContext(), 4f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        adapter = new UploadVideoImageAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        addImageView.setOnClickListener(this);
        refresh();
        return view;
    }


    private void refresh() {
        updateList();
    }

    /**
     * Rows are all videos followed by all images, the order toImageIndex relies on. The add area
     * stays while fewer than 11 items are held: 2 videos plus 8 images keeps it, 2 plus 9 hides
     * it.
     */
    private void updateList() {
        ArrayList<UploadVideoAndImageVM> items = new ArrayList<>();
        if (((videos.size() + images.size()) < (maxVideoCount + maxImageCount))) {
            uploadLayout.setVisibility(View.VISIBLE);
        } else {
            uploadLayout.setVisibility(View.GONE);
        }
        if (maxVideoCount > 0) {// 能发视频
            items.addAll(videos);
        }
        if (maxImageCount > 0) {// 能发图片
            items.addAll(images);
        }
        adapter.setItems(items);
    }

    public ArrayList<UploadVideoAndImageVM> getVideos() {
        return videos;
    }

    /**
     * Null or empty input is ignored, so this cannot clear the videos; otherwise the given list
     * object itself becomes the backing list.
     */
    public void setVideos(ArrayList<UploadVideoAndImageVM> videos) {
        if (videos == null || videos.size() == 0) return;
        this.videos = videos;
        updateList();
    }

    /**
     * Unlike setVideos, an empty list is accepted and clears the images.
     */
    public void setImages(ArrayList<UploadVideoAndImageVM> images) {
        if (images != null) {
            this.images = images;
            updateList();
        }
    }

    /**
     * Prefers the local path and falls back to the uploaded URL, keeping the order of images so
     * preview positions and picker preselection line up with the rows.
     */
    private ArrayList<String> getImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (UploadVideoAndImageVM vm : images) {
            if (!StringUtils2.isBlank(vm.localUrl)) {
                urls.add(vm.localUrl);
            } else {
                urls.add(vm.uploadUrl);
            }
        }
        return urls;
    }

    /**
     * Converts an adapter position to an index into images: with 1 video, position 3 is image 2.
     */
    private int toImageIndex(int index) {
        return index - videos.size();
    }

    @Override
    public void callBack(Object data, int position) {
        onItemClick((UploadVideoAndImageVM) data, position);
    }

    /**
     * A row flagged isDelete removes its item instead of opening it; the bounds checks skip
     * positions that fall outside the matching list.
     */
    public void onItemClick(UploadVideoAndImageVM vm, int position) {
        if (vm.type == UploadVideoAndImageVM.VIDEO) {
            //// 点击视频
            if (!vm.isDelete) {
                Intent intent = new Intent(getContext(), PostVideoPlayActivity.class);
                intent.putExtra("videoUrl", vm.uploadUrl);
                intent.putExtra("coverUrl", vm.imageUrl);
                getActivity().startActivity(intent);
            } else {
                if (position < videos.size()) {
                    videos.remove(position);
                    updateList();
                }
            }
        } else if (vm.type == UploadVideoAndImageVM.IMAGE) {
            //// 点击图片
            if (!vm.isDelete) {
                // Passing this fragment as target routes the preview's returned selection to
                // onActivityResult, which handles it like a picker result.
                PhotoPreview.builder().setPhotos(getImageUrls()).setCurrentItem(toImageIndex(position)).start(getContext(), this);
            } else {
                if (toImageIndex(position) < images.size()) {
                    images.remove(toImageIndex(position));
                    updateList();
                }
            }
        }
    }

    /**
     * With room for both kinds the user chooses; with room for one kind that path starts directly;
     * with none a toast is shown.
     */
    private void showAddDialog() {
        if (videos.size() < maxVideoCount && images.size() < maxImageCount) {
            //// 都可以发
            XPopup.Builder dialog = new XPopup.Builder(getContext());
            dialog.asBottomList("", new String[]{"添加视频", "添加图片", "取消"}, (position, text) -> {
                onAddOptionSelected(dialog, position, text);
            }).show();
        } else {
            if (videos.size() >= maxVideoCount && images.size() < maxImageCount) {
                // 可以发图片
                pickImages();
            } else if (videos.size() < maxVideoCount && images.size() >= maxImageCount) {
                // 可以发视频
                recordVideo();
            } else {
                // 都达到上限不能发了
                ToastUtils.showToast("添加数量已经到达上限");
            }
        }
    }

    /**
     * Matches on label text, so these strings must stay identical to those in showAddDialog.
     */
    private void onAddOptionSelected(XPopup.Builder dialog, int position, String text) {
        if (text.equals("添加视频")) {
            recordVideo();
        } else if (text.equals("添加图片")) {
            pickImages();
        } else if (text.equals("取消")) {
            dialog.dismissOnTouchOutside(true);
        }
    }

    /**
     * Current images are preselected and loadSelectedPhotos replaces the list with whatever comes
     * back, so the limit is the full cap, not the room left.
     */
    private void pickImages() {
        PhotoPicker.builder().setPhotoCount(maxImageCount).setShowCamera(true).setPreviewEnabled(false).setSelected(getImageUrls()).start(getContext(), this);
    }

    private void recordVideo() {
        Intent intent = new Intent(getContext(), PostVideoRecordActivity.class);
        // The request code must match the video branch in onActivityResult.
        getActivity().startActivityForResult(intent, PostVideoRecordActivity.REQUEST_CODE);
    }

    // 发布岗位时候上传图片
    public void uploadPostImages(final BaseActivity activity, final CallBackListener<ArrayList<String>> listener) {
        if (getImageUrls().isEmpty()) {
            listener.callBack(null, 0);
            return;
        }
        QiniuUploadManager.getInstance().uploadImages(FileTypeEnum.IMAGE, getImageUrls(), "postImage", new QiniuUploadManager.AbsQiniuUploadCallBack() {
            @Override
            public void onStart(int index, int size) {
                super.onStart(index, size);
                // index and size come from the upload manager and become the loading message for
                // each image.
                activity.onStartLoading("正在上传第"+index+"张图片，共"+size+"张");
            }

            @Override
            public void onFinish(ArrayList<String> imageUrlIds, boolean success) {
                super.onFinish(imageUrlIds, success);
                // If posting to the UI thread throws, the exception is only printed and the
                // listener is never called.
                try {
                    getActivity().runOnUiThread(() -> notifyResult(success, listener, imageUrlIds));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void notifyResult(boolean success, CallBackListener listener, ArrayList<String> ids) {
                if (success) {
                    listener.callBack(ids, 0);
                } else {
                    listener.callBack(null, 1);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Picker and preview both hand back a selection,
        // so both go through loadSelectedPhotos.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {//选择图片
                loadSelectedPhotos(data);
            } else if (requestCode == PhotoPreview.REQUEST_CODE) {//图片预览
                loadSelectedPhotos(data);
            } else if (requestCode == PostVideoRecordActivity.REQUEST_CODE) {//视频录制
                // The recorder returns the video URL under "url"; the cover URL is that URL plus a
                // fixed query suffix. Inserting at 0 puts the newest recording first.
                UploadVideoAndImageVM vm = new UploadVideoAndImageVM(UploadVideoAndImageVM.VIDEO);
                vm.uploadUrl = data.getStringExtra("url");
                vm.imageUrl = vm.uploadUrl + "?vframe/jpg/offset/0";
                videos.add(0, vm);
                updateList();
            }
        }
    }

    /**
     * Replaces rather than extends the images; a missing intent or list leaves them unchanged.
     * Paths with an http or https scheme count as already uploaded, and the rest are stored as
     * local files.
     */
    private void loadSelectedPhotos(Intent intent) {
        List<String> pathList = null;
        if (intent != null) {
            pathList = intent.getStringArrayListExtra("SELECTED_PHOTOS");
        }
        if (pathList != null) {
            images.clear();
            for (String path : pathList) {
                UploadVideoAndImageVM item = new UploadVideoAndImageVM(UploadVideoAndImageVM.IMAGE);
                if (path.contains("http://") || path.contains("https://")) { // 网络图片视为已上传
                    item.uploadUrl = path;
                } else {
                    item.localUrl = path;
                }
                images.add(item);
            }
            updateList();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            // 快速点击
            return;
        }
        if (v.getId() == R.id.iv_post_video_add) {
            // The media permission set is requested on every tap, and the answer goes to
            // onPermissionResult.
            new RxPermissions(this).request(PermissionConstants.MEDIA_PERMISSIONS).subscribe(this::onPermissionResult);
        }
    }

    /**
     * A refusal does nothing; a grant logs the click event and opens the add flow.
     */
    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {// 这里根据是否被允许做一些处理
            EventTracker.trackPageClick("发布岗位", "添加工作环境");
            showAddDialog();
        }
    }



}

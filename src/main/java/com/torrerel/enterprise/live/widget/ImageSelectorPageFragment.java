/*
 * Single-image picker fragment: a one-cell grid shows either an add entry or the chosen image, and
 * the selection is reported to a listener whenever it changes. Tapping the add entry or the
 * cover-revise area requests storage permissions and opens the photopicker with the fragment as
 * the result target. The first picked file then goes to the system crop action, which writes to
 * cropPath, and that path becomes the only selected photo. Tapping the image opens a preview whose
 * result replaces the selection. selectedPhotos is the same list object the adapter displays, so
 * every change to it must be followed by an adapter notify, as notifyPhotosChanged and addPhotos
 * do.
 */
package com.torrerel.enterprise.live.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.listener.ViewCallBackListener;
import com.torrerel.commonbase.util.FileUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.UriPathUtil;
import com.torrerel.commonbase.view.ImageSelectorFragment;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
 * 图片选择组件
 */
public class ImageSelectorPageFragment extends Fragment {

    private RelativeLayout selectorLayout;
    private RecyclerView recyclerView;
    private PhotoGridAdapter adapter;
    /**
     * Shared by reference with PhotoGridAdapter as its data list; assigning a new list to this
     * field instead of mutating it would disconnect the grid from the selection.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Keeps the list last passed to addPhotos; its entries were also inserted at the front of
     * selectedPhotos.
     */
    private List<String> initialPhotos = new ArrayList<>();
    long requestId = -1;
    /**
     * Optional; when set, it receives the live selectedPhotos list and type after each preview or
     * crop result.
     */
    ViewCallBackListener<List<String>> callback;
    /**
     * Passed unchanged as the second argument of every callback call.
     */
    int type;
    /**
     * Output file of the pending crop; set in startCrop before the crop activity starts and read
     * back when result 1540 arrives.
     */
    private String cropPath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_selector_page, container, false);
        // Restores the pending crop path saved in onSaveInstanceState, so a crop result delivered
        // after the fragment was recreated still knows which file was written.
        if (savedInstanceState != null) {
            cropPath = savedInstanceState.getString("cropPath", cropPath);
        }
        // A view can have only one parent, so any parent it already has is removed before the
        // fragment returns it.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        selectorLayout = view.findViewById(R.id.cl_image_selector);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Must follow the findViewById calls because it configures recyclerView; until it runs
        // adapter is null, so addPhotos and notifyPhotosChanged need onCreateView to have run
        // first.
        initRecyclerView();

        return view;
    }

    private void initRecyclerView() {
        adapter = new PhotoGridAdapter(getContext(), selectedPhotos);
        // Four columns are configured, but getItemCount caps the grid at maxCount items, which is
        // 1, so only one cell appears.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cropPath", cropPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the selection untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        List<String> photos = null;
        switch (requestCode) {
            // Picker result: only the first returned path is used, and it is not stored yet; the
            // selection changes only when the crop finishes.
            case PhotoPicker.REQUEST_CODE:
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photos != null && photos.size() > 0) {
                        startCrop(Uri.fromFile(new File(photos.get(0))));
                    }
                }
                break;
            // Preview result replaces the selection with the first returned path; a missing intent
            // or an empty list clears it, which brings back the add entry.
            case PhotoPreview.REQUEST_CODE:
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();
                if (photos != null && photos.size() > 0) {
                    selectedPhotos.add(photos.get(0));
                }
                notifyPhotosChanged();
                break;
            // The returned intent is ignored because the crop wrote its image to cropPath, the
            // file set as EXTRA_OUTPUT in startCrop.
            case 1540:
                // 裁剪完成，使用裁剪后的图片
                selectedPhotos.clear();
                selectedPhotos.add(cropPath);
                notifyPhotosChanged();
                break;
            default:
                break;
        }
    }


    /**
     * Refreshes the grid, then hands the listener the internal list itself rather than a copy, so
     * a listener that keeps it will see later changes.
     */
    public void notifyPhotosChanged() {
        adapter.notifyDataSetChanged();
        if (callback != null)
            callback.clickCallBack(selectedPhotos, type);
    }

    @SuppressLint("NewApi")
    public void startCrop(Uri uri) {
        // Timestamp-named file in FileUtils2.bImageCacheDir, so each crop writes to a new file.
        cropPath = FileUtils2.bImageCacheDir + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //临时授权目标应用读取该URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String realPathFromURI = UriPathUtil.getInstance().getPathFromUri(getContext(), uri);
            uri = FileProvider.getUriForFile(getContext(), "com.torrerel.enterprise.FileProvider", new File(realPathFromURI));//通过FileProvider创建一个content类型的Uri
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        // An aspect of 1000:1400 is a 5:7 portrait ratio, and the output is scaled to 1000 by 1400
        // pixels.
        intent.putExtra("aspectX", 1000);
        intent.putExtra("aspectY", 1400);
        intent.putExtra("outputX", 1000);
        intent.putExtra("outputY", 1400);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("circleCrop", "no");
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // No bitmap is returned in the result intent; the image is read from the EXTRA_OUTPUT file
        // instead.
        intent.putExtra("return-data", false);
        // Any exception while starting the crop, such as no activity handling the crop action, is
        // shown as a toast; no 1540 result arrives then, so the selection stays as it was.
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));
            startActivityForResult(intent, 1540);
        } catch (Exception e) {
            ToastUtils.showToast("裁图接口系统异常");
        }
    }

	/**
	 * Returns a shallow copy, so callers can change the returned list without touching what the
	 * grid shows.
	 */
	public ArrayList<String> getSelectedPhotos() {
        return (ArrayList<String>) selectedPhotos.clone();
    }

	/**
	 * Prepends the given paths to the current selection without invoking the callback, and needs
	 * onCreateView to have run because it uses adapter. Null or empty input is ignored. With
	 * maxCount 1, only the first path of the resulting list is displayed.
	 */
	public void addPhotos(List<String> photos) {
		if(photos == null || photos.size() == 0){
			return;
        }
        initialPhotos = photos;
        selectedPhotos.addAll(0, initialPhotos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Displays the fragment's selectedPhotos; its photos field holds that same list object.
     */
    public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {

        private List<String> photos = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;

		/**
		 * Caps both the number of grid cells and the number of photos the picker may choose; with
		 * the value 1 the grid holds one cell.
		 */
		public int maxCount = 1;

        public PhotoGridAdapter(Context context, List<String> photos) {
            this.photos = photos;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            bindPhoto(holder, position);
        }

        /**
         * Layout chosen by view type: 1 inflates the add-entry layout, 2 the photo layout.
         */
        public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = null;
            switch (viewType) {
                case 1:
                    v = inflater.inflate(R.layout.image_select_page_item_add, parent, false);
                    break;
                case 2:
                    v = inflater.inflate(R.layout.image_select_page_photo_item, parent, false);
                    break;
            }
            PhotoViewHolder holder = new PhotoViewHolder(v);
            return holder;
        }


        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView photoImage;
            private RelativeLayout addPhotoLayout;
            private RelativeLayout reviseCover;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                // Both layouts use this holder, and an id missing from the inflated layout leaves
                // its field null, so bindPhoto touches only the fields that belong to the holder's
                // view type.
                photoImage = itemView.findViewById(R.id.iv_photo);
                reviseCover = itemView.findViewById(R.id.rl_revise_cover);
                addPhotoLayout = itemView.findViewById(R.id.rl_add_photo);
            }

        }

        public void openPhotoPicker() {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(this::onPermissionResult);
        }

        /**
         * Receives true only when both storage permissions were granted; a denial does nothing.
         */
        private void onPermissionResult(Boolean aBoolean) throws Exception {
            if (aBoolean) {
                FileUtils2.createCacheDirs();
                // Starting with the fragment as target routes the result to this fragment's
                // onActivityResult under PhotoPicker.REQUEST_CODE.
                PhotoPicker.builder().
                        setPhotoCount(adapter.maxCount).
                        setShowCamera(true).
                        setPreviewEnabled(false).
                        start(context, ImageSelectorPageFragment.this);
            }
        }

        @SuppressLint("CheckResult")
        public void bindPhoto(PhotoViewHolder holder, final int position) {
            // Photo cell: the cover area reopens the picker to replace the image, and the image
            // itself opens a preview of the whole selection at this position.
            if (getItemViewType(position) == 2) {
                holder.reviseCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPhotoPicker();
                    }
                });
                holder.photoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoPreview.builder()
                                .setPhotos(selectedPhotos)
                                .setCurrentItem(position)
                                .start(context, ImageSelectorPageFragment.this);
                    }
                });

				// Paths starting with "http" load directly as web addresses; anything else is
				// treated as a local file path and wrapped in a file Uri.
				String path = photos.get(position);
				RequestOptions options = new RequestOptions();
				options.centerCrop().placeholder(R.drawable.default_image_loading).error(R.drawable.default_image_loading);
				if (path.startsWith("http")) {
					// thumbnail(0.1f) first shows a copy at one tenth of the full size while the
					// full image loads.
					Glide.with(context).setDefaultRequestOptions(options).load(path).thumbnail(0.1f).into(holder.photoImage);
				} else {
					Uri uri = Uri.fromFile(new File(path));
					// Local images load only when the photopicker library's lifecycle check on the
					// view's context passes; otherwise no load is started for this cell.
					if (me.iwf.photopicker.utils.AndroidLifecycleUtils.canLoadImage(holder.photoImage.getContext())) {
						// A 5 dp radius, converted to pixels, is set on all four corners; only the
						// local-file branch sets it.
						holder.photoImage.setCornerRadius(DensityUtils.dpToPx(5.0f), DensityUtils.dpToPx(5.0f)
								, DensityUtils.dpToPx(5.0f), DensityUtils.dpToPx(5.0f));
						Glide
								.with(context)
								.setDefaultRequestOptions(options)
								.load(uri)
								.thumbnail(0.1f)
								.into(holder.photoImage);
					}
				}
            } else {
                // Add-entry cell: tapping it opens the picker, which starts the pick-then-crop
                // flow.
                holder.addPhotoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPhotoPicker();
                    }
                });
            }
        }

        /**
         * Item count: the photos plus the add entry, limited to maxCount.
         */
        @Override
        public int getItemCount() {
            // With maxCount 1, no photos gives 0 + 1 = 1 cell, the add entry; one photo gives 2,
            // capped to 1, which is the photo.
            int count = photos.size() + 1;
            if (count > maxCount) {
                return maxCount;
            }
            return count;
        }

        /**
         * Returns 1 if the item is the add photo entry, and 2 if it is a photo.
         */
        @Override
        public int getItemViewType(int position) {
            // With maxCount 1 and an empty list, position 0 equals size 0 and differs from 1, so
            // the type is 1; with one photo, position 0 differs from size 1, so the type is 2.
            return position == photos.size() && position != maxCount ? 1 : 2;
        }
    }

    public interface OnListener {
    }

    /**
     * Touch listener that turns a gesture over a child view into an item click carrying that
     * child's layout position.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private ImageSelectorFragment.RecyclerItemClickListener.OnItemClickListener itemClickListener;
        GestureDetector gestureDetector;

        public interface OnItemClickListener {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Consumes the event only when a child lies under the touch, a listener is set and the
            // gesture detector reports the event as handled; otherwise returning false leaves
            // normal touch handling to the RecyclerView.
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if (null != childView && null != itemClickListener && this.gestureDetector.onTouchEvent(e)) {
                itemClickListener.onItemClick(childView, rv.getChildLayoutPosition(childView));
                return true;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

}

/*
 * Shows picked media for upload as a RecyclerView of square cells, with one ImageViewHolder per
 * item inflated from a single layout. Binding switches on the item's type. VIDEO shows the
 * thumbnail, play badge and delete icon; IMAGE shows the picture from localUrl, or from uploadUrl
 * when localUrl is blank, plus the delete icon; any other type hides all three. Taps go to the one
 * CallBackListener with the item and its bound position, and delete taps set isDelete on the item
 * first, so the receiver tells preview from delete by that flag.
 */
package com.torrerel.enterprise.postvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.postvideo.viewmodel.UploadVideoAndImageVM;

import java.util.ArrayList;

public class UploadVideoImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Never null once constructed, because setItems replaces null with an empty list; it holds the
     * caller's list itself, not a copy.
     */
    private ArrayList<UploadVideoAndImageVM> items;
    Context context;
    CallBackListener<UploadVideoAndImageVM> callBackListener;


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createImageViewHolder, so this cast always holds.
        bindImageViewHolder((ImageViewHolder) holder, position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, because every row uses the same layout.
        return createImageViewHolder(parent, viewType);
    }


    public UploadVideoImageAdapter(Context context, CallBackListener<UploadVideoAndImageVM> callBackListener) {
        this.context = context;
        this.callBackListener = callBackListener;
        // The items field is still null at this point, so this call installs an empty list until a
        // caller supplies one through setItems.
        setItems(items);
    }

    public void setItems(ArrayList<UploadVideoAndImageVM> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        // A full refresh is used because the whole backing list may have been swapped.
        notifyDataSetChanged();
    }


    @NonNull
    public ImageViewHolder createImageViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with parent and attachToRoot false gives the view RecyclerView layout params,
        // which ImageViewHolder later casts to.
        View itemView = LayoutInflater.from(context).inflate(R.layout.post_cellview_upload_video_image, parent, false);
        return new ImageViewHolder(itemView);
    }

    public void bindImageViewHolder(@NonNull ImageViewHolder imageViewHolder, int index) {
        UploadVideoAndImageVM data = items.get(index);
        if (data.type == UploadVideoAndImageVM.VIDEO) {
            imageViewHolder.imageView.setVisibility(View.VISIBLE);
            imageViewHolder.videoView.setVisibility(View.VISIBLE);
            imageViewHolder.deleteView.setVisibility(View.VISIBLE);
            // These lambdas capture the position passed to this bind and keep it until the row is
            // bound again.
            imageViewHolder.imageView.setOnClickListener(view -> onImageClick(data, index, view));
            imageViewHolder.deleteView.setOnClickListener(view -> onDeleteClick(data, index, view));
            // A blank thumbnail URL skips the load entirely.
            if (!StringUtils2.isBlank(data.imageUrl))
                ImageLoader2.load(context, imageViewHolder.imageView, data.imageUrl);

        } else if (data.type == UploadVideoAndImageVM.IMAGE) {
            imageViewHolder.imageView.setVisibility(View.VISIBLE);
            imageViewHolder.videoView.setVisibility(View.GONE);
            imageViewHolder.deleteView.setVisibility(View.VISIBLE);
            imageViewHolder.imageView.setOnClickListener(view -> onLocalClick(data, index, view));
            imageViewHolder.deleteView.setOnClickListener(view -> onLocalDeleteClick(data, index, view));

            // A non-blank local path takes priority over the uploaded URL.
            if (!StringUtils2.isBlank(data.localUrl)) {
                ImageLoader2.load(context, imageViewHolder.imageView, data.localUrl);
            } else {
                ImageLoader2.load(context, imageViewHolder.imageView, data.uploadUrl);
            }
        } else {
            // Rows of any other type hide every view, leaving an empty cell.
            imageViewHolder.imageView.setVisibility(View.GONE);
            imageViewHolder.videoView.setVisibility(View.GONE);
            imageViewHolder.deleteView.setVisibility(View.GONE);
        }
    }

    private void onImageClick(UploadVideoAndImageVM data, int index, View view) {
        if (callBackListener != null) {
            callBackListener.callBack(data, index);
        }
    }


    private void onDeleteClick(UploadVideoAndImageVM data, int index, View view) {
        if (callBackListener != null) {
            // The flag is set on the item object itself, so it stays set after the callback; with
            // no listener, nothing is marked.
            data.isDelete = true;
            callBackListener.callBack(data, index);
        }
    }


    private void onLocalClick(UploadVideoAndImageVM data, int index, View view) {
        if (callBackListener != null) {
            callBackListener.callBack(data, index);
        }
    }

    private void onLocalDeleteClick(UploadVideoAndImageVM data, int index, View view) {
        if (callBackListener != null) {
            data.isDelete = true;
            callBackListener.callBack(data, index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One holder type serves every row; it looks up its three image views once at creation.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView videoView;
        public ImageView deleteView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_showImage);
            videoView = itemView.findViewById(R.id.iv_video);
            deleteView = itemView.findViewById(R.id.iv_delete);
            // Once laid out, make the cell square (height = width)
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The cast relies on the parent being a RecyclerView, which gives its children
                    // RecyclerView.LayoutParams.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    // For example, a cell 200 px wide gets a height of 200 px.
                    layoutParams.height = layoutParams.width;
                    itemView.setLayoutParams(layoutParams);
                    // Removing the listener after the first pass keeps it from running again on
                    // every later layout of the cell.
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

    }


}

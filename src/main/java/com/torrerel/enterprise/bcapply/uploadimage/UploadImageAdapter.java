package com.torrerel.enterprise.bcapply.uploadimage;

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

import java.util.ArrayList;

/**
 * Shows UploadImageItem entries as square cells, each with an image, a video badge and a delete
 * badge. Type 1 shows the badge and loads the thumbnail; type 2 loads the local path, or the url
 * when the path is blank; any other type hides all three views. Taps on the image and on the
 * delete badge both go to one CallBackListener with the item and its bind-time position. Delete
 * taps set removable first so the listener can tell them apart. setItems replaces the backing list
 * and redraws it.
 */
public class UploadImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    CallBackListener<UploadImageItem> listener;
    private ArrayList<UploadImageItem> items;


    public UploadImageAdapter(Context context, CallBackListener<UploadImageItem> listener) {
        this.context = context;
        this.listener = listener;
        // The items field is still null here, so this installs an empty list and getItemCount
        // never sees null.
        setItems(items);
    }

    public void setItems(ArrayList<UploadImageItem> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            // The given list is kept by reference, not copied.
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @NonNull
    public ImageViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.bcapply_item_upload_image, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindHolder(@NonNull ImageViewHolder holder, int position) {
        // The position captured by the lambdas below is the index at bind time, and it is what the
        // listener receives.
        UploadImageItem item = items.get(position);
        if (item.type == 1) {
            holder.image.setVisibility(View.VISIBLE);
            holder.videoIcon.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.image.setOnClickListener(v -> onPreviewClick(item, position, v));
            holder.deleteButton.setOnClickListener(v -> onRemoveClick(item, position, v));
            // No load is made when the thumbnail is blank.
            if (!StringUtils2.isBlank(item.thumbnail)) {
                ImageLoader2.load(holder.image, item.thumbnail);
            }
        } else if (item.type == 2) {
            holder.image.setVisibility(View.VISIBLE);
            holder.videoIcon.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.image.setOnClickListener(v -> onItemClick(item, position, v));
            holder.deleteButton.setOnClickListener(v -> onDeleteClick(item, position, v));
            // The local path takes precedence: an item with both a path and a url loads the path.
            if (!StringUtils2.isBlank(item.path)) {
                ImageLoader2.load(holder.image, item.path);
            } else {
                ImageLoader2.load(holder.image, item.url);
            }
        } else {
            // Other types leave an empty square cell.
            holder.image.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    private void onPreviewClick(UploadImageItem item, int position, View v) {
        if (listener != null) {
            listener.callBack(item, position);
        }
    }

    /**
     * removable is set only when a listener exists, and it stays set on the item afterwards.
     */
    private void onRemoveClick(UploadImageItem item, int position, View v) {
        if (listener != null) {
            item.removable = true;
            listener.callBack(item, position);
        }
    }

    private void onItemClick(UploadImageItem item, int position, View v) {
        if (listener != null) {
            listener.callBack(item, position);
        }
    }

    private void onDeleteClick(UploadImageItem item, int position, View v) {
        if (listener != null) {
            item.removable = true;
            listener.callBack(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders.
        bindHolder((ImageViewHolder) holder, position);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView videoIcon;
        public ImageView deleteButton;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_showImage);
            videoIcon = itemView.findViewById(R.id.iv_video);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            // keep each item square once laid out
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // This copies the layout-param width, not the measured width, so a fixed 80dp
                    // width becomes an 80dp height.
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    params.height = params.width;
                    itemView.setLayoutParams(params);
                    // Unregistering makes the squaring run once; otherwise setLayoutParams would
                    // trigger it again on every layout pass.
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }
}

/*
 * Shows each image path or URL as a thumbnail, and opens a full-screen PhotoPreview of every
 * image, starting at the tapped one, with the delete button hidden. The adapter itself is the
 * click listener, and it finds the tapped index from a view tag set during binding.
 */
package com.torrerel.enterprise.feedback.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

public class ReprotMaterialAdapter extends BaseBravhAdapter implements View.OnClickListener {
    private Context context;

    public ReprotMaterialAdapter(@Nullable List<String> data, Context context) {
        super(R.layout.apply_material_recycle_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindImage(helper, (String) item);
    }

    protected void bindImage(BaseViewHolder helper, String item) {
        ImageView ivImg = helper.getView(R.id.iv_apply_material_recycle_item);
        ImageLoader2.load(context, ivImg, item);
        // The adapter position is stored at bind time and read back in onClick, because one
        // listener serves every thumbnail.
        ivImg.setTag(R.id.tag_img1, helper.getAdapterPosition());
        ivImg.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        try {
            int position = (int) v.getTag(R.id.tag_img1);
            // A copy of the data is handed to the preview so that it holds its own list.
            ArrayList currentPathList = new ArrayList(getData());
            // The context must be an Activity; any other context throws ClassCastException, which
            // the catch below only prints.
            PhotoPreview.builder().setPhotos(currentPathList).setCurrentItem(position).setShowDeleteButton(false).start((Activity) context);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}

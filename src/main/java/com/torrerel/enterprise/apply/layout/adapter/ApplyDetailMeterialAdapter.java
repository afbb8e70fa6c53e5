/*
 * Binds each uploaded material of an application into a grid cell showing a square rounded cover,
 * its type label and uploader, a delete icon shown only to the uploader, and a tap that opens a
 * full-screen preview. Deletion itself is handled by whoever listens for child clicks on
 * rl_delete.
 */
package com.torrerel.enterprise.apply.layout.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.label.ApplyLabels;
import com.torrerel.enterprise.apply.model.ApplyDetailMaterialModel;
import com.torrerel.enterprise.apply.ui.ApplyDetailsActivity;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPreview;

public class ApplyDetailMeterialAdapter extends BaseQuickAdapter<ApplyDetailMaterialModel, BaseViewHolder> {
    private Context context;

    public ApplyDetailMeterialAdapter(Context context, int layoutResId, @Nullable ArrayList<ApplyDetailMaterialModel> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyDetailMaterialModel item) {
        convertMaterial(helper, item);
    }

    protected void convertMaterial(BaseViewHolder helper, final ApplyDetailMaterialModel material) {
        // three square covers per row, sharing the screen width minus 90dp
        int coverSize = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(90.0F)) / 3;
        RoundedImageView iv_material_cover = (RoundedImageView) helper.getView(R.id.iv_material_cover);
        RelativeLayout rl_delete = helper.getView(R.id.rl_delete);
        ImageView iv_delete = helper.getView(R.id.iv_delete);
        // A null user or a null material userId ends up in the catch, and the icon is then hidden.
        try {
            UserModel user = UserManager.getInstance().getUser();
            String userId = user.userId;
            // The icon shows only when the material's uploader id equals the logged-in user's id,
            // compared exactly.
            if (material.getUserId().equals(userId)) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            iv_delete.setVisibility(View.GONE);
            e.printStackTrace();
        }
        // All four corners get the same 5dp radius, converted to pixels for the current density.
        iv_material_cover.setCornerRadius(DensityUtils.dp2px(5.0F), DensityUtils.dp2px(5.0F), DensityUtils.dp2px(5.0F), DensityUtils.dp2px(5.0F));
        // With a blank path, no image load is started for this cell.
        if (!StringUtils2.isBlank(material.getPath())) {
            ImageLoader2.load(iv_material_cover, material.getPath());
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_material_cover.getLayoutParams();
        // Setting both sides to coverSize keeps the cover square. For example, a 1080 px screen at
        // density 3 gives (1080 - 270) / 3 = 270 px, and integer division drops any remainder.
        layoutParams.width = coverSize;
        layoutParams.height = coverSize;
        iv_material_cover.setLayoutParams(layoutParams);
        helper.setText(R.id.tv_material_name, ApplyLabels.labelOf(material.getType()))
                .setText(R.id.tv_material_user, String.format("%s上传", material.getUserName()));
        // Taps on the delete area go to the adapter's child click listener, so the registering
        // code performs the deletion.
        helper.addOnClickListener(R.id.rl_delete);
        // The preview lists only this material's path, with its delete button hidden. mContext
        // must be an ApplyDetailsActivity, or the cast fails on tap.
        iv_material_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> photos = new ArrayList<>();
                photos.add(material.getPath());
                PhotoPreview.builder()
                        .setPhotos(photos)
                        .setShowDeleteButton(false)
                        .start((ApplyDetailsActivity) mContext);
            }
        });
    }
}

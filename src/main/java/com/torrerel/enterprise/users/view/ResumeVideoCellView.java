/*
 * Card that shows a resume video's cover image and opens VideoPlayActivity with the video's id and
 * URL when tapped. setInfo stores the ResumeCellVM that the click handler reads later, so a cell
 * must be bound before it can be tapped.
 */
package com.torrerel.enterprise.users.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.users.viewmodel.ResumeCellVM;
import com.torrerel.enterprise.videos.ui.VideoPlayActivity;

public class ResumeVideoCellView extends BaseCardView {

    ImageView coverImage;

    ResumeCellVM cellVM;

    public ResumeVideoCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {

        coverImage = (ImageView) findView(R.id.showImageView);
        getInnerView().setOnClickListener(v -> playVideo(v));
    }

    private void playVideo(View v) {
        // A cell whose view model carries no video ignores taps.
        if (cellVM.videoSM == null) {
            return;
        }
        VideoPlayActivity.startActivity(getContext(), cellVM.videoSM.id, cellVM.videoSM.videoUrl);
    }

    @Override
    public void setInfo(Object data) {
        cellVM = (ResumeCellVM) data;
        // Without a video the loader is not called, so the cover image is left unchanged.
        if (cellVM.videoSM == null) {
            return;
        }
        ImageLoader2.load(coverImage, cellVM.videoSM.coverUrl);
    }

    @Override
    public View getInnerViewForRecyclerView() {
        // Wrap-content on both axes lets the cell size itself to its layout inside a RecyclerView.
        // This replaces any layout params contentView already had.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        return contentView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.resume_cellview_video;
    }

}

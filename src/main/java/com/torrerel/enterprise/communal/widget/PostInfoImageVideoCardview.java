/*
 * A card showing one media item, either an image or a video cover, chosen by
 * MediaCoversModel.getTag. setInfo stores the model, and bindMedia switches between the image and
 * video layouts and loads the matching cover. Tapping a cover opens PLVideoTextureActivity for a
 * video or SelectImageActivity for an image. PostInfoImageVideoAdapter calls setCoverWidth on each
 * bind to size the card.
 */
package com.torrerel.enterprise.communal.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.BaseRelativeLayout;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.chitchat.ui.SelectImageActivity;
import com.torrerel.enterprise.main.model.MediaCoversModel;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.videos.ui.PLVideoTextureActivity;

public class PostInfoImageVideoCardview extends BaseCardView implements View.OnClickListener{


    private BaseRelativeLayout videoLayout;
    private ImageView videoCoverView;

    private BaseRelativeLayout imageLayout;
    private ImageView imageCoverView;


    /**
     * Set only through setInfo; onClick checks it for null before starting either activity.
     */
    private MediaCoversModel mediaModel;

    public PostInfoImageVideoCardview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PostInfoImageVideoCardview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostInfoImageVideoCardview(Context context) {
        super(context);
    }

    @Override
    protected void initView() {

        videoLayout=findView(R.id.view_videos_layout);
        videoCoverView = (ImageView) findView(R.id.left_image_view);
        videoCoverView.setOnClickListener(this);

        imageLayout=findView(R.id.view_image_layout);
        imageCoverView = (ImageView) findView(R.id.left_images_view);
        imageCoverView.setOnClickListener(this);

    }

    /**
     * Passes 96 converted through DensityUtils.dp to the base class's
     * setInnerViewForRecyclerViewWidth.
     */
    public void setCoverWidth() {
        //item页面的宽度
        //设置封面图片的宽度
        setInnerViewForRecyclerViewWidth(DensityUtils.dp(96.0F));

    }
    @Override
    public void setInfo(Object model) {
        // Objects of other types are ignored and leave the previous model and layouts in place.
        if (model instanceof MediaCoversModel) {
            this.mediaModel = (MediaCoversModel) model;
            bindMedia();
        }

    }

    private void bindMedia() {
        if (mediaModel == null) {
            return;
        }
        //1是图片，2是视频
        if(mediaModel.getTag()==1){
            // Tag 1 loads the image from contentUrl. Tag 2 loads coverUrl as the video thumbnail
            // and keeps contentUrl for playback on click. Any other tag hides both layouts.
            videoLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            ImageLoader2.load(imageCoverView, mediaModel.getContentUrl());
        }else if(mediaModel.getTag()==2){
            videoLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            ImageLoader2.load(videoCoverView, mediaModel.getCoverUrl());
        }else{
            videoLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        //快速多次点击屏蔽
        if (ClickGuard.isFastClick()) {
            return;
        }
        Intent intent = new Intent();
        // The tapped view picks the target. The video cover sends contentUrl as videoPath, with
        // mediaCodec and liveStreaming both 0. The image cover sends contentUrl as PICPATH.
        if (v == videoCoverView&&mediaModel!=null) {
            intent.setClass(getBaseActivity(), PLVideoTextureActivity.class);
            intent.putExtra("videoPath", mediaModel.getContentUrl());
            intent.putExtra("mediaCodec", 0);
            intent.putExtra("liveStreaming",0);
            getBaseActivity().startActivity(intent);
        } else if (v == imageCoverView&&mediaModel!=null) {
            intent.setClass(getBaseActivity(), SelectImageActivity.class);
            intent.putExtra("PICPATH", mediaModel.getContentUrl());
            getBaseActivity().startActivity(intent);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_post_info_image_video_layout;
    }
}

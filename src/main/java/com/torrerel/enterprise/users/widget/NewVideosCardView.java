/*
 * Shows one company video post from a NewCompanyImageModel: its formatted creation date, optional
 * text, and a cover taken from the first entry of the image list. Tapping the cover area starts
 * PLVideoTextureActivity with the first entry of the video list. setInfo rebinds everything on
 * each call. setFirst chooses which of two divider lines is visible.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.BaseRelativeLayout;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.users.model.NewCompanyImageModel;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.videos.ui.PLVideoTextureActivity;

import java.util.ArrayList;

/**
 * 公司主页视频模块样式
 */
public class NewVideosCardView extends BaseCardView {

    private BaseRelativeLayout videoLayout;
    private View lineNoFirst;
    private TextView timeText;
    private TextView contentText;
    private ImageView coverImage;
    private View firstLine;
    /**
     * This is the same model type the photo card uses. Here getImage supplies only the cover and
     * getVideo supplies the playable path.
     */
    private NewCompanyImageModel videoModel;

    public NewVideosCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewVideosCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewVideosCardView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View include = findView(R.id.view_video_include);
        timeText = (TextView) include.findViewById(R.id.videos_time_view);
        contentText = (TextView) include.findViewById(R.id.videos_content_view);
        videoLayout = (BaseRelativeLayout) include.findViewById(R.id.view_videos_layout);
        coverImage = (ImageView) include.findViewById(R.id.left_image_view);
        firstLine = findView(R.id.line);
        lineNoFirst = findView(R.id.line_nofirst);
    }

    @Override
    public void setInfo(Object data) {
        // Data of any other type leaves the previous binding in place.
        if (!(data instanceof NewCompanyImageModel)) return;
        videoModel = (NewCompanyImageModel) data;
        timeText.setText(FormatUtils.formatDate(videoModel.getCreateAt()));
        if (!TextUtils.isEmpty(videoModel.getText())) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(videoModel.getText());
        } else {
            contentText.setVisibility(View.GONE);
        }

        ArrayList<String> image = videoModel.getImage();
        // With no cover images the whole video layout is GONE. The click listener set below then
        // has no visible target, even if videos exist.
        if (image == null || image.size() == 0) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            ImageLoader2.load(coverImage, image.get(0));
        }
        ArrayList<String> videos = videoModel.getVideo();
        // The listener is set only when a video exists. A card bound without videos has its
        // listener cleared.
        if (videos != null && videos.size() > 0) {
            videoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseActivity(), PLVideoTextureActivity.class);
                    // Only the first video is played. The handler reads the local `videos` list
                    // captured at bind time.
                    intent.putExtra("videoPath", videos.get(0));
                    intent.putExtra("mediaCodec", 0);
                    intent.putExtra("liveStreaming", 0);
                    getBaseActivity().startActivity(intent);
                }
            });
        } else {
            videoLayout.setOnClickListener(null);
        }
    }

    public void setFirst(boolean firstView) {
        // true shows `line` and hides `line_nofirst`; false does the reverse. Exactly one divider
        // is visible after each call.
        lineNoFirst.setVisibility(firstView ? View.GONE : View.VISIBLE);
        firstLine.setVisibility(firstView ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_new_company_videos;
    }
}

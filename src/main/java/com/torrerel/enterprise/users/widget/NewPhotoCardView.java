/*
 * Shows one company photo post from a NewCompanyImageModel: its formatted creation date, optional
 * text, and up to two thumbnails. setInfo fills these views and keeps the model. onClick reads the
 * model's image list again to open a viewer on the tapped thumbnail. setFirst chooses which of two
 * divider lines is visible.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.chitchat.ui.SelectImageActivity;
import com.torrerel.enterprise.users.model.NewCompanyImageModel;
import com.torrerel.enterprise.users.ui.NewLargeImageActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;

/**
 * 公司主页照片模块样式
 */
public class NewPhotoCardView extends BaseCardView implements View.OnClickListener {

    private View lineNoFirst;
    private LinearLayout photoLayout;
    private TextView timeText;
    private TextView contentText;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView imageNumText;
    private View firstLine;
    /**
     * Set in setInfo and read by onClick. onClick calls getImage().size(), so it depends on a bind
     * with a non-null image list.
     */
    private NewCompanyImageModel photoModel;
    private FrameLayout leftFrame;
    private FrameLayout rightFrame;

    public NewPhotoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewPhotoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewPhotoCardView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View include = findView(R.id.view_photo_include);
        timeText = (TextView) include.findViewById(R.id.photo_time_view);
        contentText = (TextView) include.findViewById(R.id.photo_content_view);
        photoLayout = (LinearLayout) include.findViewById(R.id.view_photo_layout);
        leftFrame = (FrameLayout) include.findViewById(R.id.left_framelayout);
        rightFrame = (FrameLayout) include.findViewById(R.id.right_framelayout);
        leftImage = (ImageView) include.findViewById(R.id.left_image_view);
        // Both thumbnails share this class's onClick, which tells them apart by comparing
        // references.
        leftImage.setOnClickListener(this);
        rightImage = (ImageView) include.findViewById(R.id.right_image_view);
        rightImage.setOnClickListener(this);
        imageNumText = (TextView) include.findViewById(R.id.image_num);
        firstLine = findView(R.id.line);
        lineNoFirst = findView(R.id.line_nofirst);
    }

    @Override
    public void setInfo(Object data) {
        if (!(data instanceof NewCompanyImageModel)) return;
        photoModel = (NewCompanyImageModel) data;

        timeText.setText(FormatUtils.formatDate(photoModel.getCreateAt()));

        if (!TextUtils.isEmpty(photoModel.getText())) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(photoModel.getText());
        } else {
            contentText.setVisibility(View.GONE);
        }

        ArrayList<String> image = photoModel.getImage();
        // A null or empty image list hides the whole image row, so neither thumbnail can be
        // tapped.
        if (image == null || image.size() == 0) {
            photoLayout.setVisibility(View.GONE);
        } else {
            photoLayout.setVisibility(View.VISIBLE);
            int size = image.size();
            // With a single image the right frame is INVISIBLE, not GONE, so it still takes up its
            // space in the row.
            if (size == 1) {
                rightFrame.setVisibility(View.INVISIBLE);
            } else {
                rightFrame.setVisibility(View.VISIBLE);
                ImageLoader2.load(rightImage, image.get(1));
                // The count text shows the total number of images. For example, 5 images display
                // "5". It is only written on this branch.
                imageNumText.setText(String.valueOf(size));
            }
            // The left thumbnail always shows the first image, whatever the list size.
            ImageLoader2.load(leftImage, image.get(0));
        }
    }

    public void setFirst(boolean firstView) {
        // true shows `line` and hides `line_nofirst`; false does the reverse. Exactly one of the
        // two is visible after each call.
        lineNoFirst.setVisibility(firstView ? View.GONE : View.VISIBLE);
        firstLine.setVisibility(firstView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        // 查看大图
        if (v == leftImage) {
            // len > 0 && len < 2 holds only for len == 1. One image opens SelectImageActivity with
            // its path under "PICPATH". Two or more open NewLargeImageActivity at position 0 with
            // the whole list. len 0 starts nothing.
            int len = photoModel.getImage().size();
            if (len > 0 && len < 2) {
                Intent intent = new Intent(getBaseActivity(), SelectImageActivity.class);
                intent.putExtra("PICPATH", photoModel.getImage().get(0));
                getBaseActivity().startActivity(intent);
            } else if (len >= 2) {
                Intent intentLeft = new Intent(getBaseActivity(), NewLargeImageActivity.class);
                intentLeft.putExtra("IMAGE_POSITION", 0);
                intentLeft.putExtra("IMAGE_ARRAY", photoModel.getImage());
                getBaseActivity().startActivity(intentLeft);
            }
        } else if (v == rightImage && rightImage.getVisibility() == View.VISIBLE) {
            // The right thumbnail opens the same viewer as the left one, with the full list, but
            // starts at position 1, the second image.
            Intent intentRight = new Intent(getBaseActivity(), NewLargeImageActivity.class);
            intentRight.putExtra("IMAGE_POSITION", 1);
            intentRight.putExtra("IMAGE_ARRAY", photoModel.getImage());
            getBaseActivity().startActivity(intentRight);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_new_company_photo;
    }

}

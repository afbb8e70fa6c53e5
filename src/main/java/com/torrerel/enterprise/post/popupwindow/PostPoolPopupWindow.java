/*
 * Shows a SlidePopupWindow built from popupwindow_post_pool_layout, holding a content text, an h5
 * text, a notice and a close image. Tapping the bg view dismisses it, and the setters let the
 * caller fill in the texts and the h5 click action.
 */
package com.torrerel.enterprise.post.popupwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

public class PostPoolPopupWindow extends SlidePopupWindow {

    private RelativeLayout imageLayout;
    private ImageView closeButton;
    private TextView noticeText;
    private TextView contentText;
    private TextView h5Text;
    private View backgroundView;

    public PostPoolPopupWindow(BaseActivity activity) {
        super(activity);
    }


    /**
     * Returns false for the base class's hook; in this popup, dismissal comes from the bg view's
     * listener set in onViewCreated.
     */
    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    protected void onViewCreated() {
        // contentView comes from SlidePopupWindow; the views are only looked up here, so each
        // setter below does nothing until this method has run.
        backgroundView = contentView.findViewById(R.id.bg);
        contentText = contentView.findViewById(R.id.tv_content);
        h5Text = contentView.findViewById(R.id.tv_h5);
        ViewUtils.formatText(h5Text);
        noticeText = contentView.findViewById(R.id.tv_notice);
        closeButton = contentView.findViewById(R.id.close);
        imageLayout = contentView.findViewById(R.id.layout_imge);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setNoticeVisible(boolean visible) {
        if(noticeText!=null) {
            noticeText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setH5Text(CharSequence txt) {
        if(h5Text!=null) {
            h5Text.setText(txt);
            // formatText runs again after every setText, so the formatting also covers the new
            // text.
            ViewUtils.formatText(h5Text);
        }
    }

    public void setContentText(CharSequence txt) {
        if(contentText!=null) {
            contentText.setText(txt);
        }
    }

    public void setH5ClickListener(View.OnClickListener listener) {
        if(h5Text!=null) {
            h5Text.setOnClickListener(listener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_post_pool_layout;
    }

    @Override
    public void onDestroy() {
    }
}

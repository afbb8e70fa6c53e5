/*
 * Fills a two-slot card from an AdverAllModel, where each slot shows the name, description, text
 * colours and image of one AdverEntityModel. A tap on a slot opens that entry through
 * AdverType.intentData and then logs a tracking event. initView looks up both slots' views in the
 * layout named by getLayoutId. setInfo writes into those fields, so it needs initView to have run
 * first. The left and right sides are handled independently, and a null side is hidden.
 */
package com.torrerel.enterprise.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.BaseRelativeLayout;
import com.torrerel.enterprise.base.widget.RoundImageView;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.main.model.AdverAllModel;
import com.torrerel.enterprise.main.model.AdverType;
import com.torrerel.enterprise.users.model.AdverEntityModel;

public class AdverGroupCardView extends BaseCardView {
    private RoundImageView leftImage;
    private TextView leftName;
    private TextView leftContent;
    private RoundImageView rightImage;
    private TextView rightName;
    private TextView rightContent;
    private BaseRelativeLayout leftLayout;
    private BaseRelativeLayout rightLayout;
    /**
     * The last AdverAllModel passed to setInfo; it is kept even though both click handlers capture
     * their own entry.
     */
    private AdverAllModel model;

    public AdverGroupCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdverGroupCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdverGroupCardView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Each cast assumes the layout's view of that id has the named type; a mismatch throws
        // ClassCastException here.
        leftLayout = (BaseRelativeLayout) findView(R.id.two_content_left);
        leftImage = (RoundImageView) findView(R.id.two_left_image);
        leftName = (TextView) findView(R.id.two_left_name);
        leftContent = (TextView) findView(R.id.two_left_content);
        rightLayout = (BaseRelativeLayout) findView(R.id.two_content_right);
        rightImage = (RoundImageView) findView(R.id.two_right_image);
        rightName = (TextView) findView(R.id.two_right_name);
        rightContent = (TextView) findView(R.id.two_right_content);
    }

    @Override
    public void setInfo(Object object) {
        // Any other argument, including null, is ignored, and the card keeps whatever it showed
        // before.
        if (object instanceof AdverAllModel) {
            model = (AdverAllModel) object;
            final AdverEntityModel leftModel = model.leftModel;
            if (leftModel != null) {
                leftLayout.setVisibility(VISIBLE);
                String name = leftModel.getName();
                String color = leftModel.getNameColor();
                String text = leftModel.getDesc();
                String textColor = leftModel.getDescColor();
                String image = leftModel.getImage();

                // An empty or null name is written as "", so a reused card never keeps the
                // previous entry's label.
                leftName.setText(TextUtils.isEmpty(name) ? "" : name);
                // An empty colour falls back to master_text_color_1. A non-empty one goes to
                // Color.parseColor, which accepts forms such as "#FF0000" and throws
                // IllegalArgumentException on text it can't parse, so one bad colour string aborts
                // the rest of setInfo.
                leftName.setTextColor(
                        TextUtils.isEmpty(color) ?
                                getBaseActivity().getResources().getColor(R.color.master_text_color_1) :
                                Color.parseColor(color));
                leftContent.setText(TextUtils.isEmpty(text) ? "" : text);
                leftContent.setTextColor(
                        TextUtils.isEmpty(textColor) ?
                                getBaseActivity().getResources().getColor(R.color.master_text_color_1) :
                                Color.parseColor(textColor));

                ImageLoader2.loadWithPlaceholder(leftImage, image, 5);
                // The listener captures this call's leftModel, so each rebind replaces the target
                // that a tap opens.
                leftLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdverType.intentData(leftModel, getBaseActivity());
                        // The event is logged after navigation starts and is labelled with the
                        // entry's name, which may be null.
                        EventTracker.trackTalkingDataEvent("sy_more_content", leftModel.getName());
                    }
                });
            } else {
                // INVISIBLE, unlike GONE, keeps the slot's space, so the right slot stays in its
                // column when the left is empty.
                leftLayout.setVisibility(INVISIBLE);
            }

            // The right slot repeats the left slot's steps with its own views and entry.
            final AdverEntityModel rightModel = model.rightModel;
            if (rightModel != null) {
                rightLayout.setVisibility(VISIBLE);
                String name = rightModel.getName();
                String text = rightModel.getDesc();
                String color = rightModel.getNameColor();
                String textColor = rightModel.getDescColor();
                String image = rightModel.getImage();

                rightName.setText(TextUtils.isEmpty(name) ? "" : name);
                rightName.setTextColor(
                        TextUtils.isEmpty(color) ?
                                getBaseActivity().getResources().getColor(R.color.master_text_color_1) :
                                Color.parseColor(color));
                rightContent.setText(TextUtils.isEmpty(text) ? "" : text);
                rightContent.setTextColor(
                        TextUtils.isEmpty(textColor) ?
                                getBaseActivity().getResources().getColor(R.color.master_text_color_1) :
                                Color.parseColor(textColor));

                ImageLoader2.loadWithPlaceholder(rightImage, image, 5);
                rightLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdverType.intentData(rightModel, getBaseActivity());
                        EventTracker.trackTalkingDataEvent("sy_more_content", rightModel.getName());
                    }
                });
            } else {
                // The slot is hidden but keeps its space, as on the left.
                rightLayout.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        // initView resolves every id against this layout.
        return R.layout.cardview_index_more_item_layout;
    }
}

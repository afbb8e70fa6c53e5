/*
 * Card that shows one ChatHelpModel as a time stamp plus an optional title, image, body text, and
 * a divider with a "click all" label. getLayoutId names the layout, and initView looks up that
 * layout's children and makes the container clickable. setInfo then fills the views from the
 * model. A tap on the container passes the stored model and the inherited position to the
 * OnCardClickListener given at construction.
 */
package com.torrerel.enterprise.chitchat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.chitchat.model.ChatHelpModel;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;

public class ChatHelpCardView extends BaseCardView implements View.OnClickListener {

    private TextView timeView;
    private TextView titleView;
    private ImageView imageView;
    private TextView contentTextView;
    private View lineView;
    private TextView clickAllView;

    private LinearLayout containerLayout;
    private ChatHelpModel model;

    private OnCardClickListener listener;

    public ChatHelpCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatHelpCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor stores a listener. Cards built through the two attribute constructors
     * keep it null, so onClick ignores their taps.
     */
    public ChatHelpCardView(Context context, OnCardClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        containerLayout = (LinearLayout) findView(R.id.linear_layout);
        timeView = (TextView) findView(R.id.time_sub_view);
        titleView = (TextView) findView(R.id.card_view_sub_title);
        imageView = (ImageView) findView(R.id.image_sub_view);
        contentTextView = (TextView) findView(R.id.card_view_sub_content);
        lineView = findView(R.id.line_sub);
        clickAllView = (TextView) findView(R.id.click_all_text);
        // Only the container is given this card as its click handler, so a tap anywhere on it
        // reaches onClick.
        containerLayout.setOnClickListener(this);
    }

    @Override
    public void setInfo(Object data) {
        // Data of any other type is ignored, which leaves the previous model and all view contents
        // unchanged.
        if (!(data instanceof ChatHelpModel)) {
            return;
        }
        model = (ChatHelpModel) data;
        // 初始化 界面
        timeView.setText(FormatUtils.formatFriendlyTime(model.getCreateAt()));
        // Each optional part is shown only when its text is non-empty, and is set to GONE
        // otherwise. Both branches run on every call, so refilling the card with a new model never
        // leaves a title, image or body from the old one. For example, a model with a title and an
        // empty image string shows the title and removes the image from the layout.
        if (!TextUtils.isEmpty(model.getTitle())) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(model.getTitle());
        } else {
            titleView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(model.getImage())) {
            imageView.setVisibility(VISIBLE);
            ImageLoader2.load(imageView, model.getImage());
        } else {
            imageView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(model.getContent())) {
            contentTextView.setVisibility(VISIBLE);
            contentTextView.setText(model.getContent());
        } else {
            contentTextView.setVisibility(GONE);
        }

        // The url itself is not read here. A non-empty url only reveals the divider and the
        // click-all label; the listener receives the whole model.
        if (!TextUtils.isEmpty(model.getUrl())) {
            lineView.setVisibility(VISIBLE);
            clickAllView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
            clickAllView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickGuard reports as too fast are dropped before they reach the listener.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // model stays null until setInfo has accepted a ChatHelpModel, so a tap before that passes
        // null to the listener.
        if (view == containerLayout || view == clickAllView) {
            if (listener != null) {
                listener.onClickData(model, position);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_help_chat;
    }
}

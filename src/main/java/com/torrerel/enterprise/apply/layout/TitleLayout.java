/*
 * A title bar with an optional arrow on its right. The title and arrow flag come from
 * BaseArrowTitle XML attributes or from the setters. Taps on the arrow area reach an
 * ArrowTitleListener only while the arrow is enabled. The one-argument constructor leaves the
 * title unset and the arrow off.
 */
package com.torrerel.enterprise.apply.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;

public class TitleLayout extends LinearLayout implements View.OnClickListener {
    private TextView titleView; //标题文字
    private ImageView arrowView; //标题右边图片
    private RelativeLayout arrowLayout; //标题右边图片的布局
    private String titleText; //标题文字内容
    /**
     * Sets the arrow's visibility and also gates its clicks; setArrowVisible keeps the two in
     * step.
     */
    private boolean arrowEnabled; //是否显示箭头
    private LayoutInflater inflater;
    private Context context;
    private ArrowTitleListener arrowListener;

    public TitleLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The arrow flag defaults to false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseArrowTitle);
        // Read before initViews because initViews applies titleText and arrowEnabled when it
        // builds the views.
        titleText = a.getString(R.styleable.BaseArrowTitle_titleText);
        arrowEnabled = a.getBoolean(R.styleable.BaseArrowTitle_arrowVisible, false);
        a.recycle();
        initViews();
    }

    /**
     * 给外部调用提供方法改变箭头是否显示
     *
     * @param visible //是否显示箭头
     */
    public void setArrowVisible(boolean visible) {
        // Valid only after construction, since arrowView is assigned in initViews.
        arrowEnabled = visible;
        arrowView.setVisibility(arrowEnabled ? VISIBLE : GONE);
    }

    /**
     * 给外部调用提供方法修改标题
     *
     * @param title //标题信息
     */
    public void setTitle(String title) {
        // Blank input is ignored and the previous title stays, so this cannot clear the title.
        if (!StringUtils2.isBlank(title)) {
            titleView.setText(title);
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.apply_detail_base_title, this);
        arrowLayout = (RelativeLayout) findViewById(R.id.rl_arrow);
        // The listener sits on the container, which stays clickable while the image is GONE, so
        // onClick checks arrowEnabled itself.
        arrowLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title_name);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        //对标题内容是否为空和是否显示箭头做处理
        if (!StringUtils2.isBlank(titleText)) {
            titleView.setText(titleText);
        }
        arrowView.setVisibility(arrowEnabled ? VISIBLE : GONE);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_arrow:
                if (!arrowEnabled) {
                    return;
                }
                if (arrowListener != null) {
                    arrowListener.onArrowClick();
                }
                break;
        }
    }

    /**
     * 开放出去点击后的事件
     */
    public void setArrowTitleListener(ArrowTitleListener listener) {
        // Keeps a single listener; a new call replaces the old one, and null turns the callback
        // off.
        this.arrowListener = listener;
    }

    /**
     * 点击事件回调
     */
    public interface ArrowTitleListener {
        /**
         * 点击事件回调
         */
        void onArrowClick();
    }
}

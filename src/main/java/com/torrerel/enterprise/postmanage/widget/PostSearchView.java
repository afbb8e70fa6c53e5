/*
 * A search bar that inflates a layout into this RelativeLayout and caches its child views. The
 * public methods then use those views to set click listeners, text and hints, and to show or hide
 * the job text and the input container.
 */
package com.torrerel.enterprise.postmanage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;

/**
 * @Description: 实现搜索框
 */


public class PostSearchView extends RelativeLayout {

    private TextView jobTextView;

    /**
     * 文本输入框容器
     */

    private RelativeLayout editContainer;

    private EditText editText;



    /**
     * 搜索文本视图
     */

    private TextView searchButton;


    private RelativeLayout searchImageView;


    public PostSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors run the same inflation, so the cached views exist before any setter
        // can be called.
        initViews(context);
    }

    public PostSearchView(Context context) {
        super(context);
        initViews(context);
    }




    protected void initViews(Context context) {
        // Passing this as the root attaches the inflated views directly to this layout. The
        // findViewById calls below depend on the layout defining each of these ids.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        searchImageView = findViewById(R.id.search_image_view);
        jobTextView = findViewById(R.id.post_job_text_view);
        editContainer = findViewById(R.id.editView);
        editText = findViewById(R.id.post_job_edit_view);
        searchButton = findViewById(R.id.sear);
    }


    /**
     * 搜索图标点击事件
     */

    public void setImageSearchView(OnClickListener listener) {
        searchImageView.setOnClickListener(listener);
    }

    /**
     *  点击事件的设置
     */

    public void setmSearchTextViewOnclick(OnClickListener listener) {
        // Sets the listener on the same view as setImageSearchView, so whichever of the two runs
        // last decides the click action.
        searchImageView.setOnClickListener(listener);
    }


    public void setmSearchViewOnclick(OnClickListener listener) {
        searchButton.setOnClickListener(listener);
    }




    /**
     * 设置搜索文本
     */

    public void setmSearchTextView(String mSearchTextView) {
        jobTextView.setText(mSearchTextView);
    }


    /**
     * 显示出文本输入框
     */

    public void showEditContainer() {
        editContainer.setVisibility(VISIBLE);
    }


    public void hideJobText() {
        jobTextView.setVisibility(GONE);
    }


    public void showJobText() {
        jobTextView.setVisibility(VISIBLE);
    }


    /**
     *  设置提示信息
     */

    public void setHintTextView(String HintTextView) {
        editText.setHint(HintTextView);
    }

    /**
     * 获取到文本输入框
     */

    public EditText getEditText() {
        return editText;
    }

    /**
     * 获取到布局资源文件id
     */

    protected int getLayoutId() {
        // Called from initViews during construction, so an override runs before subclass field
        // initializers. It must return a layout that has the same ids.
        return R.layout.post_search_view;
    }

}

/*
 * Card base class that inflates the layout a subclass names, keeps its root in contentView and can
 * show a loading text in a card_loading view. The constructor inflates the layout, tags the root
 * with the card, wires the loading view and then calls initView. Data arrives later through
 * setInfo.
 */
package com.torrerel.enterprise.base.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;

/**
 * 带有加载状态提示的卡片视图控件
 */
public abstract class BaseCardView extends FrameLayout {

    /**
     * 界面视图
     */
    protected View contentView;
    protected TextView loadingView;

    protected int position;

    public BaseCardView(Context context) {
        this(context, null);
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 获取layout的id，子类必须重写该方法，在构造函数中调用，直接返回子类布局xml的id
     */
    public abstract int getLayoutId();

    protected abstract void initView();

    public BaseCardView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);

        // With XML attributes or a style, the layout is attached to this FrameLayout, and inflate
        // returns the card itself as contentView. With neither, the layout stays detached and
        // contentView is its own root, ready for a RecyclerView.
        if (attrs != null || defAttr != 0) {
            contentView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        } else {
            contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        }

        // The tag lets PullRefreshLayout.findCardView get this card back from an item view.
        contentView.setTag(R.id.base_activity_rootview, BaseCardView.this);

        loadingView = findView(R.id.card_loading);
        if (loadingView != null) {
            // An empty listener still makes the view clickable, so taps on the loading line are
            // consumed there.
            loadingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // This runs inside the superclass constructor, like getLayoutId, so subclass field
        // initializers have not run yet.
        initView();
    }

    /**
     * 需要重写此方法
     */
    public abstract void setInfo(Object object);

    //控件全局共享contentView实例
    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    public final View getInnerView() {
        return contentView;
    }

    public View getInnerViewForRecyclerView() {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        return contentView;
    }

    public final void setInnerViewForRecyclerViewWidth(int width) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
    }

    public void setLoadingState(boolean isRefresh, boolean hasMore) {
        if (loadingView != null) {
            loadingView.setText(hasMore ? getRefreshNoMoreText() : getRefreshLoadingText());
            loadingView.setVisibility(isRefresh ? VISIBLE : GONE);
        }
    }

    protected String getRefreshLoadingText() {
        return "加载中...";
    }

    protected String getRefreshNoMoreText() {
        return "没有更多数据";
    }

    public final BaseActivity getBaseActivity() {
        // This throws ClassCastException unless the context is a BaseActivity.
        return ((BaseActivity) getContext());
    }
}

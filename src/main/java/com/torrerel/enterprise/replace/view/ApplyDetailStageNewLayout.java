/*
 * Custom LinearLayout that inflates a stage parent layout into itself and looks up its inner
 * container. It turns clicks from the left and right button ids into a single
 * OnButtonClickListener call with a left/right flag. It also declares the two listener interfaces
 * that ReplaceApplyDetailStageLayout reuses.
 */
package com.torrerel.enterprise.replace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torrerel.enterprise.R;

/**
 * description: 求职详情
 */
public class ApplyDetailStageNewLayout extends LinearLayout implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private LinearLayout container;
    private ApplyDetailStageNewLayout.OnButtonClickListener buttonClickListener;
    private ApplyDetailStageNewLayout.OnItemClickListener itemClickListener;

    /**
     * The two-argument constructor, used for XML inflation, chains to the three-argument one with
     * a default style attribute of 0.
     */
    public ApplyDetailStageNewLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyDetailStageNewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Passing this as the root attaches the inflated children directly to this layout, so
     * findViewById can locate the container within it.
     */
    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_apply_detail_stage_parent_new, this);
        container = (LinearLayout) findViewById(R.id.contianer);
    }

    @Override
    public void onClick(View v) {
        // true means the left button, false the right one.
        switch (v.getId()) {
            // Ids other than the two button ids fall through the switch without any effect.
            case R.id.sbt_apply_detail_left:
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(v, true);
                }
                break;
            case R.id.sbt_apply_detail_right:
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(v, false);
                }
                break;
        }
    }


    public void setOnItemClickListener(ApplyDetailStageNewLayout.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnButtonClickListener(ApplyDetailStageNewLayout.OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Receives the position that was given to the layout when the item was added.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * isLeft tells the caller which of the two buttons was pressed, because both share one
     * callback.
     */
    public interface OnButtonClickListener {
        void onButtonClick(View v, boolean isLeft);
    }
}

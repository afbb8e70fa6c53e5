/*
 * Builds apply-detail stage cards from ApplyReceipt models inside the container of a shared parent
 * layout. The type passed to the programmatic constructor selects each card's description, price
 * label and state color. Each card's two buttons carry the receipt as a tag and start out hidden.
 * Button and card clicks are forwarded through the listener interfaces of
 * ApplyDetailStageNewLayout.
 */
package com.torrerel.enterprise.replace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.replace.model.ApplyReceipt;

/**
 * description: 求职详情
 */
public class ReplaceApplyDetailStageLayout extends LinearLayout implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private LinearLayout container;
    private TextView stateView;
    private PriceTextView priceView;
    private ApplyDetailStageNewLayout.OnButtonClickListener buttonClickListener;
    private ApplyDetailStageNewLayout.OnItemClickListener itemClickListener;
    private int type;
    private int state;

    private SuperButton leftButton;
    private SuperButton rightButton;

    private ApplyReceipt receipt;

    /**
     * type and state are assigned after the chained constructor has run initViews; this works
     * because they are only read later, in addStage.
     */
    public ReplaceApplyDetailStageLayout(Context context, int type, int state) {
        this(context, null);
        this.type = type;
        this.state = state;
    }


    public ReplaceApplyDetailStageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplaceApplyDetailStageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_apply_detail_stage_parent_new, this);
        container = (LinearLayout) findViewById(R.id.contianer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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


    /**
     * A null model adds nothing. Each call appends a new card, and the view fields and receipt are
     * overwritten to point at the latest card.
     */
    public void addStage(ApplyReceipt model, final int position) {

        if (model != null) {
            this.receipt = model;
            // Inflating with a null root drops the layout params from the child XML root, so
            // addView applies the container's default params.
            View child = inflater.inflate(R.layout.layout_replace_apply_detail_stage_child, null);
            container.addView(child);
            stateView = (TextView) child.findViewById(R.id.tv_apply_detail_filter_state);
            stateView.setText(model.msg);
            ((TextView) child.findViewById(R.id.view_filter_title)).setText(model.projectType);
            TextView des = (TextView) child.findViewById(R.id.tv_content);
            priceView = (PriceTextView) child.findViewById(R.id.tv_price);

            // type 2 shows the payment wording in the theme red; every other type shows the
            // collection wording.
            if (type == 2) {
                des.setText("依据求职者简历等信息，初步评估用户是否适合应聘岗位，通过后可进入面试阶段。");
                priceView.setPriceText("支付金额", model.price);
                stateView.setTextColor(getResources().getColor(R.color.master_them_red));

            } else {
                des.setText("求职者已完成付款，您可以向对方发起放款申请！");
                priceView.setPriceText("收款金额", model.price);
                stateView.setTextColor(getResources().getColor(R.color.master_text_aplay));
            }


            leftButton = (SuperButton) child.findViewById(R.id.sbt_apply_detail_left);
            leftButton.setOnClickListener(this);
            rightButton = (SuperButton) child.findViewById(R.id.sbt_apply_detail_right);
            rightButton.setOnClickListener(this);
            // Both buttons carry the receipt under tag_apply_toDoList, so a button listener can
            // recover the model from the clicked view.
            leftButton.setTag(R.id.tag_apply_toDoList, model);
            rightButton.setTag(R.id.tag_apply_toDoList, model);
            leftButton.setVisibility(GONE);
            rightButton.setVisibility(GONE);

            // The card reports the position passed to addStage, not its index inside the
            // container.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

    }

    public void setOnItemClickListener(ApplyDetailStageNewLayout.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnButtonClickListener(ApplyDetailStageNewLayout.OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public interface OnItemClickListener {
    }

    public interface OnButtonClickListener {
    }
}

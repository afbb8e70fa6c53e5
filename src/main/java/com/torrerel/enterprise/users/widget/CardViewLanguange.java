/*
 * Category card that renders either a top-level ResumeTagModel or a nested ChildrenBeanX, showing
 * its name in a selected or unselected text color. Top-level entries never show a drawable. Child
 * entries show a trailing drawable only when selected. Both style methods are public, so callers
 * can restyle a card without rebinding it.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.users.model.ResumeTagModel;
import com.torrerel.enterprise.users.model.ResumeTagModel.ChildrenBeanX;

public class CardViewLanguange extends BaseCardView {
    private ResumeTagModel categoryModel;
    private ChildrenBeanX categoryModelX;

    public CardViewLanguange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardViewLanguange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView nameView;

    @Override
    protected void initView() {

        nameView = (TextView) findView(R.id.category_item_text);
    }

    @Override
    public void setInfo(Object data) {
        // Data of any other type, including null, leaves the card as it was.
        if (data instanceof ResumeTagModel) {
            categoryModel = (ResumeTagModel) data;
            nameView.setText(categoryModel.getName());
            setSelectedStyle(categoryModel.isSelected);
        } else if (data instanceof ChildrenBeanX) {
            categoryModelX = (ChildrenBeanX) data;
            nameView.setText(categoryModelX.getName());
            setSelectedStyleWithIcon(categoryModelX.isSelected);
        }

    }

    public void setSelectedStyle(boolean selected) {
        if (selected) {
            nameView.setTextColor(getResources().getColor(R.color.master_them_color));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.master_text_color_4));
        }
        // Clears any drawable a recycled card may still carry from a selected child entry.
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void setSelectedStyleWithIcon(boolean selected) {
        if (selected) {
            nameView.setTextColor(getResources().getColor(R.color.master_them_color));
            // The arguments are left, top, right and bottom, so the drawable sits to the right of
            // the text.
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_alipay_selected_image, 0);
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            nameView.setTextColor(getResources().getColor(R.color.master_text_color_4));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_category;
    }
}

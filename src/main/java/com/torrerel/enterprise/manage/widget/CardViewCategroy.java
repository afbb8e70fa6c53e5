/*
 * Shows one row of a category list that can hold three levels of CategoryModel: top-level entries,
 * their ChildrenBeanX and those children's ChildrenBean. setInfo picks the level from the object's
 * runtime type, shows its name and applies that level's style. Selected rows use master_them_color
 * and others use master_text_color_4. Only the top level shows the arrow, and the divider line is
 * hidden at every level.
 */
package com.torrerel.enterprise.manage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.manage.model.CategoryModel;

public class CardViewCategroy extends BaseCardView {


    public TextView nameView;
    private CategoryModel category;
    private CategoryModel.ChildrenBeanX childCategory;
    private CategoryModel.ChildrenBeanX.ChildrenBean childItem;
    private View lineView;
    private ImageView arrowView;
    /**
     * Only the Context-and-listener constructor sets this field; the other constructors leave it
     * null.
     */
    private CategoryClickListener callback;

    public CardViewCategroy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardViewCategroy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardViewCategroy(Context context, CategoryClickListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void initView() {
        // The views come from the layout named by getLayoutId, and setInfo and the style methods
        // write to them.
        nameView = (TextView) findView(R.id.category_item_text);
        lineView = findView(R.id.v_line);
        arrowView = (ImageView) findView(R.id.iv_arrow);
    }

    @Override
    public void setInfo(Object object) {
        if (object instanceof CategoryModel) {
            category = (CategoryModel) object;
            nameView.setText(category.getName());
            applyCategoryStyle(category.isSelected);
        } else if (object instanceof CategoryModel.ChildrenBeanX) {
            childCategory = (CategoryModel.ChildrenBeanX) object;
            nameView.setText(childCategory.getName());
            applyChildStyle(childCategory.isSelected);
        } else if (object instanceof CategoryModel.ChildrenBeanX.ChildrenBean) {
            childItem = (CategoryModel.ChildrenBeanX.ChildrenBean) object;
            nameView.setText(childItem.getName());
            applyItemStyle(childItem.isSelected);
        }
    }

    public void applyCategoryStyle(boolean selected) {
        if (selected) {
            nameView.setTextColor(getResources().getColor(R.color.master_them_color));
            nameView.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.master_text_color_4));
            nameView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        lineView.setVisibility(GONE);
        arrowView.setVisibility(VISIBLE);
    }

    public void applyChildStyle(boolean selected) {
        if (selected) {
            nameView.setTextColor(getResources().getColor(R.color.master_them_color));
            nameView.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.master_text_color_4));
            nameView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        lineView.setVisibility(GONE);
        arrowView.setVisibility(GONE);
    }

    /**
     * Unlike the other two levels, this clears compound drawables instead of setting the
     * background, in both states.
     */
    public void applyItemStyle(boolean selected) {
        if (selected) {
            nameView.setTextColor(getResources().getColor(R.color.master_them_color));
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            nameView.setTextColor(getResources().getColor(R.color.master_text_color_4));
        }
        lineView.setVisibility(GONE);
        arrowView.setVisibility(GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_category;
    }
}

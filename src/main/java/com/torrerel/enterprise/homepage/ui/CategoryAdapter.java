/*
 * Shows child category entries in a list, where each row is the inner view of a
 * NewCardViewCategroy. Rows are recycled through a ViewHolder kept in the row's tag. Each bind
 * refreshes the card and attaches a new click listener to its item text, and that listener reports
 * the chosen child and its position to the CategoryCallback.
 */
package com.torrerel.enterprise.homepage.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.enterprise.base.ui.ReplaceableArrayAdapter;
import com.torrerel.enterprise.homepage.widget.CategoryCallback;
import com.torrerel.enterprise.homepage.widget.NewCardViewCategroy;
import com.torrerel.enterprise.manage.model.NewCategoryModel;

import java.util.ArrayList;

public class CategoryAdapter extends ReplaceableArrayAdapter<NewCategoryModel.ChildrenBeanX.ChildrenBean> {
    private ArrayList<NewCategoryModel.ChildrenBeanX.ChildrenBean> items;
    private CategoryCallback listener;
    private Context context;

    public CategoryAdapter(Context context, ArrayList<NewCategoryModel.ChildrenBeanX.ChildrenBean> items, CategoryCallback listener) {
        super(context, 0, items);
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View resultView;

        // A new card is built only when no recycled view is offered. The tag lets a recycled row
        // find its card again, so any convertView must be a row this adapter created.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            NewCardViewCategroy cardView = new NewCardViewCategroy(context, listener);

            resultView = cardView.getInnerView();
            mViewHolder.categoryView = cardView;

            resultView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            resultView = convertView;
        }
        final NewCategoryModel.ChildrenBeanX.ChildrenBean childBean = getItem(position);

        mViewHolder.categoryView.setInfo(childBean);
        // A fresh listener replaces the old one on every bind, so a recycled row reports the item
        // it shows now and not the one it held first.
        mViewHolder.categoryView.getMItenText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CategoryAdapter.this.listener != null) {
                    CategoryAdapter.this.listener.onChildChosen(childBean, position);
                }
            }
        });
        return resultView;
    }

    public static class ViewHolder {
        public NewCardViewCategroy categoryView;
    }
}

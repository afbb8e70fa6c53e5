/*
 * Lists second-level ChildrenBeanX entries in CardViewCategroy rows, and reports a row tap to
 * listener.onClickItemTwo with the item and position. Selection is kept as the isSelected flag on
 * each entry. selectByIds clears all flags on the constructor's list, marks the entries whose ids
 * match, then refreshes.
 */
package com.torrerel.enterprise.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.enterprise.base.ui.ReplaceableArrayAdapter;
import com.torrerel.enterprise.manage.model.CategoryModel;
import com.torrerel.enterprise.manage.widget.CardViewCategroy;
import com.torrerel.enterprise.manage.widget.CategoryClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类adapter
 */

public class CategoryGroupAdapter extends ReplaceableArrayAdapter<CategoryModel.ChildrenBeanX> {

    private CategoryClickListener listener;
    private ArrayList<CategoryModel.ChildrenBeanX> items;
    private Context context;

    /**
     * The selection methods walk items, the list passed in here.
     */
    public CategoryGroupAdapter(Context context, ArrayList<CategoryModel.ChildrenBeanX> items, CategoryClickListener listener) {
        super(context, 0, items);
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        View retView;
        // A new row stores its holder as a tag. A reused row reads it back, so every convertView
        // must be one this adapter created.
        if (convertView == null) {
            holder = new GroupViewHolder();
            CardViewCategroy view = new CardViewCategroy(context, this.listener);
            retView = view.getInnerView();
            holder.view = view;
            retView.setTag(holder);
        } else {
            retView = convertView;
            holder = (GroupViewHolder) convertView.getTag();
        }
        final CategoryModel.ChildrenBeanX item = getItem(position);
        // Data and listener are rebound each time, so a reused row reports its current item and
        // position.
        holder.view.setInfo(item);
        holder.view.getInnerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickItemTwo(item, position);
                }
            }
        });
        return retView;
    }


    /**
     * 选择特定分类(key为分类id)
     */
    public void selectByIds(List<Integer> keys) {
        // Clearing first means ids missing from keys end unselected; null or empty keys clear all.
        clearSelection();
        if (keys != null && keys.size() > 0) {
            for (Integer key : keys) {
                for (CategoryModel.ChildrenBeanX category : items) {
                    // Each key marks every entry with that id. Example: keys [2, 2] select only
                    // entry 2.
                    if (category.getId() == key) {
                        category.isSelected = true;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 清除选择
     */
    public void clearSelection() {
        // Resets flags without notifying, so the caller must refresh when using this alone.
        for (CategoryModel.ChildrenBeanX category : items) {
            category.isSelected = false;
        }
    }

    public static class GroupViewHolder {
        public CardViewCategroy view;
    }


}

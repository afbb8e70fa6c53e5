/*
 * Lists third-level ChildrenBean entries in CardViewCategroy rows, and reports a row tap to
 * listener.onClickItemThree with the item and position. Selection is the isSelected flag on each
 * entry. selectByIds and clearSelection change it by walking the constructor's list, while
 * getSelectedItems reads it back through getCount and getItem, which is the adapter's own view of
 * its data.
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
 * 三级分类adapter
 */

public class CategoryChildAdapter extends ReplaceableArrayAdapter<CategoryModel.ChildrenBeanX.ChildrenBean> {

    private CategoryClickListener listener;
    private ArrayList<CategoryModel.ChildrenBeanX.ChildrenBean> items;
    private Context context;

    /**
     * The selection methods walk items, the list passed in here.
     */
    public CategoryChildAdapter(Context context, ArrayList<CategoryModel.ChildrenBeanX.ChildrenBean> items, CategoryClickListener listener) {
        super(context, 0, items);
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        View retView;
        // New rows store their holder as a tag; reused rows depend on a convertView made here.
        if (convertView == null) {
            holder = new ChildViewHolder();
            CardViewCategroy view = new CardViewCategroy(context, this.listener);
            retView = view.getInnerView();
            holder.view = view;
            retView.setTag(holder);
        } else {
            retView = convertView;
            holder = (ChildViewHolder) convertView.getTag();
        }
        final CategoryModel.ChildrenBeanX.ChildrenBean item = getItem(position);
        // Rebinding on every call keeps a reused row's content and reported position current.
        holder.view.setInfo(item);
        holder.view.getInnerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickItemThree(item, position);
                }
            }
        });
        return retView;
    }

    /**
     * 获取选择好的数据
     */
    public ArrayList<CategoryModel.ChildrenBeanX.ChildrenBean> getSelectedItems() {
        // Returns a new list, so changing it leaves the adapter alone; with nothing selected it is
        // empty, never null.
        ArrayList<CategoryModel.ChildrenBeanX.ChildrenBean> retV = new ArrayList<>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            CategoryModel.ChildrenBeanX.ChildrenBean category = getItem(i);
            // Null entries are skipped. Example: with flags [true, false, true] the result holds
            // items 0 and 2, in adapter order.
            if (category != null && category.isSelected) {
                retV.add(getItem(i));
            }
        }
        return retV;
    }

    /**
     * 选择特定分类(key为分类id)
     */
    public void selectByIds(List<Integer> keys) {
        // Clearing first means ids missing from keys end up unselected; null or empty keys clear
        // everything.
        clearSelection();
        if (keys != null && keys.size() > 0) {
            for (Integer key : keys) {
                for (CategoryModel.ChildrenBeanX.ChildrenBean category : items) {
                    // Every item whose id equals a key is marked, so repeated keys have no extra
                    // effect.
                    if (category.getId() == key) {
                        category.isSelected = true;
                    }
                }
            }
        }
        // The refresh redraws rows so cards can show the new flags.
        notifyDataSetChanged();
    }

    /**
     * 清除选择
     */
    public void clearSelection() {
        // Resets flags without notifying, so the caller must refresh when using this alone.
        for (CategoryModel.ChildrenBeanX.ChildrenBean category : items) {
            category.isSelected = false;
        }
    }

    public static class ChildViewHolder {
        public CardViewCategroy view;
    }


}

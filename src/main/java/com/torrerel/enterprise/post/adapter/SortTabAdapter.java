/*
 * Backs a grid of sort tabs with a plain BaseAdapter. updateData swaps in a new list and a
 * selected index, then redraws the grid. getView recycles rows through a tag-held holder and marks
 * only the row at selectedPosition as selected. getSort and indexOfId let callers map between
 * positions and sort models or ids.
 */
package com.torrerel.enterprise.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.post.model.SortModel;

import java.util.ArrayList;
import java.util.List;

public class SortTabAdapter  extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount is 0 before the first updateData. After that call the adapter holds
     * the caller's list object itself.
     */
    private List<SortModel>sortList=new ArrayList<>();
    /**
     * Compared against each position in getView; a value outside the list range leaves every tab
     * unselected.
     */
    private int selectedPosition;
    public SortTabAdapter(Context context){
        this.context=context;
    }

    public void updateData(List<SortModel>data,int selectposition){
        sortList=data;
        selectedPosition=selectposition;
        // Redraws the grid. setSelectedPosition does not redraw, so callers must refresh the grid
        // themselves after using it.
        notifyDataSetChanged();
    }

    public SortModel getSort(int position){
        return sortList.get(position);
    }

    /**
     * The loop has no break, so the last match wins. With ids a, b, a and id "a" the result is 2;
     * -1 means no match.
     */
    public int indexOfId(String id) {
        int index=-1;
        for (int i = 0; i <sortList.size() ; i++) {
            if (sortList.get(i).getId().equals(id)){
                index=i;
            }
        }
        return index;
    }

    public void setSelectedPosition(int position){
        selectedPosition=position;
    }

    @Override
    public int getCount() {
        return sortList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model; use getSort to get the SortModel.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder is
        // read back from the view's tag.
        if(convertView == null){
            holder = new TagViewHolder();
            // Inflated with no parent, so layout attributes on the item's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_gridview, null);
            holder.tagText = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        }else{
            holder = (TagViewHolder)convertView.getTag();
        }
        holder.tagText.setText(sortList.get(position).getName());
        // The selected flag is set in both branches so a recycled view doesn't keep its old
        // highlight.
        if(selectedPosition == position){
            holder.tagText.setSelected(true);
        }else{
            holder.tagText.setSelected(false);
        }
        return convertView;
    }
    class TagViewHolder{
        private TextView tagText;
    }
}

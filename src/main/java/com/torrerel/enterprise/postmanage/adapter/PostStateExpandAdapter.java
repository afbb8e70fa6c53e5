/*
 * Supplies a two-level expandable list: each PostStateModel is a group titled by its code, and its
 * RecordsModel list gives the child rows. Each child row also has a count view, filled from the
 * record's extra value in a format chosen by mode. Groups and mode are set together by
 * setGroupsWithMode, which keeps the caller's list by reference, so clearData empties that list
 * before notifying observers.
 */
package com.torrerel.enterprise.postmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.postmanage.model.PostStateModel;
import com.torrerel.enterprise.postmanage.model.RecordsModel;

import java.util.ArrayList;

public class PostStateExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<PostStateModel> groups;
    /**
     * Count format for child rows: 1 and 2 are handled in getChildView, and the default 0 leaves
     * the count text unset.
     */
    private int mode = 0;

    public PostStateExpandAdapter(Context context) {
        this.context = context;
    }


    /**
     * Does not notify observers; a visible list updates only after notifyDataSetChanged.
     */
    public void setGroupsWithMode(ArrayList<PostStateModel> groups,  int mode) {
        this.groups = groups;
        this.mode = mode;
    }

    public void clearData() {
        if (groups != null) {
            groups.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose records are null counts as having no children; an out-of-range
        // groupPosition throws.
        if (groups != null && groups.get(groupPosition).getRecords() != null) {
            return groups.get(groupPosition).getRecords().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups != null ? groups.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups != null && groups.get(groupPosition).getRecords() != null) {
            return groups.get(groupPosition).getRecords().get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // The holder kept in the view tag lets recycled group rows skip view lookups.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_view, null);
            viewHolder.titleView = convertView.findViewById(R.id.expand_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        if (groups != null) {
            PostStateModel model = groups.get(groupPosition);
            viewHolder.titleView.setText(model.getCode());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            // Child rows use their own layout, which has the extra count view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_globle_expand_child_view, null);
            viewHolder.titleView = convertView.findViewById(R.id.expand_view);
            viewHolder.countView = convertView.findViewById(R.id.expand_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        if (groups != null) {
            ArrayList<RecordsModel> records = groups.get(groupPosition).getRecords();
            if (records != null) {
                RecordsModel model = records.get(childPosition);
                viewHolder.titleView.setText(model.getName());
                // An extra of 5 shows "5个岗位" in mode 1 and "5" in mode 2; in any other mode the
                // count view keeps whatever text it already had.
                if (mode==1) {
                    viewHolder.countView.setText(String.format("%s个岗位", model.getExta()));
                } else if (mode==2) {
                    viewHolder.countView.setText(String.format("%s", model.getExta()));
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private static class GroupViewHolder {
        TextView titleView;
    }

    private static class ChildViewHolder {
        TextView titleView;
        TextView countView;
    }
}

/*
 * Supplies a two-level expandable list: each PostStateModel is a group titled by its code, and its
 * RecordsModel list gives the child rows, titled by name. setGroups keeps the caller's list by
 * reference, so clearData empties that same list before notifying observers. Child rows flagged
 * isNotCheck use the hint color; the others get back the text colors captured when their row was
 * inflated. indexOfCode maps a code to its group position for callers.
 */
package com.torrerel.enterprise.postmanage.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.postmanage.model.PostStateModel;
import com.torrerel.enterprise.postmanage.model.RecordsModel;

import java.util.ArrayList;

public class PostStateCodeAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<PostStateModel> groups;

    public PostStateCodeAdapter(Context context) {
        this.context = context;

    }

    /**
     * Stores the list without notifying observers, so a visible list refreshes only after
     * notifyDataSetChanged.
     */
    public void setGroups(ArrayList<PostStateModel> groups) {
        this.groups = groups;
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
        // Ids are the positions themselves, so child ids repeat across groups, with each group's
        // first child being 0.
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

    /**
     * Linear scan that returns the first matching position, e.g. codes [A, B, B] searched for B
     * give 1; a null or empty list, or no match, gives -1.
     */
    public int indexOfCode(String code) {
        if (groups == null || groups.isEmpty()) return -1;
        int index = -1;
        for (int i = 0; i < groups.size(); i++) {
            PostStateModel model = groups.get(i);
            if (model.getCode().equals(code)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder viewHolder;
        // A row is inflated only when no recycled view is passed in; its holder travels in the
        // view tag so reused rows skip the lookups.
        if (convertView == null) {
            viewHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_view, null);
            viewHolder.titleView = convertView.findViewById(R.id.expand_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupHolder) convertView.getTag();
        }

        if (groups != null) {
            PostStateModel model = groups.get(groupPosition);
            viewHolder.titleView.setText(model.getCode());
        }
        return convertView;
    }

    public void clearData() {
        // Does nothing when no list was ever set.
        if (groups != null) {
            groups.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_child_view, null);
            viewHolder.titleView = convertView.findViewById(R.id.expand_view);
            // Colors are captured straight after inflation, before any recoloring, so a recycled
            // row that once showed the hint color can be restored.
            viewHolder.defaultColors = viewHolder.titleView.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildHolder) convertView.getTag();
        }

        if (groups != null) {
            ArrayList<RecordsModel> records = groups.get(groupPosition).getRecords();
            if (records != null) {
                RecordsModel model = records.get(childPosition);
                viewHolder.titleView.setText(model.getName());
                // isNotCheck rows use the hint color; other rows get the inflated colors back.
                if (model.isNotCheck) {
                    viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.enterprise_text_hint_color));
                } else {
                    viewHolder.titleView.setTextColor(viewHolder.defaultColors);
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private static class GroupHolder {
        TextView titleView;
    }

    private static class ChildHolder {
        TextView titleView;
        ColorStateList defaultColors;
    }
}

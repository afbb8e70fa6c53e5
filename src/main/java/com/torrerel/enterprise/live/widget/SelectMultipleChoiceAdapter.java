/*
 * Lists category rows and lets the user pick up to three of them. The picks are kept in
 * selectedMap, keyed by id with the name as value. toggleSelect adds or removes a row,
 * setSelectedIds restores a saved selection, and convert shows the check icon for every id found
 * in the map.
 */
package com.torrerel.enterprise.live.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMultipleChoiceAdapter extends BaseQuickAdapter {
    /**
     * A HashMap, so getSelectedIds and getSelectedNames come out in hash order rather than list
     * order. Both read the same unchanged map, so the nth id and the nth name belong to the same
     * entry.
     */
    Map<String, String> selectedMap = new HashMap<>();

    public SelectMultipleChoiceAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // The raw adapter accepts any list, but every item must be a SelectModel or this cast
        // throws.
        SelectModel model = (SelectModel) item;
        TextView tv_title = helper.getView(R.id.tv_left_title);
        tv_title.setText(model.name);
        TextView tv_selected = helper.getView(R.id.tv_selected);
        View lineView = helper.getView(R.id.v_line);
        // The last row hides its divider line.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            lineView.setVisibility(View.GONE);
        }else {
            lineView.setVisibility(View.VISIBLE);
        }
        if (selectedMap.containsKey(model.id)) {
            tv_selected.setVisibility(View.VISIBLE);
            tv_selected.setBackgroundResource(R.drawable.live_icon_check);
        }else {
            tv_selected.setVisibility(View.GONE);
            // Resource 0 removes the background, so a recycled row does not keep the check icon.
            tv_selected.setBackgroundResource(0);
        }
    }


    public void toggleSelect(SelectModel model) {
        if (selectedMap.containsKey(model.id)) {
            selectedMap.remove(model.id);
        }else {
            // A fourth pick is refused with a toast and the map is left unchanged; removing an
            // entry is always allowed.
            if(selectedMap.size() >= 3){
                ToastUtils.showToast("最多可选择3个类别哦~");
            }else {
                selectedMap.put(model.id, model.name);
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedIds() {
        // Returns a new list each call, so callers can change it without touching the selection.
        return new ArrayList<>(selectedMap.keySet());
    }

    public ArrayList<String> getSelectedNames() {
        return new ArrayList<>(selectedMap.values());
    }

    public void setSelectedIds(ArrayList<String> ids) {
        if (ids == null) {
            return;
        }
        // Replaces the whole selection, and this path has no three-item limit. Ids first map to an
        // empty name, then get the real name from any matching row in the data. An id with no
        // matching row keeps the empty name.
        selectedMap.clear();
        for (int i = 0; i < ids.size(); i++) {
            selectedMap.put(ids.get(i), "");
        }
        for (int i = 0; i < getData().size(); i++) {
            SelectModel model = (SelectModel) getData().get(i);
            if (selectedMap.containsKey(model.id)) {
                selectedMap.put(model.id, model.name);
            }
        }
        notifyDataSetChanged();
    }
}

/*
 * Bottom popup where the user ticks one or more playback targets from a list of TimeSlotItem
 * entries. setData copies the entries into persons, and onCreate hands that list to a
 * SelectPersonAdapter. Each tap flips the tapped item's checked flag and redraws the list. The
 * confirm button collects the titles of checked items in list order. It passes them to the
 * listener and dismisses the popup, or shows a toast and stays open if none are checked.
 */
package com.torrerel.enterprise.live.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.BottomPopupView;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Description: 直播预约——多选人员
 */
public class SelectPersonPopupWindow extends BottomPopupView implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    ArrayList<TimeSlotItem> persons = new ArrayList<>();
    ArrayList<String> selectedNames = new ArrayList<>();

    private BaseActivity activity;

    private SelectPersonAdapter adapter;
    private RecyclerView recyclerView;
    protected int layoutResId;
    private TextView confirmView;
    private TextView titleView;
    private OnDefineListener defineListener;

    public SelectPersonPopupWindow(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Copies references rather than items, so checked flags changed later also show in the
     * caller's TimeSlotItem objects.
     */
    public void setData(ArrayList<TimeSlotItem> persons) {
        this.persons.clear();
        this.persons.addAll(persons);
    }

    @Override
    protected int getImplLayoutId() {
        // A layoutResId of 0, the default, selects the built-in popupwindow_select_person layout.
        return layoutResId == 0 ? R.layout.popupwindow_select_person : layoutResId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        confirmView = findViewById(R.id.tv_define);
        confirmView.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        titleView = findViewById(R.id.tv_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SelectPersonAdapter(R.layout._xpupup_person_item, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setNewData(persons);
        titleView.setText("请选择播放对象");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TimeSlotItem timeSlotItem = (TimeSlotItem) adapter.getData().get(position);
        // The flag is flipped on every tap, whether or not the item is locked.
        timeSlotItem.setChecked(!timeSlotItem.isChecked());
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_define) {
            ArrayList<TimeSlotItem> data = (ArrayList<TimeSlotItem>) this.adapter.getData();
            // Rebuilt from scratch on each confirm, so the result holds only items checked right
            // now.
            selectedNames.clear();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isChecked()) {
                    selectedNames.add(data.get(i).getTitle());
                }
            }
            if (selectedNames.size() == 0) {
                ToastUtils.showToast("请选择播放对象");
                return;
            }
            if (defineListener != null) {
                // The listener receives the selectedNames field itself, and the next confirm
                // clears and refills that same list.
                defineListener.onClick(selectedNames);
            }
            dismiss();
        }
    }

    public void setOnDefineListener(OnDefineListener onDefineListener) {
        this.defineListener = onDefineListener;
    }

    public interface OnDefineListener {
        void onClick(ArrayList<String> names);
    }
}

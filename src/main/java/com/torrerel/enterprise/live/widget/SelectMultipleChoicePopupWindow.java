/*
 * Bottom popup for choosing up to three categories. setSelection must be called before the popup
 * is shown, because onCreate reads the models and preselected ids it stores. onCreate builds a
 * SelectMultipleChoiceAdapter, loads the models and restores the preselection. Row taps toggle
 * entries in the adapter. The confirm button passes the chosen ids and names to the listener and
 * dismisses the popup, unless nothing is chosen.
 */
package com.torrerel.enterprise.live.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.BottomPopupView;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;

import java.util.ArrayList;

/**
 * Description: 多选所属类别
 */
public class SelectMultipleChoicePopupWindow extends BottomPopupView implements BaseQuickAdapter.OnItemClickListener {
    ArrayList<SelectModel> models;
    /**
     * Starts as an empty list, so a popup shown without setSelection opens with nothing
     * preselected.
     */
    ArrayList<String> selectedIds = new ArrayList<>();
    ArrayList<String> selectedNames = new ArrayList<>();
    private Context popupContext;
    private SelectMultipleChoiceAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Left at 0 unless changed, in which case getImplLayoutId falls back to the built-in layout.
     */
    protected int layoutResId;
    private TextView defineView;
    private TextView titleView;
    private OnDefineListener defineListener;

    public SelectMultipleChoicePopupWindow(@NonNull Context context) {
        super(context);
        popupContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return layoutResId == 0 ? R.layout.popupwindow_multiple_choice_layout : layoutResId;
    }

    public void setSelection(ArrayList<SelectModel> models, ArrayList<String> ids, ArrayList<String> names) {
        this.models = models;
        selectedIds = ids;
        selectedNames = names;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        defineView = findViewById(R.id.tv_define);
        defineView.setOnClickListener(this::onDefineClick);
        recyclerView = findViewById(R.id.recyclerView);
        titleView = findViewById(R.id.tv_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(popupContext));
        // The adapter starts with no data; the models are loaded into it just below.
        adapter = new SelectMultipleChoiceAdapter(R.layout._xpupup_person_item, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setNewData(models);
        titleView.setText("请选择所属类别");
        if (adapter != null) {
            adapter.setNewData(models);
        }
        // Restores the selection after the data is loaded, because setSelectedIds fills in names
        // by matching ids against the adapter's rows.
        if (selectedIds.size() > 0) {
            setDispalyData(selectedIds);
        }
    }

    private void onDefineClick(View v) {
        // At least one category is required: with none, a toast is shown and the popup stays open.
        if (adapter.getSelectedIds().size() == 0) {
            ToastUtils.showToast("请选择所属类别");
            return;
        }
        if (defineListener != null) {
            // Each getter returns a new copy taken from the same map, so ids and names line up by
            // index.
            defineListener.onClick(adapter.getSelectedIds(), adapter.getSelectedNames());
        }

        dismiss();
    }

    public void setDispalyData(ArrayList<String> checkedIds) {
        // Null or empty input keeps whatever selection the adapter already has, instead of
        // clearing it.
        if (checkedIds == null || checkedIds.size() == 0) {
            return;
        }
        adapter.setSelectedIds(checkedIds);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SelectModel em = (SelectModel) adapter.getData().get(position);
        // Toggling goes through the adapter, which enforces the three-item limit and redraws the
        // rows.
        this.adapter.toggleSelect(em);
    }


    public void setOnDefineListener(OnDefineListener onDefineListener) {
        this.defineListener = onDefineListener;
    }

    public interface OnDefineListener {
        void onClick(ArrayList<String> ids, ArrayList<String>names);
    }
}

/*
 * A slide-up popup for picking several key/value items from a list. onViewCreated makes background
 * taps dismiss, makes the OK button join the selected keys and values with commas and pass them to
 * the result listener, and sets up a vertical RecyclerView. Selection is kept in the selectedItems
 * map, keyed by item key. setSelectedValues seeds the map from a comma-separated id string, and
 * row clicks add or remove entries within maxCount and then rebind every row so each row's
 * selected state is read back from the map. The OK button does not dismiss the popup.
 */
package com.torrerel.enterprise.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选弹窗
 */
public class SelectMultiSelectPopupWindow extends SlidePopupWindow {
    TextView titleView;
    TextView okView;
    RecyclerView recyclerView;

    /**
     * Holds whichever row view was bound most recently; every bind reassigns it.
     */
    TextView lastBoundView;
    Context context;
    SelectMultiItemAdapter adapter;

    public SelectMultiSelectPopupWindow(BaseActivity activity) {
        super(activity);
        context = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_multi_select_layout;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    protected void onViewCreated() {

        // Taps on the background view close the popup.
        contentView.findViewById(R.id.bg).setOnClickListener(v -> {
            dismiss();
        });
        titleView = (TextView)contentView.findViewById(R.id.centTitle);
        okView = (TextView) contentView.findViewById(R.id.okView);
        recyclerView = contentView.findViewById(R.id.select_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        okView.setOnClickListener(v -> {
            // Keys and values come from the same map in HashMap iteration order, not the order in
            // which items were picked.
            String ids = FormatUtils.joinKeys(selectedItems, ",");
            String values = FormatUtils.joinValues(selectedItems, ",");
            if (resultListener != null) {
                resultListener.onResult(ids, values);
            }
        });
    }

    /**
     * Uses titleView as assigned in onViewCreated.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Defaults to 0, which makes the size check reject the first click.
     */
    private int maxCount;

    //存储关系
    private Map<String, String> selectedItems = new HashMap<>();

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * The ids are 1-based indexes into the release_post_interview_way string array; "2,3" stores
     * keys "2" and "3" with levels[1] and levels[2] as values. A non-numeric id throws
     * NumberFormatException.
     */
    public void setSelectedValues(String ids) {
        if (TextUtils.isEmpty(ids)) {
            //为空返回
            return;
        }
        String[] selectedIds = ids.split(",");
        // split drops trailing empty strings, so an input such as "," gives an empty array.
        if (selectedIds.length <= 0) {
            // 长度小于1
            return;
        }
        for (int i = 0; i < selectedIds.length; i++) {
            String[] levels = context.getResources().getStringArray(R.array.release_post_interview_way);
            int freIndex = Integer.parseInt(selectedIds[i]);
            selectedItems.put(selectedIds[i], levels[freIndex - 1]);
        }
        // Skips the refresh during a layout pass, or when setItems has not yet created an adapter.
        if (adapter != null && !recyclerView.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setItems(List<KeyValueItem> items) {
        // An empty list leaves any earlier adapter in place.
        if(items.size()>0){
            adapter = new SelectMultiItemAdapter();
            adapter.addData(items);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private OnSelectWheelResultListener resultListener;

    public interface OnSelectWheelResultListener {
        void onResult(String ids,String values);
    }

    public void setOnResultListener(OnSelectWheelResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onDestroy() {

    }

    class SelectMultiItemAdapter extends BaseBravhAdapter {

        public SelectMultiItemAdapter() {
            super(R.layout.item_popupwindow_multi_select_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Object item) {
            bindItem(helper, (KeyValueItem) item);

        }

        protected void bindItem(@NonNull BaseViewHolder helper, KeyValueItem item) {
            lastBoundView = (TextView) helper.getView(R.id.tv_select);
            lastBoundView.setText(item.getValue());
            lastBoundView.setTag(item);
            // The selected state is read from the map on every bind, so a rebind restores it.
            lastBoundView.setSelected(selectedItems.containsKey(item.getKey()));
            lastBoundView.setOnClickListener(itemClickListener);
        }

        View.OnClickListener itemClickListener = v -> {
            onItemClick(v);
        };

        private void onItemClick(View view) {
            KeyValueItem item = (KeyValueItem) view.getTag();
            // The row's tag holds its KeyValueItem; a row already shown as selected has its key
            // removed.
            if (view.isSelected()) {
                selectedItems.remove(item.getKey());
            } else {
                if (item == null) {
                    return;
                }
                // The cap applies only when adding; e.g. with maxCount 3 and 3 selected, a toast
                // is shown and the map stays unchanged.
                if (selectedItems.size() >= maxCount) {
                    ToastUtils.showToast(String.format("最多可选%s项", maxCount));
                    return;
                }
                selectedItems.put(item.getKey(), item.getValue());
            }
            lastBoundView.setSelected(!lastBoundView.isSelected());
            // Rebinding every row makes each row's selected flag match the map again.
            notifyDataSetChanged();
        }
    }


}

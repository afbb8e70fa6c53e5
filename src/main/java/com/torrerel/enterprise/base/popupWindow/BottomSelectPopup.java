/*
 * Bottom sheet that lists string options and writes the chosen one back to a TextView.
 * onViewCreated finds the views and starts in the loading state. showOptions then builds a fresh
 * PopupCardAdapter, passing this popup in as its OperateActionListener. onAction copies a
 * non-empty choice to the target view, hands it to the DataListener and dismisses.
 */
package com.torrerel.enterprise.base.popupWindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.listener.DataListener;
import com.torrerel.enterprise.users.ui.PopupCardAdapter;
import com.torrerel.enterprise.users.widget.OperateActionListener;

import java.util.List;

public class BottomSelectPopup<T> extends SlidePopupWindow implements OperateActionListener{
    private RecyclerView recyclerView;
    private TextView cancelView;
    private TextView titleView;
    private TextView loadingView;
    private PopupCardAdapter adapter;
    private DataListener listener;
    /**
     * Replaced on each showOptions call; onAction writes the chosen text here only when it is not
     * null.
     */
    private TextView targetView;

    public int selectedIndex = 0;

    public BottomSelectPopup(Context context) {
        super(context);
    }

    @Override
    protected void onViewCreated() {
        recyclerView = contentView.findViewById(R.id.select_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        cancelView = contentView.findViewById(R.id.cancle_view);
        cancelView.setOnClickListener(v->onCancelClick(v));
        titleView = contentView.findViewById(R.id.tv_title);
        loadingView = contentView.findViewById(R.id.select_model_loading);
        // Loading stays visible until showOptions receives a non-empty list.
        loadingView.setVisibility(View.VISIBLE);

    }

    private void onCancelClick(View v) {
        dismiss();
    }

    public void showOptions(List<String> modelList, TextView tv) {
        this.targetView = tv;
        // An empty list keeps the loading view up and hides the list instead of showing an empty
        // one.
        if(modelList.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            // A new adapter is built on every call, so options from an earlier call are not
            // carried over.
            adapter = new PopupCardAdapter(getContext(),this);
            adapter.addItems(modelList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else{
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_bottom_select_layout;
    }

    @Override
    public void onAction(String text, int id) {
        // Empty or null text returns early, so the popup stays open and neither the target view
        // nor the listener changes.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (targetView != null) {
            targetView.setText(text);
        }
        if (listener != null) {
            listener.onGetData(text);
        }
        // Dismissal comes last, after both the target view and the listener have the value.
        dismiss();
    }

    public void setListener(DataListener listener){
        this.listener = listener;
    }

    @Override
    public void onDestroy() {

    }
}

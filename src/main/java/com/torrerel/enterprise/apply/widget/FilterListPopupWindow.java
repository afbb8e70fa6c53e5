/*
 * A full-width dropdown list for arbitrary model objects, shown in a RecyclerView. Gson serializes
 * each object to JSON, and the caller-supplied valueKey and textKey pick out the value and the
 * label, so any item type can be listed. setData must supply the keys before rows are bound or
 * tapped. Tapping a row highlights it as selected, reports value and text to the listener and
 * dismisses. showAsDropDown limits the height to the space under the anchor on API 24 and up.
 */
package com.torrerel.enterprise.apply.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.NavigationBarUtil;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.ScreenUtil;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.rclayout.RCRelativeLayout;
import com.torrerel.enterprise.R;

import java.util.List;

public class FilterListPopupWindow extends PopupWindow implements View.OnClickListener {

    private String valueKey;
    private String textKey;
    private Context context;
    private FilterAdapter adapter;
    private OnSelectItemSuccessListener listener;

    public FilterListPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.popup_window_filter_list, null);
        mView.setOnClickListener(this);
        RecyclerView recyclerView = mView.findViewById(R.id.recycle_view);
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter = new FilterAdapter());
        RCRelativeLayout rcLayout = mView.findViewById(R.id.rc_layout);
        adapter.setOnItemClickListener(this::onItemClick);
        // The loading view stays until setData supplies a non-empty list.
        RecyclerUtils.showLoadingView(adapter);

        // The rounded list container takes 40% of the screen height, for example 800 px on a 2000
        // px screen.
        rcLayout.getLayoutParams().height = (int) (DensityUtil.getScreenHeight(context) * 0.4f);

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // The Gson round trip turns any item type into a JsonObject, so fields can be looked
            // up by the key names given in setData.
            String itemJson = GsonUtils.getGson().toJson(this.adapter.getItem(position));
            JsonObject jsonObject = new JsonParser().parse(itemJson).getAsJsonObject();
            String value = jsonObject.get(valueKey).getAsString();
            String text = jsonObject.get(textKey).getAsString();
            // The highlight is updated even with no listener set, but the popup only closes when a
            // listener is present.
            this.adapter.setSelectedValue(value);
            if (listener != null) {
                listener.onSuccess(value, text);
                dismiss();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public void setData(List datas, String valueKey, String textKey) {
        // A null or empty list leaves the adapter's current content, such as the loading view,
        // while the keys are still replaced.
        if (datas != null && datas.size() > 0) {
            adapter.setNewData(datas);
        }
        this.valueKey = valueKey;
        this.textKey = textKey;
    }

    @Override
    public void onClick(View v) {
        // Only clicks whose view id is root_view dismiss the popup.
        if (v.getId() == R.id.root_view) {
            dismiss();
        }
    }

    public void setSelectedValue(String value) {
        adapter.setSelectedValue(value);
    }

    public void setOnSelectItemSuccessListener(OnSelectItemSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Half a dp, for example 1 px at density 2, serves both as the vertical gap under the
        // anchor and as the amount taken off the available height.
        int dpToPx = DensityUtil.dpToPx(context, 0.5f);
        // On API 24+ the popup height is limited to the space below the anchor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);

            int screenHeight;
            if (ScreenUtil.hasNavigationBar(context)) {
                int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(context);
                // With a 2000 px screen, an anchor bottom of 500, a 100 px navigation bar and a 1
                // px gap, the height becomes 2000 - 500 - 100 - 1 = 1399.
                screenHeight = ScreenUtil.getScreenHeight(context) - rect.bottom - navigationBarHeight - dpToPx;
            } else {
                screenHeight = ScreenUtil.getScreenHeight(context) - rect.bottom - dpToPx;
            }
            // Below API 24 the height set in initView stays MATCH_PARENT.
            setHeight(screenHeight);
        }
        super.showAsDropDown(anchor, 0, dpToPx);
    }

    private class FilterAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

        /**
         * The empty default matches no real value, so no row starts highlighted.
         */
        private String selectedValue = "";

        FilterAdapter() {
            super(R.layout.popup_window_filter_list_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Object item) {
            try {
                String itemJson = GsonUtils.getGson().toJson(item);
                JsonObject jsonObject = new JsonParser().parse(itemJson).getAsJsonObject();
                // The same key lookup as in onItemClick, so a row is highlighted exactly when the
                // value its click would report equals selectedValue.
                String value = jsonObject.get(valueKey).getAsString();
                String text = jsonObject.get(textKey).getAsString();
                TextView tvText = helper.getView(R.id.tv_item_text);
                tvText.setText(text);
                if (TextUtils.equals(selectedValue, value)) {
                    tvText.setTextColor(ContextCompat.getColor(mContext, R.color.enterprise_them_color));
                } else {
                    tvText.setTextColor(ContextCompat.getColor(mContext, R.color.enterprise_text_title_color_));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        void setSelectedValue(String value) {
            this.selectedValue = value;
            // Every row is rebound, so the previous highlight is cleared when the new one is
            // drawn.
            notifyDataSetChanged();
        }
    }

    public interface OnSelectItemSuccessListener {
        void onSuccess(String value, String text);
    }
}

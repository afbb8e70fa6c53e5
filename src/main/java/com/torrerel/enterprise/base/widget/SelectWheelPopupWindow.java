/*
 * A slide-up popup with a title bar and a single wheel for choosing one WheelEntry. onViewCreated
 * styles the title bar with cancel on the left and OK on the right, makes background and cancel
 * taps dismiss, registers this class as the wheel's change listener and calls setupWheel.
 * setupWheel installs the adapter and picks the starting wheel position. onChanged records the
 * entry under the wheel. OK falls back to the wheel's current item when no change has been
 * reported, passes the entry to the result listener and dismisses.
 */
package com.torrerel.enterprise.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrerel.commonbase.view.wheel.OnWheelChangedListener;
import com.torrerel.commonbase.view.wheel.WheelEntry;
import com.torrerel.commonbase.view.wheel.WheelView;
import com.torrerel.commonbase.view.wheel.adapter.AbstractWheelTextAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.LogUtils2;

import java.util.List;

public class SelectWheelPopupWindow extends SlidePopupWindow implements OnWheelChangedListener {


    public BaseWhiteTitleBar titleBar;

    private WheelView wheelView;
    private WheelItemAdapter wheelAdapter;

    /**
     * -1 means no index; at 0 or above, setupWheel moves straight to that index and skips text
     * matching.
     */
    private int selectedIndex = -1;

    private CharSequence selectedText;


    private String defaultText;

    private List<WheelEntry> items;

    private WheelEntry initialItem;

    private WheelEntry selectedItem;

    private View backgroundView;
    private Context context;

    public SelectWheelPopupWindow(BaseActivity activity) {
        this(activity, null);
    }

    public <T extends WheelEntry> SelectWheelPopupWindow(BaseActivity activity, List<T> items) {
        this(activity, items, null);
    }

    public <T extends WheelEntry> SelectWheelPopupWindow(BaseActivity activity, List<T> items, WheelEntry initialItem) {
        super(activity);
        // The unchecked cast through a raw List lets any list of a WheelEntry subtype be stored;
        // items is only read afterwards.
        this.items = (List<WheelEntry>) (List) items;
        this.initialItem = initialItem;
        context=activity;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_select_layout;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    protected void onViewCreated() {
        titleBar = (BaseWhiteTitleBar) contentView. findViewById(R.id.select_titleBar);
        titleBar.setTitle("");
        titleBar.setSubmitButtonText(getContext().getResources().getString(R.string.ok_text));
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items the listener is not called, but the popup still dismisses.
                if (resultListener != null && items != null && items.size() > 0) {
                    // selectedItem stays null until the wheel reports a change, so an untouched
                    // wheel yields the entry at its current position, such as the one setupWheel
                    // chose.
                    if (selectedItem == null) {
                        selectedItem = items.get(wheelView.getCurrentItem());
                    }
                    resultListener.onResult(selectedItem);
                }
                dismiss();
            }
        });
        titleBar.setTitleBarBackgroundColor(R.drawable.enterprise_round_top_bg);
        titleBar.showBackButton();
        titleBar.hideBackImage();
        titleBar.showSubmitButton();
        titleBar.makeBackTextBold();
        titleBar.hideLine();
        titleBar.setTitleTextSize(16);
        titleBar.setBackTextSize(16);
        titleBar.setSubmitTextColor(ContextCompat.getColor(context, R.color.master_them_color));
        titleBar.setBackButtonText(getContext().getResources().getString(R.string.master_text_cancel));
        // The back text acts as cancel and only dismisses, without calling the listener.
        titleBar.setBackTextOnClick(this::onBackClick);

        wheelView = (WheelView) contentView.findViewById(R.id.id_year);
        wheelView.addChangedListener(this);
        backgroundView = contentView.findViewById(R.id.bg);
        backgroundView.setOnClickListener(this::onBackgroundClick);


        setupWheel();
    }

    private void onBackClick(View v) {
        dismiss();
    }

    private void onBackgroundClick(View v) {
        dismiss();
    }

    private void setupWheel() {
        if (items == null || items.size() == 0) {
            LogUtils2.error("SelectWheelPopupWindow", "数据集为null");
            return;
        }


        wheelAdapter = new WheelItemAdapter(getContext(), items);

        // getItem below also sets 15dp text on every row it builds.
        wheelAdapter.setTextSize(DensityUtils.dpToPx(14.0F));
        wheelView.setViewAdapter(wheelAdapter);

        // An explicit index takes priority over all text matching.
        if (selectedIndex >= 0) {
            wheelView.setCurrentItem(selectedIndex);
            return;
        }

        // Net priority: a non-empty selectedText, else initialItem's text, else defaultText. E.g.
        // selectedText empty and initialItem "B" gives "B"; selectedText "A" gives "A" either way.
        CharSequence selectedText = this.selectedText;
        if (TextUtils.isEmpty(selectedText)) {
            selectedText = defaultText;
        }

        if (initialItem != null) {
            selectedText = initialItem.getText();
        }

        if (!TextUtils.isEmpty(this.selectedText)) {
            selectedText = this.selectedText;
        }
        LogUtils2.debug("SelectWheelPopupWindow","反显数据==="+selectedText);

        // The first entry with equal text wins; with no match, the wheel keeps its existing
        // position.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(selectedText, items.get(i).getText())) {
                    wheelView.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    public void setBackText(String txt) {
        titleBar.setBackButtonText(txt);
    }

    /**
     * Only setupWheel reads this value, so it affects the wheel only if set before onViewCreated
     * calls setupWheel.
     */
    public void setSelectedText(CharSequence selectedText) {
        this.selectedText = selectedText;
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheelView) {
            // newValue is used directly as an index into items.
            selectedItem = items.get(newValue);
        }
    }

    class WheelItemAdapter extends AbstractWheelTextAdapter {

        private List<WheelEntry> items;

        public WheelItemAdapter(Context context, List<WheelEntry> items) {
            super(context);

            this.items = items;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index).getText();
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            final WheelViewHolder viewHolder;
            if (cachedView == null) {
                // Inflated with a null parent; the layout's root is cast to TextView, so
                // wheeltextview must have a TextView as its root.
                cachedView = inflater.inflate(R.layout.wheeltextview, null);

                viewHolder = new WheelViewHolder();
                viewHolder.textView = (TextView) cachedView;
                cachedView.setTag(viewHolder);
            } else {
                // Reused views carry their holder in the tag, set when they were first inflated.
                viewHolder = (WheelViewHolder) cachedView.getTag();
            }
            getItemText(index);
            // A fixed 15dp size is applied on every bind.
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            viewHolder.textView.setText(getItemText(index));
            return cachedView;
        }

        class WheelViewHolder {
            TextView textView;
        }
    }

    private SelectWheelPopupWindow.OnSelectWheelResultListener resultListener;

    /**
     * The field is stored as a raw type, so any WheelEntry from items reaches onResult without a
     * type check.
     */
    public interface OnSelectWheelResultListener<T extends WheelEntry> {
        void onResult(T obj);
    }

    public void setOnResultListener(SelectWheelPopupWindow.OnSelectWheelResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onDestroy() {

    }


}

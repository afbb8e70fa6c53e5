/*
 * Shows a popup attached to an anchor view that lists text rows, each with an optional icon.
 * setData stores the item texts and icon ids, and onCreate later turns them into a
 * BaseQuickAdapter on the recycler view. setData must therefore be called before the popup is
 * created, because onCreate reads items. A row click reports its position and text to the select
 * listener, then dismisses the popup if the popup's autoDismiss flag is set.
 */
package com.torrerel.commonbase.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.widget.VerticalRecyclerView;
import com.sobot.chat.utils.ScreenUtils;
import com.torrerel.base.R;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 带有Icon+Text的列表
 */
public class BaseAttachListPopupView extends AttachPopupView {
    VerticalRecyclerView recyclerView;
    /**
     * Zero means unset, and onCreate then uses the default row layout.
     */
    protected int adapterLayoutId;
    String[] items;
    int[] itemIcons;
    /**
     * Zero means unset, and getImplLayoutId then falls back to the default attach list layout.
     */
    protected int customLayoutId;
    private OnSelectListener selectListener;

    public BaseAttachListPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return customLayoutId == 0 ? R.layout._xpopup_attach_impl_list : customLayoutId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = (VerticalRecyclerView) findViewById(R.id.recyclerView);
        // The adapter's data is a list view over items, so the texts and their order are fixed
        // when the popup is created.
        final BaseQuickAdapter listAdapter = new BaseQuickAdapter(adapterLayoutId==0?R.layout._xpopup_adapter_item:adapterLayoutId, Arrays.asList(items)) {
            @Override
            protected void convert(@NotNull BaseViewHolder baseViewHolder, Object o) {
                String item= (String) o;
                onBind(baseViewHolder,item);
            }
            protected void onBind(@NotNull BaseViewHolder helper, final String item) {
                // The row's adapter position picks the matching icon and decides which padding and
                // divider rule applies.
                final int position = helper.getAdapterPosition();
                LinearLayout layoutTextView = (LinearLayout) helper.getView(R.id.ll_text);
                final TextView tv = (TextView) helper.getView(R.id.tv_text);
                tv.setText(item);
                // Icons are matched to items by index, so a shorter or null icon array hides the
                // image on the remaining rows; with 3 items and 2 icons, row 2 shows no image.
                if (itemIcons == null || itemIcons.length <= position) {
                    helper.getView(R.id.iv_image).setVisibility(GONE);
                } else {
                    helper.getView(R.id.iv_image).setVisibility(VISIBLE);
                    helper.getView(R.id.iv_image).setBackgroundResource(itemIcons[position]);
                }
                // The library's own divider is always hidden; v_divider is given the item text and
                // shown or hidden by position.
                helper.getView(R.id.xpopup_divider).setVisibility(GONE);
                TextView vDivider= (TextView) helper.getView(R.id.v_divider);
                vDivider.setText(item);
                // The first row gets 8dp sides and 7dp top, the last row 7dp bottom, and middle
                // rows no vertical padding. With a single item, position 0 is also the last index,
                // but this branch wins, so it gets only top padding and a visible divider.
                if (position == 0) {
                    vDivider.setVisibility(View.VISIBLE);
                    layoutTextView.setPadding(ScreenUtils.dip2px(BaseAttachListPopupView.this.getContext(), 8),ScreenUtils.dip2px(BaseAttachListPopupView.this.getContext(), 7),ScreenUtils.dip2px(BaseAttachListPopupView.this.getContext(), 8), 0);

                } else if (position == items.length - 1) {
                    vDivider.setVisibility(View.GONE);
                    layoutTextView.setPadding(ScreenUtils.dip2px(BaseAttachListPopupView.this.getContext(), 8),0,ScreenUtils.dip2px(BaseAttachListPopupView.this.getContext(), 8), ScreenUtils.dip2px(BaseAttachListPopupView.this.getContext(), 7));
                } else {
                    vDivider.setVisibility(View.VISIBLE);
                    layoutTextView.setPadding(ScreenUtils.dip2px(BaseAttachListPopupView.this.getContext(), 8),0,ScreenUtils.dip2px(BaseAttachListPopupView.this.getContext(), 8), 0);
                }

            }

        };
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectListener != null) {
                    // The text is read back from the adapter data, which is the list built from
                    // items.
                    selectListener.onSelect(position, (String) listAdapter.getData().get(position));
                }
                if (popupInfo.autoDismiss) dismiss();
            }
        });
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * iconIds may be null or shorter than items; the binder then hides the missing icons. Returns
     * this so calls can be chained.
     */
    public BaseAttachListPopupView setData(String[] items,int[] iconIds) {
        this.items = items;
        this.itemIcons = iconIds;
        return this;
    }

    public BaseAttachListPopupView setOnSelectListener(OnSelectListener onSelectListener) {
        this.selectListener = onSelectListener;
        return this;
    }

}

// Stand-in for XPopup (com.lxj.xpopup): a bottom popup listing texts under a title, one row each.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class BottomListPopupView extends BottomPopupView {

    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener selectListener;

    public BottomListPopupView(@NonNull Context context, CharSequence title, String[] data, OnSelectListener selectListener) {
        super(context);
        this.title = title;
        this.data = data;
        this.selectListener = selectListener;
    }

    @Override
    protected View addImplView(ViewGroup container) {
        Context context = getContext();
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        // Rows go into a plain LinearLayout, so a list taller than the popup doesn't scroll here,
        // unlike XPopup, which shows the rows in a RecyclerView.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            layout.addView(row(context, title, padding, Color.GRAY));
        }
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView row = row(context, data[i], padding, Color.BLACK);
            row.setOnClickListener(v -> onRowClick(position));
            layout.addView(row);
        }
        container.addView(layout);
        return layout;
    }

    private static TextView row(Context context, CharSequence text, int padding, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private void onRowClick(int position) {
        if (selectListener != null) {
            selectListener.onSelect(position, data[position]);
        }
        if (popupInfo.autoDismiss) {
            dismiss();
        }
    }
}

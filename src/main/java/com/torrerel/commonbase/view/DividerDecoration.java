/*
 * Leaves a gap after each item of a RecyclerView, below it for the vertical orientation and to its
 * right otherwise, and paints the divider drawable into that gap. getItemOffsets reserves the
 * space and onDraw fills it, and both skip the last adapter item and views without an adapter
 * position, so they must agree on size().
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider between the rows (vertical, 1) or columns (horizontal, 0) of a list; no divider
 * follows the last item.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private Drawable divider;

    public DividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // A plain color drawable has no intrinsic size, so size() falls back to a 1 px line.
        this.divider = new ColorDrawable(0xFFF6F6F6);
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    private int size() {
        // Uses the drawable's height for row dividers and its width for column dividers; a size of
        // 0 or less becomes 1.
        int size = orientation == VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item gets no gap, so nothing trails the list; views without an adapter position
        // get none either.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Walks only the attached children and paints before the items are drawn, so the dividers
        // sit beneath them.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            if (orientation == VERTICAL) {
                int top = child.getBottom();
                // Spans the list's width inside its padding and starts at the child's bottom edge,
                // where its gap begins.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}

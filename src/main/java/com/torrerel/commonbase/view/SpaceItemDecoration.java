/*
 * Gives every item half the spacing on all sides so neighbours end a full spacing apart; under a
 * GridLayoutManager it instead splits the horizontal space by column and insets only the first row
 * from the top.
 */
package com.torrerel.commonbase.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even space between the items of a list or grid: half the spacing on each side of every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int half = spacing / 2;
        outRect.set(half, half, half, half);
        // Outside a grid, spacing 10 gives 5 on each side: 10 between items, 5 at the outer edges.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Spacing 12 over 3 columns gives left/right of 12/4, 8/8 and 4/12, so each column loses
        // 16 and every gap totals 12.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Columns come from position % spanCount, treating every item as one span; only the first
        // row gets a top inset.
        outRect.top = position < spanCount ? spacing : 0;
        outRect.bottom = spacing;
    }
}

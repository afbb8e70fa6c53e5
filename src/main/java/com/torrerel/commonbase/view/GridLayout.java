/*
 * A ViewGroup that arranges its children in rows of a fixed number of equal-width columns, in
 * child order. onMeasure gives each child an exact width of one column share. When a row ends, it
 * measures that row's children again at the tallest height found in the row, and sums those
 * heights for its own height. onLayout then places the children left to right with their measured
 * sizes, starting a new row after every columnCount children. The two passes depend on each other:
 * onLayout takes row heights from the sizes onMeasure left on each child.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GridLayout extends ViewGroup {
    /**
     * Must be at least 1, since onMeasure divides the width by it.
     */
    private int columnCount = 1;

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The new count takes effect on the next measure and layout pass; this setter does not request
     * one itself.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without their own params fill the parent; their width is overridden
        // anyway by the exact column width given in onMeasure.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量控件的宽度
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //当前行子控件的最大高度
        int maxHeight = 0;
        //总高度
        int height = 0;
        //允许子控件的最大宽度
        int childWidth = width / columnCount;
        for (int i = 0; i <= getChildCount() - 1; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = child.getLayoutParams();
            //利用父控件测量出子控件需要的宽度和高度
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int childWidthMeasureSpec = getChildMeasureSpec(childWidthSpec, 0, layoutParams.width);
            // A spec of 0 means unspecified mode with no size, so a child measures to its own
            // content height with no bound from the parent.
            int childHeightMeasureSpec = getChildMeasureSpec(0, 0, layoutParams.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            if (maxHeight < child.getMeasuredHeight()) {
                maxHeight = child.getMeasuredHeight();
            }
            // A row ends after every columnCount-th child or at the last child, so a short final
            // row is closed too.
            if ((i + 1) % columnCount == 0 || i == getChildCount() - 1) {
                // The loop re-measures from the current child back to the first child of its row.
                // With 7 children and 3 columns, rows close at indexes 2, 5 and 6; at index 6 the
                // row start is 6, so only that child is measured again.
                int itemHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
                //重新测量当前行的item
                for (int j = i; j >= Math.floor(i / columnCount) * columnCount; j--) {
                    View itemView = getChildAt(j);
                    itemView.measure(childWidthMeasureSpec, itemHeightMeasureSpec);
                }
                height += maxHeight;
                maxHeight = 0;
            }
        }
        // The width is taken from the spec size whatever its mode, and the height is the sum of
        // all row heights.
        setMeasuredDimension(width, height); //设置控件测量的宽度和高度
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childTop = 0;  //记录子空间的上顶点
        int childLeft = 0;//记录子控件的左顶点
        for (int i = 0; i <= getChildCount() - 1; i++) {
            View child = getChildAt(i);
            // The positions are relative to this view, and margins and padding are not applied.
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            // After the last column, the next row starts below this child. Because onMeasure gave
            // every child in a row the same height, this child's height is the row height.
            if ((i + 1) % columnCount == 0) {
                childTop = childTop + child.getMeasuredHeight();
                childLeft = 0;
            } else {
                childLeft = childLeft + child.getMeasuredWidth();
            }
        }
    }
}

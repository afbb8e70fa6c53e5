/*
 * ListView that keeps the height from the normal measure but sets its width to the widest measured
 * child.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 宽度取子项最大测量宽度的ListView
 */
public class WrapListView extends ListView {

        /**
         * Widest child width seen so far. It only grows across measure passes unless setListWidth
         * overwrites it.
         */
        private  int  maxWidth=0;

        public WrapListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public WrapListView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSize = getMeasuredHeight();
        // Children are measured with the list's own specs, and only attached children count, so
        // rows not yet laid out do not affect the width.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        for (int i=0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int width =view.getMeasuredWidth();


            maxWidth = Math.max(maxWidth,width);

        }

        // Uses the stored width as is, without checking it against widthMeasureSpec.
        setMeasuredDimension(maxWidth, heightSize);

    }

    protected void setListWidth(int width) {
        this.maxWidth = width;
        System.out.println("setWidth");
    }
}

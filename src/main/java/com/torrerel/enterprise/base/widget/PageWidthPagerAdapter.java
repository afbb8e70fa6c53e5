/*
 * Base pager adapter whose scaledPageWidth just returns getPageWidth, so overriding getPageWidth
 * changes both.
 */
package com.torrerel.enterprise.base.widget;

import androidx.viewpager.widget.PagerAdapter;

public abstract class PageWidthPagerAdapter extends PagerAdapter {

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    public float scaledPageWidth(int position){
        return getPageWidth(position);
    }
}

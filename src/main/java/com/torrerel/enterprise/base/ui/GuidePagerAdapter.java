/*
 * Shows one full-size ImageView per drawable id in imageIds, and records each created view in the
 * BaseViewPager by position so destroyItem can find it there again.
 */
package com.torrerel.enterprise.base.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.torrerel.enterprise.base.widget.BaseViewPager;

public class GuidePagerAdapter extends PagerAdapter {
    private BaseActivity activity;
    private int[] imageIds;
    private BaseViewPager pager;

    GuidePagerAdapter(BaseActivity activity, int[] imageIds, BaseViewPager pager) {
        this.activity = activity;
        this.imageIds = imageIds;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        if (imageIds.length > 0) {
            return imageIds.length;
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView mImageView = new ImageView(activity);
        mImageView.setImageResource(imageIds[position]);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        container.addView(mImageView);

        // destroyItem later removes whatever view the pager holds for that position, not the
        // object argument, so this registration must happen for every page.
        pager.setPageView(mImageView, position);
        return mImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pager.getPageView(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the match.
        return view == object;
    }
}

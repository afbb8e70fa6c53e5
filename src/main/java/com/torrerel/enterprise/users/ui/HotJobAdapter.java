/*
 * Supplies the rows of a job list: each row is a NewHotJobCardView built with the job type given
 * to the constructor.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Context;

import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.users.widget.NewHotJobCardView;

/**
 * 热门岗位
 */
public class HotJobAdapter extends ItemAdapter<Object> {
    /**
     * Passed to every card this adapter creates, so all rows share one type.
     */
    private String jobType;

    public HotJobAdapter(Context context, String type) {
        super(context);
        jobType = type;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new NewHotJobCardView(context, jobType);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object obj) {

    }
}

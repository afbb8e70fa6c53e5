/*
 * List cell for one SearchJobVM job. setInfo fills in name, price, address, date and a publisher
 * line, and rebuilds a row of tag chips from the job's space-separated tag string. Tapping the
 * card passes the current job back through its listener with code 0, so the listener given when
 * the SearchJobVM was built decides what a tap does.
 */
package com.torrerel.enterprise.rongyun.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.internal.FlowLayout;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.rongyun.servicemodel.SearchJobVM;
import com.torrerel.enterprise.utils.DensityUtils;

public class SearchJobCellView extends BaseCardView {

    TextView nameView, priceView, addressView, timeView, relevantView;
    FlowLayout tagLayout;
    SearchJobVM job;

    public SearchJobCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        nameView = (TextView) findView(R.id.nameTextView);
        tagLayout = (FlowLayout) findView(R.id.tagFlowLayout);
        priceView = (TextView) findView(R.id.priceTextView);
        addressView = (TextView) findView(R.id.addressTextView);
        timeView = (TextView) findView(R.id.timeTextView);
        relevantView = (TextView) findView(R.id.relevantTextView);

        // Set once, this listener reads the job field, so it acts on the most recent item given to
        // setInfo. A job rebuilt from a Parcel has no listener, and taps on it do nothing.
        getInnerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (job != null && job.listener != null) {
                    job.listener.callBack(job, 0);
                }
            }
        });
    }

    @Override
    public void setInfo(Object object) {
        // The cast throws for a non-null object of another type. A null object leaves the previous
        // item's texts and chips in place.
        this.job = (SearchJobVM) object;
        if (job != null) {
            nameView.setText(job.name);
            priceView.setText(job.price);
            addressView.setText(job.address);
            timeView.setText(job.time);
            // An agent job reads as the user name plus 代理 in yellow_2; any other job reads as the
            // user name plus 发布 in blue_2.
            if (job.agentJob) {
                relevantView.setText(((SearchJobVM) object).userName + "代理");
                relevantView.setTextColor(getContext().getResources().getColor(R.color.yellow_2));
            } else {
                relevantView.setText(((SearchJobVM) object).userName + "发布");
                relevantView.setTextColor(getContext().getResources().getColor(R.color.blue_2));
            }
            // Clears chips first so that chips from a previously shown item do not pile up.
            tagLayout.removeAllViews();
            try {
                // A blank tag or the placeholder "无" hides the chip row. A tag of "A B" is split
                // into two chips, A and B.
                if (StringUtils2.isBlank(job.tag) || job.tag.equals("无")) {
                    tagLayout.setVisibility(View.GONE);
                } else {
                    tagLayout.setVisibility(View.VISIBLE);
                    String[] tagStr = job.tag.split(" ");
                    for (int i = 0; i < tagStr.length; i++) {
                        TextView textView = new TextView(getContext());
                        textView.setBackgroundResource(R.drawable.icon_tag_gray_light);
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.master_text_color_4));
                        textView.setTextSize(12);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(tagStr[i]);
                        // Padding is 12dp left, 1dp top, 5dp right and 1dp bottom, each converted
                        // to pixels.
                        textView.setPadding(DensityUtils.dpToPx(12.0F), DensityUtils.dpToPx(1.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(1.0F));
                        tagLayout.addView(textView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cellview_searchjob;
    }
}

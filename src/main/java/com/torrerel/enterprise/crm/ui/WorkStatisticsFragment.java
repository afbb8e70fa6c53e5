/*
 * Shows one person's work statistics (avatar, name and four counts) for the date range picked by
 * the "type" argument. newInstance stores the type, onCreate reads it, initView finds the views,
 * and the request runs once, on first visibility, with no refresh path. The single record in the
 * response fills the views.
 */
package com.torrerel.enterprise.crm.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.crm.servicemodel.CrmStatisticalListSM;

public class WorkStatisticsFragment extends BaseFragment {

    public static WorkStatisticsFragment newInstance(int typeId) {
        WorkStatisticsFragment fragment = new WorkStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    int type;

    TextView nameView;
    TextView descView;
    TextView contactView;
    ImageView avatarView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from newInstance, because getArguments() is null otherwise; a missing
        // key gives 0.
        type = getArguments().getInt("type", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        nameView = (TextView) findView(R.id.nameTextView);
        descView = (TextView) findView(R.id.descTextView);
        // This view is laid out from descTextView2 and shows the call and apply counts.
        contactView = (TextView) findView(R.id.descTextView2);
        avatarView = (ImageView) findView(R.id.headImageView);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        loadData();
    }

    /**
     * 默认数据加载方法
     */
    private void loadData() {
        String[] time;
        // Same mapping as the list screen: 0 and 1 pick the first two ranges, and any other value
        // picks the third.
        if (type == 0) {
            time = DateUtils.getFirstPeriodRange();
        } else if (type == 1) {
            time = DateUtils.getSecondPeriodRange();
        } else {
            time = DateUtils.getThirdPeriodRange();
        }

        // Unlike the list request, this one takes only the two range bounds and answers with a
        // single record.
        ApiClient.getInstance().getWorkStatistics(time[0], time[1]).subscribe(new ApiErrorObserver(getContext()) {
            @Override
            protected void onSafeNext(Object obj) {
                // Casts to CrmStatisticalListSM, so a response of any other type throws
                // ClassCastException.
                bindStatistics((CrmStatisticalListSM) obj);
            }

            protected void bindStatistics(CrmStatisticalListSM userInfo) {
                super.onSafeNext(userInfo);
                // The image is loaded only for a non-blank address, so a blank one leaves the
                // image view as it was.
                if (!StringUtils2.isBlank(userInfo.avatar)) {
                    ImageLoader2.load(avatarView, userInfo.avatar, R.drawable.icon_photo_image_fail);
                }

                nameView.setText(userInfo.name);
                // Counts are joined to fixed labels with wide spacing: browse 5 and chat 2 give
                // "查看简历：5          在线沟通：2".
                descView.setText("查看简历：" + userInfo.browseResumeCount + "          在线沟通：" + userInfo.chatCount);
                contactView.setText("拨打电话：" + userInfo.callCount + "          应聘订单：" + userInfo.applyCount);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.crm_fragment_workstatistics;
    }
}

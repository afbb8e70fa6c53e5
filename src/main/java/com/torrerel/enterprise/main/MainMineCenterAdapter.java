/*
 * Binds personal-center menu entries (MainWorkBenchModel) into grid cells and turns a tap into
 * navigation to the matching screen. convert casts each item and hands it to bindMenuItem, which
 * sets the icon, title and badge visibility, then stores the model as the root view's tag with
 * this adapter as click listener. onClick reads the model back from the tag, rejects rapid repeat
 * taps via ClickGuard, and switches on item.type: it fills a Bundle of extras where the target
 * needs them, starts the screen (mostly through openActivity) and logs a click event for
 * analytics.
 */
package com.torrerel.enterprise.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.crm.ui.CrmWorkStatisticsActivity;
import com.torrerel.enterprise.feedback.FeedBackEditActivity;
import com.torrerel.enterprise.main.model.MainWorkBenchModel;
import com.torrerel.enterprise.main.ui.MainMineCenterActivity;
import com.torrerel.enterprise.rebate.RebateListActivity;
import com.torrerel.enterprise.staff.StaffManageActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.wallet.ui.WalletActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

/**
 * 我的：功能入口区
 *
 */
public class MainMineCenterAdapter extends BaseQuickAdapter implements View.OnClickListener {

    public MainMineCenterAdapter() {
        super(R.layout.main_adapter_head_menu_item_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object item) {
        // The list must hold only MainWorkBenchModel objects; any other type makes this cast throw
        // ClassCastException.
        bindMenuItem(holder,(MainWorkBenchModel)item);
    }

    protected void bindMenuItem(@NonNull BaseViewHolder helper, MainWorkBenchModel item) {
        ImageView iconImg = helper.getView(R.id.img_menu);
        iconImg.setImageResource(item.icon);
        helper.setText(R.id.tv_title, item.title);
        TextView messageCountView = helper.getView(R.id.tv_msg);

        // Only the BTOC entry shows the tv_msg badge; INVISIBLE rather than GONE keeps the badge's
        // space, so titles stay aligned across cells.
        if (item.type == MainMineCenterActivity.BTOC) {
            messageCountView.setVisibility(View.VISIBLE);
        } else {
            messageCountView.setVisibility(View.INVISIBLE);
        }
        // item view.
        FrameLayout containerLayout = helper.getView(R.id.linear_root_view);
        containerLayout.setOnClickListener(this);
        // Cells are recycled, so the tag is rewritten on every bind and always carries the model
        // currently shown; onClick depends on it to know which entry was tapped.
        containerLayout.setTag(item);
    }


    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // One Bundle serves every branch; entries that need no extras (wallet, service fees,
        // staff, statistics) pass null to openActivity instead, so no extras are attached.
        Bundle bundle = new Bundle();
        // Only the root container has this listener, but the id check keeps other views from
        // reaching the tag cast below.
        if ((v.getId() == R.id.linear_root_view)) {
            if(v.getTag()==null){
                return;
            }
            final MainWorkBenchModel item = (MainWorkBenchModel) v.getTag();
            if(item==null){
                return;
            }
            switch (item.type) {
                case MainMineCenterActivity.BTOC:
                    //邀请有奖
                    bundle.putString("h5_url", "https://www.hiring-portal.example/h5/BinviteC/index.html");
                    bundle.putString("h5_TITLE", "邀请有奖");
                    // WebViewActivity reads its page address and title from the "h5_url" and
                    // "h5_TITLE" extras, which every web branch here fills.
                    openActivity(WebViewActivity.class, bundle);
                    EventTracker.trackPageClick("个人中心", "邀请有奖");
                    break;
                case MainMineCenterActivity.WALLET:
                    //我的钱包
                    openActivity(WalletActivity.class, null);
                    EventTracker.trackPageClick("个人中心", "我的钱包");
                    break;
                case MainMineCenterActivity.STORE:
                    //我的店铺
                    bundle.putString("h5_url", "https://ma.hiring-portal.example/pages/shop/index?role=2&companyId=" + UserManager.getInstance().getZcqUid());
                    bundle.putString("h5_TITLE", mContext.getResources().getString(R.string.master_mine_shop));
                    openActivity(WebViewActivity.class, bundle);
                    EventTracker.trackPageClick("个人中心", "我的店铺");
                    break;
                case MainMineCenterActivity.SERVICE:
                    //服务费管理
                    openActivity(RebateListActivity.class, null);
                    EventTracker.trackPageClick("个人中心", "服务费管理");
                    break;
                case MainMineCenterActivity.STAFFMANAGE:
                    //员工管理
                    openActivity(StaffManageActivity.class, null);
                    EventTracker.trackPageClick("个人中心", "员工管理");
                    break;
                case MainMineCenterActivity.FEED:
                    //商家反馈
                    bundle.putInt("type",4);
                    // Feedback opens through FeedBackEditActivity's own start helper with type 4,
                    // and is tracked under the page name "我的" rather than "个人中心".
                    FeedBackEditActivity.onStartActivity(mContext, bundle);
                    EventTracker.trackPageClick("我的", "商家反馈");
                    break;
                case MainMineCenterActivity.ORDER:
                    //我的订单
                    EventTracker.trackPageClick("个人中心", "我的订单");
                    // The order page address comes from the shared H5Urls constant rather than a
                    // literal written here.
                    bundle.putString("h5_url", H5Urls.APPLY_INDEX_URL);
                    bundle.putString("h5_TITLE", "我的订单");
                    openActivity(WebViewActivity.class, bundle);
                    break;
                case MainMineCenterActivity.STATISTICS:
                    // The statistics screen opens only when UserManager has a current user; this
                    // branch logs no click event.
                    if(UserManager.getInstance().getUser()==null){
                        return;
                    }
                    openActivity(CrmWorkStatisticsActivity.class, null);
                    break;
            }
        }
    }

    /**
     * 打开Activity
     */
    public <T extends Activity> void openActivity(Class<T> activityClass, Bundle bundle) {
        // An explicit Intent built on the adapter's context; extras are copied only when a bundle
        // is given, so a null bundle starts the screen without any.
        Intent intent = new Intent(mContext, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }
}

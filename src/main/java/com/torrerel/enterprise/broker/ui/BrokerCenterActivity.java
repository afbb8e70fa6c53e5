/*
 * Shows the broker or merchant rights centre. A header card shows the role badge and name; two
 * pager tabs list rights the user can buy and rights already bought; a list shows base rights.
 * refreshUserInfo picks the header state from the cached user, then starts the three list
 * requests. Each request fills its own view when it returns. Tab selection and pager position are
 * kept in step both through setupWithViewPager and through an explicit listener. A
 * MemberUpgradedEvent received over EventBus reloads the user from the server and reruns
 * refreshUserInfo, so the header and every list are rebuilt.
 */
package com.torrerel.enterprise.broker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.view.ViewPagerForScrollView;
import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.broker.adapter.BrokerBaseAdapter;
import com.torrerel.enterprise.broker.adapter.ViewPagerAdapter;
import com.torrerel.enterprise.broker.model.EquityBaseRM;
import com.torrerel.enterprise.broker.model.EquityBuyRM;
import com.torrerel.enterprise.broker.model.PlatformAgentInfoRM;
import com.torrerel.enterprise.broker.view.BrokerEquityView;
import com.torrerel.enterprise.broker.viewmodel.BrokerBaseVM;
import com.torrerel.enterprise.broker.viewmodel.BrokerEquityVM;
import com.torrerel.enterprise.merchantexperience.auth.MerchantAuthRouter;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.LogUtils2;
import com.torrerel.enterprise.vip.event.MemberUpgradedEvent;
import com.torrerel.enterprise.vip.ui.VipBuyHistoryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 经纪人权益页面
 */
public class BrokerCenterActivity extends BaseActivity {
    BaseWhiteTitleBar titleBar;
    RelativeLayout topLayout;
    ImageView headImageView;
    TextView levelTextView;
    ImageView roleImageView;
    TextView companyNameTextView;
    TextView endTimeTextView;
    LinearLayout levelUpLayout;

    ScaleTabLayout scaleTabLayout;
    ViewPagerForScrollView viewPager;

    ViewPagerAdapter pagerAdapter;
    /**
     * Tab order matches pageViews: index 0 holds rights that can be bought and index 1 holds
     * purchase records.
     */
    String[] tabTitles = new String[]{"权益购买", "累计购买"};
    List<View> pageViews = new ArrayList<>();

    RecyclerView recyclerView;
    BrokerBaseAdapter equityAdapter;

    /**
     * Reused on every base-rights load. It is cleared first, so a repeated refresh replaces the
     * items rather than appending to them.
     */
    ArrayList<BrokerBaseVM> baseVms = new ArrayList<>();
    /**
     * Items alternate between these two colour pairs by position parity.
     */
    int[] circleColors = new int[]{R.color.broker_circle_green, R.color.broker_circle_yellow};
    int[] circleBgColors = new int[]{R.color.broker_circle_green_bg, R.color.broker_circle_yellow_bg};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broker_activity_center);
        // Registration is paired with the unregister in onDestroy. Events arrive on the main
        // thread through changeVip.
        EventBus.getDefault().register(this);
        // initViews must run first: refreshUserInfo writes to the header views, and its responses
        // write into pageViews and equityAdapter.
        initViews();
        refreshUserInfo();
    }

    public static void onStartActivity(Context context) {
        Intent intent = new Intent(context, BrokerCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Picks the header state from the cached user. An evaluation version always shows "注册商家" with
     * the upgrade entry. For the employee role the company name is shown; a VIP shows "合作商家" with
     * the expiry date and no upgrade entry, and a non-VIP shows "注册商家". Any other user shows the
     * user name: with a company auth state of 3 or higher the upgrade entry appears and the VIP
     * flag picks "平台经纪人" or "实习经纪人"; below 3 the user is "实习经纪人" without the entry.
     */
    private void refreshUserInfo() {
        LogUtils2.log("sparrow", "initData");
        UserModel userModel = UserManager.getInstance().getUser();
        if (null == userModel) return;

        // 加载头像
        ImageLoader2.load(headImageView, userModel.avatar, R.drawable.icon_photo_image_fail);

        roleImageView.setVisibility(View.VISIBLE);
        if (UserManager.getInstance().isEvaluationVersion()) {
            roleImageView.setBackgroundResource(R.drawable.vip_icon_zhuceshangjia);
            levelTextView.setText("注册商家");
            levelTextView.setTextColor(getResources().getColor(R.color.broker_center_gray));
            levelUpLayout.setVisibility(View.VISIBLE);
        } else if (UserManager.getInstance().isEmployeeRole()) {
            companyNameTextView.setText(userModel.companyName);
            if (UserManager.getInstance().isVip()) {
                roleImageView.setBackgroundResource(R.drawable.vip_icon_hezuoshangjia);
                levelTextView.setText("合作商家");
                levelTextView.setTextColor(getResources().getColor(R.color.broker_center_orange));
                levelUpLayout.setVisibility(View.GONE);
                loadAgentEndTime();
            } else {
                roleImageView.setBackgroundResource(R.drawable.vip_icon_zhuceshangjia);
                levelTextView.setText("注册商家");
                levelTextView.setTextColor(getResources().getColor(R.color.broker_center_gray));
                levelUpLayout.setVisibility(View.VISIBLE);
            }
        } else {
            companyNameTextView.setText(userModel.userName);
            if (UserManager.getInstance().getCompanyAuthState() >= 3) {
                levelUpLayout.setVisibility(View.VISIBLE);

                if (UserManager.getInstance().isVip()) {
                    roleImageView.setBackgroundResource(R.drawable.vip_icon_pingtaijingjiren);
                    loadAgentEndTime();
                    levelTextView.setText("平台经纪人");
                    levelTextView.setTextColor(getResources().getColor(R.color.broker_center_orange));
                } else {
                    roleImageView.setBackgroundResource(R.drawable.vip_icon_shixijingjiren);
                    levelTextView.setText("实习经纪人");
                    levelTextView.setTextColor(getResources().getColor(R.color.broker_center_gray));
                }
            } else {
                roleImageView.setBackgroundResource(R.drawable.vip_icon_shixijingjiren);
                levelTextView.setText("实习经纪人");
                levelTextView.setTextColor(getResources().getColor(R.color.broker_center_gray));
                levelUpLayout.setVisibility(View.GONE);
            }
        }

        // The lists are reloaded on every call, whichever role branch ran, including the call made
        // after an upgrade event.
        loadEquityBuyLists();
        loadBaseEquity();
    }

    /**
     * Loads base rights into the recycler list, wrapping each item in a view model that carries
     * its circle colours.
     */
    private void loadBaseEquity() {
        ApiClient.getInstance().getEquityBaseList()
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    protected void onSafeNext(Object data) {
                        handleEquityBaseList((ArrayList<EquityBaseRM>) data);
                    }

                    protected void handleEquityBaseList(ArrayList<EquityBaseRM> data) {
                        super.onSafeNext(data);
                        baseVms.clear();
                        int i = 0;
                        for (EquityBaseRM model : data) {
                            BrokerBaseVM vm = new BrokerBaseVM();
                            vm.data = model;
                            // For example, items 0, 1 and 2 get green, yellow and green, with the
                            // matching background colours.
                            vm.color = circleColors[i % 2];
                            vm.bgColor = circleBgColors[i % 2];
                            baseVms.add(vm);
                            i++;
                        }
                        equityAdapter.setItems(baseVms);
                    }
                });
    }

    /**
     * Starts two independent requests. The list of buyable rights fills page 0 with view models of
     * type 0, and the purchase records fill page 1 with type 1. Either may return first.
     */
    private void loadEquityBuyLists() {
        ApiClient.getInstance().getEquityBuyList()
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    protected void onSafeNext(Object data) {
                        handleEquityBuyList((ArrayList<EquityBuyRM>) data);
                    }

                    protected void handleEquityBuyList(ArrayList<EquityBuyRM> data) {
                        super.onSafeNext(data);
                        ArrayList<BrokerEquityVM> vms = new ArrayList<>();
                        int i = 0;
                        for (EquityBuyRM model : data) {
                            // i is incremented before the check, so it equals data.size() only on
                            // the final item. With 3 items the third one is flagged isLast. An
                            // empty response flags nothing and sets an empty list.
                            i++;
                            BrokerEquityVM vm = new BrokerEquityVM(0);
                            vm.data = model;
                            vms.add(vm);
                            if (i == data.size()) vm.isLast = true;
                        }

                        // Pages are looked up by position, so this relies on initViews having
                        // added exactly the two views in tab order.
                        if (null == pageViews || pageViews.size() != 2) return;
                        BrokerEquityView view = (BrokerEquityView) pageViews.get(0);
                        view.setEquityList(vms);
                    }
                });

        ApiClient.getInstance().getEquityBuyRecords()
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object data) {
                        handleEquityRecords((ArrayList<EquityBuyRM>) data);
                    }

                    protected void handleEquityRecords(ArrayList<EquityBuyRM> data) {
                        super.onSafeNext(data);
                        ArrayList<BrokerEquityVM> vms = new ArrayList<>();
                        int i = 0;
                        for (EquityBuyRM model : data) {
                            i++;
                            BrokerEquityVM vm = new BrokerEquityVM(1);
                            vm.data = model;
                            vms.add(vm);
                            if (i == data.size()) vm.isLast = true;
                        }

                        if (null == pageViews || pageViews.size() != 2) return;
                        BrokerEquityView view = (BrokerEquityView) pageViews.get(1);
                        view.setEquityList(vms);
                    }
                });
    }

    /**
     * Called only from the two VIP branches of refreshUserInfo. It reveals the end-time label with
     * memberEndTime formatted as yyyy-MM-dd followed by "到期".
     */
    private void loadAgentEndTime() {
        ApiClient.getInstance().getPlatformAgentInfo()
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    protected void onSafeNext(Object data) {
                        handleAgentInfo((PlatformAgentInfoRM) data);
                    }

                    protected void handleAgentInfo(PlatformAgentInfoRM data) {
                        super.onSafeNext(data);
                        endTimeTextView.setVisibility(View.VISIBLE);
                        endTimeTextView.setText(DateUtils.formatDate(data.memberEndTime, "yyyy-MM-dd") + "到期");
                    }
                });
    }

    private void initViews() {
        initTitleBar();

        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        headImageView = (ImageView) findViewById(R.id.headImageView);
        levelTextView = (TextView) findViewById(R.id.levelTextView);
        roleImageView = (ImageView) findViewById(R.id.roleImageView);
        companyNameTextView = (TextView) findViewById(R.id.companyNameTextView);
        endTimeTextView = (TextView) findViewById(R.id.endTimeTextView);
        levelUpLayout = (LinearLayout) findViewById(R.id.levelUpLayout);
        levelUpLayout.setOnClickListener(this);

        scaleTabLayout = (ScaleTabLayout) findViewById(R.id.scaleTabLayout);
        scaleTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.master_them_color));

        viewPager = (ViewPagerForScrollView) findViewById(R.id.viewPager);
        // The two pages are plain BrokerEquityView instances. They are held in pageViews so the
        // list responses can reach them by index.
        BrokerEquityView buyListView = new BrokerEquityView(this);
        BrokerEquityView buyRecordsView = new BrokerEquityView(this);
        pageViews.add(buyListView);
        pageViews.add(buyRecordsView);
        viewPager.addPageView(buyListView, 0);
        viewPager.addPageView(buyRecordsView, 1);
        pagerAdapter = new ViewPagerAdapter(pageViews, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        scaleTabLayout.setupWithViewPager(viewPager);
        // Paging by swipe is enabled; taps on a tab also move the pager through the listener
        // below.
        viewPager.setScrollble(true);

        recyclerView = (RecyclerView) findViewById(R.id.baseEquityRecycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        equityAdapter = new BrokerBaseAdapter(this);
        recyclerView.setAdapter(equityAdapter);

        scaleTabLayout.addOnTabSelectedListener(new ScaleTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(ScaleTabLayout.Tab tab) {
                // Moves the pager to the tapped tab's index, which matches the page order in
                // pageViews.
                viewPager.setCurrentPosition(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ScaleTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(ScaleTabLayout.Tab tab) {

            }
        });

        // 顶部卡片高度随屏幕宽度等比缩放
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // The card height is scaled from the screen width less 36dp. For example, with a
        // 1080px-wide screen and dpToPx(36) returning 108, width is 972 and the height is
        // (int)(972 × 0.39705882352941174) = 385px.
        double width = DensityUtils.getScreenWidth() - DensityUtils.dpToPx(36.0F);
        params.height = (int) (width * 0.39705882352941174);
        topLayout.setLayoutParams(params);
        LogUtils2.log("sparrow", "params.height=" + params.height);
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.broker_equity));

        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(v -> onBackClick(v));
        // The title bar's right button opens the purchase history screen.
        titleBar.setSubmitButtonText(getResources().getString(R.string.vip_buy_history_title));
        titleBar.setSubmitOnClick(v -> onSubmitClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }


    private void onSubmitClick(View v) {
        VipBuyHistoryActivity.onStartActivity(this);
    }

    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);
        // The upgrade entry shows the merchant auth popup for the evaluation version; for every
        // other user it opens the upgrade selection page.
        if (viewId == R.id.levelUpLayout) {
            if (UserManager.getInstance().isEvaluationVersion()) {
                MerchantAuthRouter.showAuthPopup(this);
            } else {
                H5Urls.openUpgradeSelect(this);
            }
        }
    }

    /**
     * Both arguments are ignored; the header is redrawn from the cached user whatever the result
     * code.
     */
    private void onUserChanged(UserModel user, int errorCode) {
        refreshUserInfo();
    }

    /**
     * After a membership upgrade the user is reloaded from the server, and then the header and
     * lists are rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeVip(MemberUpgradedEvent e) {
        UserManager.getInstance().refreshUserInfo(this, (obj, code) -> onUserChanged(obj, code));
    }

    //解除注册
    @Override
    protected void onDestroy() {
        // Unregisters from EventBus so the destroyed activity stops receiving upgrade events.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}

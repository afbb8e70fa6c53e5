/*
 * Builds the workbench screen: a task list whose header view holds three animated counters, a
 * five-column grid of module shortcuts, a marquee of up to three chat-help titles and a banner
 * carousel. initView sets up the title bar and inflates the header. It attaches the header to the
 * task list, then starts the module, chat-help and banner requests. Statistics and user info
 * reload on every onVisible. A scroll listener fades the title bar as the header scrolls away and
 * records whether it is opaque, so onVisible can restore the status bar font. EventBus
 * subscriptions, live from onCreate to onDestroy, refresh the VIP title text.
 */
package com.torrerel.enterprise.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.gyf.barlibrary.ImmersionBar;
import com.youth.banner.loader.ImageLoader;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StatusBarUtil;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.Banner;
import com.torrerel.commonbase.view.rollnumberview.RandomTextView;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.widget.PagerScrollIndicator;
import com.torrerel.enterprise.bcapply.view.marquee.MarqueeAdapter;
import com.torrerel.enterprise.bcapply.view.marquee.MarqueeLayout;
import com.torrerel.enterprise.chitchat.model.ChatHelpModel;
import com.torrerel.enterprise.chitchat.ui.ChatHelpActivity;
import com.torrerel.enterprise.communal.ui.AllStateActivity;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.live.ui.LivePlayActivity;
import com.torrerel.enterprise.main.MainWorkBenchHeadMenuAdapter;
import com.torrerel.enterprise.main.MainWorkBenchTaskAdapter;
import com.torrerel.enterprise.main.events.Filler;
import com.torrerel.enterprise.main.events.Placeholder;
import com.torrerel.enterprise.main.model.BannerModel;
import com.torrerel.enterprise.main.model.MainWorkBenchModuleModel;
import com.torrerel.enterprise.main.model.MainWorkStatisticsModel;
import com.torrerel.enterprise.main.ui.MainMineCenterActivity;
import com.torrerel.enterprise.main.widget.MenuPopupWindow;
import com.torrerel.enterprise.main.widget.ZoomOutSlideTransformer;
import com.torrerel.enterprise.merchantexperience.auth.MerchantAuthRouter;
import com.torrerel.enterprise.merchantexperience.popupwindow.AuthSuccessPopupWindow;
import com.torrerel.enterprise.post.ui.AgentRankingActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.OperateActivity;
import com.torrerel.enterprise.vip.event.MemberUpgradedEvent;
import com.torrerel.enterprise.vip.event.RefreshUserInfoEvent;
import com.torrerel.enterprise.vip.ui.VipOrderCenterActivity;
import com.torrerel.enterprise.wallet.ui.WalletActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：工作台页面
 */
public class MainWorkbenchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * headView is the inflated list header; countHeader is its statistics block, whose bottom edge
     * sets how far the title fade runs.
     */
    View headView, countHeader;
    RecyclerView infoRecyclerView;
    RelativeLayout scrollLayout;
    ConstraintLayout bannerLayout;
    RecyclerView taskRecyclerView;
    MainWorkBenchTaskAdapter taskAdapter;
    LinearLayoutManager linearLayoutManager;
    MenuPopupWindow menuPopupWindow;
    PagerScrollIndicator pagerIndicator;
    RandomTextView balanceText, recruitingText, applyText;
    /**
     * Last statistics response; it stays null until the first load, and updateStatistics does
     * nothing while it is null.
     */
    MainWorkStatisticsModel statisticsModel;
    MainWorkBenchHeadMenuAdapter headMenuAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Starts as an empty list and is replaced by the list the module request returns, which may be
     * null or empty.
     */
    List<MainWorkBenchModuleModel> moduleList;
    MarqueeAdapter<String> marqueeAdapter;
    MarqueeLayout marqueeLayout;
    ImageView mineCenterIcon, moreIcon, vipIcon, titleNextIcon;
    View titleBackgroundView, translateHeader, viewLine;
    TextView mineTitle;
    ViewGroup contentView;
    Banner banner;

    /**
     * Written by the scroll listener and read in onVisible, so the status bar font matches the
     * title when the fragment returns to view.
     */
    boolean isTitleOpaque = false;//标题栏是否已不透明，用于状态栏字体颜色
    /**
     * Runs the delayed user refresh in changeVip; all its pending callbacks are removed in
     * onDestroy.
     */
    Handler handler = new Handler();

    //列表滑动时标题栏渐变
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Adapter position 0 is the header added in initTaskList. Once it is scrolled far
            // enough to be detached, this returns null and the title keeps its last state.
            View headerView = linearLayoutManager.findViewByPosition(0);
            if (headerView == null) return;

            // The fade distance is how far the header must scroll before countHeader's bottom
            // meets the title background's bottom. Example: countHeader bottom 600 px and title
            // bottom 200 px give 400 px.
            float maxScrollHeight = countHeader.getBottom() - titleBackgroundView.getBottom();
            float moveHeight = Math.abs(headerView.getTop());
            // 0 at the top of the list and 1 at the full distance. Example: 100 px scrolled of 400
            // px gives 0.25.
            float alpha = moveHeight / maxScrollHeight;

            //状态栏显示变化
            if (moveHeight >= maxScrollHeight * 0.5f) {
                isTitleOpaque = true;
                StatusBarUtil.setStatusBarDark(getBaseActivity());
                viewLine.setBackgroundColor(ContextCompat.getColor(context, R.color.customer_divider_line_color));
            } else {
                isTitleOpaque = false;
                StatusBarUtil.resetStatusBarDark(getBaseActivity());
                viewLine.setBackgroundColor(Color.TRANSPARENT);
            }

            // Past the full distance the background is pinned to fully opaque. The icon tint keeps
            // the last value set in the else branch.
            if (moveHeight > maxScrollHeight) {
                titleBackgroundView.setAlpha(1);
            } else {
                //设置图标颜色和背景透明度
                int blendValue = blendColor(
                        Color.WHITE,
                        ContextCompat.getColor(context, R.color.enterprise_color_3B3B43),
                        100 * alpha);
                // blendColor expects a percentage, so alpha is scaled by 100. At alpha 0.25 each
                // colour channel moves a quarter of the way from white toward the dark title
                // colour.
                mineCenterIcon.setColorFilter(blendValue);
                moreIcon.setColorFilter(blendValue);
                Log.e("way", maxScrollHeight + "======" + moveHeight);
                titleBackgroundView.setAlpha(alpha);
            }
        }
    };

    /**
     * Takes no arguments; all state is built in initView and by the requests it starts.
     */
    public static MainWorkbenchFragment newInstance() {
        return new MainWorkbenchFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_work_bench_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist, so refreshVipText null-checks vipIcon and mineTitle
        // in case an event arrives before initTitleViews runs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Order matters. refreshVipText needs the title views, initTaskList adds headView as the
        // list header, and the later loads' callbacks use infoRecyclerView, scrollLayout and
        // banner from the header.
        initTitleViews();
        initHeadView();
        initTaskList();
        refreshVipText();
        loadWorkbenchModules();
        loadChatHelp();
        initBanner();
    }

    /**
     * 标题初始化
     */
    private void initTitleViews() {
        titleBackgroundView = findView(R.id.title_background_view);
        mineCenterIcon = (ImageView) findView(R.id.iv_work_bench_mine_center);
        moreIcon = (ImageView) findView(R.id.iv_work_bench_more);
        translateHeader = findView(R.id.translate_header);

        viewLine = findView(R.id.view_line);
        mineTitle = (TextView) findView(R.id.iv_work_bench_mine_title);
        findView(R.id.re_vip).setOnClickListener(this);
        vipIcon = (ImageView) findView(R.id.img_vip);
        titleNextIcon = (ImageView) findView(R.id.img_title_next);
        moreIcon.setOnClickListener(this);
        mineCenterIcon.setOnClickListener(this);
        // ImmersionBar sizes this placeholder to the status bar height so the title sits below it.
        ImmersionBar.setStatusBarView(getBaseActivity(), translateHeader);
    }

    private void initHeadView() {
        // Inflated with no parent, because the task adapter attaches it as a header in
        // initTaskList.
        headView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.main_work_bench_head_layout, null);
        contentView = (ViewGroup) findView(android.R.id.content);
        pagerIndicator = (PagerScrollIndicator) headView.findViewById(R.id.pager_indicator);
        pagerIndicator.setIndicatorHeight(DensityUtil.dp2px(context, 2.0F));
        pagerIndicator.setIndicatorTotalWidth(DensityUtil.dp2px(context, 30.0F));

        View statusBar = headView.findViewById(R.id.status_bar);
        ImmersionBar.setStatusBarView(getBaseActivity(), statusBar);

        headView.findViewById(R.id.count_header).setOnClickListener(this);
        headView.findViewById(R.id.linear_yue).setOnClickListener(this);
        headView.findViewById(R.id.linear_zhaopin_gangwei).setOnClickListener(this);
        headView.findViewById(R.id.linear_yingpin).setOnClickListener(this);
        countHeader = headView.findViewById(R.id.count_header);
        balanceText = (RandomTextView) headView.findViewById(R.id.tv_yue);
        ViewUtils.setNumberTypeface((TextView) headView.findViewById(R.id.tv_yue));
        recruitingText = (RandomTextView) headView.findViewById(R.id.tv_apply_post);
        ViewUtils.setNumberTypeface((TextView) headView.findViewById(R.id.tv_apply_post));
        applyText = (RandomTextView) headView.findViewById(R.id.tv_apply);
        ViewUtils.setNumberTypeface((TextView) headView.findViewById(R.id.tv_apply));
        //头部九宫格按钮init
        infoRecyclerView = (RecyclerView) headView.findViewById(R.id.info_scroll);
        headMenuAdapter = new MainWorkBenchHeadMenuAdapter();
        infoRecyclerView.setAdapter(headMenuAdapter);
        // Five columns; the grid's rows follow the number of modules the server returns.
        RecyclerUtils.setupRecyclerView(infoRecyclerView, gridLayoutManager = new GridLayoutManager(context, 5));
        moduleList = new ArrayList<>();
        // Starts empty, so the grid shows nothing until loadWorkbenchModules delivers data.
        headMenuAdapter.setNewData(moduleList);

        scrollLayout = (RelativeLayout) headView.findViewById(R.id.rl_scroll_layout);
        scrollLayout.setOnClickListener(this);
        marqueeLayout = (MarqueeLayout) headView.findViewById(R.id.marquee_layout);

        bannerLayout = (ConstraintLayout) headView.findViewById(R.id.banner_layout);
        banner = (Banner) headView.findViewById(R.id.mine_banner);
    }

    /**
     * 任务列表Init
     */
    private void initTaskList() {
        taskRecyclerView = (RecyclerView) findView(R.id.task_recyclerView);
        // The listener reads linearLayoutManager only when a scroll happens, which is after the
        // next line has assigned it.
        taskRecyclerView.addOnScrollListener(scrollListener);
        RecyclerUtils.setupRecyclerView(taskRecyclerView, linearLayoutManager = new LinearLayoutManager(getBaseActivity()));
        taskAdapter = new MainWorkBenchTaskAdapter();
        taskRecyclerView.setAdapter(taskAdapter);
        // The header becomes adapter position 0, which the scroll listener looks up.
        taskAdapter.addHeaderView(headView);
    }

    //刷新标题
    private void refreshVipText() {
        // Stays empty when the evaluation branch sees a company status other than -1, 0, 1 or 2,
        // which leaves the title blank.
        String vipText = "";
        // In the evaluation version the intern icon is set first and is replaced only for a
        // certified VIP.
        if (UserManager.getInstance().isEvaluationVersion()) {
            if (vipIcon != null)
                vipIcon.setBackgroundResource(R.drawable.vip_icon_shixijingjiren);
            if (UserManager.getInstance().getCompanyStatusTemp() == -1) {
                vipText = "体验版，去认证";
            } else if (UserManager.getInstance().getCompanyStatusTemp() == 0) {
                vipText = "体验版，认证中";
            } else if (UserManager.getInstance().getCompanyStatusTemp() == 2) {
                vipText = "认证失败，查看原因";
            } else if (UserManager.getInstance().getCompanyStatusTemp() == 1) {
                if (UserManager.getInstance().isVip()) {
                    long currentLong = System.currentTimeMillis();
                    UserModel model = UserManager.getInstance().getUser();
                    String companyMemberEndTime = model != null ? model.companyMemberEndTime : "";
                    // Whole days left, truncated toward zero. Example: an end date 10 days and 6
                    // hours ahead gives 10. The value goes negative once the end date has passed.
                    long end = parseDateToMillis(companyMemberEndTime);
                    long day = (end - currentLong) / (24 * 60 * 60 * 1000);
                    vipText = String.format("会员还剩%s天  续购", day);
                    if (vipIcon != null)
                        vipIcon.setBackgroundResource(R.drawable.icon_main_mine_vip);
                } else {
                    vipText = "加入会员享更多权益  升级";
                }
            }
        } else {
            if (UserManager.getInstance().isVip()) {
                vipText = "升级为商家权益更多  升级";
                if (vipIcon != null)
                    vipIcon.setBackgroundResource(R.drawable.icon_main_mine_vip);
            } else {
                vipText = "加入会员享更多权益  升级";
                if (vipIcon != null)
                    vipIcon.setBackgroundResource(R.drawable.vip_icon_shixijingjiren);
            }
        }
        if (mineTitle != null)
            mineTitle.setText(vipText);
    }

    /**
     * Parses a yyyy-MM-dd string into local midnight of that date in milliseconds. The value is
     * read from the formatter's own calendar, which parse fills. Only ParseException is caught;
     * its stack trace is printed and whatever that calendar holds is returned.
     */
    private long parseDateToMillis(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        long millis = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(dateFormat.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        millis = dateFormat.getCalendar().getTimeInMillis();

        return millis;

    }

    //加载重要统计消息
    private void loadStatistics() {
        ApiClient.getInstance().getMainWorkStatistics()
                .subscribe(new ApiErrorObserver(context, true) {
                    @Override
                    protected void onSafeNext(Object o) {
                        // The response object is cast to MainWorkStatisticsModel before handling.
                        handleStatistics((MainWorkStatisticsModel) o);
                    }

                    protected void handleStatistics(MainWorkStatisticsModel model) {
                        // The base observer's onSafeNext runs first. Then the model is stored and
                        // the counters are redrawn.
                        super.onSafeNext(model);
                        statisticsModel = model;
                        updateStatistics();
                    }
                });
    }

    private void updateStatistics() {
        if (statisticsModel == null) {
            return;
        }

        // The pattern "0" with FLOOR drops the fraction. Example: a balance of 12.9 shows as "12".
        // The apply counter shows platformApplyCount plus b2bCount, so 3 and 4 show "7".
        DecimalFormat format = new DecimalFormat("0");
        format.setRoundingMode(RoundingMode.FLOOR);
        String balance = format.format(statisticsModel.balance);
        setRandomText(balanceText, balance);
        String recruitingCount = format.format(statisticsModel.recruitingCount);
        setRandomText(recruitingText, recruitingCount);
        String applyCount = format.format(statisticsModel.platformApplyCount + statisticsModel.b2bCount);
        setRandomText(applyText, applyCount);
    }

    /**
     * The view's tag marks whether it has run before. The first call only starts the roll
     * animation. Every later call, with the tag now set to "", also calls refresh(true).
     */
    private void setRandomText(RandomTextView tv, String text) {
        tv.setText(text);
        tv.setMaxLine(8);
        tv.setPianyilian(0);
        tv.start();
        if (tv.getTag() != null) {
            tv.refresh(true);
        }

        tv.setTag("");
    }

    //头部九宫格模块加载
    private void loadWorkbenchModules() {
        // The argument 2 is passed through to the module query unchanged.
        ApiClient.getInstance().getMainWorkBenchModules(2)
                .subscribe(new ApiErrorObserver(context, true) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleModules((List) o);
                    }

                    protected void handleModules(List<MainWorkBenchModuleModel> modules) {
                        // After the base handling, a null or empty list hides the grid. Otherwise
                        // the new list replaces the adapter data.
                        super.onSafeNext(modules);
                        moduleList = modules;
                        if (moduleList != null && moduleList.size() > 0) {
                            infoRecyclerView.setVisibility(View.VISIBLE);
                            headMenuAdapter.setNewData(moduleList);
                        } else {
                            infoRecyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request hides the grid rather than leaving it empty.
                        infoRecyclerView.setVisibility(View.GONE);
                    }
                });
    }

    //聊天
    private void loadChatHelp() {
        ApiClient.getInstance().getMessageList(-1L)
                .subscribe(new ApiErrorObserver(context, true) {
                    // Rebuilt on each response, so entries from an earlier response never carry
                    // over.
                    List<ChatHelpModel> chatHelpModels;

                    @Override
                    protected void onSafeNext(Object o) {
                        handleChatHelp((JsonElement) o);
                    }

                    protected void handleChatHelp(JsonElement element) {
                        super.onSafeNext(element);
                        chatHelpModels = new ArrayList<>();
                        // The response is expected to be an object holding a "records" array.
                        JsonArray jsonArray = element.getAsJsonObject().get("records").getAsJsonArray();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                // Each record is converted on its own. A record that throws is
                                // skipped, so one bad entry does not drop the rest.
                                try {
                                    ChatHelpModel model = new ChatHelpModel(jsonArray.get(i).getAsJsonObject());
                                    chatHelpModels.add(model);
                                } catch (Exception e) {
                                }
                            }
                        }
                        if (chatHelpModels.size() > 0) {
                            scrollLayout.setVisibility(View.VISIBLE);
                            // Only the first three titles reach the marquee. Example: five records
                            // become three.
                            if (chatHelpModels.size() > 3) {
                                chatHelpModels = chatHelpModels.subList(0, 3);
                            }
                            setupMarquee(chatHelpModels);
                        } else {
                            scrollLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Collects the titles in order. A new adapter replaces any earlier one before scrolling
     * starts.
     */
    private void setupMarquee(List<ChatHelpModel> chatHelpModels) {
        List<String> textList = new ArrayList<>();
        for (int i = 0; i < chatHelpModels.size(); i++) {
            textList.add(chatHelpModels.get(i).getTitle());
        }
        marqueeAdapter = new MarqueeAdapter<String>(textList) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_main_marquee_text;
            }

            @Override
            public void bindView(View view, int position, String item) {
                TextView tv = (TextView) view;
                tv.setText(item);
            }
        };
        marqueeLayout.setAdapter(marqueeAdapter);
        marqueeLayout.startScroll();


    }

    private void loadBanners() {
        if (banner == null) return;

        // Requests the banners for position 5.
        ApiClient.getInstance().getBannersByPosition(5)
                .subscribe(new ApiErrorObserver(getContext()) {

                    @Override
                    protected void onSafeNext(Object o) {
                        handleBanners((JsonElement) o);
                    }

                    protected void handleBanners(JsonElement element) {
                        super.onSafeNext(element);

                        // Checked again because the response arrives later than the first check.
                        if (banner == null) return;

                        // Parses the response JSON as an array of BannerModel. A null or empty
                        // result hides the whole banner block.
                        ArrayList<BannerModel> bannners = GsonUtils.parseJsonArrayWithGson(element.toString(), BannerModel.class);
                        final ViewGroup bannerLayout = MainWorkbenchFragment.this.bannerLayout;
                        if (bannners == null || bannners.size() == 0) {
                            bannerLayout.setVisibility(View.GONE);
                        } else {
                            // The indicator is bound with the banner count and shown only when
                            // there is more than one banner to page through.
                            pagerIndicator.bindViewPager(banner.getViewPager(), bannners.size());
                            pagerIndicator.setVisibility(bannners.size() > 1 ? View.VISIBLE : View.GONE);
                            bannerLayout.setVisibility(View.VISIBLE);
                            // The banner's image list now holds BannerModel objects, which
                            // displayImage and onBannerClick cast back.
                            banner.update(bannners);
                        }
                    }
                });
    }

    /**
     * Configures the carousel and starts it empty, then calls loadBanners last so the data arrives
     * into a banner that is already set up.
     */
    private void initBanner() {
        if (banner == null) return;

        banner.setBannerStyle(Banner.STYLE_NONE);
        // Auto-advances every 4000 ms while started.
        banner.setDelayTime(4000);
        banner.setBannerAnimation(ZoomOutSlideTransformer.class);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                if (imageView == null) return;

                // Sets 15 dp of padding on the left and right and keeps the existing top and
                // bottom padding.
                int padding = DensityUtil.dp2px(MainWorkbenchFragment.this.context, 15.0F);
                imageView.setPadding(padding, imageView.getPaddingTop(), padding,
                        imageView.getPaddingBottom());

                // Any path that is not a BannerModel leaves the image view unloaded.
                if (path instanceof BannerModel) {
                    BannerModel bannerModel = (BannerModel) path;
                    Glide.with(MainWorkbenchFragment.this.context).load(bannerModel.iconUrl).into(imageView);
                }
            }
        });

        banner.setOnBannerListener(position -> onBannerClick(position));
        banner.start();
        loadBanners();
    }

    private void onBannerClick(int position) {
        // position is zero-based into the list set by banner.update. The tracking event reports it
        // plus one, so the first banner is bit 1.
        final List bannners = banner.getImageUrls();
        if (bannners == null || bannners.size() == 0) {
            return;
        }

        BannerModel bannerModel = (BannerModel) bannners.get(position);
        // A banner with no type is neither tracked nor opened.
        if (TextUtils.isEmpty(bannerModel.type)) {
            return;
        }

        Context context = getContext();
        if (context == null) return;

        //统计 banner 点击
        Map<String, Object> map = new HashMap<>();
        map.put("position_name", "banner_" + bannerModel.title);
        // Only the "URL" type counts as an external link; every other type is reported as
        // internal.
        map.put("position_type", bannerModel.type.equals("URL") ? "外部链接" : "内部链接");
        map.put("position_id", bannerModel.id);
        map.put("position_bit", position + 1);
        map.put("page_title", "工作台");

        EventTracker.trackAnalysysEvent("PositionClick", map);

        Intent intent = new Intent();
        // A type with no matching case is still tracked but opens nothing. The shared Intent is
        // used only by the first three cases.
        switch (bannerModel.type) {
            case "URL":
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("h5_url", bannerModel.url);
                intent.putExtra("h5_TITLE", bannerModel.title);
                intent.putExtra("H5_CONTENT", bannerModel.content);
                intent.putExtra("H5_SHARE", true);
                context.startActivity(intent);
                break;

            case "JOBLIST":
                intent.setClass(context, OperateActivity.class);
                intent.putExtra("TYPE", 11);
                intent.putExtra("TITLE", bannerModel.title);
                intent.putExtra("TITLE_NAME", bannerModel.queryStr);
                intent.putExtra("type", "banner");
                context.startActivity(intent);
                break;

            case "JOB":
                intent.setClass(context, PostInfoActivity.class);
                intent.putExtra("wid", bannerModel.jobId);
                intent.putExtra("type", "banner");
                context.startActivity(intent);
                break;

            case "COUNTRYLIST":
                intent.setClass(context, AllStateActivity.class);
                context.startActivity(intent);
                break;
            case "VIP":
                VipOrderCenterActivity.startActivity(getBaseActivity());
                break;
            case "AGENTHOTJOB":
                // Opens the ranking screen with no bundle.
                startActivityWithBundle(AgentRankingActivity.class, null, 0);
                break;
            case "LIVE":
                LivePlayActivity.startActivity(getContext(), bannerModel.channelId);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Built for every click, though only the wallet and chat-help cases use the Intent and
        // only the more-menu case uses the user.
        Intent intent = new Intent();
        UserModel userModel = UserManager.getInstance().getUser();
        switch (v.getId()) {
            case R.id.iv_work_bench_mine_center:
                MainMineCenterActivity.onStartActivity(context);
                EventTracker.trackPageClick("工作台", "工作台-我的");
                break;
            case R.id.iv_work_bench_more:
                // The menu link needs the user's id and company name, so with no user the tap is
                // ignored.
                if (userModel == null) return;
                menuPopupWindow = new MenuPopupWindow(context);
                menuPopupWindow.showAsDropDown(moreIcon);
                // The link carries the user id and the URL-encoded company name as query
                // parameters and is handed to the popup after it is shown.
                menuPopupWindow.setUrl(String.format("https://www.workbench-host.example/h5/miniprogramqrcode/index.html?companyId=%s&companyName=%s",
                        userModel.userId, Uri.encode(userModel.companyName)));
                EventTracker.trackPageClick("工作台", "工作台-+号");
                break;
            case R.id.linear_zhaopin_gangwei:
                // Posts a Placeholder event on the default bus; its subscribers are elsewhere.
                Placeholder recruitingPostClickEvent = new Placeholder();
                EventBus.getDefault().post(recruitingPostClickEvent);
                break;
            case R.id.linear_yue:
                intent.setClass(getBaseActivity(), WalletActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_yingpin:
                WebViewActivity.startActivity(getBaseActivity(), H5Urls.APPLY_INDEX_URL);
                break;
            case R.id.rl_scroll_layout:
                intent.setClass(context, ChatHelpActivity.class);
                startActivity(intent);
                EventTracker.trackPageClick("工作台", "工作台-重要通知、更多");
                break;
            case R.id.re_vip:
                // The VIP title row sends the user through the merchant auth route.
                MerchantAuthRouter.routeAuth(getBaseActivity());
                EventTracker.trackPageClick("工作台", "工作台-续购/升级");
                break;
        }
    }

    //两个颜色之间根据百分比渐变
    public int blendColor(int fromColor, int toColor, float ratio) {
        // The ratio is used exactly as given, with no inversion.
        float inverseRatio = ratio;
        float r = Color.red(fromColor);
        float g = Color.green(fromColor);
        float b = Color.blue(fromColor);


        float tor = Color.red(toColor);
        float tog = Color.green(toColor);
        float tob = Color.blue(toColor);

        return Color.rgb((int) (r + (tor - r) / 100 * inverseRatio), (int) (g + (tog - g) / 100 * inverseRatio), (int) (b + (tob - b) / 100 * inverseRatio));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void infoChange(Filler infoChangeEvent) {
        refreshVipText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeVip(MemberUpgradedEvent upgradedVipEvent) {//刷新会员信息
        // Waits 2000 ms before fetching fresh user info, then redraws the title from the callback.
        // onDestroy drops the wait if it is still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().refreshUserInfo(getBaseActivity(), (model, code) -> refreshVipText());
            }
        }, 2000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(RefreshUserInfoEvent refreshUserInfoEvent) {
        refreshVipText();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Reapplies the status bar font colour that matches the title's last opacity, since
        // another screen may have changed it.
        if (context instanceof Activity) {
            ImmersionBar.with((Activity) context)
                    .statusBarDarkFont(isTitleOpaque, 0.2f)
                    .init();
        }

        // Both run each time the fragment becomes visible, so the counters and the certification
        // check stay current.
        loadStatistics();
        loadUserInfo();
    }

    private void loadUserInfo() {
        UserManager.getInstance().refreshUserInfo(getBaseActivity(), (model, code) -> onUserInfoLoaded(model, code));
    }

    private void onUserInfoLoaded(UserModel userModel, int responseCode) {
        // When the user data flags a certification success, the popup is shown and
        // delCertificationPopup is called. The response needs no handling beyond the base
        // observer.
        if (userModel == null) {
            return;
        }

        if (userModel.certificationSuccessPop) {
            AuthSuccessPopupWindow popupWindow = new AuthSuccessPopupWindow(getBaseActivity());
            popupWindow.show();
            ApiClient.getInstance().delCertificationPopup()
                    .subscribe(new ApiErrorObserver(getBaseActivity(), true) {
                        @Override
                        protected void onSafeNext(Object o) {
                            handleLoginPage((JsonElement) o);
                        }

                        protected void handleLoginPage(JsonElement model) {
                            super.onSafeNext(model);
                        }
                    });
        }
    }

    /**
     * The banner auto-plays only between onStart and onStop, so it does not advance while the
     * fragment is not started.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and cancels the delayed refresh, so neither can reach the
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

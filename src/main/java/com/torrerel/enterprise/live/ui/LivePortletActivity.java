/*
 * Runs a live-streaming portal screen. It shows a two-column staggered list of live and replay
 * items, fetched in pages of 12, under a header that holds a banner carousel and a scrolling
 * marquee of upcoming-broadcast teasers. On creation it asks the server whether the user may
 * broadcast and keeps the answer in askCode and askMessage; the title-bar popup menu and the
 * floating add button both branch on that answer. Pull-to-refresh reloads the first page, the
 * banners and the teasers, and load-more fetches the next page. Tapping a teaser's button goes
 * through teaserSub and subHerald, which allow one request at a time, update the teaser's count
 * and flag, and add or delete a calendar event once calendar permission is granted.
 */
package com.torrerel.enterprise.live.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.loader.ImageLoader;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.ClickUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PermissionConstants;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.calendar.CalendarEvent;
import com.torrerel.commonbase.util.calendar.CalendarManager;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.Banner;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.commonbase.view.popup.BaseAttachListPopupView;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.bcapply.view.marquee.MarqueeAdapter;
import com.torrerel.enterprise.bcapply.view.marquee.MarqueeLayout;
import com.torrerel.enterprise.live.adapter.LivePortletAdapter;
import com.torrerel.enterprise.live.event.FlagMessage;
import com.torrerel.enterprise.live.model.AdverLiveType;
import com.torrerel.enterprise.live.model.LiveHeraldRM;
import com.torrerel.enterprise.live.model.LivePortletListRM;
import com.torrerel.enterprise.main.model.BannerModel;
import com.torrerel.retrofit.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the floating add button and as the item-click listener for the
 * list adapter; both lead to other live screens.
 */
public class LivePortletActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    BaseWhiteTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyTextView;
    private RelativeLayout addVideoLayout;

    private LinearLayout marqueeContainer;
    private MarqueeLayout marqueeLayout;
    private RelativeLayout moreLiveLayout, bannerLayout;
    private Banner banner;
    private MarqueeAdapter heraldAdapter;
    private LivePortletAdapter portletAdapter;
    /**
     * Offset sent with the next page request. It is reset to 0 on reload and raised by 12 after
     * each successful page, so 0 also tells setData and onError that the response is the first
     * page.
     */
    private int pageOffset = 0;//分页

    /**
     * Menu labels and icons matched by index; showPupup replaces both arrays every time the menu
     * opens.
     */
    private String[] tabNames = new String[]{"我的关注", "主播中心", "我要开播"};
    private int[] tabIcons = new int[]{R.drawable.live_icon_pop_apply, R.drawable.live_icon_pop_center, R.drawable.live_icon_pop_start};

    /**
     * Confirmed subscription state of currentHerald; it is set from the item when a button is
     * tapped and from updateSubscribeState after a successful request.
     */
    private boolean isSubscribed;//是否已经预订
    /**
     * State the user wants after their taps; subHerald compares it with isSubscribed to decide
     * whether to send another request.
     */
    private boolean pendingSubscribed;//预订状态
    private int heraldPosition;//预告位置
    /**
     * True while a subscribe or unsubscribe request is in flight, so teaserSub starts no second
     * request.
     */
    private boolean isSubscribing;//是否正在操作

    /**
     * Teaser whose button was tapped last; updateSubscribeState, getSubNum, analytics and
     * checkCelendar all read it.
     */
    private LiveHeraldRM currentHerald;//当前操作的预告
    /**
     * Stays 0 until toOpenAsk gets an answer, then becomes 200 on success or the server's error
     * code; 11102 and 11103 lead to the auth screen.
     */
    private int askCode; //询问服务端状态
    private String askMessage; //返回信息
    /**
     * Stops a second ask request from starting while one is pending.
     */
    boolean isAsking;//是否正在询问

    public final static boolean ACTION_POSITIVE = true;
    public final static boolean ACTION_NEGATIVE = false;
    /**
     * Request code used to open LiveHeraldActivity; onActivityResult matches on it.
     */
    public final static int REQUEST_CODE = 0x65;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; registering works because the class
        // declares a @Subscribe method (refreshFollow), since EventBus throws when there is none.
        EventBus.getDefault().register(this);
        setContentView(R.layout.live_activity_apply_list);
        initTitleBar();
        init();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.live_portlet));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClick);
        //右上角更多
        titleBar.showRightImage();
        titleBar.setRightImageResource(R.drawable.rongyun_setting);
        titleBar.setRightImageOnClick(this::onMoreClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onMoreClick(View view) {
        // Ignores repeated taps that come in quick succession.
        if (ClickUtils.isFastClick()) return;
        // Passes whatever ask result is stored at this moment; if the ask request has not
        // finished, askCode is still 0 and the two-entry menu is shown.
        showPupup(askCode, askMessage);
        EventTracker.trackPageClick("直播", "更多");
    }

    //询问开播状态
    public void toOpenAsk() {
        if (isAsking) {
            return;
        }
        // Set before subscribing and cleared in onFinish, which runs on both success and error.
        isAsking = true;
        ApiClient.getInstance().toOpenAsk()
                .subscribe(new ApiErrorObserver<JsonElement>(this) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Completion without an API error means the user may broadcast, so the
                        // code is set to 200 and the message is cleared.
                        askCode = 200;
                        askMessage = "";
                    }

                    @Override
                    protected void apiError(ApiException ex) {
                        super.apiError(ex);
                        // The server's error code and display message are kept for the menu and
                        // the add button to use later.
                        askCode = ex.getCode();
                        askMessage = ex.getDisplayMessage();
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        isAsking = false;
                    }
                });

    }

    /**
     * Rebuilds the attach-list popup under the title bar's right icon. When code is not 200 the
     * menu has two entries (follow, free live); otherwise it has three (follow, anchor center,
     * free live). The listener works on stable case numbers, so an index from the two-entry menu
     * has to be remapped before the switch.
     */
    public void showPupup(int code, String message) {
        if (code != 200) {
            tabNames = new String[]{"我的关注", "免费直播"};
            tabIcons = new int[]{R.drawable.live_icon_pop_apply, R.drawable.live_icon_pop_start};
        } else {
            tabNames = new String[]{"我的关注", "主播中心", "免费直播"};
            tabIcons = new int[]{R.drawable.live_icon_pop_apply, R.drawable.live_icon_pop_center, R.drawable.live_icon_pop_start};
        }

        com.lxj.xpopup.XPopup.Builder popupInfo = new com.lxj.xpopup.XPopup.Builder(this)
                .hasShadowBg(true)
                .offsetY(-50).offsetX(25)
                .atView(titleBar.getRightImageButton());

        BasePopupView popupView = popupInfo.asCustom(new BaseAttachListPopupView(this)
                .setData(tabNames, tabIcons)
                .setOnSelectListener(new OnSelectListener() {
                    @Override
                    public void onSelect(int index, String text) {
                        EventTracker.trackButtonClick("直播", text);
                        // In the two-entry menu, index 1 is the start-broadcast entry, so it is
                        // mapped to case 2. Example: with code 11102, tapping index 1 reaches case
                        // 2 and opens LiveAuthActivity.
                        switch (code != 200 && index == 1 ? 2 : index) {
                            case 0://我的关注
                                Intent followIntent = new Intent(LivePortletActivity.this, LiveFollowActivity.class);
                                startActivity(followIntent);
                                break;
                            case 1://主播中心
                                switch (code) {
                                    case 11102://去认证
                                    case 11103://认证中
                                        Intent intent = new Intent(LivePortletActivity.this, LiveAuthActivity.class);
                                        startActivity(intent);
                                        break;
                                    case 11101://返回禁播信息
                                        ToastUtils.showToast(getResources().getString(R.string.live_prohibition));
                                        break;
                                    case 200:
                                        Intent intentCenter = new Intent(LivePortletActivity.this, LiveManageCenterActivity.class);
                                        startActivity(intentCenter);
                                        break;
                                }
                                break;
                            case 2://我要开播
                                // 200 opens the apply list; 11102 and 11103 (not yet verified or
                                // verification pending) open the auth screen; any other code shows
                                // the server's message as a toast.
                                if (code == 200) {
                                    Intent intent = new Intent(LivePortletActivity.this, LiveApplyListActivity.class);
                                    startActivity(intent);
                                } else if (code == 11102 || code == 11103) {//未认证或正在认证
                                    Intent intent = new Intent(LivePortletActivity.this, LiveAuthActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.showToast(message);
                                }
                                break;
                        }
                    }
                })
        );

        // Shows the popup only when it is not already on screen.
        if (popupView.isDismiss()) {
            popupView.show();
        }
    }

    public void init() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        // Two vertical columns, each item sized by its own content.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        emptyTextView = findViewById(R.id.emptyTextView);

        addVideoLayout = findViewById(R.id.re_add_video);
        addVideoLayout.setOnClickListener(this);

        //设置adapter适配器
        portletAdapter = new LivePortletAdapter(R.layout.item_live_portlet, null);
        portletAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(portletAdapter);
        // The ask request and the first page request run at the same time; neither waits for the
        // other.
        toOpenAsk();
        setData(true);

        // Must run after the adapter exists and before initBanner, because this step looks up
        // banner, bannerLayout and the marquee views, and initBanner does nothing while banner is
        // null.
        addHeaderView();

        initBanner();
        // Runs after the header is added, because the teaser callback changes marqueeContainer and
        // marqueeLayout.
        loadHeraldList();
        bindRefreshListeners();//下拉刷新与加载更多
    }

    /**
     * Requests 12 items starting at pageOffset. A page at offset 0 replaces the list and a later
     * page is appended. Example: a reload fetches offset 0, replaces the list and sets the offset
     * to 12; the next load-more fetches offset 12, appends, and sets it to 24.
     */
    public void setData(boolean isReLoad) {
        if (isReLoad) pageOffset = 0;
        ApiClient.getInstance().getLivePage(pageOffset, 12)
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        super.onSafeNext(o);
                        LivePortletListRM livePortletListRM = (LivePortletListRM) o;
                        if (pageOffset == 0) {
                            portletAdapter.setNewData(livePortletListRM.data);
                        } else {
                            portletAdapter.addData(livePortletListRM.data);
                            portletAdapter.loadMoreComplete();
                        }
                        // Only an empty page ends load-more; a page with fewer than 12 items
                        // leaves it on, and the offset still moves ahead by 12.
                        if (livePortletListRM.data.size() == 0) {
                            portletAdapter.loadMoreEnd();
                        }
                        pageOffset += 12;
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // Stops the pull-to-refresh spinner after any outcome, load-more responses
                        // included.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The offset is not advanced on error, so the next load-more asks for the
                        // same page again; loadMoreFail is only used for pages after the first.
                        RecyclerUtils.showErrorView(portletAdapter);
                        if (pageOffset != 0) portletAdapter.loadMoreFail();
                    }
                });


    }

    private void bindRefreshListeners() {
        // The cast picks OnRefreshListener as the target type for the method reference.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefreshRequested);
        portletAdapter.setOnLoadMoreListener(this::loadMore, recyclerView);
    }

    /**
     * A pull refresh reloads the first page, the banners and the teasers; the broadcast-permission
     * ask is not repeated.
     */
    private void onRefreshRequested(RefreshLayout layout) {
        setData(true);
        loadBanners();
        loadHeraldList();
    }

    private void loadMore() {
        setData(false);
    }

    private void addHeaderView() {
        // Inflated without a parent because the adapter takes ownership when the view is added as
        // a header.
        View layout = LayoutInflater.from(this).inflate(R.layout.view_article_live_header, null);
        bannerLayout = layout.findViewById(R.id.rl_banner);
        banner = layout.findViewById(R.id.banner_viewpager);
        marqueeLayout = layout.findViewById(R.id.marquee_layout);
        marqueeContainer = layout.findViewById(R.id.ll_marquee);
        moreLiveLayout = layout.findViewById(R.id.rl_more_live);
        // The "more" link in the header opens the full teaser list and waits for its result.
        moreLiveLayout.setOnClickListener(this::onHeraldMoreClick);
        portletAdapter.addHeaderView(layout);
    }

    private void onHeraldMoreClick(View view) {
        EventTracker.trackButtonClick("直播", "查看更多预告");
        Intent intent = new Intent(this, LiveHeraldActivity.class);
        // The list screen returns its teasers, and onActivityResult rebuilds the marquee from
        // them.
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Parses the response as a JSON array of LiveHeraldRM. A non-empty list rebuilds the marquee
     * and shows its container. An empty list hides the container and keeps the previous adapter.
     */
    private void loadHeraldList() {
        ApiClient.getInstance().getTeaserList().subscribe(new ApiErrorObserver(this) {
            @Override
            protected void onSafeNext(Object o) {
                super.onSafeNext(o);
                JsonElement jsonElement = (JsonElement) o;
                ArrayList<LiveHeraldRM> liveHeraldRMS = GsonUtils.parseJsonArrayWithGson(jsonElement.toString(), LiveHeraldRM.class);
                if (liveHeraldRMS.size() > 0) {
                    setHeraldList(liveHeraldRMS);
                    marqueeContainer.setVisibility(View.VISIBLE);
                } else {
                    marqueeContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Creates a new marquee adapter on every call, so heraldAdapter and any heraldPosition stored
     * earlier always refer to the latest list. After scrolling starts, it syncs calendar events
     * that already exist with the new data.
     */
    private void setHeraldList(ArrayList<LiveHeraldRM> liveVideoRMS) {

        heraldAdapter = new MarqueeAdapter<LiveHeraldRM>(liveVideoRMS) {

            @Override
            public int getItemLayoutId() {
                return R.layout.item_main_live_marquee;
            }

            @Override
            public void bindView(View view, int position, LiveHeraldRM item) {
                RelativeLayout subLayout = view.findViewById(R.id.rl_item);
                // Tapping anywhere on the row, apart from the subscribe button, opens the full
                // teaser list.
                subLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//查看更多预告
                        EventTracker.trackButtonClick("直播", "查看更多预告");
                        Intent intent = new Intent(LivePortletActivity.this, LiveHeraldActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
                TextView tvTitle = view.findViewById(R.id.tv_title);
                TextView tv_sub_num = view.findViewById(R.id.tv_sub_num);
                ImageView ivHead = view.findViewById(R.id.iv_head_img);
                TextView tv_live_time = view.findViewById(R.id.tv_live_time);

                ImageLoader2.load(getBaseContext(), ivHead, item.getAnchorAvatar());
                tvTitle.setText(item.getName());
                // beginTime is held as a string of epoch milliseconds; Long.parseLong throws
                // NumberFormatException if it is not numeric.
                tv_live_time.setText(DateUtils.formatDate(Long.parseLong(item.getBeginTime())));
                tv_sub_num.setText(String.format("%s人订阅", item.getSubNum()));

                SuperButton superButton = view.findViewById(R.id.sbt_herald);
                // isSub 0 means not subscribed: red "订阅" text and outline. Any other value shows
                // grey "已订阅".
                if (item.getIsSub() == 0) {//未订阅
                    superButton.setText("订阅");
                    superButton.setTextColor(getResources().getColor(R.color.enterprise_color_FF244B));
                    superButton.setStrokeColor(getResources().getColor(R.color.enterprise_color_FF244B)).refresh();
                } else {
                    superButton.setText("已订阅");
                    superButton.setTextColor(getResources().getColor(R.color.customer_text_black_color));
                    superButton.setStrokeColor(Color.parseColor("#cccccc")).refresh();
                }
                superButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //订阅直播预告
                        // Captures the tapped teaser and its row, and sets the wanted state equal
                        // to the confirmed one so that teaserSub's toggle starts from the item's
                        // current state.
                        currentHerald = item;
                        isSubscribed = currentHerald.getIsSub() != 0;
                        pendingSubscribed = isSubscribed;
                        heraldPosition = position;
                        teaserSub(currentHerald.getId(), currentHerald.getSubId(), currentHerald.getAnchorId());
                    }
                });
            }
        };

        // Switches marquee rows every 3000 ms.
        marqueeLayout.setSwitchTime(3000);
        marqueeLayout.setAdapter(heraldAdapter);
        marqueeLayout.startScroll();
        updateCelendar();
    }

    /**
     * When the wanted and confirmed states already differ, a tap only flips the wanted state back
     * and returns. Otherwise it flips the wanted state and sends a request in that direction
     * unless one is in flight. Example: not subscribed gives pendingSubscribed false, so subscribe
     * stays true and pendingSubscribed becomes true.
     */
    public void teaserSub(String heraldId, String subId, String anchorId) {
        if (isSubscribed != pendingSubscribed) {
            pendingSubscribed = !pendingSubscribed;
            return;
        }
        boolean subscribe = true;
        if (pendingSubscribed) {//如果已经订阅，取消订阅
            subscribe = false;
            pendingSubscribed = false;
        } else {//如果未订阅，订阅
            pendingSubscribed = true;
        }
        if (!isSubscribing) {
            subHerald(subscribe, heraldId, subId, anchorId);
        }
    }

    /**
     * Marks a request as in flight and sends either a subscribe (by teaser id) or an unsubscribe
     * (by subscription id). On success it updates the count, flag and calendar, stores the
     * returned subscription id in the marquee item, and redraws the marquee. It then sends another
     * request if the wanted state still differs from the confirmed one.
     */
    public void subHerald(boolean subscribe, String herald, String subId, String anchorId) {
        isSubscribing = true;//按钮停止点击
        Observable<JsonElement> observable;
        if (subscribe) {

            observable = ApiClient.getInstance().subscribeTeaser(herald);
            // Following the anchor starts along with the subscribe request and does not wait for
            // it.
            followAnchor(anchorId);
        } else {
            // Unsubscribing needs the subscription id, which is filled in from an earlier
            // subscribe response.
            observable = ApiClient.getInstance().unsubscribeTeaser(subId);
        }
        observable.subscribe(new ApiErrorObserver(this, true) {
            @Override
            public void onSafeNext(Object o) {
                super.onSafeNext(o);
                JsonElement jsonElement = (JsonElement) o;
                updateSubscribeState(subscribe);
                if (subscribe) {
                    // The subscribe response body is the new subscription id as a JSON string; a
                    // blank id leaves the item unchanged.
                    String subid = jsonElement.getAsString();
                    if (!StringUtils2.isBlank(subid)) {
                        LiveHeraldRM data = (LiveHeraldRM) heraldAdapter.getItem(heraldPosition);
                        data.setSubId(subid);
                    }
                }
                heraldAdapter.notifyDataSetChanged();
                if (pendingSubscribed != isSubscribed) {
                    subHerald(pendingSubscribed, herald, subId, anchorId);
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Cleared in onFinish so that a failed request does not block later taps.
                isSubscribing = false;
            }
        });
    }

    /**
     * Once the follow request completes, posts a FlagMessage so that screens listening on EventBus
     * can refresh the follow list.
     */
    private void followAnchor(String anchorId) {
        ApiClient.getInstance().followAnchor(anchorId)
                .subscribe(new ApiErrorObserver<JsonElement>(LivePortletActivity.this, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        EventBus.getDefault().post(new FlagMessage(false, anchorId));//通知我的关注刷新
                    }
                });
    }

    public int getSubNum() {
        // The count is stored as a string; Integer.valueOf throws NumberFormatException if it is
        // not numeric.
        return Integer.valueOf(currentHerald.getSubNum());
    }

    /**
     * Starts the calendar step first; its permission request finishes asynchronously. It then
     * changes the count by one and sets the flag that bindView reads when the marquee is redrawn.
     * Example: "12" becomes "13" on subscribe and "11" on cancel.
     */
    private void updateSubscribeState(boolean subscribe) {
        checkCelendar(subscribe);
        int subNum = getSubNum();
        if (subscribe) {
            currentHerald.setSubNum(String.valueOf(subNum + 1));
            currentHerald.setIsSub(1);
            isSubscribed = true;
        } else {
            currentHerald.setSubNum(String.valueOf(subNum - 1));
            currentHerald.setIsSub(0);
            ToastUtils.showToast("取消订阅，收不到开播提醒哦~");
            isSubscribed = false;
        }
        analytics();
    }

    /**
     * Runs after the state update, so button_name is "订阅" when the teaser is now subscribed and
     * "已订阅" when it was just cancelled.
     */
    public void analytics() {
        Map<String, Object> params = new HashMap<>();
        params.put("name", currentHerald.getName());
        params.put("page", "直播");
        params.put("button_name", isSubscribed ? "订阅" : "已订阅");
        EventTracker.trackAnalysysEvent("LiveSubscribe", params);
    }


    //查询添加日历提醒
    public void updateCelendar() {

        // getData returns the list given to the adapter in setHeraldList, which is an ArrayList.
        ArrayList<LiveHeraldRM> listCache = (ArrayList<LiveHeraldRM>) heraldAdapter.getData();
        if (PermissionConstants.hasPermission(LivePortletActivity.this, PermissionConstants.CALENDAR)) {

            List<CalendarEvent> calendarEvents = CalendarManager.getEvents(this, CalendarManager.getCalendarId(this));
            if (calendarEvents != null) {
                for (int i = 0; i < listCache.size(); i++) {
                    LiveHeraldRM liveHeraldRM = listCache.get(i);
                    for (int j = 0; j < calendarEvents.size(); j++) {
                        if (calendarEvents.get(j).getEventId() == Long.parseLong(liveHeraldRM.getId())) {
                            //本地日历中已有的预告，按接口返回的数据重新写入
                            CalendarEvent calendarEvent = new CalendarEvent(String.format("主播（%s）开播提醒",
                                    liveHeraldRM.getAnchorName()),
                                    liveHeraldRM.getName(),
                                    "示例应用",
                                    Long.parseLong(liveHeraldRM.getBeginTime()),
                                    Long.parseLong(liveHeraldRM.getBeginTime()) + 3600 * 1000,
                                    10,
                                    null);
                            calendarEvent.setEventId(Long.parseLong(liveHeraldRM.getId()));
                            //如果已经添加直接更新
                            CalendarManager.saveEvent(this, Long.parseLong(liveHeraldRM.getId()), calendarEvent);
                            continue;
                        }
                    }
                }
            }
        }
    }

    /**
     * Always runs when subscribing; when cancelling it runs only if calendar permission is already
     * held, so a cancel never prompts. RxPermissions emits true only when both permissions are
     * granted. When granted, subscribing adds an event keyed by the teaser id, and cancelling
     * deletes the events with that id. When denied, a dialog either asks again or sends the user
     * to the app's settings.
     */
    public void checkCelendar(boolean subscribe) {
        if (subscribe || PermissionConstants.hasPermission(LivePortletActivity.this, PermissionConstants.CALENDAR)) {
            RxPermissions rxPermissions = new RxPermissions(LivePortletActivity.this);
            rxPermissions.request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        if (subscribe) {
                            CalendarEvent calendarEvent = new CalendarEvent(String.format("主播（%s）开播提醒",
                                    currentHerald.getAnchorName()),
                                    currentHerald.getName(),
                                    "示例应用商家版",
                                    Long.parseLong(currentHerald.getBeginTime()),
                                    Long.parseLong(currentHerald.getBeginTime()) + 3600 * 1000,
                                    10,
                                    null);
                            calendarEvent.setEventId(Long.parseLong(currentHerald.getId()));
                            // addEvent returns 0 on success, and only then does the success toast
                            // appear.
                            if (CalendarManager.addEvent(LivePortletActivity.this, calendarEvent) == 0) {//0添加成功
                                ToastUtils.showToast("日历提醒订阅成功~");
                            }
                        } else {//查询日历是否存在，删除
                            List<CalendarEvent> calendarEvents = CalendarManager.getEvents(LivePortletActivity.this, CalendarManager.getCalendarId(LivePortletActivity.this));
                            if (calendarEvents != null) {
                                for (int j = 0; j < calendarEvents.size(); j++) {
                                    if (calendarEvents.get(j).getEventId() == Long.parseLong(currentHerald.getId())) {
                                        CalendarManager.deleteEvent(LivePortletActivity.this, calendarEvents.get(j).getEventId());
                                    }
                                }
                            }
                        }
                    } else {
                        // Returns false once the user has chosen not to be asked again, which
                        // leads to the settings dialog instead of another request.
                        boolean shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(LivePortletActivity.this, Manifest.permission.WRITE_CALENDAR);
                        if (shouldRequest) {//弹框提醒
                            PromptDialog promptDialog = new PromptDialog(LivePortletActivity.this);
                            promptDialog.setBuilder(DialogBuilder.create()
                                    .setTitle("权限申请")
                                    .setContent("设置提醒，需要获取您的日历权限哦~")
                                    .setCancelButton("残忍拒绝", 1)
                                    .setConfirmButton("好的", 0)
                                    .setCallBackListener(LivePortletActivity.this::onRequestPermission));
                            PopupHelper.showPopup(LivePortletActivity.this, promptDialog);


                        } else {//去设置
                            PromptDialog promptDialog = new PromptDialog(LivePortletActivity.this);
                            promptDialog.setBuilder(DialogBuilder.create()
                                    .setTitle("权限申请")
                                    .setContent("设置提醒，需要获取您的日历权限哦~")
                                    .setCancelButton("残忍拒绝", 1)
                                    .setConfirmButton("去设置", 0)
                                    .setCallBackListener(LivePortletActivity.this::openAppSettings));
                            PopupHelper.showPopup(LivePortletActivity.this, promptDialog);

                        }

                    }
                }
            });

        }
    }

    /**
     * Action 0 is the confirm button, matching setConfirmButton's code. It asks again with
     * subscribe true, which adds the event for currentHerald if permission is now granted.
     */
    private void onRequestPermission(Object o, int action) {
        if (action == 0) {
            checkCelendar(true);
        }
    }

    /**
     * Action 0 opens this app's details page in system settings. The package: URI selects the app,
     * and NEW_TASK starts the settings screen in its own task.
     */
    private void openAppSettings(Object o, int action) {
        if (action == 0) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }


    /**
     * Skips setup if the header has not been inflated. The loader displays images only for
     * BannerModel entries and ignores other types. The carousel changes every 4000 ms, and the
     * server data is fetched last.
     */
    private void initBanner() {
        if (banner == null) {
            return;
        }
        banner.setCorners(4);
        banner.setIndicatorGravity(Banner.INDICATOR_CENTER);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context mContext, Object o, ImageView imageView) {
                if (o instanceof BannerModel) {
                    ImageLoader2.load(imageView, ((BannerModel) o).picture);
                }
            }
        });
        banner.setOnBannerListener(this::onBannerClick);

        banner.setDelayTime(4000);
        banner.start();
        //加载服务端
        loadBanners();
    }

    private void onBannerClick(int position) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // getImageUrls returns the BannerModel list given to setImages in loadBanners, so the
        // position indexes straight into it.
        List<BannerModel> infoModels = (List<BannerModel>) banner.getImageUrls();
        if (infoModels == null || infoModels.size() == 0) {
            return;
        }
        BannerModel infoModel = infoModels.get(position);
        if (infoModel == null) {
            return;
        }
        AdverLiveType.intentData(this, infoModel, "");
    }

    /**
     * A non-empty banner list replaces the carousel images and shows its layout; an empty list
     * hides the layout and keeps the old images.
     */
    private void loadBanners() {
        ApiClient.getInstance().getLiveBanner().subscribe(new ApiErrorObserver(this) {
            @Override
            protected void onSafeNext(Object o) {
                super.onSafeNext(o);
                JsonElement jsonElement = (JsonElement) o;
                ArrayList<BannerModel> bannerModels = GsonUtils.parseJsonArrayWithGson(jsonElement.toString(), BannerModel.class);
                if (bannerModels.size() > 0) {
                    banner.setImages(bannerModels);
                    bannerLayout.setVisibility(View.VISIBLE);
                } else {
                    bannerLayout.setVisibility(View.GONE);
                }

            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        if (banner != null) {
            banner.startAutoPlay();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * LiveHeraldActivity returns its teaser list under "result_data", and the marquee is rebuilt
     * from it so that subscription changes made there appear here. Only a null Intent is skipped;
     * the result code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        switch (requestCode) {
            case REQUEST_CODE:
                ArrayList<LiveHeraldRM> resultListCache = (ArrayList<LiveHeraldRM>) data.getSerializableExtra("result_data");
                if (resultListCache.size() > 0) {
                    setHeraldList(resultListCache);
                    marqueeContainer.setVisibility(View.VISIBLE);
                } else {
                    marqueeContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollow(LiveHeraldActivity livePortletActivity) {
    }

    /**
     * Type 0 opens the live player by channel id and logs media type 5. Type 1 opens the replay by
     * item id and logs type 6. Other types do nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtils.isFastClick()) return;
        LivePortletListRM.LiveListRM data = (LivePortletListRM.LiveListRM) adapter.getData().get(position);
        if (data.getType() == 0) {
            LivePlayActivity.startActivity(this, data.getLiveChannelId(), data.getCover());
            analyticsClick(data.getLiveChannelId(), data.getName(), 5, position);
        } else if (data.getType() == 1) {
            LiveRePlayActivity.startActivity(this, data.getId(), data.getCover());
            analyticsClick(data.getId(), data.getName(), 6, position);
        }
    }

    /**
     * Matches the menu's start-broadcast entry: 200 opens the apply list, 11102 and 11103 open the
     * auth screen, and any other code shows the stored message.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.re_add_video) {
            if (askCode == 200) {
                startActivity(new Intent(this, LiveApplyListActivity.class));
                EventTracker.trackPageClick("直播", "发布悬浮框");
            } else if (askCode == 11102 || askCode == 11103) {//未认证或正在认证
                startActivity(new Intent(this, LiveAuthActivity.class));
            } else {
                ToastUtils.showToast(askMessage);
            }
            return;
        }
    }

    /**
     * Builds and sends a media-click event. Any exception is caught and dropped, so the screen
     * that was already opened is not affected.
     */
    public void analyticsClick(String mediaid, String title, int type, int position) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("mediaid", mediaid);
            params.put("title", title);
            params.put("type", type);
            params.put("channelfrom", "live20191205_c");
            params.put("category", "直播");
            params.put("index", position);
            EventTracker.trackAnalysysEvent("zcqMediaClick", params);
        } catch (Exception e) {
        }

    }
}

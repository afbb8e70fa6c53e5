/*
 * Shows one anchor's live items in a paged list and lets the viewer subscribe to or unsubscribe
 * from each item's start reminder. initView builds the adapter and loads the first page, and
 * load-more moves pageOffset on by 10. Each successful page runs syncCalendarReminders to rewrite
 * matching calendar events. A tap on a row's subscribe button records the row in mSelectRM and
 * currentPosition, then toggleSubscribe and updateSubscription send one request at a time. They
 * use subscribed, pendingSubscribed and requesting to queue a follow-up request when the wish
 * changes during a request, and a successful change updates the row's count and flag, the calendar
 * and analytics.
 */
package com.torrerel.enterprise.live.anchor;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PermissionConstants;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.calendar.CalendarEvent;
import com.torrerel.commonbase.util.calendar.CalendarManager;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.live.event.FlagMessage;
import com.torrerel.enterprise.live.adapter.LiveAnchorAdapter;
import com.torrerel.enterprise.live.model.MyFansFollowListRM;
import com.torrerel.enterprise.live.model.MyFansFollowRM;
import com.torrerel.enterprise.live.model.VideoOwnRM;
import com.torrerel.enterprise.live.ui.LiveCenterPosterActivity;
import com.torrerel.enterprise.live.ui.LivePlayActivity;
import com.torrerel.enterprise.live.ui.LiveRePlayActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 主播订阅主播列表
 */

public class AnchorFollowFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private LiveAnchorAdapter adapter;
    /**
     * Row offset of the next request. It moves in steps of 10 to match the page size sent in
     * loadList.
     */
    private int pageOffset = 0;
    /**
     * Anchor whose items are listed; it is sent unchanged with every page request.
     */
    private String anchorId;
    /**
     * Subscription state of the selected row, as read from the row when it was tapped or as last
     * confirmed by the server.
     */
    private boolean subscribed;
    /**
     * State the user currently wants; if it differs from subscribed after a response,
     * updateSubscription sends another request.
     */
    private boolean pendingSubscribed;
    /**
     * Set from the start of a subscribe or unsubscribe request until its onFinish; while set,
     * toggleSubscribe sends nothing and taps on other rows are ignored.
     */
    private boolean requesting;
    /**
     * Adapter index of the row being changed; the subscription id returned by the server is
     * written into that row.
     */
    private int currentPosition;
    /**
     * Row chosen by the last accepted child click; the count, flag, calendar and analytics code
     * all read from it.
     */
    private MyFansFollowRM mSelectRM;

    public static AnchorFollowFragment newInstance(String anchorId) {
        AnchorFollowFragment fragment = new AnchorFollowFragment();
        fragment.anchorId = anchorId;
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new LiveAnchorAdapter(R.layout.live_item_anchor, null);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        // Load-more fires when the list scrolls near its end; loadMore then fetches the next page.
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        recyclerView.setAdapter(adapter);
        loadList(true);

    }

    /**
     * The offset grows before the request, and a failed request rolls it back in onFinish.
     * Example: offset 10 becomes 20, and if that call fails it goes back to 10.
     */
    private void loadMore() {
        pageOffset += 10;
        loadList(false);
    }


    /**
     * A refresh resets the offset to 0, so the response replaces the adapter data instead of
     * adding to it.
     */
    public void loadList(boolean isRefresh) {
        if (isRefresh) pageOffset = 0;
        ApiClient.getInstance().getAnchorDynamic(pageOffset, 10, anchorId)
                .subscribe(new ApiErrorObserver(getBaseActivity(), true) {
                    @Override
                    protected void onSafeNext(Object data) {
                        MyFansFollowListRM model = (MyFansFollowListRM) data;
                        handleFollowList(model);

                    }

                    protected void handleFollowList(MyFansFollowListRM data) {
                        super.onSafeNext(data);
                        // Offset 0 means a first page or a refresh, so the list is replaced; any
                        // other offset appends the page and ends the load-more spinner.
                        if (pageOffset == 0) adapter.setNewData(data.data);
                        else {
                            adapter.addData(data.data);
                            adapter.loadMoreComplete();
                        }
                        // An empty page marks the end of the data, so load-more stops firing.
                        if (data.data.size() == 0) adapter.loadMoreEnd();
                        // Runs after every successful page, so calendar events are checked against
                        // the whole loaded list and not only the new page.
                        syncCalendarReminders();
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // Only a failed later page is rolled back; a failed first page keeps
                        // offset 0. Example: a request at offset 30 fails, the offset becomes 20,
                        // and the next load-more asks for 30 again.
                        if (hasError && pageOffset != 0) {
                            pageOffset -= 10;
                            adapter.loadMoreFail();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        RecyclerUtils.showErrorView(adapter);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_fragment_anchor_or_center_manage_list_layout;
    }

    /**
     * When subscribed equals pendingSubscribed, the wish flips and a request is sent, unless one
     * is already in flight; in that case the running request's success handler sends the new wish.
     * When they already differ, a change is queued, so this call flips the wish back and cancels
     * it. Example: subscribed false and pending false give pending true and a subscribe request.
     */
    public void toggleSubscribe(String roomId, String subRoomId, String anchorId) {
        if (subscribed != pendingSubscribed) {
            pendingSubscribed = !pendingSubscribed;
            return;
        }
        boolean subscribe;
        if (pendingSubscribed) {
            subscribe = false;
            pendingSubscribed = false;
        } else {
            subscribe = true;
            pendingSubscribed = true;
        }
        // The wish is stored before this check so that the response of the running request can
        // pick it up.
        if (requesting) return;
        updateSubscription(subscribe, roomId, subRoomId, anchorId);
    }


    /**
     * A subscribe uses the row id, and an unsubscribe uses the subId that the server returned when
     * the row was subscribed.
     */
    public void updateSubscription(boolean subscribe, String roomId, String subRoomId, String anchorId) {
        requesting = true;
        Observable<JsonElement> ob = subscribe ? ApiClient.getInstance().subscribeTeaser(roomId) :
                ApiClient.getInstance().unsubscribeTeaser(subRoomId);
        // The follow report goes out as soon as a subscribe starts, before its result is known.
        if (subscribe) reportFollowAnchor(anchorId);//订阅
        ob.subscribe(new ApiErrorObserver(context, true) {
            @Override
            public void onSafeNext(Object data) {
                JsonElement model = (JsonElement) data;
                handleSubscribeResult(model);
            }

            public void handleSubscribeResult(JsonElement data) {
                super.onSafeNext(data);
                // The local count, flag and calendar change only after the server accepts the
                // request.
                applySubscribeState(subscribe);
                if (subscribe) {
                    // The response body is read as a plain string id; a blank id leaves the row's
                    // subId as it was.
                    String subId = data.getAsString();
                    if (!StringUtils2.isBlank(subId)) {
                        MyFansFollowRM fansFollowRM = (MyFansFollowRM) adapter.getData().get(currentPosition);
                        fansFollowRM.subId = subId;// 记录订阅id，用于退订
                    }
                }
                adapter.notifyDataSetChanged();
                // If the user toggled again while this request ran, the wanted state is sent now,
                // so quick repeated taps end in the last chosen state.
                if (pendingSubscribed != subscribed) {
                    updateSubscription(pendingSubscribed, roomId, subRoomId, anchorId);
                }

            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Cleared after both success and failure, so later taps can send again.
                requesting = false;
            }
        });
    }

    /**
     * A blank subNum counts as 0. Integer.valueOf throws NumberFormatException when subNum is not
     * numeric.
     */
    public int getSubNum() {
        return StringUtils2.isBlank(mSelectRM.subNum) ? 0 : Integer.valueOf(mSelectRM.subNum);
    }


    /**
     * 关注主播上报
     */
    private void reportFollowAnchor(String anchorId) {
        // Runs separately from the subscribe request; when it completes it posts a FlagMessage
        // with the anchor id on the default EventBus.
        ApiClient.getInstance().followAnchor(anchorId).subscribe(new ApiErrorObserver<JsonElement>(context, true) {

            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new FlagMessage(false, anchorId));
            }


        });
        // Any exception while building or sending the tracking event, such as from a null
        // mSelectRM, is printed and does not stop the subscription.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("name", mSelectRM.anchorName);
            map.put("page", "直播订阅");//订阅来源
            EventTracker.trackAnalysysEvent("LiveAnchorFollow", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after a successful server reply. The count moves by one from getSubNum, so a
     * subNum of "5" becomes "6" on subscribe or "4" on unsubscribe.
     */
    private void applySubscribeState(boolean subscribe) {
        // The calendar step is started first, but it only acts once the permission result arrives.
        checkCalendarPermission(subscribe);
        int subNum = getSubNum();
        if (subscribe) {
            mSelectRM.subNum = String.valueOf(subNum + 1);
            mSelectRM.isSub = true;
            subscribed = true;
        } else {
            mSelectRM.subNum = String.valueOf(subNum - 1);
            mSelectRM.isSub = false;
            ToastUtils.showToast("取消订阅，收不到开播提醒哦~");
            subscribed = false;
        }
        reportSubscribeEvent();
    }


    public void reportSubscribeEvent() {
        // Nothing is tracked when no row has been selected.
        if (mSelectRM != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", mSelectRM.name);
            map.put("page", "主播中心");
            map.put("button_name", subscribed ? "订阅" : "已订阅");
            EventTracker.trackAnalysysEvent("LiveSubscribe", map);
        }
    }


    /**
     * 同步日历订阅 上拉更多，下拉刷新后 检测日历提醒订阅
     */
    public void syncCalendarReminders() {
        ArrayList<MyFansFollowRM> videoList = (ArrayList<MyFansFollowRM>) adapter.getData();
        //同步日历订阅
        if (PermissionConstants.hasPermissions(context, PermissionConstants.CALENDAR)) {
            long calendarId = CalendarManager.getCalendarId(context);
            List<CalendarEvent> list = CalendarManager.queryEvents(context, calendarId);
            if (list != null) {
                for (int i = 0; i < videoList.size(); i++) {
                    MyFansFollowRM rm = videoList.get(i);
                    //用户已订阅
                    for (int j = 0; j < list.size(); j++) {
                        CalendarEvent event = list.get(j);
                        // Events are matched by id, because checkCalendarPermission stores each
                        // reminder with the row id as its event id. rm.id must be numeric, or
                        // parseLong throws.
                        if (event.getId() == Long.parseLong(rm.id)) {

                            // The event is rebuilt from the row's current title and beginTime, so
                            // a changed start time reaches the calendar. beginTime is in
                            // milliseconds, and adding 1*60*60*1000 = 3,600,000 gives a one-hour
                            // event.
                            CalendarEvent mEvent = new CalendarEvent(
                                    String.format("主播（%s）开播提醒", rm.anchorName),
                                    rm.name,
                                    "示例应用",
                                    Long.parseLong(rm.beginTime),
                                    Long.parseLong(rm.beginTime) + 1 * 60 * 60 * 1000,
                                    10, null);
                            mEvent.setId(Long.parseLong(rm.id));
                            CalendarManager.updateEvent(context, Long.parseLong(rm.id), mEvent);
                        }
                    }
                }
            }
        }
    }


    /**
     * 检测日历权限
     */
    public void checkCalendarPermission(boolean isOn) {
        // Removing a reminder without permission returns at once, since no event can be removed
        // then. Adding a reminder always goes through the permission request.
        if (!isOn)//关闭时不需要检测权限
            if (!PermissionConstants.hasPermissions(context, PermissionConstants.CALENDAR)) return;
        new RxPermissions(this).
                request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR).
                subscribe(granted -> {
                    if (granted) {
                        if (isOn) {
                            //日历开启提醒
                            CalendarEvent mEvent = new CalendarEvent(
                                    String.format("主播（%s）开播提醒", mSelectRM.anchorName),
                                    mSelectRM.name,
                                    "示例应用",
                                    Long.parseLong(mSelectRM.beginTime),
                                    Long.parseLong(mSelectRM.beginTime) + 1 * 60 * 60 * 1000,
                                    10, null);
                            // The row id becomes the event id, so syncCalendarReminders and the
                            // removal branch can find this event later.
                            mEvent.setId(Long.parseLong(mSelectRM.id));
                            long result = CalendarManager.addEvent(context, mEvent);
                            // The success toast shows only when addEvent returns 0.
                            if (result == 0) ToastUtils.showToast("日历提醒订阅成功~");
                        } else {
                            //删除日历
                            long calendarId = CalendarManager.getCalendarId(context);
                            List<CalendarEvent> list = CalendarManager.queryEvents(context, calendarId);
                            if (list != null) {
                                //用户已订阅
                                for (int j = 0; j < list.size(); j++) {
                                    CalendarEvent event = list.get(j);
                                    // Every event carrying the row's id is removed, so duplicates
                                    // are cleared as well.
                                    if (event.getId() == Long.parseLong(mSelectRM.id)) {
                                        long id = list.get(j).getId();
                                        CalendarManager.removeEvent(context, id);
                                    }
                                }
                            }
                        }
                    } else {
                        // Rationale true means the user denied but the system still allows asking,
                        // so the dialog offers a retry. Otherwise a new request would not show the
                        // system prompt, so the dialog sends the user to the app settings instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getBaseActivity(), Manifest.permission.WRITE_CALENDAR)) {
                            PromptDialog dialog = new PromptDialog(context);
                            dialog.setBuilder(DialogBuilder.create()
                                    .setTitle("权限申请")
                                    .setContent("设置提醒，需要获取您的日历权限哦~")
                                    .setCancelButton("残忍拒绝", 1)
                                    .setConfirmButton("好的", 0)
                                    .setCallBackListener(this::onRetryPermissionDialog));
                            PopupHelper.showPopup(context, dialog);

                        } else {
                            PromptDialog dialog = new PromptDialog(context);
                            dialog.setBuilder(DialogBuilder.create()
                                    .setTitle("权限申请")
                                    .setContent("设置提醒，需要获取您的日历权限哦~")
                                    .setCancelButton("残忍拒绝", 1)
                                    .setConfirmButton("去设置", 0)
                                    .setCallBackListener(this::openAppSettings));
                            PopupHelper.showPopup(context, dialog);

                        }
                    }
                });
    }

    /**
     * Code 0 is the confirm button set on the dialog; it reruns the check for adding a reminder,
     * which requests permission again.
     */
    private void onRetryPermissionDialog(Object view, int which) {
        if (which == 0) checkCalendarPermission(true);
    }

    /**
     * Confirm opens this app's system details page, where calendar permission can be turned on by
     * hand.
     */
    private void openAppSettings(Object view, int which) {
        if (which == 0) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            startActivity(intent);
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MyFansFollowRM videoRM = (MyFansFollowRM) adapter.getData().get(position);
        // While a request runs, taps on other rows are ignored, so mSelectRM and currentPosition
        // still point at the row that the response will update.
        if (requesting && position != currentPosition) return;
        mSelectRM = videoRM;
        if (videoRM == null) return;
        if (view.getId() == R.id.tv_sea_card) {
            currentPosition = position;
            // Both states start from the row's flag, so toggleSubscribe asks for the opposite of
            // what the row shows.
            subscribed = videoRM.isSub;
            pendingSubscribed = subscribed;
            toggleSubscribe(mSelectRM.id, mSelectRM.subId, mSelectRM.anchorId);//订阅
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyFansFollowRM videoRM = (MyFansFollowRM) adapter.getData().get(position);
        if (videoRM == null) return;
         // Type 0 opens live play and type 1 opens replay, each tracked with its own code; type 2
         // opens the poster screen, and any other type does nothing.
         if (videoRM.type == 0) {
            LivePlayActivity.startActivity(context, videoRM.id, videoRM.cover);
            trackMediaClick(videoRM.id, videoRM.name, 5, position);
        } else if (videoRM.type == 1) {
            LiveRePlayActivity.startActivity(context, videoRM.id, videoRM.cover);
            trackMediaClick(videoRM.id, videoRM.name, 6, position);
        } else if (videoRM.type == 2) {//创建海报
            // The poster screen takes a VideoOwnRM, so the fields it needs are copied over, with
            // beginTime and subNum turned from strings into numbers.
            VideoOwnRM rm = new VideoOwnRM();
            rm.type = videoRM.type;
            rm.name = videoRM.name;
            rm.anchorName = videoRM.anchorName;
            rm.beginTime = Long.parseLong(videoRM.beginTime);
            rm.cover = videoRM.cover;
            // A blank subNum becomes 0 here, as in getSubNum.
            rm.subNum = StringUtils2.isBlank(videoRM.subNum)?0:Integer.parseInt(videoRM.subNum);
            rm.askId = videoRM.askId;
            LiveCenterPosterActivity.onStartActivity(context, rm, 0);
        }
    }

    public void trackMediaClick(String id, String name, int type, int currentPosition) {
        // Tracking failures are swallowed silently, so they never leave the click handler.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("mediaid", id);

            map.put("title", name);

            map.put("type", type);
            map.put("channelfrom", "live20191205_c");

            map.put("category", "主播中心");

            map.put("index", currentPosition);
            EventTracker.trackAnalysysEvent("zcqMediaClick", map);

        } catch (Exception e) {

        }
    }
}

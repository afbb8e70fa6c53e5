/*
 * Shows the list of live-stream teasers, lets the user subscribe or unsubscribe to each one, and
 * keeps device calendar reminders in step with those subscriptions. A tap on a row opens either
 * the user's own management screen or the anchor's page. A tap on the subscribe button goes
 * through teaserSub, which tracks a confirmed state (subscribed), a wanted state
 * (pendingSubscribed) and a requesting flag, so rapid taps collapse into one request in flight
 * plus at most one follow-up. Each successful reply updates the selected item's count and flag,
 * adds or deletes its calendar event, and reports an analytics event, and on back the current list
 * is returned to the caller.
 */
package com.torrerel.enterprise.live.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.live.adapter.LiveHeraldAdapter;
import com.torrerel.enterprise.live.event.FlagMessage;
import com.torrerel.enterprise.live.model.LiveHeraldRM;
import com.torrerel.enterprise.users.UserManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * This activity is used to show the herald list.
 */

public class LiveHeraldActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Intent extra key under which onBackPressed hands the adapter's list back to the caller.
     */
    public static final String RESULT_DATA = "result_data";
    public static final boolean ACTION_POSITIVE = true;
    public static final boolean ACTION_NEGATIVE = false;

    BaseWhiteTitleBar titleBar;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LiveHeraldAdapter adapter;
    private View emptyView;
    private TextView emptyTextView;

    /**
     * Number of replies handled since the last first-page load; 0 means the next reply replaces
     * the list instead of appending to it.
     */
    private int pageIndex;
    /**
     * True while a subscribe or unsubscribe request, or its follow-up, is in flight; onFinish
     * clears it only when no follow-up was started.
     */
    private boolean requesting;
    /**
     * Last confirmed subscription state, taken from the item's isSub on a tap made while idle and
     * from each successful reply.
     */
    private boolean subscribed;
    /**
     * State the user wants after their latest tap; when it still differs from subscribed after a
     * reply, a follow-up request is sent.
     */
    private boolean pendingSubscribed;
    /**
     * Item of the most recent tap on a row or its button; updateSubscribeState, the calendar
     * methods and both analytics methods read it.
     */
    private LiveHeraldRM selectedItem;
    /**
     * Adapter position recorded on a button tap made while idle; replies write the new sub id to
     * the item at this position.
     */
    private int clickedPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.live_activity_herald);
        initViews();
    }

    private void initViews() {

        initTitleBar();

        // Inflated once with no parent, so the same view can be handed to the adapter after every
        // load.
        emptyView = LayoutInflater.from(getBaseContext()).inflate(R.layout.empty_view, null);
        emptyTextView = emptyView.findViewById(R.id.emptyTextView);

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveHeraldAdapter();
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh always reloads from the first page, and scrolling does not load further
        // pages.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setEnableLoadMore(false);
        adapter.setOnItemClickListener(this::onItemClick);

        loadHeraldList(true);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadHeraldList(true);
    }


    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        selectedItem = (LiveHeraldRM) adapter.getData().get(position);

        Intent intent = new Intent();
        if (selectedItem == null) return;

        // When the teaser's anchor id matches the current user's id, the user's own management
        // screen opens; any other anchor's page opens otherwise.
        if (StringUtils2.equalsNonEmpty(selectedItem.getAnchorId(), UserManager.getInstance().getZcqUid())) {
            intent.setClass(LiveHeraldActivity.this, LiveManageCenterActivity.class);
            startActivity(intent);
        } else {
            LiveAnchorActivity.startActivity(this, selectedItem.getAnchorId());
        }

        // Tracked after navigation starts, with the row's adapter position as the index.
        trackListClick(position);
    }


    private void loadHeraldList(boolean isLoadFirstPage) {

        // The teaser request takes no page argument; the page index only decides whether the reply
        // replaces or extends the list.
        if (isLoadFirstPage)
            pageIndex = 0;

        ApiClient.getInstance().getTeaserList().subscribe(new ApiErrorObserver(this) {
            @Override
            protected void onSafeNext(Object data) {
                handleResponse((JsonElement) data);
            }

            protected void handleResponse(JsonElement data) {
                // Runs the base observer's onSafeNext, because the override above only forwards to
                // this method.
                super.onSafeNext(data);

                ArrayList<LiveHeraldRM> heraldList = GsonUtils.parseJsonArrayWithGson(data.toString(), LiveHeraldRM.class);
                if (pageIndex == 0) {
                    adapter.setNewData(heraldList);
                    // Calendar events are refreshed only on a first-page load, after the new data
                    // is in the adapter that updateCelendar reads.
                    updateCelendar();
                } else {
                    adapter.addData(heraldList);
                    adapter.loadMoreComplete();
                }
                // An empty reply ends loading more, on either branch.
                if (heraldList.size() == 0) adapter.loadMoreEnd();
                // Increments after every reply, so a later load with isLoadFirstPage false appends
                // instead of replacing.
                pageIndex++;

            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Attached only when the request ends, failed or not, and the refresh spinner
                // stops here in both cases.
                adapter.setEmptyView(emptyView);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // Replaces the list content with the helper's error view once the base class has
                // handled the error.
                RecyclerUtils.showErrorView(LiveHeraldActivity.this.adapter);
            }
        });
    }

    private void initTitleBar() {

        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.live_herald));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Reassigned on every tap, including taps made while a request is running;
        // updateSubscribeState later works on whatever item this holds.
        selectedItem = (LiveHeraldRM) adapter.getData().get(position);

        switch (view.getId()) {
            case R.id.sbt_herald:
                // When no request is running, both states start equal, so teaserSub takes the
                // branch that flips the pending state and may send a request.
                if (!requesting) {
                    subscribed = selectedItem.getIsSub() != 0; // 0: unsubscribed, 1: subscribed
                    pendingSubscribed = subscribed;
                    clickedPosition = position;
                }

                teaserSub(selectedItem.getId(), selectedItem.getSubId(), selectedItem.getAnchorId());
                break;
        }
    }

    public void teaserSub(String roomId, String subId, String anchorId) {
       /* If the pending state already differs from the confirmed one, a tap only flips the pending state;
        * the running request follows it up when it returns.
        * Otherwise flip the pending state and send a request unless one is already running. */
        if (subscribed != pendingSubscribed) {
            pendingSubscribed = !pendingSubscribed;
        } else {
            if (pendingSubscribed) {
                pendingSubscribed = false;
            } else {
                pendingSubscribed = true;
            }

            // Example: an item with isSub 0 is tapped twice quickly. On the first tap both states
            // are false, pending flips to true, and a subscribe request starts. The second tap
            // comes while the request is still running, the states differ, and pending flips back
            // to false. When the reply arrives, subscribed becomes true, which differs from
            // pending, so an unsubscribe follow-up is sent.
            if (!requesting) {
                subHerald(pendingSubscribed, roomId, subId, anchorId);
            }
        }
    }

    /**
     * The parameter subscribed shadows the field: inside the observer the bare name is the state
     * this request asked for, while LiveHeraldActivity.this.subscribed is the confirmed state.
     */
    public void subHerald(boolean subscribed, String roomId, String subId, String anchorId) {
        requesting = true;

        Observable<JsonElement> ApiResult;
        if (subscribed) {
            ApiResult = ApiClient.getInstance().subscribeTeaser(roomId);

            // The follow request goes out as soon as a subscribe request starts, without waiting
            // for the subscribe reply.
            followAnchor(anchorId);
        } else {
            ApiResult = ApiClient.getInstance().unsubscribeTeaser(subId);
        }

        ApiResult.subscribe(new ApiErrorObserver(this, true) {
            // Set when this reply starts a follow-up request, so that onFinish leaves requesting
            // true for it.
            private boolean followUpStarted;

            @Override
            public void onSafeNext(Object data) {
                handleResult((JsonElement) data);
            }

            public void handleResult(JsonElement data) {
                super.onSafeNext(data);

                updateSubscribeState(subscribed);
                if (subscribed) {
                    String subscribeId = data.getAsString();
                    // A subscribe reply carries the new sub id as a string; a blank value leaves
                    // the item's stored id as it was.
                    if (!StringUtils2.isBlank(subscribeId))
                        ((LiveHeraldRM) adapter.getData().get(clickedPosition)).setSubId(subscribeId);
                }
                // Full refresh, because updateSubscribeState changed selectedItem's count and flag
                // as well as the sub id.
                adapter.notifyDataSetChanged();

                // The follow-up reuses the roomId and anchorId captured when this request
                // started, and takes the sub id currently stored on the clicked item.
                if (pendingSubscribed != LiveHeraldActivity.this.subscribed) {
                    followUpStarted = true;
                    subHerald(pendingSubscribed, roomId, ((LiveHeraldRM) adapter.getData().get(clickedPosition)).getSubId(), anchorId);
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Without this guard, the finished first request would clear requesting while its
                // follow-up is still running, and a further tap could start a parallel request.
                if (!followUpStarted)
                    requesting = false;
            }
        });
    }

    public int getSubNum() {
        // Parses the item's count string with Integer.valueOf, which throws NumberFormatException
        // for null or non-numeric text.
        return Integer.valueOf(selectedItem.getSubNum());
    }

    private void followAnchor(String anchorId) {

        // Its reply is handled apart from the subscribe request; only on completion is a
        // FlagMessage with false and the anchor id posted on the default EventBus.
        ApiClient.getInstance().followAnchor(anchorId)
                .subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        EventBus.getDefault().post(new FlagMessage(false, anchorId));
                    }
                });
        // Analytics errors are caught and printed, so they cannot undo the follow request already
        // sent above.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("name", selectedItem.getAnchorName());
            params.put("page", "\u76f4\u64ad\u8ba2\u9605");
            EventTracker.trackAnalysysEvent("LiveAnchorFollow", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSubscribeState(boolean subscribed) {

        // Calendar work starts before the counters change; it may show a permission prompt and
        // finishes asynchronously.
        checkCelendar(subscribed);

        int subNum = getSubNum();
        // Example: a count of "12" becomes "13" on subscribe and "11" on unsubscribe, and the
        // item's isSub becomes 1 or 0 to match.
        if (subscribed) {
            selectedItem.setSubNum(String.valueOf(subNum + 1));
            selectedItem.setIsSub(1);
            // This field is what teaserSub and the reply handler compare pendingSubscribed
            // against.
            this.subscribed = true;
        } else {
            selectedItem.setSubNum(String.valueOf(subNum - 1));
            selectedItem.setIsSub(0);
            ToastUtils.showToast("\u53d6\u6d88\u8ba2\u9605\uff0c\u6536\u4e0d\u5230\u5f00\u64ad\u63d0\u9192\u54e6~");
            this.subscribed = false;
        }

        // Reported after the field is updated, so the button name follows the new confirmed state.
        analytics();

    }

    public void analytics() {

        if (selectedItem != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("name", selectedItem.getName());
            params.put("page", "\u5f00\u64ad\u9884\u544a");
            params.put("button_name", subscribed ? "\u8ba2\u9605" : "\u5df2\u8ba2\u9605");

            EventTracker.trackAnalysysEvent("LiveSubscribe", params);
        }
    }

    /**
     * Reports a row tap with the item's name and its adapter position.
     */
    private void trackListClick(int index) {
        if (selectedItem != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("name", selectedItem.getName());
            params.put("page", "\u5f00\u64ad\u9884\u544a");
            params.put("index", index);
            EventTracker.trackAnalysysEvent("ListPageClick", params);
        }
    }

    @Override
    public void onBackPressed() {

        // Casts the adapter's list, so the adapter must hold an ArrayList; the caller gets it with
        // RESULT_OK under RESULT_DATA.
        ArrayList<LiveHeraldRM> data = (ArrayList<LiveHeraldRM>) adapter.getData();
        Intent intent = new Intent();
        intent.putExtra(RESULT_DATA, data);
        this.setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    public void updateCelendar() {
        ArrayList<LiveHeraldRM> heraldList = (ArrayList<LiveHeraldRM>) adapter.getData();
        // Without calendar permission this returns silently and, unlike checkCelendar, never asks
        // for it.
        if (!PermissionConstants.hasPermission(this, PermissionConstants.CALENDAR))
            return;

        // For each teaser whose id, parsed as a long, equals an existing event's id, that event is
        // rewritten with the teaser's current anchor name, title and start time.
        List<CalendarEvent> events = CalendarManager.getEvents(this, CalendarManager.getCalendarId(this));
        if (events != null) {
            for (int i = 0; i < heraldList.size(); i++) {
                LiveHeraldRM herald = heraldList.get(i);
                for (int j = 0; j < events.size(); j++) {
                    if (events.get(j).getId() == Long.parseLong(herald.getId())) {
                        // The end time is the begin time, parsed as milliseconds, plus 60 * 60 *
                        // 1000, which is one hour.
                        CalendarEvent calendarEvent = new CalendarEvent
                                (String.format("\u4e3b\u64ad\uff08%s\uff09\u5f00\u64ad\u63d0\u9192", herald.getAnchorName()),
                                        herald.getName(),
                                        "\u793a\u4f8b\u5e94\u7528",
                                        Long.parseLong(herald.getBeginTime()),
                                        Long.parseLong(herald.getBeginTime()) + 60 * 60 * 1000,
                                        10,
                                        null);

                        // The herald id also serves as the event id, which is how both this method
                        // and checkCelendar find the event again.
                        calendarEvent.setId(Long.parseLong(herald.getId()));
                        CalendarManager.updateEvent(this, Long.parseLong(herald.getId()), calendarEvent);
                    }
                }
            }
        }
    }

    public void checkCelendar(boolean subscribed) {

        // An unsubscribe without calendar permission skips calendar work entirely; in every other
        // case both permissions are requested and the result is handled below.
        if (subscribed || PermissionConstants.hasPermission(this, PermissionConstants.CALENDAR)) {
            new RxPermissions(this)
                    .request(Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.READ_CALENDAR)
                    .subscribe(granted -> {
                        if (granted) {
                            if (subscribed) {
                                CalendarEvent calendarEvent = new CalendarEvent
                                        (String.format("\u4e3b\u64ad\uff08%s\uff09\u5f00\u64ad\u63d0\u9192", selectedItem.getAnchorName()),
                                                selectedItem.getName(),
                                                "\u793a\u4f8b\u5e94\u7528",
                                                Long.parseLong(selectedItem.getBeginTime()),
                                                Long.parseLong(selectedItem.getBeginTime()) + 60 * 60 * 1000,
                                                10,
                                                null);

                                calendarEvent.setId(Long.parseLong(selectedItem.getId()));

                                // The success toast shows only when addEvent returns 0.
                                if (CalendarManager.addEvent(this, calendarEvent) == 0)
                                    ToastUtils.showToast("\u65e5\u5386\u63d0\u9192\u8ba2\u9605\u6210\u529f~");

                            } else {
                                // Deletes every event whose id equals the herald id, the same key
                                // that was set when the event was added.
                                List<CalendarEvent> events = CalendarManager.getEvents(this, CalendarManager.getCalendarId(this));
                                if (events != null) {
                                    for (int i = 0; i < events.size(); i++) {
                                        if (events.get(i).getId() == Long.parseLong(selectedItem.getId())) {
                                            CalendarManager.deleteEvent(this, events.get(i).getId());
                                        }
                                    }
                                }
                            }
                        } else {
                            // Determines if the user has denied the permission
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)) {
                                // Confirming this dialog calls checkCelendar(true), which asks for
                                // the permissions again and, if they are granted, adds an event
                                // for selectedItem.
                                PromptDialog dialog = new PromptDialog(this);
                                dialog.show(DialogBuilder.create()
                                        .setTitle("\u6743\u9650\u7533\u8bf7")
                                        .setContent("\u8bbe\u7f6e\u63d0\u9192\uff0c\u9700\u8981\u83b7\u53d6\u60a8\u7684\u65e5\u5386\u6743\u9650\u54e6~")
                                        .setCancelButton("\u6b8b\u5fcd\u62d2\u7edd", 1)
                                        .setConfirmButton("\u597d\u7684", 0)
                                        .setCallBackListener(this::onRationaleConfirm));
                                PopupHelper.showPopup(this, dialog);
                            } else {
                                // User has permanently denied this permission
                                PromptDialog dialog = new PromptDialog(this);
                                // Here the confirm button opens the app's system settings page
                                // instead of asking again.
                                dialog.show(DialogBuilder.create()
                                        .setTitle("\u6743\u9650\u7533\u8bf7")
                                        .setContent("\u8bbe\u7f6e\u63d0\u9192\uff0c\u9700\u8981\u83b7\u53d6\u60a8\u7684\u65e5\u5386\u6743\u9650\u54e6~")
                                        .setCancelButton("\u6b8b\u5fcd\u62d2\u7edd", 1)
                                        .setConfirmButton("\u53bb\u8bbe\u7f6e", 0)
                                        .setCallBackListener(this::openAppSettings));
                                PopupHelper.showPopup(this, dialog);
                            }
                        }
                    });
        }
    }

    private void onRationaleConfirm(Object o, int status) {
        // Status 0 comes from the confirm button set on the dialog; the cancel button passes 1 and
        // does nothing.
        if (status == 0)
            checkCelendar(true);
    }

    private void openAppSettings(Object o, int status) {
        if (status == 0) {
            Intent intent = new Intent();
            // The NEW_TASK flag, the details-settings action and the package URI together open
            // this app's details page in the system settings.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's countdown when the screen is destroyed.
        adapter.cancelCountdown();
    }

}

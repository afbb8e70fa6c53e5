/*
 * Drives the red packet strip of a live room screen. It fetches the room's packets and builds one
 * page view per packet into a ViewPager, which a Timer advances every three seconds. A single
 * countdown flips a not-yet-open packet to open and pops the grab dialog. Each page view carries
 * its LiveRedPacketVM as its tag, and the tick, finish and refresh paths find views by matching
 * that tag's id. A publish path loads amount and count options once, shows the send dialog, posts
 * the packet to the server and broadcasts it as a chat room message.
 */
package com.torrerel.enterprise.live.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.rongyun.message.ChatroomRedPacket;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.MyCountDownTimer;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.view.PagerViewAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.live.LiveChatManager;
import com.torrerel.enterprise.live.model.LiveRedPacketRM;
import com.torrerel.enterprise.live.view.LiveRedPacketDialog;
import com.torrerel.enterprise.live.view.LiveRedPacketPublishDialog;
import com.torrerel.enterprise.live.viewmodel.LiveRedPacketPublishVM;
import com.torrerel.enterprise.live.viewmodel.LiveRedPacketVM;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class LiveRedPacketController {
    /**
     * Supplies the views, the room id through publishParam, the resumed flag and the analytics
     * calls.
     */
    LiveStreamingActivity activity;

    ViewPager viewPager;
    PagerViewAdapter adapter;
    /**
     * Page views in display order, each tagged with its LiveRedPacketVM; a full reload replaces
     * the list, and startAutoScroll rebuilds the adapter from it.
     */
    List<View> pageViews = new ArrayList<>();
    /**
     * True while a packet list request is in flight; the auto-scroll task skips its ticks
     * meanwhile.
     */
    boolean isFetching;

    /**
     * Packets by id, used by containsRedPacket and, through its size, to choose between a single
     * insert and a full reload in onRedPacketReceived.
     */
    Map<String, LiveRedPacketRM> redPacketMap = new HashMap<>();

    /**
     * Stays null until the options request succeeds, and showPublishDialog does nothing until
     * then.
     */
    LiveRedPacketPublishVM publishVm;

    /**
     * Bound to the looper of the thread that builds the controller, so the Timer's background task
     * posts page changes back to that thread.
     */
    Handler handler = new Handler();
    Timer autoScrollTimer;
    /**
     * Index of the selected page, updated on swipes and reset to 0 by stopAutoScroll; auto-scroll
     * advances from it.
     */
    int currentPage;

    /**
     * Only one countdown runs at a time; while this is non-null no other countdown starts and
     * publishing is refused.
     */
    RedPacketCountDown countDown;
    /**
     * Last grab dialog built; a new one is only created when this one is not showing.
     */
    LiveRedPacketDialog openDialog;

    //是否在发送红包
    boolean isSending;

    public LiveRedPacketController(LiveStreamingActivity activity) {
        this.activity = activity;
        // The ViewPager must be looked up before any packet arrives, since addRedPacketView and
        // startAutoScroll use it.
        initViewPager();
        initData();
    }

    private void initData() {
        loadPublishVm();
    }

    private void initViewPager() {
        viewPager = activity.findViewById(R.id.viewpager_live_streaming_red_packet);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps auto-scroll in step with manual swipes, so the next tick moves on from the
                // page the user chose.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //加载红包发布配置数据
    //存储在publishVm
    private void loadPublishVm() {
        ApiClient.getInstance().getRedPacketOptions().subscribe(new ApiErrorObserver<JsonElement>(activity) {
            @Override
            protected void onSafeNext(JsonElement jsonElement) {
                super.onSafeNext(jsonElement);
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                // A fresh model is built only once the response arrives, and items are read in
                // order so nums and amounts stay index-aligned: item 0 gives nums[0] and
                // amounts[0].
                publishVm = new LiveRedPacketPublishVM();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject item = jsonArray.get(i).getAsJsonObject();
                    int num = item.get("num").getAsInt();
                    BigDecimal amount = item.get("amount").getAsBigDecimal();

                    publishVm.nums.add(num);
                    publishVm.amounts.add(amount);
                }
            }
        });
    }

    //加载红包数据
    private void loadRedPackets() {
        if (activity.checkDataEmpty()) return;

        isFetching = true;
        ApiClient.getInstance().getLiveRedPackets(activity.publishParam.liveRoomData.id)
                .subscribe(new ApiErrorObserver<List<LiveRedPacketRM>>(activity) {
                    @Override
                    protected void onSafeNext(List<LiveRedPacketRM> rmList) {
                        super.onSafeNext(rmList);
                        // Locks on the activity class, the same lock sendRedPacket uses.
                        synchronized (LiveStreamingActivity.class) {
                            // Stopping first also resets currentPage to 0, so scrolling restarts
                            // from the first page of the new list.
                            stopAutoScroll();
                            redPacketMap.clear();
                            pageViews = new ArrayList<>();

                            // Walks the response backwards while addRedPacketView inserts at index
                            // 0, so the final order matches the response: for [A, B, C] the list
                            // goes [C], [B, C], [A, B, C]. Since only one countdown can start, the
                            // countdown goes to the last not-yet-open packet in the response,
                            // unless a countdown is already running.
                            for (int i = rmList.size() - 1; i >= 0; i--) {
                                LiveRedPacketRM rm = rmList.get(i);
                                redPacketMap.put(rm.id, rm);
                                LiveRedPacketVM vm = new LiveRedPacketVM(rm);
                                addRedPacketView(vm);
                            }

                            startAutoScroll();
                        }
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // Runs on success and on error, so a failed fetch doesn't leave
                        // auto-scroll skipping its ticks.
                        isFetching = false;
                    }
                });
    }

    private void addRedPacketView(LiveRedPacketVM vm) {
        View view = LayoutInflater.from(activity).inflate(R.layout.live_cellview_red_packet_open, null);
        ImageView bgView = view.findViewById(R.id.iv_live_cell_red_packet_open_bg);
        TextView unopenTitleView = view.findViewById(R.id.tv_live_cell_red_packet_unopen_title);
        TextView unopenTimeView = view.findViewById(R.id.tv_live_cell_red_packet_unopen_time);
        TextView openTitleView = view.findViewById(R.id.tv_live_cell_red_packet_open_title);

        // canOpen chooses the layout: open packets show one status line, others show a title and a
        // countdown time and try to start a countdown.
        if (vm.canOpen) {
            unopenTitleView.setVisibility(View.GONE);
            unopenTimeView.setVisibility(View.GONE);
            openTitleView.setVisibility(View.VISIBLE);

            // An opened packet with hand-out data reads as received; without it, as sold out.
            if (vm.isOpen) {
                if (vm.data.liveRedEnvelopeHandOutVo != null) {
                    openTitleView.setText("已领取");
                    bgView.setImageResource(R.drawable.live_icon_red_packet_open);
                } else {
                    openTitleView.setText("已抢光");
                    bgView.setImageResource(R.drawable.live_icon_red_packet_nomoney);
                }
            } else {
                openTitleView.setText("已开抢");
            }
        } else {
            bgView.setImageResource(R.drawable.live_icon_red_packet_unopen);
            unopenTitleView.setVisibility(View.VISIBLE);
            unopenTimeView.setVisibility(View.VISIBLE);
            openTitleView.setVisibility(View.GONE);

            startCountDown(vm);
        }

        ViewUtils.styleTextView(unopenTimeView);

        // The tag lets the click, tick, finish and refresh handlers recover the model from the
        // view.
        view.setTag(vm);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRedPacketClick(v);
            }
        });

        // Inserting at the front puts a single received packet first in the carousel.
        pageViews.add(0, view);
    }

    private void onRedPacketClick(View view) {
        LiveRedPacketVM vm = (LiveRedPacketVM) view.getTag();
        // The click is logged even when showRedPacketDialog skips opening the dialog.
        showRedPacketDialog(vm);

        if (!vm.canOpen) {
            activity.analytics("redEnvelopeclick", "倒计时时间");
        } else {
            activity.analytics("redEnvelopeclick", "已开抢");
        }
    }

    //滚动播放
    private void startAutoScroll() {
        // Every call tears down the old timer and rebuilds the adapter from the current pageViews,
        // which is the step that makes list changes visible.
        stopAutoScroll();

        viewPager.removeAllViews();
        adapter = new PagerViewAdapter(pageViews);
        viewPager.setAdapter(adapter);

        // No timer starts for an empty list; the null check always passes after stopAutoScroll.
        if (pageViews.size() > 0 && autoScrollTimer == null) {
            autoScrollTimer = new Timer("redPacket");
            autoScrollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread; ticks during a fetch are dropped, not queued.
                    if (viewPager == null || isFetching) return;
                    // With 3 pages, currentPage 0 or 1 advances one page, while currentPage 2
                    // gives 3, which is not below 3, so it wraps to page 0.
                    if (currentPage + 1 < pageViews.size()) {
                        handler.post(this::scrollNext);
                    } else {
                        handler.post(this::scrollToFirst);
                    }
                }

                private void scrollNext() {
                    viewPager.setCurrentItem(currentPage + 1);
                }

                private void scrollToFirst() {
                    viewPager.setCurrentItem(0, true);
                }

            }, 3000, 3000);
        }
    }

    private void stopAutoScroll() {
        // Every restart of auto-scroll therefore counts from page 0.
        currentPage = 0;
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    /**
     * Redraws an existing page for vm's current state. Unlike addRedPacketView, it starts from the
     * open background and swaps only to the sold-out image, and it may start a countdown for an
     * unopened packet.
     */
    private void updateItemView(View view, LiveRedPacketVM vm) {
        ImageView bgView = view.findViewById(R.id.iv_live_cell_red_packet_open_bg);
        TextView unopenTitleView = view.findViewById(R.id.tv_live_cell_red_packet_unopen_title);
        TextView unopenTimeView = view.findViewById(R.id.tv_live_cell_red_packet_unopen_time);
        TextView openTitleView = view.findViewById(R.id.tv_live_cell_red_packet_open_title);

        if (vm.canOpen) {
            bgView.setImageResource(R.drawable.live_icon_red_packet_open);
            unopenTitleView.setVisibility(View.GONE);
            unopenTimeView.setVisibility(View.GONE);
            openTitleView.setVisibility(View.VISIBLE);

            if (vm.isOpen) {
                if (vm.data.liveRedEnvelopeHandOutVo != null) {
                    openTitleView.setText("已领取");
                } else {
                    openTitleView.setText("已抢光");
                    bgView.setImageResource(R.drawable.live_icon_red_packet_nomoney);
                }
            } else {
                openTitleView.setText("已开抢");
            }
        } else {
            bgView.setImageResource(R.drawable.live_icon_red_packet_unopen);
            unopenTitleView.setVisibility(View.VISIBLE);
            unopenTimeView.setVisibility(View.VISIBLE);
            openTitleView.setVisibility(View.GONE);

            startCountDown(vm);
        }

        view.setTag(vm);
    }

    //开始倒计时
    private void startCountDown(LiveRedPacketVM vm) {
        // An existing countdown wins, so a second unopened packet gets no timer and its time text
        // is not updated until this one finishes.
        if (countDown != null) return;
        if (vm == null || vm.data == null) return;

        // timeToStart is passed as the countdown length in milliseconds, with one-second ticks.
        countDown = new RedPacketCountDown(vm.data.timeToStart, 1000, vm, new MyCountDownTimer.CountDownListener() {
            @Override
            public void onCountdownTick(long millisUntilFinished) {
                // For 125000 ms left, totalSeconds is 125, giving minutes 2 and seconds 5 and the
                // text 02:05; a final tick under one second gives 0 and updates nothing.
                long totalSeconds = millisUntilFinished / 1000;
                if (totalSeconds > 0) {
                    long minutes = totalSeconds / 60;
                    long secondes = totalSeconds % 60;
                    String timeStr = String.format("%s:%s",
                            StringUtils.leftPad(String.valueOf(minutes), 2, "0"),
                            StringUtils.leftPad(String.valueOf(secondes), 2, "0"));

                    // Every page whose tag id matches the counting packet gets the text, and so
                    // does the grab dialog if it shows that packet.
                    for (View view : pageViews) {
                        LiveRedPacketVM vm = (LiveRedPacketVM) view.getTag();
                        if (countDown.packet.id.equals(vm.id)) {
                            TextView timeView = view.findViewById(R.id.tv_live_cell_red_packet_unopen_time);
                            timeView.setText(timeStr);
                        }
                    }

                    if (openDialog != null && openDialog.isShown()) {
                        if (countDown.packet.id.equals(openDialog.redPacketVm.id)) {
                            openDialog.setTimeText(timeStr);
                        }
                    }
                }
            }

            @Override
            public void onCountdownFinished() {
                LiveRedPacketVM packetVm = null;

                // Marks matching page models as openable, redraws them, and keeps the last match
                // so its dialog can open.
                for (View view : pageViews) {
                    LiveRedPacketVM vm = (LiveRedPacketVM) view.getTag();
                    if (countDown.packet.id.equals(vm.id)) {
                        vm.canOpen = true;

                        updateItemView(view, vm);
                        packetVm = vm;
                    }
                }

                if (openDialog != null && openDialog.isShown()) {
                    if (countDown.packet.id.equals(openDialog.redPacketVm.id)) {
                        openDialog.redPacketVm.canOpen = true;
                        openDialog.refreshView();
                    }
                }

                // The dialog opens only if the packet is still in pageViews, and
                // showRedPacketDialog can still skip it.
                if (packetVm != null) {
                    showRedPacketDialog(packetVm);
                }

                // Clearing last lets another countdown or a publish go ahead.
                countDown = null;
            }
        });
        countDown.start();

    }


    /**
     * CountDownTimer that forwards ticks and the finish to a listener and keeps the packet it
     * counts for.
     */
    public static class RedPacketCountDown extends CountDownTimer {
        public LiveRedPacketVM packet;
        MyCountDownTimer.CountDownListener listener;


        public RedPacketCountDown(long startTime, long interval, LiveRedPacketVM packet, MyCountDownTimer.CountDownListener listener) {
            super(startTime, interval);

            this.packet = packet;
            this.listener = listener;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (listener != null) {
                listener.onCountdownTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if (listener != null) {
                listener.onCountdownFinished();
            }
        }

        /**
         * Stops ticking and runs the finish callback at once, so the views flip to open just as
         * they do when the time runs out.
         */
        public void cancelAndFinish() {
            cancel();
            onFinish();
        }
    }

    //展示抢红包dialog
    private void showRedPacketDialog(LiveRedPacketVM vm) {
        // Only one grab dialog shows at a time, and none while the activity is not resumed.
        if (openDialog != null && openDialog.isShown()) return;
        if (!activity.resumed) return;

        openDialog = new LiveRedPacketDialog(activity, this::onDialogAction);
        openDialog.bindData(vm);
        PopupHelper.showPopupInActivity(activity, openDialog, activity.getWindow().getDecorView().getRootView());
    }

    //抢红包成功显示金额、抢红包失败、查看详情、退出dialog的回调(根据action区分)
    private void onDialogAction(LiveRedPacketVM vm, int action) {
        // Codes 0, 4 and 5 redraw the packet's page from the returned model, code 1 closes the top
        // popup, and any other code is ignored.
        switch (action) {
            case 1:
                PopupHelper.dismissTopPopup();
                break;
            case 0:
                refreshItem(vm);
                // The grabbed amount is logged only when the model carries hand-out data.
                if (vm == null || vm.data == null || vm.data.liveRedEnvelopeHandOutVo == null) return;
                activity.analytics("redEnvelopeAllocate", "抢红包", vm.data.liveRedEnvelopeHandOutVo.amount.doubleValue()  + "元");
                break;
            case 5:
                refreshItem(vm);
                activity.analytics("redEnvelopeAllocate", "抢红包", "红包已抢完");
                break;
            case 4:
                refreshItem(vm);
                break;
        }
    }

    private void refreshItem(LiveRedPacketVM vm) {
        if (vm == null) return;

        for (View view : pageViews) {
            LiveRedPacketVM shownVm = (LiveRedPacketVM) view.getTag();
            // Matched by id; the model passed in is rendered and becomes the view's tag.
            if (vm.id.equals(shownVm.id)) {
                updateItemView(view, vm);
            }
        }
        // The adapter gets the same list back so the pager picks up the redrawn views.
        adapter.updateViews(pageViews);
    }


    //发红包dialog
    public void showPublishDialog() {
        // Nothing shows until the options request has produced publishVm.
        if (publishVm == null) return;
        if (activity.checkDataEmpty()) return;

        // Publishing is refused while a packet is still counting down.
        if (countDown != null) {
            ToastUtils.showToast("您有待开抢红包，请稍后重试");
            return;
        }

        LiveRedPacketPublishDialog publishDialog = new LiveRedPacketPublishDialog(activity, this::onPublishAction);
        publishDialog.setViewModel(publishVm);
        PopupHelper.showPopupWindow(activity, publishDialog);

        activity.analytics("redEnvelope", "点击发红包");
    }

    //确认发布红包
    //根据设置的金额、红包个数、筛选条件调接口发红包
    private void onPublishAction(LiveRedPacketPublishVM vm, int action) {
        if (action == 0) {
            // The event below is logged even if sendRedPacket returns early.
            sendRedPacket(vm);

            Map<String, Object> hashMap = new HashMap<>();

            hashMap.put("eventname", "redEnvelopeConditionChoice");
            hashMap.put("mediaid", activity.publishParam.liveRoomData.id);
            hashMap.put("channelfrom", "live20191205_b");
            hashMap.put("name", activity.publishParam.liveRoomData.name);
            hashMap.put("desc", "发红包弹窗点击设置红包金额");
            hashMap.put("type", "直播");
            hashMap.put("username", activity.publishParam.liveRoomData.userName);

            // Ids 1 and 2 fill sort and ids 3 and 4 fill q; a later id of the same pair overwrites
            // an earlier one, and other ids add nothing.
            for (JsonElement conditionId : vm.conditionId) {
                int id = conditionId.getAsInt();
                if (id == 1) {
                    hashMap.put("sort","全部观众");
                } else if (id == 2) {
                    hashMap.put("sort","仅关注我的");
                } else if (id == 3) {
                    hashMap.put("q","无限制");
                } else if (id == 4) {
                    hashMap.put("q","分享直播间");
                }
            }

            EventTracker.trackAnalysysEvent("live20191205", hashMap);
        }
    }

    //发红包接口
    private void sendRedPacket(LiveRedPacketPublishVM vm) {
        if (vm == null) return;
        if (activity.checkDataEmpty()) return;

        if (countDown != null) {
            ToastUtils.showToast("您有待开抢红包，请稍后重试");
            return;
        }

        // isSending is tested and set under the class lock, so a second tap while the request runs
        // returns at once; onFinish clears the flag on both outcomes.
        synchronized (LiveStreamingActivity.class) {
            if (isSending) return;
            isSending = true;

            ApiClient.getInstance().publishRedPacket(activity.publishParam.liveRoomData.id ,vm.amount, vm.num, vm.conditionId)
                    .subscribe(new ApiErrorObserver<LiveRedPacketRM>(activity, true) {
                        @Override
                        protected void onSafeNext(LiveRedPacketRM rm) {
                            super.onSafeNext(rm);

                            ToastUtils.showToast("发红包成功");

                            // The broadcast starts with remaining count and amount equal to the
                            // totals, since nothing has been grabbed yet.
                            ChatroomRedPacket msg = LiveRedPacketRM.createChatroomRedPacket(rm);
                            msg.setNum(vm.num);
                            msg.setAmount(vm.amount.doubleValue());
                            msg.setLastNum(vm.num);
                            msg.setLastAmount(vm.amount.doubleValue());

                            LiveChatManager.sendChatroomMessage(msg);
                        }

                        @Override
                        protected void onFinish(boolean isError) {
                            super.onFinish(isError);
                            isSending = false;

                            // Any error is logged with the insufficient-balance text; success logs
                            // the amount followed by 元.
                            String amountText = isError ? "钱包余额不足" : vm.amount + "元";
                            activity.analytics("redEnvelopeGive", "发红包", amountText);
                        }
                    });
        }
    }

    //停止倒计时与轮播
    public void release() {
        // cancelAndFinish runs the finish callback, which flips matching pages to open, clears
        // countDown and may try to open a dialog.
        if (countDown != null) {
            countDown.cancelAndFinish();
            countDown = null;
        }
        stopAutoScroll();
    }

    //监听新红包消息(单条插入)
    public void onRedPacketReceived(ChatroomRedPacket redPacket) {
        // With two or more known packets, a new message triggers a full server reload; with fewer,
        // the packet is built from the message and inserted at the front locally.
        if (redPacketMap.size() >= 2) {
            loadRedPackets();
        } else {
            stopAutoScroll();

            LiveRedPacketRM rm = new LiveRedPacketRM(redPacket);
            redPacketMap.put(rm.id, rm);
            addRedPacketView(new LiveRedPacketVM(rm));

            startAutoScroll();
        }
    }

    //判断是否存在指定红包
    public boolean containsRedPacket(String packetId) {
        // Looks the id up in the map filled by the last reload and by single inserts.
        return redPacketMap.containsKey(packetId);
    }
}

/*
 * Drives the carousel of red packets in a live room. loadRedPackets fetches the room's list and
 * rebuilds one inflated cell per packet into redPacketViews and redPacketMap. resetPager then
 * gives the cells to a fresh PagerViewAdapter and starts a 3-second auto-scroll Timer. Each cell's
 * tag holds its LiveRedPacketVM, which clicks, countdown callbacks and dialog actions read back to
 * find and redraw the matching cell. Only one RedPacketCountDownTimer can be started at a time;
 * when it ends it marks its packet openable, shows the dialog and reloads if a packet is still
 * locked, so the next countdown starts.
 */
package com.torrerel.enterprise.live.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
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
import com.torrerel.enterprise.live.event.FlagMessage;
import com.torrerel.enterprise.live.event.RedPacketHolder;
import com.torrerel.enterprise.live.model.LiveRedPacketRM;
import com.torrerel.enterprise.live.view.LiveRedPacketDialog;
import com.torrerel.enterprise.live.viewmodel.LiveRedPacketVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class LiveRedPacketHelper {
    LivePlayActivity activity;
    /**
     * Index of the page last selected, by swipe or by auto-scroll; cancelRefreshTimer resets it to
     * 0, and the auto-scroll task reads it to choose the next page or wrap.
     */
    int currentIndex;
    List<View> redPacketViews = new ArrayList<>();
    /**
     * Keyed by packet id and rebuilt on each successful load; containsRedPacket answers from it.
     */
    Map<String, LiveRedPacketRM> redPacketMap = new HashMap<>();
    LiveRedPacketDialog redPacketDialog;

    //数据加载
    boolean loading;

    ViewPager viewPager;
    PagerViewAdapter pagerAdapter;
    /**
     * The single running countdown; null means none, which is the only state in which
     * startCountDown creates a new one.
     */
    RedPacketCountDownTimer countDownTimer;

    /**
     * The auto-scroll timer runs its task on its own thread, so page changes are posted through
     * handler rather than made directly.
     */
    Timer refreshTimer;

    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds this
     * helper, where the posted page changes then run.
     */
    Handler handler = new Handler();

    public LiveRedPacketHelper(LivePlayActivity activity) {
        this.activity = activity;
        // Must run before any load, because resetPager and the auto-scroll task use viewPager.
        initViewPager();
    }

    /**
     * 加载红包列表
     **/
    public void refresh() {
        loadRedPackets();
    }

    private void initViewPager() {
        //红包列表
        viewPager = (ViewPager) activity.findViewById(R.id.viewpager_live_play_red_packet);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeping the index in step with manual swipes lets auto-scroll continue from the
                // page the user chose.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 加载直播间内的红包信息列表
     **/
    public void loadRedPackets() {
        // When checkEmpty reports true, no request is made and loading keeps its previous value.
        if (activity.checkEmpty()){
            return;
        }

        // While true, the auto-scroll task skips its turn; onFinish clears it whether the request
        // succeeded or failed.
        loading = true;

        ApiClient.getInstance().getLiveRedPackets(activity.livePlayParam.liveRoomData.id)
                .subscribe(new ApiErrorObserver(activity) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleRedPackets((List<LiveRedPacketRM>) o);
                    }
                    protected void handleRedPackets(List<LiveRedPacketRM> list) {
                        super.onSafeNext(list);
                        // The rebuild holds the LivePlayActivity class lock, so it cannot
                        // interleave with other code that locks on the same class.
                        synchronized (LivePlayActivity.class){
                            cancelRefreshTimer();

                            redPacketMap.clear();
                            redPacketViews = new ArrayList<>();

                            // Walks backwards while addRedPacketView inserts at index 0, so cells
                            // end up in server order: for [A,B,C], C goes in first, then B before
                            // it, then A, giving [A,B,C].
                            for (int i = list.size() - 1; i >= 0; i--) {
                                LiveRedPacketRM redPacket = list.get(i);
                                redPacketMap.put(redPacket.id, redPacket);
                                LiveRedPacketVM redPacketVm = new LiveRedPacketVM(redPacket);
                                addRedPacketView(redPacketVm);
                            }
                            // Also runs for an empty list, which leaves the pager with no pages
                            // and starts no auto-scroll.
                            resetPager();
                        }

                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        loading = false;
                    }
                });
    }

    private void addRedPacketView(LiveRedPacketVM redPacket) {
        View redView = LayoutInflater.from(activity).inflate(R.layout.live_cellview_red_packet_open, null);
        ImageView redImage = (ImageView) redView.findViewById(R.id.iv_live_cell_red_packet_open_bg);
        TextView tvTitle = (TextView) redView.findViewById(R.id.tv_live_cell_red_packet_unopen_title);
        TextView tvTime = (TextView) redView.findViewById(R.id.tv_live_cell_red_packet_unopen_time);
        TextView tvType = (TextView) redView.findViewById(R.id.tv_live_cell_red_packet_open_title);

        // Picks one of four looks: locked with a countdown (canOpen false), claimed (opened with a
        // hand-out record), none left (opened without one), or started (openable, not yet opened,
        // keeping the layout's default image).
        if (redPacket.canOpen) {
            tvTitle.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
            tvType.setVisibility(View.VISIBLE);

            if (redPacket.isOpen) {
                if (redPacket.data.liveRedEnvelopeHandOutVo != null) {
                    tvType.setText("已领取");
                    redImage.setImageResource(R.drawable.live_icon_red_packet_open);
                } else {
                    tvType.setText("已抢光");
                    redImage.setImageResource(R.drawable.live_icon_red_packet_nomoney);
                }
            } else {
                tvType.setText("已开抢");
            }
        } else {
            redImage.setImageResource(R.drawable.live_icon_red_packet_unopen);
            tvTitle.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            tvType.setVisibility(View.GONE);
            // Ignored while another countdown runs, so within one load only the first locked
            // packet reached, the last in server order, gets a timer.
            startCountDown(redPacket);
        }
        ViewUtils.applyTextStyle(tvTime);
        redView.setTag(redPacket);
        redView.setOnClickListener(v -> onRedPacketClicked(v));

        // Inserting at the front is what reverses the backward loop in the caller back into server
        // order.
        redPacketViews.add(0, redView);
    }

    //点击红包
    private void onRedPacketClicked(View view) {
        LiveRedPacketVM redPacket = (LiveRedPacketVM) view.getTag();
        showRedPacketDialog(redPacket);
        //活动直播埋点-点击
        if (!redPacket.canOpen) {
            activity.analytics("redEnvelopeclick","倒计时时间");
        } else {
            activity.analytics("redEnvelopeclick","已开抢");
        }
    }


    //重建红包列表并启动轮播
    private void resetPager() {
        // Also zeroes currentIndex and nulls refreshTimer, so the new adapter starts at page 0 and
        // the timer check below passes.
        cancelRefreshTimer();
        viewPager.removeAllViews();
        pagerAdapter = new PagerViewAdapter(redPacketViews);
        viewPager.setAdapter(pagerAdapter);

        // Auto-scroll needs at least one cell; its first run comes after 3000 ms and then every
        // 3000 ms.
        if (redPacketViews.size() > 0 && refreshTimer == null) {
            refreshTimer = new Timer("redPacket");
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (viewPager != null && !loading) {
                        // With 3 cells the index goes 0, 1, 2; at 2, 3 is not below 3, so it jumps
                        // back to page 0 with a smooth scroll.
                        if (currentIndex + 1 < redPacketViews.size()) {
                            handler.post(() -> scrollToNextPage());
                        } else {
                            handler.post(() -> scrollToFirstPage());
                        }
                    }
                }

                private void scrollToNextPage() {
                    viewPager.setCurrentItem(currentIndex + 1);
                }

                private void scrollToFirstPage() {
                    viewPager.setCurrentItem(0, true);
                }
            }, 3000, 3000);
        }
    }

    //取消红包的动画刷新定时器
    private void cancelRefreshTimer() {
        // Zeroing here means every rebuild or release restarts the carousel from the first page.
        currentIndex = 0;
        if (refreshTimer != null) {
            // Timer.cancel stops future runs but does not interrupt a run already under way.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    //更新红包布局
    private void updateRedPacketView(View redView, LiveRedPacketVM redPacket) {
        ImageView redImage = (ImageView) redView.findViewById(R.id.iv_live_cell_red_packet_open_bg);
        TextView tvTitle = (TextView) redView.findViewById(R.id.tv_live_cell_red_packet_unopen_title);
        TextView tvTime = (TextView) redView.findViewById(R.id.tv_live_cell_red_packet_unopen_time);
        TextView tvType = (TextView) redView.findViewById(R.id.tv_live_cell_red_packet_open_title);

        // Like addRedPacketView, this picks the claimed or none-left image for an opened packet.
        if (redPacket.canOpen) {
            redImage.setImageResource(R.drawable.live_icon_red_packet_open);
            tvTitle.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
            tvType.setVisibility(View.VISIBLE);

            if (redPacket.isOpen) {
                if (redPacket.data.liveRedEnvelopeHandOutVo != null) {
                    tvType.setText("已领取");
                } else {
                    tvType.setText("已抢光");
                    redImage.setImageResource(R.drawable.live_icon_red_packet_nomoney);
                }
            } else {
                tvType.setText("已开抢");
            }
        } else {
            redImage.setImageResource(R.drawable.live_icon_red_packet_unopen);
            tvTitle.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            tvType.setVisibility(View.GONE);
            startCountDown(redPacket);
        }

        redView.setTag(redPacket);
    }

    //红包倒计时
    private void startCountDown(LiveRedPacketVM redPacket) {
        // Only one countdown at a time; the locked packets that follow wait for the reload
        // triggered when this one ends.
        if (countDownTimer != null) {
            return;
        }
        //该红包没有启动的倒计时，则启动
        if (redPacket == null || redPacket.data == null) {
            return;
        }
        // timeToStart is the delay in milliseconds, and the timer ticks once per second.
        countDownTimer = new RedPacketCountDownTimer(redPacket.data.timeToStart, 1000, redPacket, new MyCountDownTimer.CountDownListener() {
            @Override
            public void onCountdownTick(long millis) {
                // Example: 125000 ms gives 125 s, so 2 min 5 s, shown as "02:05"; a tick under one
                // second leaves the text unchanged, and leftPad only pads, so 100 minutes or more
                // shows three digits.
                long seconds = millis / 1000;
                if (seconds > 0) {
                    long minute = seconds / 60;
                    long second = seconds % 60;
                    String stringSecond = StringUtils.leftPad(String.valueOf(second), 2, "0");
                    String stringMinute = StringUtils.leftPad(String.valueOf(minute), 2, "0");
                    String timeStr = String.format("%s:%s", stringMinute, stringSecond);
                    //更新红包布局
                    for (View view : redPacketViews) {
                        LiveRedPacketVM vm = (LiveRedPacketVM) view.getTag();
                        // Matching by id rather than by view finds the cell even after a reload
                        // has put a new model in its tag.
                        if (countDownTimer.redPacket.id.equals(vm.id)) {
                            TextView timeView = (TextView) view.findViewById(R.id.tv_live_cell_red_packet_unopen_time);
                            timeView.setText(timeStr);
                        }
                    }

                    //更新红包弹窗
                    if (redPacketDialog != null && redPacketDialog.isShown() && countDownTimer.redPacket.id.equals(redPacketDialog.redPacketVm.id)) {
                        redPacketDialog.setTimeText(timeStr);
                    }

                }
            }

            @Override
            public void onCountdownFinished() {
                LiveRedPacketVM showVm = null;
                //更新倒计时的红包布局状态
                for (View v : redPacketViews) {
                    LiveRedPacketVM vm = (LiveRedPacketVM) v.getTag();
                    if (countDownTimer.redPacket.id.equals(vm.id)) {
                        // Flips the tag model itself, so later clicks and the check for locked
                        // packets below see the packet as openable.
                        vm.canOpen = true;
                        updateRedPacketView(v, vm);
                        showVm = vm;
                    }
                }
                //更新当前显示的红包弹窗
                if (redPacketDialog != null && redPacketDialog.isShown() && countDownTimer.redPacket.id.equals(redPacketDialog.redPacketVm.id)) {
                    redPacketDialog.redPacketVm.canOpen = true;
                    redPacketDialog.refreshView();
                }

                //如果刷新红包状态后，显示红包
                if (showVm != null) {
                    // showRedPacketDialog does nothing if a dialog is already showing or the
                    // activity is not resumed.
                    showRedPacketDialog(showVm);
                }

                // Cleared before the reload below, so the locked cells it builds can start the
                // next countdown.
                countDownTimer = null;

                //仍有未开抢的红包时重新加载，以启动下一个倒计时
                for (View v : redPacketViews) {
                    LiveRedPacketVM vm = (LiveRedPacketVM) v.getTag();
                    if (!vm.canOpen) {
                        loadRedPackets();
                        break;
                    }
                }
            }
        });
        countDownTimer.start();
    }

    //显示红包信息弹窗
    private void showRedPacketDialog(LiveRedPacketVM redPacket) {
        // Only one dialog at a time: a click or countdown end while a dialog is showing is
        // ignored.
        if (redPacketDialog != null && redPacketDialog.isShown()) {
            return;
        }
        if (!activity.resumed){
            return;
        }

        // Every button in the dialog comes back through onDialogAction with the dialog's model and
        // an action code.
        redPacketDialog = new LiveRedPacketDialog(activity, (data, action) -> onDialogAction(data, action));
        redPacketDialog.bindData(redPacket);
        PopupHelper.showPopupInActivity(activity, redPacketDialog, activity.getWindow().getDecorView().getRootView());
    }

    private void onDialogAction(LiveRedPacketVM redPacketVm, int action) {
        // Codes 0, 4 and 5 all redraw the matching cell, with 0 and 5 also logging analytics; 1
        // only closes; 9 follows the anchor; 10 posts the packet as an event and then closes.
        if (action == 1) {
            //关闭弹窗
            PopupHelper.dismissTopPopup();
        } else if (action == 0) {
            //红包已抢
            updateRedPackets(redPacketVm);

            if (redPacketVm != null && redPacketVm.data != null && redPacketVm.data.liveRedEnvelopeHandOutVo != null) {

                // The amount is logged as a decimal number followed by the currency text.
                activity.analytics("redEnvelopeAllocate","抢红包",redPacketVm.data.liveRedEnvelopeHandOutVo.amount.doubleValue()+"元");
            }

        } else if (action == 5) {
            //红包已抢完
            updateRedPackets(redPacketVm);

            activity.analytics("redEnvelopeAllocate","抢红包","红包已抢完");
        } else if (action == 4) {
            updateRedPackets(redPacketVm);
        } else if (action == 9) {
            followAnchor(redPacketVm);


            // If redPacketVm or its data is null, the exception is caught and printed and only the
            // tracking event is skipped; followAnchor has already been called.
            try {
                Map<String, Object> map = new HashMap();
                map.put("name", redPacketVm.data.userName);
                map.put("page", "红包弹窗");
                EventTracker.trackAnalysysEvent("LiveAnchorFollow",map);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (action == 10) {
            EventBus.getDefault().post(new RedPacketHolder(redPacketVm));
            PopupHelper.dismissTopPopup();
        }
    }

    /**
     * 关注主播
     */
    private void followAnchor(LiveRedPacketVM redPacketVm) {
        // Follows the room owner's userId; success shows a toast, announces the follow with the
        // packet's own userId, and then refetches the packet so the dialog shows its new state.
        ApiClient.getInstance().followAnchor(activity.livePlayParam.liveRoomData.userId)
                .subscribe(new ApiErrorObserver<JsonElement>(activity,true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showToast("关注成功");
                        EventBus.getDefault().post(new FlagMessage(true, redPacketVm.data.userId)); //通知关注成功
                        refreshRedPacket(redPacketVm);
                    }
                });
    }

    /**
     * 刷新单个红包的状态
     */
    private void refreshRedPacket(LiveRedPacketVM vm) {
        // Refetches the whole room list and, for each item, rebinds the dialog when the id matches
        // vm and replaces the tag model of each cell with the same id, without redrawing those
        // cells.
        ApiClient.getInstance().getLiveRedPackets(activity.livePlayParam.liveRoomData.id)
                .subscribe(new ApiErrorObserver(activity) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleRedPackets((List<LiveRedPacketRM>) o);
                    }
                    protected void handleRedPackets(List<LiveRedPacketRM> list) {
                        super.onSafeNext(list);
                        for (int i = 0; i < list.size(); i++) {
                            LiveRedPacketRM item = list.get(i);
                            // The dialog is rebound whenever it exists, even if it is no longer
                            // showing.
                            if (TextUtils.equals(String.valueOf(item.id), vm.id)) {
                                //更新红包弹窗
                                if (redPacketDialog != null) {
                                    redPacketDialog.bindData(new LiveRedPacketVM(item));
                                }
                            }
                            //更新红包view
                            for (int j = 0; j < redPacketViews.size(); j++) {
                                View view = redPacketViews.get(j);
                                LiveRedPacketVM model = (LiveRedPacketVM) view.getTag();
                                if (TextUtils.equals(model.id, item.id)) {
                                    view.setTag(new LiveRedPacketVM(item));
                                }
                            }
                        }
                    }
                });
    }

    //点击抢红包
    public void openRedPacket(LiveRedPacketVM redPacketVm) {
        // Uses optionRelationId as the task key; on completion the packet is refetched so the
        // dialog and cell tag show the new state.
        if (redPacketVm == null) {
            return;
        }
        ApiClient.getInstance().finishRedTask(redPacketVm.optionRelationId)
                .subscribe(new ApiErrorObserver<JsonElement>(activity, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        refreshRedPacket(redPacketVm);
                    }
                });
    }


    //更新红包View
    private void updateRedPackets(LiveRedPacketVM redPacket) {
        // Each matching cell is redrawn from its own tag model, not from the argument, so a tag
        // replaced by refreshRedPacket is what gets drawn.
        if (redPacket == null) {
            return;
        }
        //更新红包View
        for (View view : redPacketViews) {
            LiveRedPacketVM vm = (LiveRedPacketVM) view.getTag();
            if (redPacket.id.equals(vm.id)) {
                updateRedPacketView(view, vm);
            }
        }

        //更新红包PageAdapter
        pagerAdapter.setViews(redPacketViews);
    }

    /**
     * 红包倒计时
     **/
    public static class RedPacketCountDownTimer extends CountDownTimer {
        public LiveRedPacketVM redPacket;
        MyCountDownTimer.CountDownListener listener;

        public RedPacketCountDownTimer(long millisInFuture, long countDownInterval, LiveRedPacketVM redPacket, MyCountDownTimer.CountDownListener listener) {
            super(millisInFuture, countDownInterval);
            this.redPacket = redPacket;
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
         * Cancels the remaining ticks and runs the finish path at once, on the calling thread.
         */
        public void finishNow() {
            cancel();
            onFinish();
        }
    }

    //释放倒计时
    public void release() {
        if (countDownTimer != null) {
            // Only the timer is cancelled; the finish path does not run on release.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        cancelRefreshTimer();
    }

    //判断聊天中的拆红包，要刷新红包信息
    public void onRedPacketMessage(ChatroomRedPacket redPacket) {
        // Any chat red-packet message causes a full reload; the message's contents are not read.
        loadRedPackets();
    }

    //判断该红包是否存在
    public boolean containsRedPacket(String redPacketId) {
        // Answers from the last successful load, so it is false before the first load completes.
        return redPacketMap.containsKey(redPacketId);
    }
}

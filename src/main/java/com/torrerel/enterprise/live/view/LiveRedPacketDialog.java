/*
 * Shows a live-stream red packet as an overlay with three panes: unopened (sender, task rows,
 * countdown or open button), opened (amount or failure) and a list of who received how much.
 * bindData stores a shared LiveRedPacketVM and refreshView picks the pane from its canOpen, isOpen
 * and data fields. Tapping open calls the API, then a spin and scale animation swaps to the opened
 * pane, and the detail link loads or reuses the received list before scaling to the list pane.
 * Results are written back into the view model and reported through callBackListener with an
 * integer code, while the animating flag blocks all clicks during any pane transition.
 */
package com.torrerel.enterprise.live.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.ViewAnimUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.view.rclayout.RCRelativeLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.live.adapter.LiveRedPacketDetailAdapter;
import com.torrerel.enterprise.live.model.LiveRedPacketOpenListRM;
import com.torrerel.enterprise.live.model.LiveRedPacketOpenRM;
import com.torrerel.enterprise.live.model.LiveRedPacketTaskRM;
import com.torrerel.enterprise.live.ui.LivePlayActivity;
import com.torrerel.enterprise.live.viewmodel.LiveRedPacketDetailVM;
import com.torrerel.enterprise.live.viewmodel.LiveRedPacketVM;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.retrofit.exception.ApiException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain FrameLayout rather than a Dialog, so the caller adds it to a view hierarchy and handles
 * closing it when it receives callback code 1 from the background tap.
 */
public class LiveRedPacketDialog extends FrameLayout implements View.OnClickListener {

    /**
     * Which of the unopened, opened and detail root layouts is visible is set by refreshView and
     * afterwards changed only by the two transition animations below.
     */
    RelativeLayout redPacketBgLayout,unopenLayout,unopenTopLayout,openLayout,openSuccessLayout,detailLayout,detailTopLayout;
    RecyclerView detailRecycler;
    ImageView headerImage,openButton;
    TextView nameText, timeText,noticeTaskText,taskOneTitle,taskTwoTitle,taskOneContent,taskTwoContent,openDescText,priceText,detailText,receivedNumText;
    LinearLayout detailBottomLayout,openFailLayout;
    LiveRedPacketDetailAdapter detailAdapter;
    /**
     * Set true when switchToDetail or playOpenAnimation starts and cleared only in the end
     * listener of the incoming pane's scale animation; onClick drops every click while it is true.
     */
    boolean animating;//动画播放中

    RelativeLayout taskOneLayout,taskTwoLayout;
    View taskLine;

    /**
     * Public and shared with the callback receiver, which gets this same object back with isOpen,
     * datas, optionRelationId and the hand-out result written into it; the detail and task click
     * branches read it directly, so bindData is expected to have run first.
     */
    public LiveRedPacketVM redPacketVm;
    RCRelativeLayout timeRelativeLayout,timeLayout;
    /**
     * May be null; each use below checks it before calling clickCallBack.
     */
    DialogCallBackListener<LiveRedPacketVM> callBackListener;

    /**
     * Inflation happens here so every view field is set before bindData can be called; nothing is
     * filled in until a view model is bound.
     */
    public LiveRedPacketDialog(Context context,DialogCallBackListener<LiveRedPacketVM> listener) {
        super(context);
        callBackListener = listener;
        initViews();
    }

    private void initViews() {
        // With a non-null root and no attach flag, the inflated layout is added as children of
        // this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_red_packet, this);

        findViewById(R.id.rl_live_dialog_red_packet_total).setOnClickListener(LiveRedPacketDialog::noopClick);

        unopenLayout = findViewById(R.id.rl_live_dialog_red_packet_unopen);
        unopenTopLayout = findViewById(R.id.rl_live_dialog_red_packet_unopen_top);
        headerImage = findViewById(R.id.iv_live_dialog_red_packet_header);
        nameText = findViewById(R.id.tv_live_dialog_red_packet_name);
        openButton = findViewById(R.id.iv_live_dialog_red_packet_open);
        timeRelativeLayout = findViewById(R.id.relative_time);
        timeLayout = findViewById(R.id.ll_live_dialog_red_packet_time);
        timeText = findViewById(R.id.tv_live_dialog_red_packet_time);
        // Only the text is styled here; the countdown string itself comes from setTimeText.
        ViewUtils.applyNumberFont(timeText);

        taskLine = findViewById(R.id.line_task_view);
        noticeTaskText = findViewById(R.id.tv_notice_task);
        taskOneLayout = findViewById(R.id.relative_task_one);
        taskOneTitle = findViewById(R.id.tv_task_title_one);
        taskOneContent = findViewById(R.id.tv_task_content_one);
        // Both task buttons route to onClick, which reads the task model that refreshView stores
        // in the button's tag.
        taskOneContent.setOnClickListener(this);
        taskTwoLayout = findViewById(R.id.relative_task_two);
        taskTwoTitle = findViewById(R.id.tv_task_title_two);
        taskTwoContent = findViewById(R.id.tv_task_content_two);
        taskTwoContent.setOnClickListener(this);

        openLayout = findViewById(R.id.rl_live_dialog_red_packet_open);
        openSuccessLayout = findViewById(R.id.rl_live_dialog_red_packet_open_success);
        openDescText = findViewById(R.id.tv_live_dialog_red_packet_desc);
        priceText = findViewById(R.id.tv_live_dialog_red_packet_price);
        openFailLayout = findViewById(R.id.ll_live_dialog_red_packet_open_fail);
        detailText = findViewById(R.id.tv_live_dialog_red_packet_detail);
        ViewUtils.applyNumberFont(priceText);

        detailLayout = findViewById(R.id.rl_live_dialog_red_packet_detail);
        detailTopLayout = findViewById(R.id.rl_live_dialog_red_packet_detail_top);
        detailBottomLayout = findViewById(R.id.ll_live_dialog_red_packet_detail_bottom);
        receivedNumText = findViewById(R.id.tv_live_dialog_red_packet_num);
        detailRecycler = findViewById(R.id.recyclerView_live_dialog_red_packet_detail);
        detailRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        detailAdapter = new LiveRedPacketDetailAdapter();
        detailRecycler.setAdapter(detailAdapter);

        redPacketBgLayout = findViewById(R.id.red_packet_bg);

        // Only these three plus the two task buttons are handled in onClick; other ids fall to the
        // default branch.
        openButton.setOnClickListener(this);
        redPacketBgLayout.setOnClickListener(this);
        detailText.setOnClickListener(this);

    }

    // Consumes clicks on the dialog body so they don't reach the background
    private static void noopClick(View view) {
    }

    /**
     * Replaces the bound model and redraws immediately, so calling it again after the model
     * changed is the way to re-render.
     */
    public void bindData(LiveRedPacketVM vm) {
        redPacketVm = vm;
        refreshView();
    }

    /**
     * Returns without touching any view until both the model and its data exist. Pane choice:
     * canOpen false gives the unopened pane with countdown and no button; canOpen true and isOpen
     * false gives the unopened pane with the open button; both true gives the opened pane. The
     * detail pane is hidden in every branch.
     */
    public void refreshView() {
        if (redPacketVm == null || redPacketVm.data == null) {
            return;
        }
        // Resets the task rows first so a rebind with fewer tasks hides leftovers, e.g. binding
        // two tasks and then one leaves the second row hidden by this reset.
        taskOneLayout.setVisibility(GONE);
        taskTwoLayout.setVisibility(GONE);
        taskLine.setVisibility(INVISIBLE);
        noticeTaskText.setVisibility(GONE);
        List<LiveRedPacketTaskRM> taskFinshInfos = redPacketVm.data.taskFinshInfos;
        if (taskFinshInfos != null) {
            // Only the first two entries are shown; a third or later task is never displayed.
            if (taskFinshInfos.size() > 0) {
                noticeTaskText.setVisibility(VISIBLE);
                taskLine.setVisibility(VISIBLE);
                LiveRedPacketTaskRM taskRM = taskFinshInfos.get(0);
                taskOneLayout.setVisibility(VISIBLE);
                taskOneTitle.setText(taskRM.description);
                // Enabled state must be set before setTaskButtonText, which reads isEnabled to
                // choose between the action and done wording.
                taskOneContent.setEnabled(!taskRM.finish);
                setTaskButtonText(taskRM.optionId, taskOneContent);
                taskOneContent.setTag(taskRM);
            }
            if (taskFinshInfos.size() > 1) {
                LiveRedPacketTaskRM taskRM = taskFinshInfos.get(1);
                taskTwoLayout.setVisibility(VISIBLE);
                taskTwoTitle.setText(taskRM.description);
                taskTwoContent.setEnabled(!taskRM.finish);
                setTaskButtonText(taskRM.optionId, taskTwoContent);
                taskTwoContent.setTag(taskRM);
            }
        }

        if (redPacketVm.canOpen) {
            if (redPacketVm.isOpen)  {
                openLayout.setVisibility(View.VISIBLE);
                // An opened packet with no hand-out record shows the failure layout instead of an
                // amount.
                if (redPacketVm.data.liveRedEnvelopeHandOutVo == null) {
                    openFailLayout.setVisibility(View.VISIBLE);
                    openSuccessLayout.setVisibility(View.GONE);
                } else {
                    openFailLayout.setVisibility(View.GONE);
                    openSuccessLayout.setVisibility(View.VISIBLE);

                    openDescText.setText(String.format("抢到%s的红包~", redPacketVm.data.userName));
                    priceText.setText(FormatUtils.formatTwoDecimals(redPacketVm.data.liveRedEnvelopeHandOutVo.amount.doubleValue()));
                }

                unopenLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
            } else {
                unopenLayout.setVisibility(View.VISIBLE);
                openButton.setVisibility(View.VISIBLE);
                // The countdown is hidden whenever the open button is shown, and the reverse in
                // the canOpen false branch.
                timeLayout.setVisibility(View.GONE);

                openLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
                //本人或者完成所有任务后可以点击，增加置灰显示
                if (TextUtils.equals(redPacketVm.data.userId, UserManager.getInstance().getZcqUid())
                        || redPacketVm.data.isFinishAllTask) {
                    // Enabled only for the sender or after all tasks are finished;
                    // TextUtils.equals returns true when both ids are null, so that case also
                    // enables the button.
                    openButton.setBackgroundResource(R.drawable.live_icon_red_packet_qiang);
                    openButton.setEnabled(true);
                } else  {
                    openButton.setBackgroundResource(R.drawable.live_icon_red_packet_meiyou_qiang);
                    openButton.setEnabled(false);
                }

                ImageLoader2.load(getContext(), headerImage,redPacketVm.data.userCover, R.drawable.icon_photo_image_fail);
                ViewUtils.setText(nameText, redPacketVm.data.userName);
            }


        } else {
            // Not yet openable: the button is hidden and the countdown shown, with the same header
            // and name as the openable branch.
            unopenLayout.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);

            openLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);

            ImageLoader2.load(getContext(), headerImage,redPacketVm.data.userCover, R.drawable.icon_photo_image_fail);
            ViewUtils.setText(nameText, redPacketVm.data.userName);
        }

    }

    /**
     * 设置任务按钮上的文字
     *
     * @param taskId     任务id
     * @param taskButton 按钮
     */
    public void setTaskButtonText(int taskId, TextView taskButton) {
        if (taskButton == null) {
            return;
        }
        // Only option ids 2 and 4 change the text; any other id keeps whatever text the button
        // already has.
        if (taskId == 2) {
            if (taskButton.isEnabled()) {
                taskButton.setText("关注");
            } else {
                taskButton.setText("已关注");
            }
        }
        if (taskId == 4) {
            if (taskButton.isEnabled()) {
                taskButton.setText("去分享");
            } else {
                taskButton.setText("已分享");
            }
        }

    }

    /**
     * Updates text only; whether the countdown is visible is decided by refreshView.
     */
    public void setTimeText(String text) {
        timeText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Applies to every id below, so a tap during a pane animation or a rapid double tap is
        // ignored rather than queued.
        if (ClickGuard.isFastClick() || animating) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_live_dialog_red_packet_open:
                openRedPacket();
                break;
            case R.id.red_packet_bg:
                if(callBackListener!=null){
                    callBackListener.clickCallBack(redPacketVm,1);
                }
                break;
            case R.id.tv_live_dialog_red_packet_detail:
                // Reuses the cached list only when its size equals the packet's total count, e.g.
                // num 10 with 7 cached rows triggers a network load, while 10 cached rows switches
                // at once.
                if (redPacketVm.datas == null || redPacketVm.datas.size() != redPacketVm.data.num) {//需要从网络加载
                    loadOpenList(true);
                } else {
                    switchToDetail();
                    // On the cached path the received count is the cached list size, which equals
                    // num here.
                    receivedNumText.setText(String.format("已领取%d/%d个红包", redPacketVm.datas.size(), redPacketVm.data.num));
                    detailAdapter.setNewData(redPacketVm.datas);
                }
                break;
            case R.id.tv_task_content_one:
                if (callBackListener != null && taskOneContent.getTag() != null) {
                    LiveRedPacketTaskRM taskRM = (LiveRedPacketTaskRM) taskOneContent.getTag();
                    if (taskRM == null) {
                        return;
                    }
                    // Stored on the shared model before the callback so the receiver can read it;
                    // option 2 sends code 9, option 4 sends code 10, and any other option sets the
                    // id without a callback.
                    redPacketVm.optionRelationId = "" + taskRM.optionRelationId;
                    if (taskRM.optionId == 2) {
                        callBackListener.clickCallBack(redPacketVm, 9);
                    } else if (taskRM.optionId == 4) {
                        callBackListener.clickCallBack(redPacketVm, 10);
                    }
                }

                // The analytics event is sent whenever the host is LivePlayActivity, whether or
                // not a callback was made.
                if (getContext() instanceof LivePlayActivity) {
                    ((LivePlayActivity) getContext()).analytics("redEnvelopeGoFollow", "红包弹窗点击关注");
                }

                break;
            case R.id.tv_task_content_two:
                if (callBackListener != null && taskTwoContent.getTag() != null) {
                    LiveRedPacketTaskRM taskRM = (LiveRedPacketTaskRM) taskTwoContent.getTag();
                    if (taskRM == null) {
                        return;
                    }
                    redPacketVm.optionRelationId = "" + taskRM.optionRelationId;
                    if (taskRM.optionId == 2) {
                        callBackListener.clickCallBack(redPacketVm, 9);
                    } else if (taskRM.optionId == 4) {
                        callBackListener.clickCallBack(redPacketVm, 10);
                    }
                }

                if (getContext() instanceof LivePlayActivity) {
                    ((LivePlayActivity) getContext())
                            .analytics("redEnvelopeGoShare", "红包弹窗点击去分享");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Does nothing without bound data; otherwise the result arrives asynchronously and drives the
     * spin animation from the observer below.
     */
    private void openRedPacket() {
        if (redPacketVm == null || redPacketVm.data == null) {
            return;
        }
        ApiClient.getInstance().openLiveRedPacket(redPacketVm.data.id)
                .subscribe(new ApiErrorObserver<LiveRedPacketOpenRM>(getContext(), true) {
                    @Override
                    protected void onSafeNext(LiveRedPacketOpenRM liveRedEnvelopeHandOutVo) {
                        handleOpenResult(liveRedEnvelopeHandOutVo);
                    }

                    // The animation starts first, setting animating, while the opened pane is
                    // still hidden under the unopened one; the amount filled in here becomes
                    // visible when the scale-in reveals openLayout.
                    protected void handleOpenResult(LiveRedPacketOpenRM liveRedEnvelopeHandOutVo) {
                        super.onSafeNext(liveRedEnvelopeHandOutVo);
                        playOpenAnimation();
                        // Marking it opened and storing the hand-out means a later refreshView
                        // shows the success layout instead of the open button.
                        redPacketVm.isOpen = true;
                        openSuccessLayout.setVisibility(View.VISIBLE);
                        openFailLayout.setVisibility(View.GONE);
                        redPacketVm.data.liveRedEnvelopeHandOutVo = liveRedEnvelopeHandOutVo;

                        openDescText.setText(String.format("抢到%s的红包~", redPacketVm.data.userName));
                        priceText.setText(FormatUtils.formatTwoDecimals(liveRedEnvelopeHandOutVo.amount.doubleValue()));

                        if (callBackListener != null) {
                            // Code 0 reports a successful open after the model already holds the
                            // amount.
                            callBackListener.clickCallBack(redPacketVm, 0);
                        }
                    }

                    @Override
                    protected void apiError(ApiException e) {
                        super.apiError(e);
                        // Only error code 100105 runs the open animation with the failure layout
                        // and sends code 5; every other error gets only the base class handling.
                        if (e.getCode() == 100105) {
                            playOpenAnimation();
                            redPacketVm.isOpen = true;

                            openSuccessLayout.setVisibility(View.GONE);
                            openFailLayout.setVisibility(View.VISIBLE);

                            if (callBackListener != null) {
                                callBackListener.clickCallBack(redPacketVm, 5);
                            }
                        }
                    }
                });
    }

    /**
     * Called only with true from the detail link, so the pane switch always happens on success.
     */
    private void loadOpenList(boolean showDetail) {

        ApiClient.getInstance().getLiveRedPacketOpenList(redPacketVm.data.id)
                .subscribe(new ApiErrorObserver<LiveRedPacketOpenListRM>(getContext()) {
                    @Override
                    protected void onSafeNext(LiveRedPacketOpenListRM vo) {
                        handleOpenList(vo);
                    }

                    protected void handleOpenList(LiveRedPacketOpenListRM vo) {
                        super.onSafeNext(vo);
                        // The pane switch starts as soon as the response arrives; the adapter is
                        // filled later in this same call, before the animation has progressed.
                        if (showDetail) {
                            switchToDetail();
                        }
                        // The maximum amount is computed only when every packet has been handed
                        // out; otherwise each row gets a maxValue of zero.
                        boolean canShowMaxLabel = vo.num == vo.handOutNum;

                        // The cached list is replaced, not appended, so repeated loads never
                        // duplicate rows.
                        redPacketVm.datas = new ArrayList<>();
                        BigDecimal maxAmount = new BigDecimal(0);
                        if (canShowMaxLabel) {
                            // Rows with a null amount are skipped, e.g. amounts 1.20, null and
                            // 3.50 give a maximum of 3.50, which every row then receives as
                            // maxValue.
                            for (LiveRedPacketOpenRM envelopeHandOutVo : vo.list) {
                                if (envelopeHandOutVo.amount != null) maxAmount = envelopeHandOutVo.amount.max(maxAmount);
                            }
                        }

                        for (LiveRedPacketOpenRM envelopeHandOutVo : vo.list) {
                            LiveRedPacketDetailVM detailVO = new LiveRedPacketDetailVM();
                            detailVO.data = envelopeHandOutVo;
                            detailVO.maxValue = maxAmount;
                            redPacketVm.datas.add(detailVO);
                        }
                        detailAdapter.setNewData(redPacketVm.datas);
                        // Here the count comes from the server's handOutNum and num, unlike the
                        // cached path, which uses the list size.
                        receivedNumText.setText(String.format("已领取%d/%d个红包", vo.handOutNum, vo.num));
                        //已经领完了
                        if(callBackListener!=null && vo.num == vo.handOutNum){
                            callBackListener.clickCallBack(redPacketVm,4);
                        }
                    }
                });
    }

    /**
     * Scales and fades the opened pane out over 500 ms and the detail pane in over 800 ms around
     * the same pivot, 130 dp by 270 dp; animating clears only when the longer incoming animation
     * ends.
     */
    private void switchToDetail() {
        animating = true;
        ViewAnimUtils.getInstance().animate(openLayout)
                .setPivot(DensityUtils.dp2px(130.0F), DensityUtils.dp2px(270.0F))
                .scale(new float[]{1.0f, 0f})
                .alpha(1f, 0f)
                .setDuration(500)
                .setGoneOnEnd(true)
                .start();

        ViewAnimUtils.getInstance().animate(detailLayout)
                .setPivot(DensityUtils.dp2px(130.0F), DensityUtils.dp2px(270.0F))
                .scale(new float[]{0.0f, 1f})
                .alpha(0f, 1f)
                .setDuration(800).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The detail pane starts out hidden, so it is made visible when its animation
                // starts or the scale-in would not be seen.
                detailLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }


    //旋转红包
    private void playOpenAnimation() {
        animating = true;

        openButton.setBackgroundResource(R.drawable.live_icon_red_packet_meiyou_qiang);
        timeRelativeLayout.setBackgroundResource(R.drawable.live_red_packet_transparent_bg_100);
        // The rotation runs from 0 to -720 degrees about the Y axis, which is two full turns.
        ViewAnimUtils.getInstance().animate(openButton)
                .rotationY(ValueAnimator.INFINITE, 1500, new float[]{0, -720})
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Chained in the spin's end listener so the pane swap waits for the
                        // rotation to finish.
                        ViewAnimUtils.getInstance().animate(unopenLayout)
                                .setPivot(DensityUtils.dp2px(130.0F), DensityUtils.dp2px(230.0F))
                                .scale(new float[]{1.0f, 0f})
                                .alpha(1f, 0f)
                                .setDuration(500)
                                .setGoneOnEnd(true)
                                .start();

                        ViewAnimUtils.getInstance().animate(openLayout)
                                .setPivot(DensityUtils.dp2px(130.0F), DensityUtils.dp2px(230.0F))
                                .scale(new float[]{0.0f, 1f})
                                .alpha(0f, 1f)
                                .setDuration(800).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                // openLayout may be gone, as after refreshView's unopened branch,
                                // so it is shown on start for the scale-in to appear.
                                openLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // The last step of the open sequence; clicks, including the detail
                                // link, are accepted again only from here.
                                animating = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();
    }

}

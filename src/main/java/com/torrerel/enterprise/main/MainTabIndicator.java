/*
 * Draws a bottom bar with four tabs (workbench, resume, post, chat), each holding a Lottie icon
 * and a label, and reports which tab the user picks. initView inflates the layout, wires the four
 * click handlers and shows tab 0 as selected without notifying anyone. setOnTabChooseListener
 * stores the listener and simulates a tap on tab 0, so the host gets its first onTabChoose right
 * away. Every tap goes through setItemType, which redraws all four tabs via selectTab, records the
 * index in the static currentTab and calls the listener. Separate refresh methods update the job
 * badge and the unread-chat badge.
 */
package com.torrerel.enterprise.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ObjectCache;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.push.model.PushMsgModel;
import com.torrerel.enterprise.rongyun.MessageRedHelper;
import com.torrerel.enterprise.rongyun.RongyunAppContext;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 主页底部Tab指示器
 *
 */
public class MainTabIndicator extends RelativeLayout implements View.OnClickListener {

    /**
     * 选中Tab的监听器
     */
    public interface OnTabChooseListener {
        /**
         * 当Item确定选中时，回调
         *
         * @param type item的类型
         */
        void onTabChoose(int type);
    }

    private TextView msgCountText;
    private RelativeLayout workbenchTab;
    private RelativeLayout resumeTab;
    private RelativeLayout postTab;
    private RelativeLayout chatTab;
    private ImageView chatRedDot;
    private View workbenchIcon;
    private View resumeIcon;
    private OnTabChooseListener tabChooseListener;
    /**
     * Static, so all instances share it; it holds the last index passed through setItemType (0 to
     * 3) and stays at Java's default 0 until the first tap.
     */
    public static int currentTab;
    private LottieAnimationView workbenchImage, resumeImage, postImage, msgImage;

    public MainTabIndicator(Context context) {
        super(context);
        initView(context);
    }

    public MainTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.main_tab_indicator, this);
        workbenchTab = findViewById(R.id.main_tab_workbench);
        workbenchTab.setOnClickListener(this);

        resumeTab = findViewById(R.id.main_tab_resume);
        resumeTab.setOnClickListener(this);

        postTab = findViewById(R.id.main_tab_post);
        postTab.setOnClickListener(this);

        chatTab = findViewById(R.id.main_tab_chat);
        chatTab.setOnClickListener(this);

        workbenchIcon = findViewById(R.id.main_tab_indicator_workbench_icon);
        resumeIcon = findViewById(R.id.main_tab_indicator_resume_icon);

        msgCountText = findViewById(R.id.main_tab_indicator_found_icon);
        chatRedDot = findViewById(R.id.iv_chat_msg_red);

        workbenchImage = findViewById(R.id.main_tab_indicator_workbench_image);
        resumeImage = findViewById(R.id.main_tab_indicator_resume_image);
        postImage = findViewById(R.id.main_tab_indicator_post_image);
        msgImage = findViewById(R.id.main_tab_indicator_msg_image);

        // Only the look changes here; no listener exists yet, so nothing is reported.
        selectTab(0);
    }

    /**
     * 切换Tab
     *
     * @param index 索引
     */
    public void selectTab(int index) {
        // Each of the four tabs gets exactly one updateTab call per invocation, so an index
        // outside 0..3 leaves every tab unselected.
        if (index == 0) {
            updateTab(workbenchTab, R.raw.main_tab_workbench_checked, true);
        } else {
            updateTab(workbenchTab, R.raw.main_tab_workbench_unchecked, false);
        }

        if (index == 1) {
            updateTab(resumeTab, R.raw.main_tab_resume_checked, true);
        } else {
            updateTab(resumeTab, R.raw.main_tab_resume_unchecked, false);
        }

        if (index == 2) {
            updateTab(postTab, R.raw.main_tab_post_checked, true);
        } else {
            updateTab(postTab, R.raw.main_tab_post_unchecked, false);
        }

        if (index == 3) {
            updateTab(chatTab, R.raw.main_tab_msg_checked, true);
        } else {
            updateTab(chatTab, R.raw.main_tab_msg_unchecked, false);
        }
    }

    /**
     * The layout must put the Lottie view at child 0 and the label at child 1; if it does not, the
     * cast throws and the exception is caught and printed, leaving the tab unchanged.
     */
    private void updateTab(RelativeLayout tab, int raw, boolean selected) {
        try {
            LottieAnimationView imageView = (LottieAnimationView) tab.getChildAt(0);
            // The tag remembers the state last drawn, so nothing replays when that state has not
            // changed; for example, selectTab(0) twice animates the workbench tab only once. The
            // tag is null at first, so every tab animates on the initial call.
            if (imageView.getTag() != null) {
                if ((boolean) imageView.getTag() == selected) {
                    return;
                }
            }
            // The composition loads synchronously on the calling thread; if loading fails,
            // getValue is null and the previous animation is kept but still replayed.
            LottieResult<LottieComposition> composition = LottieCompositionFactory.fromRawResSync(getContext(), raw);
            if (composition.getValue() != null) {
                imageView.setComposition(composition.getValue());
            }
            imageView.setTag(selected);
            // Speed 3 plays the animation three times faster than its authored length.
            imageView.setSpeed(3f);
            imageView.playAnimation();

            TextView textView = (TextView) tab.getChildAt(1);
            if (selected) {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.master_them_color));
            } else {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.text_333_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选中对应Tab的监听器
     *
     * @param listener 监听器
     */
    public void setOnTabChooseListener(OnTabChooseListener listener) {
        tabChooseListener = listener;
        // performClick runs onClick as if tab 0 were tapped, so the new listener immediately
        // receives onTabChoose(0).
        workbenchTab.performClick();
    }

    @Override
    public void onClick(View v) {
        if (v == workbenchTab) {
            setItemType(0);

        } else if (v == resumeTab) {
            setItemType(1);
            // Opening the resume tab also clears the job-message counter and refreshes its badge.
            refreshResumeBadge();

        } else if (v == postTab) {
            setItemType(2);

        } else if (v == chatTab) {
            setItemType(3);

            // The IM client reconnects only when its status is DISCONNECTED or TOKEN_INCORRECT;
            // any other status, including an attempt already under way, is left alone.
            if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED
                    || RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT

            ) {
                RongyunAppContext.getInstance().connect();
            }
        }
    }

    private void setItemType(int type) {
        // Until a listener is set, taps are ignored entirely, including the visual tab switch and
        // the update to currentTab.
        if (tabChooseListener != null) {
            this.selectTab(type);
            currentTab = type;
            tabChooseListener.onTabChoose(type);
        }
    }

    /**
     * 设置职位角标
     */
    public void refreshJobMsg() {
        // Reads the cached PushMsgModel under "KEY_PUSH_MSG" asynchronously through the host
        // activity's handler; the context must be a BaseActivity, or this cast throws.
        ObjectCache.getAsync("KEY_PUSH_MSG", new PushMsgModel(), ((BaseActivity) getContext()).netUtil.getHandler(), new ObjectCache.ObjectCallback() {
            @Override
            public void uiCallBack(Object rawData) {
                handlePushMsg((PushMsgModel) rawData);
            }

            public void handlePushMsg(PushMsgModel model) {
                // The resume badge shows exactly when the cached model reports a pending job
                // message.
                resumeIcon.setVisibility(model.jobMsg() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 刷新消息
     */
    public void refreshUnreadBadge() {
        if (msgCountText == null || chatRedDot == null) {
            return;
        }
        // Both badges are hidden first, so a count that has dropped to zero clears them.
        msgCountText.setVisibility(View.GONE);
        chatRedDot.setVisibility(View.GONE);
        if (MessageRedHelper.getTotalCount() > 0) {
            chatRedDot.setVisibility(View.VISIBLE);
        }


        // A service count wins over the plain red dot: if both counts are positive, the dot is
        // hidden and the number is shown. A count of 5 shows "5", and 120 shows "99+".
        if (MessageRedHelper.getServiceTotal() > 0) {
            chatRedDot.setVisibility(View.GONE);
            msgCountText.setVisibility(View.VISIBLE);
            if (MessageRedHelper.getServiceTotal() > 99) {
                msgCountText.setText("99+");
            } else {
                msgCountText.setText(MessageRedHelper.getServiceTotal() + "");
            }
        }

    }

    /**
     * 清除简历角标-0
     */
    private void refreshResumeBadge() {
        // Clearing the counter runs on the network executor, and refreshJobMsg is called without
        // waiting for it, so the two run independently of each other.
        ZcqApplication.instance().getNetUtil().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 职位消息计数清零
                PushMsgModel.updateJobCount(0);
            }
        });
        refreshJobMsg();
    }

    public void setResumeIconState(boolean visible) {
        // Lets callers set the resume badge directly, without reading the cache.
        resumeIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

/*
 * Hosts five resume pages in a ViewPager under a scaling tab layout, and floats a buy bar with the
 * remaining resume count above them. The count is fetched when the view is set up and fetched
 * again on every OrderPaidEvent, and tab red dots come from a read-status map keyed by tab index.
 * Null-parameter callBack codes drive the bar: code 3 shrinks it to 38dp icons and sets animating,
 * code 0 schedules a restore 500ms later only while animating, and code 1 cancels a pending
 * restore. The restore clears animating when it ends. Closing the bar sets closed, after which
 * page changes and callbacks no longer touch it.
 */
package com.torrerel.enterprise.resume.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.commonbase.view.tablayout.TabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.crm.ui.CrmPublicSeaFragment;
import com.torrerel.enterprise.main.events.IntHolder;
import com.torrerel.enterprise.merchantexperience.auth.MerchantAuthRouter;
import com.torrerel.enterprise.orders.event.OrderPaidEvent;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.vip.VipPermissionHelper;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainResumeFragment extends BaseFragment
        implements View.OnClickListener, CallBackListener {

    RelativeLayout totalLayout;
    RelativeLayout buyLayout;
    ImageView closeIcon;
    ImageView shrinkIcon;
    TextView amountText;
    TextView buyText;
    /**
     * True from the start of a shrink until the restore's amount animation ends; it blocks a
     * second shrink and gates scheduling of the delayed restore.
     */
    boolean animating;
    /**
     * Only set to true by the close icon and never reset here, so once closed the bar stays hidden
     * for this fragment instance.
     */
    boolean closed;
    int expandedAmountWidth; // 展开时数量宽度除以 widthScale
    int expandedBuyWidth; // 展开时购买按钮宽度除以 widthScale
    int animDuration = 300; // 动画时长ms
    int widthScale = 5; // ValueAnimator 取 int 值，宽度除以 widthScale 后传入，更新时再乘回
    View headerView;
    private ScaleTabLayout tabLayout;

    public static MainResumeFragment newInstance() {
        MainResumeFragment fragment = new MainResumeFragment();

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.resume_fragment_main_resume;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; registration is what lets onPaySuccess and
        // homeTabEvent receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        headerView = findView(R.id.translate_header);
        ImmersionBar.setStatusBarView(getBaseActivity(), headerView);
        tabLayout = findView(R.id.tablayout_main_resume);
        tabLayout.setTabTextSize(13);
        tabLayout.setMaxScaleOffset(0.28f);
        tabLayout.setTabIndicatorFullWidth(true);
        tabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.master_them_color));
        tabLayout.setRedDotColor(ContextCompat.getColor(context, R.color.broker_huodong));
        ViewPager pager = findView(R.id.vp_main_resume);
        // The fragment passes itself as the CallBackListener held by the adapter.
        ResumeTabPagerAdapter pagerAdapter = new ResumeTabPagerAdapter(getChildFragmentManager(), this);
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
        // The limit equals the page count of 5, so every page stays alive while the user swipes
        // between tabs.
        pager.setOffscreenPageLimit(pagerAdapter.titles.length);
        EventTracker.trackPageClick("", "");
        tabLayout.addOnTabSelectedListener(new ScaleTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(ScaleTabLayout.Tab tab) {
                try {
                    // Any exception, such as a tab with null text, is swallowed so tracking can
                    // never break tab selection.
                    EventTracker.trackPageClick("", tab.getText().toString());
                }catch (Exception e){

                }
            }

            @Override
            public void onTabUnselected(ScaleTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(ScaleTabLayout.Tab tab) {

            }
        });
        totalLayout = findView(R.id.rl_resume_buy_total);
        buyLayout = findView(R.id.rl_resume_buy_buy);
        closeIcon = findView(R.id.iv_resume_buy_close);
        shrinkIcon = findView(R.id.iv_resume_buy_shrink);
        amountText = findView(R.id.tv_resume_buy_num);
        buyText = findView(R.id.tv_resume_buy_buy);

        closeIcon.setOnClickListener(this);
        shrinkIcon.setOnClickListener(this);
        buyText.setOnClickListener(this);

        // Sets the width for a one-digit count and measures the bar before the real balance
        // arrives from loadBalance.
        setAmountText("0");
        loadBalance();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Once the bar is closed, no page brings it back.
                if (closed) {
                    return;
                }
                if(position != 4 && position !=3){ //第4、5页不显示购买入口
                    totalLayout.setVisibility(View.VISIBLE);
                }else{
                    totalLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadTabRedDots();
    }

    private void loadBalance() {
        ApiClient.getInstance().getVipPrice(2).subscribe(new ApiErrorObserver(getContext()) {
            @Override
            protected void onSafeNext(Object o) {
                handleBalance((JsonElement) o);
            }

            // The response must hold numeric amount and useAmount fields; the remainder is shown,
            // e.g. amount 10 and useAmount 3 display "7".
            protected void handleBalance(JsonElement o) {
                super.onSafeNext(o);
                JsonObject object = o.getAsJsonObject();
                int amount = object.get("amount").getAsInt();
                int useAmount = object.get("useAmount").getAsInt();
                setAmountText((amount - useAmount) + "");
            }
        });
    }

    /**
     * 设置剩余简历数量
     */
    private void setAmountText(String amount) {
        // 按数量位数重新计算展开时宽度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) amountText.getLayoutParams();
        // The width grows by 8dp per character on a 152dp base; "7" gives 160dp and "120" gives
        // 176dp.
        layoutParams.width = DensityUtils.dp2px(amount.length() * 8 + 152);
        amountText.setLayoutParams(layoutParams);
        // 设置剩余数量文本
        amountText.setText(String.format("", amount));

        // Each call adds a one-shot listener that runs after the next layout pass, stores the
        // laid-out widths divided by widthScale as the expanded targets, then removes itself.
        amountText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Integer division drops the remainder: a 303px width is stored as 60 and restored
                // as 300px.
                expandedAmountWidth = amountText.getWidth() / widthScale;
                expandedBuyWidth = buyLayout.getWidth() / widthScale;
                amountText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Subscribe
    public void onPaySuccess(OrderPaidEvent aLiOrderPaidEvent) {
        // Reloading the balance after a payment updates the count and re-measures the expanded
        // widths.
        loadBalance();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are ignored before any branch runs.
        if (ClickGuard.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_resume_buy_close:
                totalLayout.setVisibility(View.GONE);
                closed = true;
                break;
            case R.id.tv_resume_buy_buy:
                // Evaluation-version users get the auth popup instead of the payment check.
                if (UserManager.getInstance().isEvaluationVersion()) {
                    MerchantAuthRouter.showAuthPopup(getBaseActivity());
                } else {
                    VipPermissionHelper.checkPayStatus(getContext(), "", 5);
                }
                break;
        }
    }

    /**
     * 将购买栏收缩为图标
     */
    private void playExpandAnimation() {
        // Because animating stays true until a restore finishes, repeated shrink requests in
        // between do nothing.
        if (animating) {
            return;
        }
        animating = true;
        // 收缩到 38dp 宽
        ValueAnimator amountAnim = ValueAnimator.ofInt(expandedAmountWidth, DensityUtils.dp2px(38.0F) / widthScale);
        amountAnim.setDuration(animDuration);
        amountAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) amountText
                        .getLayoutParams();
                // Scales the animated int back to pixels, which is the inverse of the division
                // used for the start and end values.
                layoutParams.width = (int) animation.getAnimatedValue() * widthScale;
                amountText.setLayoutParams(layoutParams);
            }
        });
        amountAnim.start();

        ValueAnimator buyAnim = ValueAnimator.ofInt(expandedBuyWidth,
                DensityUtils.dp2px(38.0F) / widthScale);
        buyAnim.setDuration(animDuration);
        buyAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buyLayout
                        .getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue() * widthScale;
                buyLayout.setLayoutParams(layoutParams);
            }
        });
        buyAnim.start();

        // The icon fades in over 150ms only after the text has faded out over 150ms, so the swap
        // finishes with the 300ms width animations.
        final ObjectAnimator shrinkAnim = ObjectAnimator.ofFloat(shrinkIcon, "alpha", 0f, 1f);
        shrinkAnim.setDuration(animDuration / 2);
        ObjectAnimator textAnim = ObjectAnimator.ofFloat(buyText, "alpha", 1f, 0f);
        textAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The text is removed from layout and the icon made visible before its fade
                // starts, so the icon is never visible at the same time as the text.
                buyText.setVisibility(View.GONE);
                shrinkIcon.setVisibility(View.VISIBLE);
                // 购买文字消失后，显示缩小图标
                shrinkAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        textAnim.setDuration(animDuration / 2);
        textAnim.start();
    }

    /**
     * 将购买栏恢复为展开宽度
     */
    private void playCollapseAnimation() {

        // The animation starts from the current measured width rather than the 38dp target, and it
        // ends at the widths stored by the layout listener.
        ValueAnimator amountAnim = ValueAnimator.ofInt(amountText.getWidth() / widthScale,
                expandedAmountWidth);
        amountAnim.setDuration(animDuration);
        amountAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {


            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only this animator clears the flag; the buy-width animator has the same 300ms
                // duration, so both finish together.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        amountAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) amountText
                        .getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue() * widthScale;
                amountText.setLayoutParams(layoutParams);
            }
        });
        amountAnim.start();

        ValueAnimator buyAnim = ValueAnimator.ofInt(buyLayout.getWidth() / widthScale,
                expandedBuyWidth);
        buyAnim.setDuration(animDuration);
        buyAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buyLayout
                        .getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue() * widthScale;
                buyLayout.setLayoutParams(layoutParams);
            }
        });
        buyAnim.start();

        // Mirrors the shrink order: the icon fades out first, then the text is shown and fades
        // back in.
        final ObjectAnimator textAnim = ObjectAnimator.ofFloat(buyText, "alpha", 0f, 1f);
        textAnim.setDuration(animDuration / 2);
        ObjectAnimator shrinkAnim = ObjectAnimator.ofFloat(shrinkIcon, "alpha", 1f, 0f);
        shrinkAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                buyText.setVisibility(View.VISIBLE);
                shrinkIcon.setVisibility(View.GONE);
                textAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        shrinkAnim.setDuration(animDuration / 2);
        shrinkAnim.start();

    }

    /**
     * 处理各种回调事件
     */
    @Override
    public void callBack(Object params, int i) {
        // Only null params are handled; any other value is ignored.
        if (params == null) {
            // 已经关闭，不作处理
            if (closed) {
                return;
            }
            switch (i) {
                case 1:
                    // Code 1 cancels a restore that is still waiting in the handler.
                    messageHandler.removeMessages(0);
                    break;
                case 0:
                    // 延迟 500ms 后恢复展开宽度
                    if (animating) {
                        // A restore is only scheduled when a shrink has happened; otherwise the
                        // bar is already at full width.
                        messageHandler.sendEmptyMessageDelayed(0, 500);
                    }
                    break;
                case 3:
                    playExpandAnimation();
                    break;
            }
        }
    }

    /**
     * The Handler is bound to the looper of the thread that builds the fragment; message 0 runs
     * the restore animation.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                playCollapseAnimation();
            }
        }
    };

    /**
     * The five-entry titles array sets the page count, and the page titles are taken from it.
     */
    static class ResumeTabPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = {"", "", "", "", ""};
        CallBackListener callBackListener;

        ResumeTabPagerAdapter(FragmentManager fm, CallBackListener callBackListener) {
            super(fm);
            this.callBackListener = callBackListener;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to list pages with types 0, 2, 3 and 4, and position 4 maps to
            // the CRM page; any other position falls back to type 0.
            switch (position) {
                case 0:
                    return MainResumeListFragment.newInstance(0);
                case 1:
                    return MainResumeListFragment.newInstance(2);
                case 2:
                    return MainResumeListFragment.newInstance(3);
                case 3:
                    return MainResumeListFragment.newInstance(4);
                case 4:
                    return CrmPublicSeaFragment.createDefault();
                default:
                    return MainResumeListFragment.newInstance(0);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    public void loadTabRedDots() {
        // The response maps tab index to a flag: true adds a red dot to that tab and false removes
        // it, so keys must be valid tab indices.
        ApiClient.getInstance().getReadStatus().subscribe(new ApiErrorObserver(context) {
            @Override
            protected void onSafeNext(Object o) {
                handleRedDots((Map<Integer, Boolean>) o);

            }

            protected void handleRedDots(Map<Integer, Boolean> o) {
                super.onSafeNext(o);
                Set<Map.Entry<Integer, Boolean>> entrys = o.entrySet();
                for (Map.Entry<Integer, Boolean> entry : entrys) {
                    if (entry.getValue()) {
                        tabLayout.setRedDot(entry.getKey());
                    } else {
                        tabLayout.removeRedDot(entry.getKey());
                    }
                }
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        //修改状态栏
        if (context instanceof Activity) {
            // The dark status-bar font is reapplied each time the fragment becomes visible.
            ImmersionBar.with((Activity) context).statusBarDarkFont(true, 0.2f).init();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void homeTabEvent(IntHolder holder) {
        // Only values 2 and 3 are acted on; they select the tabs at those same indices, which are
        // the list pages of types 3 and 4.
        if (holder.value == 2 || holder.value == 3) {
            tabLayout.getTabAt(holder.value).select();
        }
    }
}

/*
 * Shows a ranking of jobs fetched from ApiClient.getHotJobs() in a RecyclerView. Above it sits a
 * title bar that starts transparent and turns white with a visible title once the list scrolls
 * past titleChangeHeight. onCreate sets up ImmersionBar, inflates the layout and registers with
 * EventBus, then bindViews wires the views and the scroll listener before loadRanking fills
 * rankingList. The scroll listener relies on getScrollDy, which rebuilds the absolute scroll
 * offset from item heights cached as items become first visible. PostFilterParam events update the
 * agented flag of a matching row while the activity is registered, from onCreate to onDestroy.
 */
package com.torrerel.enterprise.post.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;
import com.torrerel.commonbase.util.NavigationBarUtil;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.egent.model.Content;
import com.torrerel.enterprise.post.adapter.AgentRankingAdapter;
import com.torrerel.enterprise.post.params.PostFilterParam;
import com.torrerel.enterprise.post.viewmodel.AgentRankingVM;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgentRankingActivity extends BaseActivity {

    View titleView;
    RelativeLayout titleLayout;
    ImageView backImageView;
    TextView titleTextView;
    RecyclerView recyclerView;

    AgentRankingAdapter adapter;
    /**
     * Shared with the adapter; loadRanking appends to it and onJobAgent edits its entries in
     * place.
     */
    ArrayList<AgentRankingVM> rankingList = new ArrayList<>();

    TextView emptyTextView;
    /**
     * Scroll offset in pixels at which the title bar switches style, computed once in bindViews
     * after statusBarHeight is set. Example: screen width 1080 gives (int)(1080*0.672)=725, and
     * 725*0.79365 is about 575.4, truncated to 575; subtracting a statusBarHeight of 72 and
     * dp2px(46)=138 at density 3 leaves 365.
     */
    int titleChangeHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar style is applied before super.onCreate and before the layout is set:
        // notched screens get a black, window-fitting status bar, others a transparent one.
        immersionBar(true);
        if (ImmersionBar.hasNotchScreen(this)) {
            ImmersionBar.with(this).statusBarColor(R.color.black).fitsSystemWindows(true).init();
        } else {
            ImmersionBar.with(this).transparentStatusBar().init();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_activity_agent_ranking);
        EventBus.getDefault().register(this);
        // bindViews must run after setContentView because it looks up views, and before
        // loadRanking, which feeds the adapter created there.
        bindViews();
        loadRanking();
    }

    //标题栏高度
    private int statusBarHeight;
    //控件沉浸处理
    private void bindViews() {
        titleView = findViewById(R.id.titleView);
        titleLayout = findViewById(R.id.rl_agent_ranking_title);
        backImageView = findViewById(R.id.iv_agent_ranking_back);
        titleTextView = findViewById(R.id.iv_agent_ranking_title);
        backImageView.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AgentRankingAdapter(this, rankingList);
        recyclerView.setAdapter(adapter);
        emptyTextView = findViewById(R.id.emptyTextView);
        //沉浸设置
        setTitleHeight();
        // The title bar begins fully transparent with the title hidden; the scroll listener reads
        // the title's visibility to know which style is current.
        titleLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
        titleTextView.setVisibility(View.GONE);
        //初始化距离顶部到标题变化处理的高度
        titleChangeHeight = (int) ((int) (DensityUtils.getScreenWidth() * 0.672) * 0.7936507936507936) - statusBarHeight - DensityUtils.dp2px(46.0F);
        //RecyclerView 滚动处理, 切换标题栏样式

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            //当前滚动的距离
            private int scrollY;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The absolute offset comes from getScrollDy on each callback rather than from
                // summing dy.
                scrollY = getScrollDy();
                // Crossing the threshold downward gives a white bar, a visible title, a black back
                // arrow and dark status bar font; the visibility check makes this run once per
                // crossing.
                if (scrollY >= titleChangeHeight && titleTextView.getVisibility() == View.GONE) {
                    titleView.setBackgroundColor(Color.rgb(255, 255, 255));
                    titleLayout.setBackgroundColor(Color.rgb(255, 255, 255));
                    titleTextView.setVisibility(View.VISIBLE);
                    backImageView.setImageResource(R.drawable.icon_arrows_left_black);
                    setStatusBar(true);
                } else if (scrollY < titleChangeHeight && titleTextView.getVisibility() == View.VISIBLE) {
                    //判断没划过的时候再进行吊起，不然会触发多次，浪费资源
                    titleLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    titleView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    titleTextView.setVisibility(View.GONE);
                    backImageView.setImageResource(R.drawable.icon_back_white);
                    setStatusBar(false);
                }
            }
        });
    }

    /**
     * statusBarHeight is 0 on KitKat and keeps its default 0 below KitKat. Only Lollipop and later
     * read the real height. The placeholder gets that height only when ImmersionBar.hasNotchScreen(this) is
     * false, otherwise 0.
     */
    public void setTitleHeight() {
        //Android版本大于4.4的时候可以使用沉浸式
        if (hasKitKat() && !hasLollipop()) {
            statusBarHeight = 0;
        } else if (hasLollipop()) {
            //获取状态栏的高度
            statusBarHeight = NavigationBarUtil.getStatusBarHeight(this);
        }
        //判断是否沉浸布局调用沉浸布局的内容
        if (!ImmersionBar.hasNotchScreen(this)) {
            //沉浸处理，设置标题占位控件的高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            titleView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.height = 0;
            titleView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 判断是否大于Android4.4系统
     *
     * @return true 大于4.4系统
     */
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 判断是否大于Android5.0系统
     *
     * @return true 大于5.0系统
     */
    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Approximates the list's total vertical scroll as the hidden part of the first visible item
     * plus the cached heights of all items before it. Example: first visible position 2 with top
     * -30 and cached heights 200 and 150 for positions 0 and 1 gives 30 + 200 + 150 = 380.
     * Positions never recorded read as 0 from the SparseIntArray.
     */
    public int getScrollDy() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = recyclerView.getLayoutManager().getChildAt(0);
        // With no child laid out yet, for example an empty list, the offset counts as 0.
        if (firstVisibleChildView == null) {
            return 0;
        }
        int itemHeight = firstVisibleChildView.getHeight();
        //第一个可见item已滚出顶部的距离
        int dy = -firstVisibleChildView.getTop();
        //记录该位置item的高度，再累加之前所有item的高度
        itemHeights.put(position, itemHeight);
        for (int i = 0; i < position; i++) {
            dy += itemHeights.get(i);
        }
        return dy;
    }

    /**
     * Heights keyed by adapter position. A position is filled only when it becomes the first
     * visible item and is overwritten when measured again.
     */
    private final SparseIntArray itemHeights = new SparseIntArray();

    /**
     * Does nothing when ImmersionBar.hasNotchScreen(this) is true or on versions below Lollipop.
     */
    public void setStatusBar(boolean isFullScreen) {
        if (ImmersionBar.hasNotchScreen(this))
            return;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // isFullScreen true, when the white title bar shows, requests a dark status bar font;
            // false restores the light font.
            ImmersionBar.with(this)
                    .statusBarDarkFont(isFullScreen, 0.2f)
                    .init();
        }
    }

    private void loadRanking() {
        ApiClient.getInstance().getHotJobs()
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object o) {
                        onRankingLoaded((List<Content>) o);
                    }

                    protected void onRankingLoaded(List<Content> list) {
                        super.onSafeNext(list);
                        // Items are appended to rankingList rather than replacing it, so the
                        // adapter receives the accumulated list.
                        for (int i = 0; i < list.size(); i++) {
                            AgentRankingVM vm = new AgentRankingVM();
                            vm.index = i;
                            vm.data = list.get(i);
                            rankingList.add(vm);
                        }
                        adapter.setItems(rankingList);
                    }
                });
    }

    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);
        // The back arrow closes the screen; its click listener is set in bindViews.
        if (viewId == R.id.iv_agent_ranking_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so EventBus holds no reference after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so rankingList and the adapter are touched on the UI thread. Only
     * the first view model whose data id equals param.label is updated, and the adapter is
     * refreshed even when nothing matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobAgent(PostFilterParam param) {
        for(AgentRankingVM vm : rankingList) {
            if (vm.data.getId().equals(param.label)) {
                vm.data.setAgented(param.checked);
                break;
            }
        }

        adapter.setItems(rankingList);
    }
}

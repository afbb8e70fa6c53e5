/*
 * Builds the personal-center screen: a four-column grid of workbench entries, an inflated header
 * with the user's profile, role badge, credit stars and advisor card, and a footer showing the app
 * version. initView binds the title views, then inflates and binds the header views, then sets up
 * the recycler, which needs headView to exist already. It then fills the header from UserManager
 * and asks ApiClient for advisor data. Scrolling fades the title bar and tints its icons, every
 * tap goes through one onClick switch, and EventBus events repaint or close the screen; the
 * subscription and the delayed handler are both released in onDestroy.
 */
package com.torrerel.enterprise.main.ui;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StatusBarUtil;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.MzRatingBar;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.widget.CircleImageView;
import com.torrerel.enterprise.bcapply.holder.EmptyHolderC;
import com.torrerel.enterprise.broker.ui.BrokerCenterActivity;
import com.torrerel.enterprise.main.MainMineCenterAdapter;
import com.torrerel.enterprise.main.events.Filler;
import com.torrerel.enterprise.main.model.MainWorkBenchModel;
import com.torrerel.enterprise.merchantexperience.auth.MerchantAuthRouter;
import com.torrerel.enterprise.merchantexperience.popupwindow.AuthFailedPopupWindow;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.AuthCompanyActivity;
import com.torrerel.enterprise.users.ui.AuthCompanyInfoActivity;
import com.torrerel.enterprise.users.ui.ModifyAvatarActivity;
import com.torrerel.enterprise.users.ui.SettingActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.vip.event.EmptyEvent;
import com.torrerel.enterprise.vip.event.MemberUpgradedEvent;
import com.torrerel.enterprise.webview.WebViewActivity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMineCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action codes carried by each MainWorkBenchModel so the adapter can tell grid entries apart;
     * no code 2 is defined in this class.
     */
    public static final int ORDER = 1;
    public static final int STORE = 3;
    public static final int WALLET = 4;
    public static final int SERVICE = 5;
    public static final int STATISTICS = 6;
    public static final int STAFFMANAGE = 7;
    public static final int BTOC = 8;
    public static final int FEED = 9;
    /**
     * Set by the scroll listener to true once the header has scrolled at least halfway, meaning
     * the status bar was switched to dark icons, and back to false below that point.
     */
    boolean isDarkStatus = false;
    RecyclerView taskRecyclerView;
    GridLayoutManager gridLayoutManager;
    List<MainWorkBenchModel> workBenchModels;
    MainMineCenterAdapter mineCenterAdapter;
    View titleBackgroundView;
    ImageView backImage;
    ImageView moreImage;
    View translateHeader;
    View dividerLine;
    ViewGroup contentView;
    View headView;
    RelativeLayout countHeaderLayout;
    CircleImageView headImageView;
    TextView userNameText;
    TextView phoneText;
    TextView adminText;
    TextView vipText;
    TextView companyText;
    ImageView goldImage;
    ImageView vipImage;
    View footerView;
    TextView versionText;
    LinearLayout authLayout;
    TextView authText;
    TextView authRefuseText;
    TextView authEditText;
    RelativeLayout starLayout;
    MzRatingBar starBar;
    RelativeLayout operateContainer;
    TextView operateManageText;
    TextView operateManageDesText;
    LinearLayout operateLayout;
    ImageView operateLeftImage;
    ImageView operateRightImage;
    ImageView operateOneImage;
    /**
     * The advisor phone number stored by loadCompanyInfo; the call button returns early while it
     * is blank, so a tap before the response arrives does nothing.
     */
    String companyMobile;


    /**
     * Starts the screen with no extras; everything it shows comes from UserManager and the support
     * request.
     */
    public static void onStartActivity(Context context) {
        Intent it = new Intent(context, MainMineCenterActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        immersionBar(true);
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy; without it none of the
        // Subscribe methods below would receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        //状态栏透明和间距处理
        ImmersionBar.with(this).transparentStatusBar().init();
        // The layout must be set before bindTitleViews and initRecyclerView, because both look up
        // views in it with findViewById.
        setContentView(R.layout.main_activity_mine_center_layout);
        bindTitleViews();
        // Header views must be inflated before initRecyclerView attaches headView to the adapter
        // and before updateUserInfo writes into them.
        bindHeadViews();
        initRecyclerView();
        updateUserInfo();
        //加载专属顾问信息
        loadCompanyInfo();
    }

    /**
     * Rebuilds the list from scratch: five fixed entries, staff management only for company
     * admins, the invite entry only for VIP users, and feedback last, so an admin who is not VIP
     * sees seven items and a VIP admin eight. It runs only from initRecyclerView, so later role
     * changes repainted by updateUserInfo do not change the grid.
     */
    private void loadWorkBenchItems() {
        workBenchModels = new ArrayList<>();
        workBenchModels.add(new MainWorkBenchModel(getResources().getString(R.string.main_apply), R.drawable.icon_personal_center_order, ORDER));
        workBenchModels.add(new MainWorkBenchModel("我的店铺", R.drawable.icon_personal_center_store, STORE));
        workBenchModels.add(new MainWorkBenchModel("我的钱包", R.drawable.icon_personal_center_wallet, WALLET));
        workBenchModels.add(new MainWorkBenchModel("服务费结算", R.drawable.icon_personal_center_service, SERVICE));
        workBenchModels.add(new MainWorkBenchModel("工作统计", R.drawable.icon_personal_center_work_statistics, STATISTICS));
        if (UserManager.getInstance().isCompanyAdmin()) {
            workBenchModels.add(new MainWorkBenchModel("员工管理", R.drawable.icon_personal_center_staff_manage, STAFFMANAGE));
        }
        if (UserManager.getInstance().isVip()) {
            workBenchModels.add(new MainWorkBenchModel("邀请有奖", R.drawable.icon_personal_invite_c, BTOC));
        }
        workBenchModels.add(new MainWorkBenchModel("商家反馈", R.drawable.icon_personal_center_feed, FEED));
    }

    private void bindTitleViews() {
        titleBackgroundView = findViewById(R.id.title_background_view);
        backImage = findViewById(R.id.iv_work_bench_mine_center_back);
        moreImage = findViewById(R.id.iv_work_bench_more);
        translateHeader = findViewById(R.id.translate_header);
        dividerLine = findViewById(R.id.view_line);
        moreImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // Sizes translate_header to the status bar height with ImmersionBar, so the title row
        // starts below the transparent status bar.
        ImmersionBar.setStatusBarView(this, translateHeader);
    }

    private void bindHeadViews() {
        // The footer and header are inflated with a null parent because the adapter adds them
        // later, in initRecyclerView, and not a layout.
        footerView = LayoutInflater.from(this).inflate(R.layout.main_mine_center_footer_layout, null);
        versionText = footerView.findViewById(R.id.tv_version);
        versionText.setText(String.format("App版本 V%s", DensityUtils.getVersionName(this)));
        headView = LayoutInflater.from(this).inflate(R.layout.main_mine_center_head_layout, null);
        contentView = findViewById(android.R.id.content);
        // The header has its own status-bar spacer, so its content also clears the transparent
        // status bar while it scrolls under the title.
        ImmersionBar.setStatusBarView(this, headView.findViewById(R.id.status_bar));
        headView.findViewById(R.id.re_head).setOnClickListener(this);
        countHeaderLayout = headView.findViewById(R.id.count_header);
        headImageView = headView.findViewById(R.id.headImageView);
        headImageView.setOnClickListener(this);
        userNameText = headView.findViewById(R.id.tv_user_name);
        phoneText = headView.findViewById(R.id.tv_phone);
        adminText = headView.findViewById(R.id.tv_admin);
        vipImage = headView.findViewById(R.id.img_vip);
        vipText = headView.findViewById(R.id.tv_vip);
        vipText.setOnClickListener(this);
        companyText = headView.findViewById(R.id.tv_company);
        goldImage = headView.findViewById(R.id.img_gold);
        authLayout = headView.findViewById(R.id.linear_auth);
        authText = headView.findViewById(R.id.tv_auth);
        authRefuseText = headView.findViewById(R.id.tv_auth_refuse);
        authRefuseText.setOnClickListener(this);
        authEditText = headView.findViewById(R.id.tv_auth_edit);
        authEditText.setOnClickListener(this);
        starLayout = headView.findViewById(R.id.linear_star);
        starLayout.setOnClickListener(this);
        starBar = headView.findViewById(R.id.starbar);
        operateContainer = headView.findViewById(R.id.re_operate);
        operateManageText = headView.findViewById(R.id.tv_operate_manage);
        operateManageText.setOnClickListener(this);
        operateManageDesText = headView.findViewById(R.id.tv_operate_manage_des);
        operateOneImage = headView.findViewById(R.id.img_operate_one);
        operateOneImage.setOnClickListener(this);
        operateLayout = headView.findViewById(R.id.linear_operate);
        operateLeftImage = headView.findViewById(R.id.img_operate_left);
        operateLeftImage.setOnClickListener(this);
        operateRightImage = headView.findViewById(R.id.img_operate_right);
        operateRightImage.setOnClickListener(this);
    }

    private void initRecyclerView() {
        taskRecyclerView = findViewById(R.id.task_recyclerView);
        taskRecyclerView.addOnScrollListener(scrollListener);
        // Four columns per row, so seven entries lay out as a row of four and a row of three.
        gridLayoutManager = new GridLayoutManager(this, 4);
        RecyclerUtils.setupRecyclerView(taskRecyclerView, gridLayoutManager);
        mineCenterAdapter = new MainMineCenterAdapter();
        taskRecyclerView.setAdapter(mineCenterAdapter);
        // The items are built just before setNewData; the header and footer are attached after the
        // data.
        loadWorkBenchItems();
        mineCenterAdapter.setNewData(workBenchModels);
        mineCenterAdapter.addHeaderView(headView);
        mineCenterAdapter.addFooterView(footerView);
    }

    /**
     * Scroll handling that fades the title bar in as the header scrolls away; onScrollStateChanged
     * only forwards to the default.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Reads the view at adapter position 0; while it is off screen the method returns and
            // the title keeps its last state.
            View view = gridLayoutManager.findViewByPosition(0);
            if (view == null) {
                return;
            }
            // The scroll range over which the fade runs: the distance from the title background's
            // bottom to the count header's bottom.
            float headHeight = countHeaderLayout.getBottom() - titleBackgroundView.getBottom();
            float offSet = Math.abs(view.getTop());
            // Example: headHeight 400 and a top of -100 give offSet 100 and alpha 0.25; from 200
            // on, the status bar turns dark and the divider line gets its colour.
            float alpha = offSet / headHeight;
            if (offSet >= 0.5 * headHeight) {
                isDarkStatus = true;
                StatusBarUtil.setStatusBarDark(MainMineCenterActivity.this);
                dividerLine.setBackgroundColor(ContextCompat.getColor(MainMineCenterActivity.this, R.color.customer_divider_line_color));
            } else {
                isDarkStatus = false;
                StatusBarUtil.resetStatusBarDark(MainMineCenterActivity.this);
                dividerLine.setBackgroundColor(Color.TRANSPARENT);
            }
            // Past the full range the background is pinned opaque, while the icon tint keeps the
            // value last set in the else branch.
            if (offSet > headHeight) {
                titleBackgroundView.setAlpha(1);
            } else {
                // Multiplying by 100 turns alpha into the 0 to 100 progress that getColorChanges
                // expects, so the icons go from white at rest to the dark colour at full fade.
                int color = getColorChanges(Color.WHITE, ContextCompat.getColor(MainMineCenterActivity.this, R.color.enterprise_color_3B3B43), alpha * 100);
                backImage.setColorFilter(color);
                moreImage.setColorFilter(color);
                Log.e("way", headHeight + "======" + offSet);
                titleBackgroundView.setAlpha(alpha);
            }
        }
    };

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        // Runs from initView and from three event handlers, so the branches below set the
        // visibility and text of the views they use instead of relying on layout defaults; with no
        // user loaded the header is left as it is.
        UserModel userModel = UserManager.getInstance().getUser();
        if (userModel == null) {
            return;
        }
        ImageLoader2.load(this, headImageView, userModel.avatar, R.drawable.icon_photo_image_fail);
        // A blank name is shown as empty and then limited to 6 by FormatUtils.
        String userName = StringUtils2.isBlank(userModel.userName) ? "" : userModel.userName;
        userNameText.setText(FormatUtils.ellipsize(6, userName));
        phoneText.setText(StringUtils2.maskMiddle(userModel.mobile));
        adminText.setText(isAdminText());
        if (!TextUtils.isEmpty(userModel.companyName)) {
            companyText.setVisibility(View.VISIBLE);
            companyText.setText(userModel.companyName);
        } else {
            companyText.setVisibility(View.GONE);
        }
        goldImage.setVisibility(userModel.gold_vip ? View.VISIBLE : View.INVISIBLE);
        // creditLevel arrives as text: a blank value gives zero stars, otherwise it is parsed as a
        // float, so for example 3.5 becomes 3.5.
        starBar.setStarMark(StringUtils2.isBlank(userModel.creditLevel) ? 0 : Float.parseFloat(userModel.creditLevel));
        starBar.setIntegerMark(false);

        // Evaluation accounts hide the star and auth rows, show the two-image operate layout and
        // disable the vip label; getCompanyStatusTemp then picks the texts.
        if (UserManager.getInstance().isEvaluationVersion()) {//体验版
            starLayout.setVisibility(View.GONE);
            operateOneImage.setVisibility(View.GONE);
            operateLayout.setVisibility(View.VISIBLE);
            authLayout.setVisibility(View.GONE);
            vipText.setEnabled(false);
            ViewUtils.setDrawableRight(vipText, 0);
            String authBtnText = "";
            String authTipText = "";
            // Status -1 re-enables the vip label as the link to certification with a right arrow,
            // 0 shows in-review text, and 2 also reveals the auth row with its reason and re-edit
            // buttons; any other value leaves both texts empty.
            if (UserManager.getInstance().getCompanyStatusTemp() == -1) {//未认证
                authBtnText = "领取礼包并获得更多服务 去认证";
                authTipText = "未认证";
                vipText.setEnabled(true);
                ViewUtils.setDrawableRight(vipText, R.drawable.icon_right_arrow_black);
            } else if (UserManager.getInstance().getCompanyStatusTemp() == 0) {//审核中
                authBtnText = "认证成功领取礼包并获得更多服务";
                authTipText = "认证中";
            } else if (UserManager.getInstance().getCompanyStatusTemp() == 2) {//认证失败
                authBtnText = "认证成功领取礼包并获得更多服务";
                authTipText = "认证失败";
                authLayout.setVisibility(View.VISIBLE);
            }
            vipText.setText(authBtnText);
            vipText.setTextColor(getResources().getColor(R.color.enterprise_text_content_color));
            authText.setText(authTipText);
            vipImage.setBackgroundResource(R.drawable.icon_main_center_no_auth);
        } else {//非体验版
            // Employees always get the star row; VIP employees see the single operate image, and
            // the rest see the two-image layout.
            if (UserManager.getInstance().isEmployeeRole()) {
                starLayout.setVisibility(View.VISIBLE);
                authLayout.setVisibility(View.GONE);
                authLayout.setVisibility(View.GONE);
                vipText.setEnabled(false);
                if (UserManager.getInstance().isVip()) {
                    operateOneImage.setVisibility(View.VISIBLE);
                    operateLayout.setVisibility(View.GONE);
                    vipImage.setBackgroundResource(R.drawable.icon_main_mine_vip);
                    vipText.setText("合作商家");
                    vipText.setTextColor(getResources().getColor(R.color.enterprise_label_brown_color));
                } else {
                    vipImage.setBackgroundResource(R.drawable.vip_icon_shixijingjiren);
                    vipText.setText("注册商家");
                    vipText.setTextColor(getResources().getColor(R.color.enterprise_text_assist_color));
                    operateOneImage.setVisibility(View.GONE);
                    operateLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Other users always see the star row and the two-image operate layout.
                starLayout.setVisibility(View.VISIBLE);
                operateOneImage.setVisibility(View.GONE);
                operateLayout.setVisibility(View.VISIBLE);
                authLayout.setVisibility(View.GONE);
                vipText.setEnabled(false);
                // At an auth state of 3 or above, the badge and label follow VIP status; below 3
                // the star row is hidden and the non-VIP badge is shown whatever the VIP flag.
                if (UserManager.getInstance().getCompanyAuthState() >= 3) {
                    if (UserManager.getInstance().isVip()) {// 平台经纪人
                        vipImage.setBackgroundResource(R.drawable.vip_icon_pingtaijingjiren);
                        vipText.setText("平台经纪人");
                        vipText.setTextColor(getResources().getColor(R.color.broker_center_orange));
                    } else {// 实习经纪人
                        vipImage.setBackgroundResource(R.drawable.vip_icon_shixijingjiren);
                        vipText.setText("实习经纪人");
                        vipText.setTextColor(getResources().getColor(R.color.enterprise_text_assist_color));
                    }
                } else {
                    starLayout.setVisibility(View.GONE);
                    vipImage.setBackgroundResource(R.drawable.vip_icon_shixijingjiren);
                    vipText.setText("实习经纪人");
                    vipText.setTextColor(getResources().getColor(R.color.enterprise_text_assist_color));
                }
            }
        }
    }

    /**
     * Maps userCompanyRole 1 to the administrator label and 2 to the salesperson label; any other
     * role, or no user, returns an empty string and leaves the label blank.
     */
    public String isAdminText() {
        UserModel userModel = UserManager.getInstance().getUser();
        if (userModel == null) {
            return "";
        }
        int index = userModel.userCompanyRole;
        String str = "";
        switch (index) {
            case 1:
                str = "管理员";
                break;
            case 2:
                str = "业务员";
                break;

        }
        return str;
    }

    /**
     * 加载专属顾问信息
     */
    private void loadCompanyInfo() {
        ApiClient.getInstance().getSupport().subscribe(new ApiErrorObserver(this, true) {
            // Records whether onSafeNext ran, so onComplete can fall back to the no-advisor layout
            // when the stream ends without a value.
            boolean hasData ;
            @Override
            protected void onSafeNext(@NonNull Object o) {
                JsonElement body = (JsonElement) o;
                super.onSafeNext(body);
                hasData = true;
                // A blank name counts as no advisor even when a mobile is present; companyMobile
                // is stored in both cases.
                String leaderName = GsonUtils.getString(body.getAsJsonObject(), "name");
                companyMobile = GsonUtils.getString(body.getAsJsonObject(), "mobile");
                if (!StringUtils2.isBlank(leaderName)) {//有专属顾问
                    // With an advisor, the count header turns white and the advisor card shows the
                    // phone number and a greeting that includes the advisor's name.
                    countHeaderLayout.setBackgroundColor(ContextCompat.getColor(MainMineCenterActivity.this, R.color.master_white_color));
                    operateContainer.setVisibility(View.VISIBLE);
                    operateManageText.setText(companyMobile);
                    operateManageDesText.setText(String.format("Hi，我是你的专属招聘顾问%s", leaderName));
                } else {//无专属顾问
                    countHeaderLayout.setBackgroundColor(ContextCompat.getColor(MainMineCenterActivity.this, R.color.enterprise_card_gray_color));
                    operateContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Completion without any value gets the same grey, card-hidden state as a blank
                // advisor name.
                if (!hasData) {
                    countHeaderLayout.setBackgroundColor(ContextCompat.getColor(MainMineCenterActivity.this, R.color.enterprise_card_gray_color));
                    operateContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Exceptions from these view updates inside error handling are printed instead of
                // thrown.
                try {
                    countHeaderLayout.setBackgroundColor(ContextCompat.getColor(MainMineCenterActivity.this, R.color.enterprise_card_gray_color));
                    operateContainer.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Interpolates each RGB channel as start + (end - start) / 100 * progress, truncated to int;
     * Color.rgb makes the result fully opaque. Example: start 255, end 55 and progress 50 give 255
     * - 200 / 100 * 50 = 155. The scroll listener calls it only while offSet is at most
     * headHeight, so progress stays between 0 and 100.
     */
    public int getColorChanges(int startValue, int endValue, float progress) {
        float startR = Color.red(startValue);
        float startG = Color.green(startValue);
        float startB = Color.blue(startValue);
        int nowR = (int) (startR + (Color.red(endValue) - startR) / 100 * progress);
        int nowG = (int) (startG + (Color.green(endValue) - startG) / 100 * progress);
        int nowB = (int) (startB + (Color.blue(endValue) - startB) / 100 * progress);
        return Color.rgb(nowR, nowG, nowB);
    }

    @Override
    public void onClick(View v) {
        // When ClickGuard.isFastClick reports a rapid repeat, the tap is dropped before any case
        // runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // One Intent serves the cases that only set a target class; the other cases use their own
        // start helpers.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_work_bench_mine_center_back:
                finish();
                break;
            case R.id.iv_work_bench_more://设置
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.headImageView://修改头像
                Bundle bundle = new Bundle();
                UserModel userModel = UserManager.getInstance().getUser();
                // No loaded user means no avatar to pass, so the tap is ignored.
                if (userModel == null) {
                    return;
                }
                bundle.putString("IMAGE_ARRAY", userModel.avatar);
                // The current avatar goes to the avatar screen under the key IMAGE_ARRAY.
                gotoActivity(ModifyAvatarActivity.class, bundle, 0);
                break;
            case R.id.tv_vip://认证
                intent.setClass(this, AuthCompanyActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_star://信用等级
                WebViewActivity.startActivity(this, H5Urls.RATE_RULE_URL);
                break;
            case R.id.tv_auth_refuse://认证失败原因
                // The reason popup opens only while a user is loaded; its text comes from
                // MerchantAuthRouter.
                if (UserManager.getInstance().getUser() != null) {
                    new AuthFailedPopupWindow(this, MerchantAuthRouter.getFailReason()).show();
                }
                break;
            case R.id.tv_auth_edit://编辑重填
                AuthCompanyInfoActivity.onStartActivity(this, 3, "");
                break;
            case R.id.re_head://店铺
                // The shop page is opened with getZcqUid appended as its companyId query
                // parameter.
                String companyUrl = "https://ma.shop.example/pages/shop/index?role=2&companyId=" + UserManager.getInstance().getZcqUid();
                WebViewActivity.startActivity(mContext, companyUrl);
                break;
            case R.id.tv_operate_manage://打电话
                // Without a number there is nothing to call; this also covers taps made before
                // loadCompanyInfo has answered.
                if (StringUtils2.isBlank(companyMobile)) {
                    return;
                }
                // requestEach emits one Permission for the CALL_PHONE request: if granted, the
                // call is placed at once; a denial for which no rationale should be shown asks the
                // user to enable the permission in settings; any other denial does nothing.
                new RxPermissions(this).requestEach("android.permission.CALL_PHONE").subscribe((Consumer<Permission>) permission -> {
                    if (permission.granted) {
                        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + companyMobile));
                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(phoneIntent);
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        ToastUtils.showToast("请到设置中开启拨打电话权限");
                    }
                });
                break;
            // The single image and the left image of the pair both open the broker center.
            case R.id.img_operate_one:
            case R.id.img_operate_left:
                BrokerCenterActivity.onStartActivity(this);
                break;
            case R.id.img_operate_right:
                // Evaluation accounts get the auth popup instead of the upgrade selection.
                if (UserManager.getInstance().isEvaluationVersion()) {//体验版
                    MerchantAuthRouter.showAuthPopup(this);
                } else {
                    H5Urls.openUpgradeSelect(this);
                }
                break;
        }
    }

    /**
     * Repaints the header from the user already held by UserManager without fetching it again; the
     * grid is not rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void infoChange(Filler event) {
        updateUserInfo();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeVip(MemberUpgradedEvent event) {
        // After a membership upgrade, the user is fetched again after 2000 ms and the header
        // repainted in the callback; onDestroy clears the handler, so the delayed task cannot run
        // after the activity is destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().refreshUserInfo(MainMineCenterActivity.this, (userModel, roleStatus) -> updateUserInfo());
            }
        }, 2000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(EmptyEvent event) {
        // Same repaint as infoChange, triggered by an EmptyEvent.
        updateUserInfo();
    }

    /**
     * No thread mode is given, so EventBus uses its default POSTING mode and finish runs on the
     * thread that posted the event.
     */
    @Subscribe
    public void refreshFinish(EmptyHolderC event) {
        finish();
    }

    /**
     * Created with the thread of the activity being constructed and used only for the delayed
     * refresh in changeVip.
     */
    Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Unregistering first and clearing every pending callback (a null token removes them all)
        // keeps events and delayed refreshes from touching views after destruction.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Shows a company's detail page: a looping image banner with position dots, header texts about the
 * company and its verification state, three tabbed fragments in a pager, and a bottom bar whose
 * buttons depend on an integer page type taken from the launching intent. initView relies on
 * getBundle having already filled userId and companyType, because it passes userId to the hot-job
 * fragment and lets updateBottomBar decide the bar or close the page. loadCompanyInfo then fetches
 * the company detail; its result fills the header, is handed to the case and introduction
 * fragments, and sets the shared user and company fields. Those fields stay null until that
 * response arrives, so the chat action does nothing before then. Tapping the phone area goes
 * through the call permission, fetches the contact number and offers it in a reusable confirm
 * popup that places the call.
 */
package com.torrerel.enterprise.users.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.scrollablelayout.ScrollableHelper;
import com.torrerel.commonbase.view.scrollablelayout.ScrollableLayout;
import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.commonbase.view.titlebar.widget.CommonTitleBar;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.popupWindow.ConfirmPopup;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.widget.BaseViewPager;
import com.torrerel.enterprise.base.widget.CircleImageView;
import com.torrerel.enterprise.chitchat.model.RealmHelap;
import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.postmanage.model.PartHeardHelp;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.adapter.CompanyPagerAdapter;
import com.torrerel.enterprise.users.model.CompanyModel;
import com.torrerel.enterprise.users.model.NewComPanyModel;
import com.torrerel.enterprise.users.model.NewUserModel;
import com.torrerel.enterprise.users.widget.ChildViewPager;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公司信息
 */
public class NewCompanyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * setupBanner adds one dot ImageView per banner image here; the dot for the current banner
     * page gets the selected drawable and all others the plain one.
     */
    private LinearLayout dotLayout;//轮播图

    private CircleImageView companyImage;//公司头像

    private TextView nickText;//公司名称

    private TextView statusText;//公司认证状态

    private TextView nameText;//公司简介

    private TextView shortNameText;//公司简称

    private CompanySuccessCaseFragment basicInfoFragment;//公司案例

    private NewIntroduceFragment introduceFragment;//公司介绍

    private NewHotJobFragment hotJobFragment;//热招岗位

    /**
     * Hosts the three fragments in the order of the fragments list, and the tab layout is bound to
     * it, so tab index, page index and list index are the same number.
     */
    private ChildViewPager contentViewPager;//公司内容

    /**
     * Also used by the inner banner adapter, which registers each page view it creates here with
     * addPageView and looks it up again with getPageView when the page is destroyed.
     */
    public BaseViewPager mBannerViewPager;//头部图片轮播

    /**
     * Id read from the extras; it is used for the company detail, the recruiter contact and, as
     * companyId, the hot-job list. An empty or missing value makes updateBottomBar show an error
     * toast and close the page.
     */
    private String userId;

    /**
     * Read from the extras with 0 as default. Types 1 to 6 and 8 each have a bottom-bar layout;
     * any other value leaves the bar as the layout file defines it. Types 4, 5 and 6 also give the
     * bottom button an action, and type 6 changes what the back key does.
     */
    private int companyType;//页面类型，决定底部栏的显示

    private LinearLayout bottomLayout;
    private TextView bottomButton;
    private LinearLayout phoneLayout;//电话
    private LinearLayout chatLayout;//聊天
    /**
     * One popup is created in initView and reused for every phone lookup; each response
     * reconfigures its title and listeners before use.
     */
    private ConfirmPopup callDialog;

    private ImageView authImage;

    private LinearLayout zizhiLayout;
    private TextView zizhiText;

    /**
     * Set only by bindCompanyInfo from the detail response, so it is null until that request
     * succeeds.
     */
    private CompanyModel company;

    private LinearLayout partnerLayout;

    private ScrollableLayout scrollLayout;

    /**
     * Every entry must implement ScrollableHelper.ScrollableContainer, because entries are cast to
     * it when the tab changes, and the order must match the adapter's pages, because the page
     * index is used to pick the entry.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void getBundle() {
        super.getBundle();

        // With no extras the fields keep their Java defaults, so userId stays null and the page is
        // closed by updateBottomBar.
        Bundle bundle=getIntent().getExtras();

        if (bundle != null) {
            // The defaults apply when a key is missing: userId becomes an empty string and
            // companyType becomes 0.
            userId=bundle.getString("userId","");
            companyType=bundle.getInt("COMPANY_TYPE",0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersionBar(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_company_info_layout);
        scrollLayout = findViewById(R.id.sl_root);
        ((CommonTitleBar)findViewById(R.id.titlebar)).setListener(this::onTitleBarAction);
        mBannerViewPager = findViewById(R.id.main_banner_viewpager);
        dotLayout = findViewById(R.id.main_dot_layout);
        companyImage = findViewById(R.id.photo_compay_image);
        nickText = findViewById(R.id.comapy_hint_values);
        statusText = findViewById(R.id.comaoy_biao_zi);
        nameText = findViewById(R.id.comapy_name_hint);
        shortNameText = findViewById(R.id.comapy_name_hint_jian);
        zizhiLayout = findViewById(R.id.post_linear_zizhi);
        zizhiText = findViewById(R.id.compay_zizhi_text);
        ScaleTabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(NewCompanyInfoActivity.this, R.color.master_them_color));
        bottomLayout = findViewById(R.id.bottom_company_view);
        phoneLayout = findViewById(R.id.new_phone_linear);
        phoneLayout.setOnClickListener(this);
        chatLayout = findViewById(R.id.new_chat_linear);
        chatLayout.setOnClickListener(this);
        bottomButton = findViewById(R.id.bottom_textView);
        bottomButton.setOnClickListener(this);
        authImage = findViewById(R.id.post_renzhen);
        partnerLayout = findViewById(R.id.company_relative);

        // The pager, tabs and scroll helper below must all be wired to the same fragments list
        // built here.
        contentViewPager = findViewById(R.id.viewPager);
        basicInfoFragment = CompanySuccessCaseFragment.newInstance();
        introduceFragment = NewIntroduceFragment.newInstance();
        // The hot-job fragment is given the page's userId as its company id, so the job list is
        // requested by the same id as the company detail.
        hotJobFragment = NewHotJobFragment.newInstance(userId);

        fragments.add(basicInfoFragment);
        fragments.add(introduceFragment);
        fragments.add(hotJobFragment);
        // The outer scrollable layout has to know which inner list to coordinate with; it starts
        // with the first tab, and onPageSelected below switches it whenever another tab is chosen.
        scrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(0));
        contentViewPager.setAdapter(new CompanyPagerAdapter(getSupportFragmentManager(), fragments));
        contentViewPager.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every fragment's view alive while the tabs are
        // switched.
        contentViewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(contentViewPager);
        contentViewPager.getCurrentItem();
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected position indexes the fragments list directly, e.g. choosing the
                // third tab makes the hot-job fragment's list the one the outer layout scrolls
                // with.
                scrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        callDialog = new ConfirmPopup(this);

        // The bottom bar is settled from the extras alone; the detail request that follows fills
        // the rest of the page.
        updateBottomBar();
        loadCompanyInfo();
    }

    /**
     * Only direction 1 is handled, closing the page; any other title-bar action is ignored.
     */
    private void onTitleBarAction(View v, int direction, String action) {
        if (direction == 1) {
            finish();
        }
    }

    //按页面类型显示底部的电话、聊天或按钮
    private void updateBottomBar() {
        // An empty or null id cannot be looked up, so the user is told the request failed and the
        // page closes.
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.getInstance().setMessage("请求数据出错").show();
            finish();
            return;
        } else if (UserManager.getInstance().getZcqUid().equals(userId)) {

            // On one's own company page only types 5 and 6 keep a bottom bar and fall through to
            // the switch; any other type hides every part of the bar and returns. Example: own id
            // with type 1 hides the bar instead of showing the publish button.
            if (companyType == 5 || companyType == 6) {
                //交给下面按类型处理
            } else {
                //其他的不做显示
                bottomLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                bottomButton.setVisibility(View.GONE);
                bottomButton.setText("发布岗位");
                return;
            }

        }


        // Types 2, 3 and 8 show phone and chat; types 1, 4, 5 and 6 show only the single button
        // with their own text; other values change nothing here.
        switch (companyType) {
            case 1:
                bottomLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setText("发布岗位");
                break;

            case 2:
                bottomLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.VISIBLE);
                bottomButton.setVisibility(View.GONE);
                break;

            case 3:
                bottomLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.VISIBLE);
                bottomButton.setVisibility(View.GONE);
                break;

            case 4:
                bottomLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setText("退出账号");
                break;

            case 5:
                bottomLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setText("开始使用");
                break;

            case 6:
                bottomLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setText("开始使用");

                break;

            case 8:
                bottomLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.VISIBLE);
                bottomButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The observer's onSafeNext casts the payload to NewComPanyModel and passes it to
     * handleCompanyInfo, which fills this page and two of the fragments.
     */
    private void loadCompanyInfo() {
        ApiClient.getInstance()
                .getCompanyDetail(userId)
                .subscribe(new ApiErrorObserver(NewCompanyInfoActivity.this) {
                    @Override
                    protected void onSafeNext(Object data) {
                        handleCompanyInfo((NewComPanyModel) data);
                    }

                    protected void handleCompanyInfo(NewComPanyModel result) {
                        // The base observer's onSafeNext handling is kept, and it runs before the
                        // page is filled.
                        super.onSafeNext(result);
                        bindCompanyInfo(result);
                        // Only the introduction and case fragments get the model; the hot-job
                        // fragment loads its own list by id.
                        introduceFragment.bindCompany(result);
                        basicInfoFragment.bindCompany(result);
                    }

                });
    }

    /**
     * Null until the detail response arrives; onSendData checks it before opening a conversation.
     */
    NewUserModel user;
    private void bindCompanyInfo(NewComPanyModel result) {
        // Both nested models are required here: company and user are used below without null
        // checks.
        user = result.newUserModel;
        company = result.companyModel;
        //轮播图
        setupBanner(company.getBanner());
        ImageLoader2.load(companyImage, user.getAvatar());
        if (company.isQualification()) {
            zizhiText.setVisibility(View.VISIBLE);
        } else {
            zizhiText.setVisibility(View.GONE);
        }
        if (company.isPartner()) {
            partnerLayout.setVisibility(View.VISIBLE);
        } else {
            partnerLayout.setVisibility(View.GONE);
        }
        nickText.setText(TextUtils.isEmpty(user.getNick())?"":user.getNick());
        // Status 0 to 3 each set a label, and only status 1 shows the verified image; any other
        // value leaves the label and image as they were.
        switch (company.getStatus()) {
            case 0:
                statusText.setText("认证中");
                authImage.setVisibility(View.GONE);
                break;
            case 1:
                statusText.setText("已认证");
                authImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                statusText.setText("认证失败");
                authImage.setVisibility(View.GONE);
                break;
            case 3:
                statusText.setText("封停中");
                authImage.setVisibility(View.GONE);
                break;
        }
        // A literal "null" string is treated the same as an empty short name.
        if (TextUtils.isEmpty(company.getShortName()) || "null".equals(company.getShortName())) {
            shortNameText.setText("");
        } else {
            // Short names longer than 8 characters are cut to 8 and followed by an ellipsis; e.g.
            // a 10-character name shows its first 8 characters then "...". Names of up to 8
            // characters are shown whole.
            if (company.getShortName().length() > 8) {
                int length = Math.min(8, company.getShortName().length());
                shortNameText.setText(String.format("%s...", company.getShortName().substring(0, length)));
            } else {
                int length = Math.min(8, company.getShortName().length());
                shortNameText.setText(String.format("%s", company.getShortName().substring(0, length)));
            }
        }
        nameText.setText(TextUtils.isEmpty(company.getName())?"":company.getName());
    }

    /**
     * 轮播图实现
     */
    private void setupBanner(ArrayList<String> stringList) {
        // A non-empty list builds the dots and a real banner; otherwise the adapter gets null and
        // shows grey placeholders.
        if (stringList != null && stringList.size() != 0) {
            //先清空dotLayout
            final int count = stringList.size();
            // Clearing first keeps repeated calls from stacking a second row of dots.
            dotLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(this);
                // Each dot is 6 dp square with 3 dp on each side, so neighbouring dots sit 6 dp
                // apart.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(6.0F), DensityUtils.dp2px(6.0F));
                params.rightMargin = DensityUtils.dp2px(3.0F);
                params.leftMargin = DensityUtils.dp2px(3.0F);
                dot.setLayoutParams(params);
                dot.setBackgroundResource(R.drawable.new_dot_shape_tv);
                //添加大头针到主布局上
                dotLayout.addView(dot);
            }
            //第一张图 大头针亮的
            ImageView view = (ImageView) dotLayout.getChildAt(0);
            // The first dot starts selected to match setCurrentItem(0) below.
            view.setEnabled(true);
            view.setBackgroundResource(R.drawable.new_dot_selecte_shape_tv);
            // The page listener is registered before the adapter is set, so selections from the
            // start are reflected in the dots.
            mBannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    //先全部置为未选中
                    for (int i = 0; i < count; i++) {
                        ImageView view = (ImageView) dotLayout.getChildAt(i);
                        view.setEnabled(false);
                        view.setBackgroundResource(R.drawable.new_dot_shape_tv);
                    }
                    // The adapter reports an effectively endless page count, so positions are
                    // wrapped onto the dots with modulo; e.g. with 3 images, page 7 lights dot 1.
                    int pos = position % count;
                    ImageView view = (ImageView) dotLayout.getChildAt(pos);
                    view.setEnabled(true);
                    view.setBackgroundResource(R.drawable.new_dot_selecte_shape_tv);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            //定义屏幕上滑动的数据
            BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(this, stringList);
            mBannerViewPager.setAdapter(pagerAdapter);
            // Starts at page 0, which shows the first image and matches the dot lit above.
            mBannerViewPager.setCurrentItem(0);
        } else {
            // With no images the adapter fills every page with a grey placeholder; the dot row is
            // left as it was.
            BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(this, null);
            mBannerViewPager.setAdapter(pagerAdapter);
            mBannerViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as fast clicks are dropped, so quick repeated taps do not
        // start duplicate requests or activities.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v == phoneLayout) {
            // callCompany runs here only when requestCallPermission returns true; otherwise the
            // answer to the permission request arrives in onRequestPermissionsResult, which calls
            // callCompany on a grant.
            if (PermissionHelper.getInstance().requestCallPermission(this)) {
                callCompany();
            }
        } else if (v == chatLayout) {
            //打开融云会话
            this.onSendData();
        } else if (v == bottomButton) {
            //根据companyType做处理
            switch (companyType) {
                // Only types 4, 5 and 6 give the bottom button an action; any other type leaves
                // the tap without effect.
                case 4:
                    //退出账号
                    logout();
                    break;
                case 5:
                case 6:
                    //开始使用 跳转到首页
                    Intent intent = new Intent(this, MainActivity.class);
                    // The stored auth status is passed to MainActivity under AUTH_TYPE; the back
                    // key for type 6 does the same.
                    intent.putExtra("AUTH_TYPE", UserManager.getInstance().getUserAuthTypeStatus());
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * 聊天
     */
    public void onSendData() {
        // Before the detail response the user is unknown, so the tap is ignored.
        if (user == null) {
            return;
        }
        Bundle bundle = ConversationActivity.getBundle(0);
        // The conversation target is the id from the response's user model, not the userId extra.
        RongyunAppContext.getInstance().openConversation(this, user.getId(), "", bundle, 0);
    }

    private void logout() {
        //退出当前账号
        UserManager.getInstance().setToken("");
        UserManager.getInstance().setZcqUid("");
        UserManager.getInstance().setUserAuthTypeStatus(-1);
        UserManager.getInstance().updateUserFromJson((JSONObject) null);
        RealmHelap.getmInstance().finishInstace();
        PartHeardHelp.getInstance().finishInstace();
        UserManager.getInstance().clearSessionData();
        //跳登录
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 获取对接人电话
     */
    private void callCompany() {
        // Fetches the recruiter contact for userId; the payload must be a JSON object, from which
        // the phoneNumber field is read.
        ApiClient.getInstance()
                .getRecruiterContact(userId)
                .subscribe(new ApiErrorObserver(this) {
                    @Override
                    protected void onSafeNext(Object data) {
                        handlePhoneResult((JsonElement) data);
                    }

                    protected void handlePhoneResult(JsonElement phoneResult) {
                        super.onSafeNext(phoneResult);
                        String phoneNumber = GsonUtils.getString(phoneResult.getAsJsonObject(), "phoneNumber");

                        // The popup is shown before the number is checked; the empty branch below
                        // dismisses it again.
                        callDialog.show();
                        if (TextUtils.isEmpty(phoneNumber)) {
                            phoneNumber = "";
                        }
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            // Copied into a local for the lambda, because phoneNumber is
                            // reassigned above and so is not effectively final.
                            String number = phoneNumber;
                            callDialog.setOkText(getResources().getString(R.string.master_tell_text))
                                .setTitle(phoneNumber)
                                .setOkListener(view -> callPhone(number, view))
                                .setCancelListener(this::dismissDialog);
                        } else {
                            callDialog.dismiss();
                        }
                    }

                    // ACTION_CALL places the call directly and needs CALL_PHONE. The permission is
                    // checked again at this point, and any exception from starting the call shows
                    // the same permission toast.
                    private void callPhone(String phoneNumber, View view) {
                        callDialog.dismiss();
                        try {
                            //跳转到拨号界面，同时传递电话号码
                            Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (ActivityCompat.checkSelfPermission(NewCompanyInfoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ToastUtils.getInstance().setMessage("请允许易行APP电话权限").show();
                                return;
                            }
                            startActivity(dialIntent);
                        } catch (Exception e) {
                            ToastUtils.getInstance().setMessage("请允许易行APP电话权限").show();
                        }
                    }

                    private void dismissDialog(View view) {
                        callDialog.dismiss();
                    }
                });
    }

    /**
     * 拦截手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For type 6, back also opens MainActivity with the auth type; in every case the key is
        // then passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (companyType == 6) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("AUTH_TYPE", UserManager.getInstance().getUserAuthTypeStatus());
                startActivity(intent);
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    /**
     * 页面统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the page end in onPause under the same page name, so time on this page is
        // tracked between resume and pause.
        TCAgent.onPageStart(ZcqApplication.instance(), "公司详情页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //离开页面
        TCAgent.onPageEnd(ZcqApplication.instance(), "公司详情页");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionHelper.REQUEST_CALL_PHONE:
                // A grant calls callCompany and a denial asks again; an empty result array, as
                // from a cancelled request, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callCompany();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    PermissionHelper.getInstance().requestCallPermission(this);
                }
                break;
            default:
                // Request codes other than the call permission are left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds banner pages on demand. The count is Integer.MAX_VALUE so the pager can be swiped
     * onward without an end, and each position is mapped to an image by modulo. Each created view
     * is registered with mBannerViewPager so destroyItem can find it again by position.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        private Context context;

        private ArrayList<String> imageUrls;

        BannerPagerAdapter(Context context, ArrayList<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(context);
            view.setBackgroundColor(getResources().getColor(R.color.master_white_color));

            if (imageUrls != null && imageUrls.size() > 0) {
                // Position wraps onto the list, e.g. with 4 images position 9 shows image 1.
                ImageLoader2.load(view,imageUrls.get(position % imageUrls.size()));
                container.addView(view);
                mBannerViewPager.addPageView(view, position);
            }
            else {
                // Without images every page is a plain grey view, registered the same way so it
                // can be removed later.
                view.setBackgroundColor(getResources().getColor(R.color.master_grey_color));
                container.addView(view);
                mBannerViewPager.addPageView(view, position);
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is looked up by position from the pager rather than taken from the object
            // argument, so it relies on instantiateItem having registered it.
            View view = mBannerViewPager.getPageView(position);
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // Effectively endless, so the banner keeps scrolling forward and positions are wrapped
            // by modulo in instantiateItem and in the dot listener.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, which is what instantiateItem returns.
            return view == object;
        }
    }

}

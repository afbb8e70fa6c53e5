/*
 * Shows the signed-in anchor's own profile header, with counts, intro and shortcuts to fans,
 * likes, rewards, red packets, one-to-one services and service orders. The constructor inflates
 * the layout, wires the clickable views to onClick and calls getInfoData, which fetches the
 * anchor's own info, stores it in anchorInfo and binds it through bindData. updateIntro rewrites
 * the name and intro both in anchorInfo and on screen. onClick sends each tap to an activity, web
 * page or dialog and logs it with EventTracker.
 */
package com.torrerel.enterprise.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.live.model.LiveAnchorInfoRM;
import com.torrerel.enterprise.live.ui.LiveInfoEditActivity;
import com.torrerel.enterprise.live.ui.LiveMyFansActivity;
import com.torrerel.enterprise.live.view.LiveLikeDialog;
import com.torrerel.enterprise.service1v1.ui.Service1v1ListActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.webview.WebViewActivity;

/**
 * 直播中心管理资料
 */

public class LiveCenterManageProfileLayout extends FrameLayout implements View.OnClickListener {

    ImageView avatarView;
    SuperButton editButton;
    TextView nameText;
    TextView fanNumText;
    TextView praiseNumText;
    TextView attNumText;
    TextView introText;
    TextView praiseButton;
    TextView redPacketText;
    TextView oneToOneText;
    TextView orderListText;
    private Context context;
    /**
     * Stays null until getInfoData gets a response, so bindData, updateIntro and the edit and like
     * taps check for null first.
     */
    LiveAnchorInfoRM anchorInfo;
    private LayoutInflater inflater;

    public LiveCenterManageProfileLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveCenterManageProfileLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * All constructors end here, and the info request starts as soon as the views are inflated, so
     * each new instance fetches once.
     */
    public LiveCenterManageProfileLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.live_center_manage_profile_layout, this);

        avatarView = findViewById(R.id.iv_head_img);
        editButton = findViewById(R.id.sbt_edit);
        editButton.setOnClickListener(this);

        nameText = findViewById(R.id.tv_user_name);
        //粉丝、被赞、关注
        fanNumText = findViewById(R.id.tv_fans_num);
        ViewUtils.setBoldFont(fanNumText);
        // The label and the number of each count are both clickable and share one case in onClick.
        findViewById(R.id.fans_desc).setOnClickListener(this);
        findViewById(R.id.tv_fans_num).setOnClickListener(this);

        praiseNumText = findViewById(R.id.tv_praise_num);
        ViewUtils.setBoldFont(praiseNumText);
        findViewById(R.id.praise_desc).setOnClickListener(this);
        findViewById(R.id.tv_praise_num).setOnClickListener(this);

        attNumText = findViewById(R.id.follow_num);
        ViewUtils.setBoldFont(attNumText);
        findViewById(R.id.follow_desc).setOnClickListener(this);
        findViewById(R.id.follow_num).setOnClickListener(this);


        introText = findViewById(R.id.tv_anchor_introduction);
        //赞赏
        praiseButton = findViewById(R.id.tv_praise);
        //红包
        redPacketText = findViewById(R.id.tv_red_packet);
        //1对1服务
        oneToOneText = findViewById(R.id.tv_one_to_one_service);
        //订单列表
        orderListText = findViewById(R.id.tv_one_to_one_service_order_list);

        praiseButton.setOnClickListener(this);
        redPacketText.setOnClickListener(this);
        oneToOneText.setOnClickListener(this);
        orderListText.setOnClickListener(this);

        // Called last, so the views the response binds to have already been found.
        getInfoData();
    }

    public void getInfoData() {
        ApiClient.getInstance().getOwnAnchorInfo().subscribe(new ApiErrorObserver<LiveAnchorInfoRM>(context, true) {
            @Override
            protected void onSafeNext(LiveAnchorInfoRM liveInfoRM) {
                onAnchorInfoLoaded(liveInfoRM);
            }

            // Runs the base onSafeNext first, then stores the response and binds it. A later call
            // to getInfoData replaces anchorInfo completely.
            protected void onAnchorInfoLoaded(LiveAnchorInfoRM builder) {
                super.onSafeNext(builder);
                anchorInfo = builder;
                bindData();
            }
        });
    }

    /**
     * The intro and name go through updateIntro, so the loaded values are written back into
     * anchorInfo and get the same prefix or placeholder as later edits.
     */
    private void bindData() {
        if (null == anchorInfo)
            return;
        ImageLoader2.load(context, avatarView, anchorInfo.avatar, R.drawable.icon_photo_image_fail);
        attNumText.setText(FormatUtils.formatWan(anchorInfo.attNum));
        fanNumText.setText(FormatUtils.formatWan(anchorInfo.fanNum));
        praiseNumText.setText(FormatUtils.formatWan(anchorInfo.likeNum));
        updateIntro(anchorInfo.intro, anchorInfo.name);
    }

    /**
     * Does nothing before the first load. Otherwise it stores the raw name and intro in anchorInfo
     * and shows the intro with a "简介：" prefix, or a placeholder when it is blank.
     */
    public void updateIntro(String intro, String name) {
        if (null == anchorInfo)
            return;
        anchorInfo.name = name;
        anchorInfo.intro = intro;
        if (!StringUtils2.isBlank(intro)) {
            intro = "简介：".concat(intro);
            introText.setText(intro);
        } else {
            introText.setText("简介：填写简介更容易被人关注哦～");
        }
        nameText.setText(name);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too fast are ignored in every case below.
        if (ClickGuard.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.sbt_edit:
                if (anchorInfo == null)
                    return;
                // Casts the context to BaseActivity, so this view must be hosted by one. The edit
                // screen starts with the current name and intro.
                LiveInfoEditActivity.startActivity(((BaseActivity) context), anchorInfo.name, anchorInfo.intro);
                EventTracker.trackPageClick("主播中心(主播)", "编辑");
                break;
            case R.id.fans_desc:
            case R.id.tv_fans_num:
                // The fans entry and the follow entry open the same activity and differ only in
                // the number passed: 1 here, 0 below.
                LiveMyFansActivity.startActivity(context, 1);
                EventTracker.trackPageClick("主播中心(主播)", "粉丝");
                break;
            case R.id.follow_desc:
            case R.id.follow_num:
                //关注
                LiveMyFansActivity.startActivity(context, 0);
                EventTracker.trackButtonClick("主播中心(主播)", "关注");
                break;
            case R.id.praise_desc:
            case R.id.tv_praise_num:
                //点赞人数
                if (null == anchorInfo)
                    return;
                // The dialog shows the like count from the last load, not a fresh value.
                LiveLikeDialog popup = new LiveLikeDialog(context);
                popup.setLikeCount(anchorInfo.likeNum);
                PopupHelper.showPopup(context, popup);
                EventTracker.trackButtonClick("主播中心(主播)", "点赞");
                break;
            case R.id.tv_red_packet:
                EventTracker.trackButtonClick("主播中心(主播)", "红包");
                // The red-packet, reward and service-order entries each open WebViewActivity with
                // a fixed H5Urls address and need no anchor data.
                WebViewActivity.startActivity(context, H5Urls.PACKET_RECORD_URL);
                break;
            case R.id.tv_praise:
                EventTracker.trackButtonClick("主播中心(主播)", "赞赏");
                WebViewActivity.startActivity(context, H5Urls.PRAISE_RECORD_URL);
                break;
            case R.id.tv_one_to_one_service:
                Service1v1ListActivity.start(context);
                EventTracker.trackButtonClick("主播中心(主播)", "1对1服务");
                break;
            case R.id.tv_one_to_one_service_order_list:
                WebViewActivity.startActivity(context, H5Urls.COMPANY_ORDER_LIST_URL);
                EventTracker.trackButtonClick("主播中心(主播)", "服务订单");
                break;
        }
    }
}

/*
 * Shows another anchor's profile card in a live room and lets the viewer follow or unfollow them.
 * setAnchorId fetches the anchor's info, stores it in anchorInfo, and bindAnchorData fills in the
 * name, counts, intro, avatar and the optional shop row. Follow taps go from onClick to
 * toggleAttention, which flips the button and fan count at once and sends a follow or unfollow
 * request. isAttention holds what the button shows, isAttentionSaved holds the last confirmed
 * state, and isRequesting keeps a second toggle from starting its own request. A successful
 * request updates anchorInfo through setPraiseData and posts a FlagMessage on EventBus; if the
 * user toggled again in the meantime, it sends the request that matches the button.
 */
package com.torrerel.enterprise.live.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.popupWindow.ConfirmPopup;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.live.event.FlagMessage;
import com.torrerel.enterprise.live.model.LiveAnchorInfoRM;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播间简介
 */
public class LiveAnchorProfileLayout extends FrameLayout implements View.OnClickListener {

    private RoundedImageView avatarView;
    private AppCompatTextView nameText;
    private AppCompatTextView fanNumText;
    private AppCompatTextView praiseNumText;
    private AppCompatTextView attNumText;
    private TextView introText;
    private View dividerView;
    private RelativeLayout shopLayout;
    private AppCompatTextView shopNameText;
    private AppCompatTextView postNumText;
    private SuperButton goButton;
    private TextView attText;
    private RelativeLayout attLayout;
    private ImageView attIcon;
    private LayoutInflater inflater;
    private Context context;
    /**
     * State the button currently shows. It can run ahead of the server until a request succeeds.
     */
    private boolean isAttention;
    /**
     * Follow state last confirmed by a load or a successful request. toggleAttention compares it
     * with isAttention to decide whether to revert or send.
     */
    private boolean isAttentionSaved;
    /**
     * True from the moment a request is subscribed until its onFinish, so toggleAttention sends
     * nothing new while a request is pending.
     */
    private boolean isRequesting;

    /**
     * All constructors end in the three-argument one, so each instance inflates and finds its
     * views exactly once. The one-argument form passes null attrs, and the two-argument form
     * passes -1 as defStyleAttr.
     */
    public LiveAnchorProfileLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveAnchorProfileLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LiveAnchorProfileLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 设置主播信息
     *
     * @param anchorId 主播ID
     */
    public void setAnchorId(String anchorId) {
        // Loading is asynchronous; the views keep their current content until the response arrives
        // and bindAnchorData runs.
        loadAnchorInfo(anchorId);
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        // The layout is inflated straight into this FrameLayout, so the findViewById calls below
        // search the inflated children.
        inflater.inflate(R.layout.live_layout_profile, this);

        avatarView = findViewById(R.id.iv_head_img);
        nameText = findViewById(R.id.tv_user_name);
        fanNumText = findViewById(R.id.tv_fans_num);
        praiseNumText = findViewById(R.id.tv_praise_num);
        attNumText = findViewById(R.id.follow);
        ViewUtils.setBoldFont(fanNumText);
        ViewUtils.setBoldFont(praiseNumText);
        ViewUtils.setBoldFont(attNumText);

        attText = findViewById(R.id.sbt_att);
        attLayout = findViewById(R.id.re_att);
        // The follow, shop and go views all report to onClick, which tells them apart by id.
        attLayout.setOnClickListener(this);
        attIcon = findViewById(R.id.img_att);

        introText = findViewById(R.id.tv_anchor_introduction);
        dividerView = findViewById(R.id.v_line);
        shopLayout = findViewById(R.id.rl_shop);
        shopNameText = findViewById(R.id.tv_shop_name);
        postNumText = findViewById(R.id.tv_post_num);
        goButton = findViewById(R.id.sbt_go);
        shopLayout.setOnClickListener(this);
        goButton.setOnClickListener(this);
    }

    /**
     * 加在主播信息
     *
     * @param anchorId 主播ID
     */
    private void loadAnchorInfo(String anchorId) {
        // onSafeNext hands off to onAnchorInfoLoaded, which runs the base onSafeNext first, then
        // replaces anchorInfo and rebinds every view from it.
        ApiClient.getInstance().getLiveAnchorInfo(anchorId).subscribe(new ApiErrorObserver<LiveAnchorInfoRM>(context, true) {
            @Override
            protected void onSafeNext(LiveAnchorInfoRM builder) {
                onAnchorInfoLoaded(builder);
            }

            protected void onAnchorInfoLoaded(LiveAnchorInfoRM builder) {
                super.onSafeNext(builder);
                anchorInfo = builder;
                bindAnchorData();
            }
        });
    }

    /**
     * Starts as an empty model rather than null, so the getters and bindAnchorData can read its
     * fields before any response replaces it.
     */
    LiveAnchorInfoRM anchorInfo = new LiveAnchorInfoRM();

    /**
     * 绑定主播信息
     */
    public void bindAnchorData() {
        shopNameText.setText(String.format("%s的商家店铺", anchorInfo.name));
        // shopJobNum is shown as a plain number, unlike the counts below, which go through
        // FormatUtils.formatWan.
        postNumText.setText(String.format("在招岗位 %s 个", String.valueOf(anchorInfo.shopJobNum)));
        nameText.setText(anchorInfo.name);
        praiseNumText.setText(FormatUtils.formatWan(anchorInfo.likeNum));
        ImageLoader2.load(context, avatarView, anchorInfo.avatar, R.drawable.icon_photo_image_fail);
        // A blank intro leaves whatever text introText already holds.
        if (!StringUtils2.isBlank(anchorInfo.intro))
            introText.setText(anchorInfo.intro);
        // The divider and the shop row are shown or hidden together, so no stray divider is left
        // when the shop row is hidden.
        if (anchorInfo.isShowShop) {
            dividerView.setVisibility(VISIBLE);
            shopLayout.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
            shopLayout.setVisibility(GONE);
        }
        //初始关注状态
        isAttentionSaved = anchorInfo.isAtt;
        // Each bind resets both flags to the loaded value, which drops any toggle the server has
        // not yet confirmed.
        isAttention = isAttentionSaved;

        setFanNum(getFanNum());
        setAttNum(getAttNum());
        updateAttentionButton();
    }

    /**
     * Returns the stored count, which changes only on a load or in setPraiseData. setFanNum
     * changes only the text, so an optimistic +1 or -1 is never stored here.
     */
    public int getFanNum() {
        return anchorInfo.fanNum;
    }

    public void setFanNum(int fanNum) {
        fanNumText.setText(FormatUtils.formatWan(fanNum));
    }

    public int getAttNum() {
        return anchorInfo.attNum;
    }

    public void setAttNum(int attNum) {
        attNumText.setText(FormatUtils.formatWan(attNum));
    }

    /**
     * 更新关注按钮状态
     */
    public void updateAttentionButton() {
        if (isAttention) {
            attText.setText("已关注");
            attText.setTextColor(getResources().getColor(R.color.customer_icon_unselect_color));
            attLayout.setBackgroundResource(R.drawable.live_cccccc_4_bg);
            attIcon.setVisibility(GONE);
        } else {
            attText.setText("关注");
            attText.setTextColor(getResources().getColor(R.color.customer_white_color));
            attLayout.setBackgroundResource(R.drawable.live_ff3379_4_bg);
            attIcon.setVisibility(VISIBLE);
        }
    }


    /**
     * Example with a stored fanNum of 10 and no follow: the first tap shows 11, marks the button
     * as followed and sends a follow request. A second tap before success takes the revert branch:
     * it shows 10 again and returns the button to its saved state.
     */
    public void toggleAttention() {
        // The states differ, meaning the last toggle is unconfirmed or failed. So this tap
        // restores the stored count and falls through to flip isAttention back, with no request.
        if (isAttentionSaved != isAttention) {
            setFanNum(getFanNum());
        } else {
            boolean isAdd = false;
            if (isAttention) {
                isAttention = false;
                setFanNum(getFanNum() - 1);
            } else {
                isAttention = true;
                setFanNum(getFanNum() + 1);
                isAdd = true;
            }
            updateAttentionButton();
            // While a request is pending, only the UI changes here; the success handler in
            // requestAttention sends any further request needed.
            if (!isRequesting)
                requestAttention(isAdd);
            return;
        }
        isAttention = !isAttention;
        updateAttentionButton();
    }


    /**
     * 关注用户接口
     *
     * @param attention true 关注，false 取消关注
     */
    public void requestAttention(final boolean attention) {
        // A missing model or blank id returns before isRequesting is set, so no request is sent
        // and no state changes.
        if (anchorInfo == null || StringUtils2.isBlank(anchorInfo.id))
            return;
        // Set before subscribing so toggleAttention starts no second call, and cleared in
        // onFinish. true goes to followAnchor and false to unfollowAnchor, both with the
        // anchor id.
        isRequesting = true;
        //关注或取消关注
        (attention
                ? ApiClient.getInstance().followAnchor(anchorInfo.id)
                : ApiClient.getInstance().unfollowAnchor(anchorInfo.id))
                .subscribe(new ApiErrorObserver<JsonElement>(context, true) {
            @Override
            protected void onSafeNext(JsonElement builder) {
                onPraiseSuccess(builder);
            }

            protected void onPraiseSuccess(JsonElement builder) {
                super.onSafeNext(builder);
                // The saved state and stored count are updated only on success. If onSafeNext is
                // not reached, isAttentionSaved keeps its old value, and the next tap takes the
                // revert branch.
                setPraiseData(attention);
                EventBus.getDefault().post(new FlagMessage(false, anchorInfo.id));

                // If the user flipped the button while this call ran, the server now disagrees
                // with the screen. For example, after a follow succeeds while the button shows
                // unfollowed, an unfollow is sent.
                if (isAttention != isAttentionSaved) {
                    requestAttention(isAttention);
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                // Cleared after the success handler runs. Any follow-up request it started has
                // already set the flag again, so the flag may be cleared while that request is
                // still pending.
                isRequesting = false;
            }
        });
    }


    /**
     * Applies a confirmed change to anchorInfo and isAttentionSaved but not to the fan-count text,
     * which toggleAttention already adjusted.
     */
    private void setPraiseData(boolean isAttentionAdd) {
        int fanNum = getFanNum();
        //关注：粉丝+1
        if (isAttentionAdd) {
            anchorInfo.fanNum = fanNum + 1;
            anchorInfo.isAtt = true;
            isAttentionSaved = true;
        } else {
            //取关
            anchorInfo.fanNum = fanNum <= 0 ? 0 : fanNum - 1;
            anchorInfo.isAtt = false;
            isAttentionSaved = false;
        }
        // This must follow the flag update, because trackFollowEvent picks the follow or unfollow
        // event name from isAttentionSaved.
        trackFollowEvent();
    }

    public void trackFollowEvent() {
        Map<String, Object> property = new HashMap<>();
        property.put("page", "主播中心");
        property.put("name", anchorInfo.name);
        EventTracker.trackAnalysysEvent(isAttentionSaved ? "LiveAnchorFollow" : "LiveAnchorUnfollow", property);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too fast are dropped entirely, including the follow
        // toggle.
        if (ClickGuard.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.rl_shop:
            case R.id.sbt_go:
                // A missing model or blank id means no shop page can be built, so the tap does
                // nothing.
                if (anchorInfo == null || StringUtils2.isBlank(anchorInfo.id))
                    return;
                //店铺主页
                Intent intent = new Intent();
                intent.setClass(context, WebViewActivity.class);
                // The anchor's id is passed as the companyId query parameter of the shop page
                // opened in WebViewActivity.
                intent.putExtra("h5_url", String.format("https://m.shop.example/pages/shop/index?role=2&companyId=%s", anchorInfo.id));
                intent.putExtra("h5_TITLE", String.format("%s的商家店铺", anchorInfo.name));
                context.startActivity(intent);
                EventTracker.trackPageClick("主播中心", "去看看");
                break;
            case R.id.re_att:
                //关注
                if (isAttention) {
                    ConfirmPopup confirmPopup = new ConfirmPopup(context);
                    confirmPopup.show();
                    confirmPopup.setTitle("确定取消关注吗").setOkListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The toggle runs before the popup is dismissed, and only when OK is
                            // pressed; closing the popup any other way leaves the follow state
                            // unchanged.
                            toggleAttention();
                            confirmPopup.dismiss();
                        }
                    });
                    EventTracker.trackPageClick("主播中心", "已关注");
                } else {
                    //关注
                    toggleAttention();
                    EventTracker.trackPageClick("主播中心", "关注");
                }
                break;

        }
    }
}

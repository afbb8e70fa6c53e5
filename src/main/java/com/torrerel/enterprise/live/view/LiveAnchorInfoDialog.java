/*
 * Popup content showing an anchor's avatar, name, fan and like counts and introduction, with
 * report, follow and homepage actions. The owner builds it with a callback and calls bind with a
 * LiveAnchorInfoVM before it is shown, and every action reads that bound object. Each action
 * reports to the callback with a code (6 report, 7 follow success, 8 homepage) and closes the
 * topmost popup through PopupHelper. Tapping the background only closes it.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.feedback.FeedBackEditActivity;
import com.torrerel.enterprise.live.ui.LiveAnchorActivity;
import com.torrerel.enterprise.live.viewmodel.LiveAnchorInfoVM;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 主播详情弹窗
 */

public class LiveAnchorInfoDialog extends FrameLayout implements View.OnClickListener {
    /**
     * Set by bind and changed in place when a follow succeeds; the same object is passed back
     * through the callback.
     */
    LiveAnchorInfoVM anchorInfo;

    View bgView;
    ImageView headerImage;
    TextView reportButton;
    TextView nameView;
    TextView followNumView;
    TextView likeNumView;
    TextView introView;
    LinearLayout buttonLayout;
    TextView followButton;
    TextView homepageButton;
    /**
     * Receives the bound anchor together with an action code.
     */
    DialogCallBackListener<LiveAnchorInfoVM> callback;

    public LiveAnchorInfoDialog(@NonNull Context context, DialogCallBackListener<LiveAnchorInfoVM> callback) {
        super(context);
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this FrameLayout itself, so the view is its own root
        // container.
        LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_anchor_info, this);

        bgView = findViewById(R.id.viewBg);
        headerImage = findViewById(R.id.iv_live_dialog_anchor_info_header);
        reportButton = findViewById(R.id.tv_live_dialog_anchor_info_report);
        nameView = findViewById(R.id.tv_live_dialog_anchor_info_name);
        followNumView = findViewById(R.id.tv_live_dialog_anchor_info_follow_num);
        likeNumView = findViewById(R.id.tv_live_dialog_anchor_info_like_num);
        introView = findViewById(R.id.tv_live_dialog_anchor_info_introduction);
        buttonLayout = findViewById(R.id.ll_live_dialog_anchor_info_button);
        followButton = findViewById(R.id.tv_live_dialog_anchor_info_follow);
        homepageButton = findViewById(R.id.tv_live_dialog_anchor_info_homepage);

        // All four clickable views are handled by this view's onClick.
        bgView.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        homepageButton.setOnClickListener(this);
    }


    public void bind(LiveAnchorInfoVM anchorInfo) {
        this.anchorInfo = anchorInfo;

        // View-only mode hides report and the follow/homepage row, and leaves the follow button
        // untouched.
        if (this.anchorInfo.isOnlySee) {
            reportButton.setVisibility(GONE);
            buttonLayout.setVisibility(GONE);
        } else {
            reportButton.setVisibility(VISIBLE);
            buttonLayout.setVisibility(VISIBLE);
        }

        // icon_photo_image_fail is passed to ImageLoader2 as the fallback image.
        ImageLoader2.load(getContext(), headerImage, this.anchorInfo.userCover, R.drawable.icon_photo_image_fail);
        nameView.setText(this.anchorInfo.userName);
        // Counts go through FormatUtils.formatWan before display.
        followNumView.setText(FormatUtils.formatWan(this.anchorInfo.fansCount));
        likeNumView.setText(FormatUtils.formatWan(this.anchorInfo.likeCount));
        // An introduction that StringUtils2.isBlank rejects is replaced by a fixed placeholder
        // text.
        if (!StringUtils2.isBlank(this.anchorInfo.intro)) {
            introView.setText(this.anchorInfo.intro);
        }else {
            introView.setText("\u8fd9\u4e2a\u4e3b\u64ad\u5f88\u61d2\u8fd8\u6ca1\u6709\u7b80\u4ecb\u54e6\uff5e");
        }
        if (!this.anchorInfo.isOnlySee){
            updateFollowButton();
        }
    }

    private void updateFollowButton() {
        // Once followed, the button is disabled and switched to the black text color, so this
        // dialog offers no unfollow.
        if (anchorInfo.isAtt) {
            followButton.setText("\u5df2\u5173\u6ce8");
            followButton.setTextColor(getContext().getResources().getColor(R.color.customer_text_black_color));
            followButton.setEnabled(false);
        } else {
            followButton.setText("\u5173\u6ce8");
            followButton.setTextColor(getContext().getResources().getColor(R.color.customer_them_color));
            followButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard judges too fast are dropped.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.viewBg:
                PopupHelper.dismissTopPopup();
                break;
            case R.id.tv_live_dialog_anchor_info_report:
                // The callback fires before the popup is dismissed and the feedback screen is
                // opened.
                callback.clickCallBack(anchorInfo, 6);
                PopupHelper.dismissTopPopup();
                Bundle bundle = new Bundle();
                // The feedback screen receives the anchor's type, id, name and user id under these
                // keys.
                bundle.putInt("type", anchorInfo.type);
                bundle.putString("feedback_id", anchorInfo.id);
                bundle.putString("feedback_name", anchorInfo.userName);
                bundle.putString("userId", anchorInfo.userId);
                FeedBackEditActivity.onStartActivity(getContext(), bundle);
                break;
            case R.id.tv_live_dialog_anchor_info_follow:
                // Follows through the API. Only the completion path updates state, reports code 7
                // and closes the popup; errors go to ApiErrorObserver's own handling.
                ApiClient.getInstance().followAnchor(anchorInfo.userId).subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showToast("\u5173\u6ce8\u6210\u529f");
                        // The button is enabled only while isAtt is false, so this toggle sets it
                        // to true.
                        anchorInfo.isAtt = !anchorInfo.isAtt;
                        updateFollowButton();

                        callback.clickCallBack(anchorInfo, 7);
                        PopupHelper.dismissTopPopup();
                    }
                });
                // Tracking fires as soon as the request is subscribed, before its result is known.
                trackAnchorFollow();
                break;
            case R.id.tv_live_dialog_anchor_info_homepage:
                // Reports code 8, closes the popup, then opens the anchor's page by user id.
                callback.clickCallBack(anchorInfo, 8);
                PopupHelper.dismissTopPopup();
                LiveAnchorActivity.startActivity(getContext(), anchorInfo.userId);
                break;
        }
    }

    //主播关注
    public void trackAnchorFollow() {
        // Any exception while building or sending the event is swallowed, so a tracking failure
        // does not interrupt onClick.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("name", anchorInfo.userName);
            params.put("page", "\u4e3b\u64ad\u7b80\u4ecb");
            EventTracker.trackAnalysysEvent("LiveAnchorFollow", params);
        } catch (Exception e) {
        }
    }
}

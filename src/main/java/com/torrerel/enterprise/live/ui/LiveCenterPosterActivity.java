/*
 * Shows two poster layouts for one live stream in a ViewPager. Each poster holds the cover, title,
 * anchor name, start time and a QR code built from FORECAST_URL and the stream's askId.
 * onStartActivity packs the model and a poster type into extras, getBundle reads them back, and
 * initView sets the layout, builds both pages and binds the model. Save and share both capture the
 * full ScrollView of the page currently shown, so the pager index decides which poster is used.
 * posterType only affects the tracking label.
 */
package com.torrerel.enterprise.live.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.FileUtils2;
import com.torrerel.commonbase.util.ImageUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.PagerViewAdapter;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.live.model.VideoOwnRM;
import com.torrerel.enterprise.share.ShareBasePopupWindow;
import com.torrerel.enterprise.share.ShareItem;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.zxing.encoding.QrCodeEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播海报
 */
public class LiveCenterPosterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The title bar carries the share icon on its right.
     */
    BaseWhiteTitleBar titleBar;

    /**
     * Views of the first poster; the second set below is found in another layout that uses the
     * same ids.
     */
    View posterOneView;
    ScrollView posterOneScroll;
    ImageView posterOneCover;
    ImageView posterOneCode;
    TextView posterOneContent;
    TextView posterOneTime;
    TextView posterOneDesc;
    TextView posterOneName;
    View posterTwoView;
    ScrollView posterTwoScroll;
    ImageView posterTwoCover;
    ImageView posterTwoCode;
    TextView posterTwoContent;
    TextView posterTwoTime;
    TextView posterTwoDesc;
    TextView posterTwoName;

    ViewPager posterPager;
    PagerViewAdapter pagerAdapter;
    /**
     * Index 0 holds poster one and index 1 poster two; save, share and tracking rely on this
     * order.
     */
    List<View> posterPages = new ArrayList<>();

    /**
     * Stays null when no extras arrive, and bindPosterData then leaves both posters unfilled.
     */
    VideoOwnRM videoModel;
    /**
     * A value of 1 is tracked as the anchor page; any other value, including the default 0, is
     * tracked as the audience page.
     */
    int posterType;

    ShareBasePopupWindow sharePopup;
    ShareItem shareItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The model travels as a Serializable extra and is read back with getSerializable in
     * getBundle.
     */
    public static void onStartActivity(Context context, VideoOwnRM videoModel, int type) {
        Intent intent = new Intent(context, LiveCenterPosterActivity.class);
        intent.putExtra("model", videoModel);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        // Without extras both fields keep their defaults: a null model and type 0.
        if (null != bundle) {
            videoModel = (VideoOwnRM) bundle.getSerializable("model");
            posterType = bundle.getInt("type");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // The layout is set in initView, not onCreate, which only calls the base implementation.
        setContentView(R.layout.live_activity_center_poster_layout);

        posterPager = findViewById(R.id.viewpager);
        findViewById(R.id.tv_save).setOnClickListener(this);

        titleBar = findViewById(R.id.title_bar);
        // The right image is set and made visible before its click handler is attached.
        titleBar.setRightImageResource(R.drawable.icon_post_info_share);
        titleBar.showRightImage();

        titleBar.setRightImageOnClick(this::onShareClick);

        initPosterViews();
    }

    /**
     * 分享事件
     */
    private void onShareClick(View view) {
        // A new share item is built on each tap from a fresh capture, so each share reflects the
        // page shown at that moment.
        shareItem = new ShareItem();
        String imagePath;
        // Page 0 shares poster one and any other index shares poster two; both branches use share
        // type 2.
        if (0 == posterPager.getCurrentItem()) {
            shareItem.shareType = 2;
            // The whole ScrollView content is drawn to a bitmap and saved under a name made from
            // the current time in milliseconds plus .jpg, and that path becomes the image to
            // share.
            imagePath = FileUtils2.saveBitmap(this, ImageUtils.captureScrollView(posterOneScroll), System.currentTimeMillis() + ".jpg");
            shareItem.shareImageUrl = imagePath;
        } else {
            shareItem.shareType = 2;
            imagePath = FileUtils2.saveBitmap(this, ImageUtils.captureScrollView(posterTwoScroll), System.currentTimeMillis() + ".jpg");
            shareItem.shareImageUrl = imagePath;
        }

        sharePopup = new ShareBasePopupWindow(this, shareItem);
        // The share popup's own QR code and poster options are hidden, since the shared item is
        // already a poster image.
        sharePopup.setShowQrCode(false);
        sharePopup.setShowPoster(false);
        sharePopup.show();

        trackPosterClick("分享");
    }

    /**
     * 初始化海报View
     */
    private void initPosterViews() {

        // Both pages are inflated without a parent and only attached when the pager adds them.
        posterOneView = LayoutInflater.from(this).inflate(R.layout.live_poster_one_layout, null);
        // Because both layouts use the same ids, each lookup is scoped to its own inflated root.
        posterOneScroll = posterOneView.findViewById(R.id.scroll);
        posterOneCover = posterOneView.findViewById(R.id.img_cover);
        posterOneCode = posterOneView.findViewById(R.id.img_code);
        posterOneContent = posterOneView.findViewById(R.id.tv_content);
        posterOneTime = posterOneView.findViewById(R.id.tv_time);
        posterOneName = posterOneView.findViewById(R.id.tv_name);
        posterOneDesc = posterOneView.findViewById(R.id.tv_desc);

        posterTwoView = LayoutInflater.from(this).inflate(R.layout.live_poster_two_layout, null);
        posterTwoScroll = posterTwoView.findViewById(R.id.scroll);
        posterTwoCover = posterTwoView.findViewById(R.id.img_cover);
        posterTwoCode = posterTwoView.findViewById(R.id.img_code);
        posterTwoContent = posterTwoView.findViewById(R.id.tv_content);
        posterTwoTime = posterTwoView.findViewById(R.id.tv_time);
        posterTwoName = posterTwoView.findViewById(R.id.tv_name);
        posterTwoDesc = posterTwoView.findViewById(R.id.tv_desc);

        posterPages.add(posterOneView);
        posterPages.add(posterTwoView);
        pagerAdapter = new PagerViewAdapter(posterPages);
        posterPager.setAdapter(pagerAdapter);

        // Binding runs after both pages exist, so every view reference is set.
        bindPosterData();
    }

    /**
     * 绑定数据
     */
    private void bindPosterData() {
        // Without a model both posters keep their layout defaults.
        if (null == videoModel) {
            return;
        }

        // 海报一
        ImageLoader2.load(mContext, posterOneCover, videoModel.cover);
        // A 70 by 70 QR code encodes FORECAST_URL formatted with the stream's askId.
        Bitmap codeBitmap = QrCodeEncoder.createQrCode(String.format(H5Urls.FORECAST_URL, videoModel.askId), 70, 70);
        posterOneCode.setImageBitmap(codeBitmap);
        posterOneContent.setText(videoModel.name);
        // A blank anchor name hides the line and clears its text; otherwise it shows as @ followed
        // by the name, e.g. abc becomes @abc.
        if (!StringUtils2.isBlank(videoModel.anchorName)) {
            posterOneName.setVisibility(View.VISIBLE);
            posterOneName.setText(String.format("@%s", videoModel.anchorName));
        } else {
            posterOneName.setVisibility(View.GONE);
            posterOneName.setText("");
        }
        // The start time is shown through FormatUtils' Chinese date-time format.
        posterOneTime.setText(FormatUtils.formatChineseDateTime(videoModel.beginTime));

        // 海报二
        ImageLoader2.load(mContext, posterTwoCover, videoModel.cover);
        // The second poster gets its own bitmap with the same content, not a shared one.
        Bitmap codeBitmapTwo = QrCodeEncoder.createQrCode(String.format(H5Urls.FORECAST_URL, videoModel.askId), 70, 70);
        posterTwoCode.setImageBitmap(codeBitmapTwo);
        posterTwoContent.setText(videoModel.name);
        if (!StringUtils2.isBlank(videoModel.anchorName)) {
            posterTwoName.setVisibility(View.VISIBLE);
            posterTwoName.setText(String.format("@%s", videoModel.anchorName));
        } else {
            posterTwoName.setVisibility(View.GONE);
            posterTwoName.setText("");
        }
        posterTwoTime.setText(FormatUtils.formatChineseDateTime(videoModel.beginTime));
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click before the save check.
        super.onClick(v);
        int viewId = v.getId();

        if (viewId == R.id.tv_save) {
            if (posterPager.getCurrentItem() == 0) {
                // Captured with the common-base ImageUtils and saved with the users-package
                // ImageUtils of the same name, so the full class name is needed.
                com.torrerel.enterprise.users.util.ImageUtils.saveImageToGallery(this, ImageUtils.captureScrollView(posterOneScroll));
            } else {
                com.torrerel.enterprise.users.util.ImageUtils.saveImageToGallery(this, ImageUtils.captureScrollView(posterTwoScroll));
            }
            // The toast follows the save call without checking its outcome.
            ToastUtils.showToast("保存成功");

            trackPosterClick("保存");
        }
    }

    /**
     * 直播海报点击埋点
     */
    private void trackPosterClick(String button) {
        Map<String, Object> map = new HashMap<>();
        // index is the pager page, 0 or 1; the stream id and title are added only when a model
        // exists.
        map.put("index", posterPager.getCurrentItem());
        if (null != videoModel) {
            map.put("mediaid", videoModel.askId);
            map.put("title", videoModel.name);
        }
        map.put("type", posterType == 1 ? "主播页面" : "观众页面");
        map.put("button_name", button);
        // Sent as a PosterClick event along with the button name passed in by save or share.
        EventTracker.trackAnalysysEvent("PosterClick", map);
    }

    @Override
    protected boolean slideFinish() {
        // The base class's slideFinish hook gets false from this screen.
        return false;
    }
}

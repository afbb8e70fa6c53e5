/*
 * Shows the summary screen after a live broadcast ends. startActivity passes a LivePublishParam as
 * the "data" extra, and onCreate reads it back after setting up the status bar, then calls
 * initViews to fill the screen. The background is a blurred, darkened copy of an image file when
 * that file can be decoded. The avatar, name, duration and audience count come from the param and
 * its liveRoomData. The close button finishes the activity through the onClick(int) override.
 */
package com.torrerel.enterprise.live.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.RomUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.live.model.LivePublishParam;

import jp.wasabeef.blurry.Blurry;

/**
 * <p>
 * Description : 直播结束
 * </p>
 */

public class LiveFinishActivity extends BaseActivity {
    /**
     * Read from the "data" extra in onCreate. When it or its liveRoomData is null, initViews
     * leaves the avatar, name, time and count views as the layout defines them.
     */
    LivePublishParam publishParam;

    ImageView backgroundView;
    ImageView closeButton;
    ImageView headerImage;
    TextView nameText;
    TextView timeText;
    TextView peopleNumText;

    /**
     * Spacer view whose height is set to the status bar height.
     */
    View statusBarView;

    /**
     * @param context Context
     * @param data    直播数据
     */
    public static void startActivity(Context context, LivePublishParam data) {
        // The extra key must match the "data" key that onCreate reads with getSerializableExtra.
        Intent intent = new Intent(context, LiveFinishActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The bar style is chosen before super.onCreate. Notched screens get a solid black bar
        // that fits system windows; other screens get a transparent bar.
        immersionBar(true);
        if (com.gyf.barlibrary.ImmersionBar.hasNotchScreen(this)) {
            com.gyf.barlibrary.ImmersionBar.with(this).statusBarColor(R.color.black).fitsSystemWindows(true).init();
        } else {
            com.gyf.barlibrary.ImmersionBar.with(this).transparentStatusBar().init();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_finish);

        publishParam = (LivePublishParam) getIntent().getSerializableExtra("data");

        initViews();
    }

    private void adjustStatusBarHeight() {
        statusBarView = findViewById(R.id.statusBarView);
        // The cast assumes statusBarView sits in a RelativeLayout in live_activity_finish.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height=RomUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
    }

    private void initViews() {

        adjustStatusBarHeight();

        backgroundView = (ImageView) findViewById(R.id.iv_live_finish_background);
        closeButton = (ImageView) findViewById(R.id.iv_live_finish_close);
        headerImage = (ImageView) findViewById(R.id.iv_live_finish_header);
        nameText = (TextView) findViewById(R.id.tv_live_finish_name);
        timeText = (TextView) findViewById(R.id.tv_live_finish_time);
        peopleNumText = (TextView) findViewById(R.id.tv_live_finish_people_num);
        ViewUtils.setNumberTypeface(peopleNumText);

        // The activity itself is the listener, and the close button's id is handled in
        // onClick(int) below.
        closeButton.setOnClickListener(this);

        // decodeFile returns null when the file is missing or unreadable. The blur is then skipped
        // and the background keeps its layout default.
        Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/capture.jpg");
        if (bitmap != null) {
            // sampling(4) shrinks the bitmap by 4 before the radius-5 blur. argb(166,0,0,0)
            // overlays black at about 65% opacity (166/255). async() keeps the blur off the main
            // thread.
            Blurry.with(this)
                    .radius(5)
                    .sampling(4)
                    .color(Color.argb(166, 0, 0, 0))
                    .async()
                    .from(bitmap)
                    .into(backgroundView);
        }
        if (publishParam != null && publishParam.liveRoomData != null) {
            ImageLoader2.load(this, headerImage, publishParam.liveRoomData.userCover, R.drawable.icon_photo_image_fail);

            nameText.setText(publishParam.liveRoomData.userName);

            // Turns the millisecond difference into whole seconds. For example, start 1,000,000
            // and end 1,125,000 give 125,000 ms, so 125 is passed to formatDuration.
            timeText.setText(DateUtils.formatDuration((int) ((publishParam.endTime - publishParam.startTime) / 1000)));
            // If either timestamp is unset (zero or less), the computed text is hidden. INVISIBLE
            // keeps the view's space in the layout.
            if (publishParam.endTime <= 0 || publishParam.startTime <= 0) {
                timeText.setVisibility(View.INVISIBLE);
            }

            // The number is concatenated into a String because TextView.setText(int) would treat
            // it as a resource id.
            peopleNumText.setText("" + publishParam.audienceNum);
        }
    }

    @Override
    public void onClick(int id) {
        super.onClick(id);
        switch (id) {
            case R.id.iv_live_finish_close:
                finish();
                break;
            default:
                break;
        }
    }
}

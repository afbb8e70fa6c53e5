/*
 * Shows the end-of-stream screen for a live room passed in as a serialized LivePlayParam under the
 * "data" extra. The room's cover is loaded, blurred and darkened as the background, and the host's
 * avatar and name are shown above it. A status of 1 shows "ended" with the viewer count; any other
 * status shows "not started yet" and hides the count. The close button posts a LiveMarker on
 * EventBus and then closes the activity.
 */
package com.torrerel.enterprise.live.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.live.event.LiveMarker;
import com.torrerel.enterprise.live.model.LivePlayParam;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;

public class LivePlayFinishActivity extends BaseActivity {
    TextView closeButton;
    ImageView backgroundImage;
    ImageView headerImage;
    TextView nameText;
    TextView statusText;
    TextView peopleNumText;
    TextView peopleText;

    LivePlayParam playParam;

    public static void startActivity(Context context, LivePlayParam playParam) {
        Intent intent = new Intent(context, LivePlayFinishActivity.class);
        intent.putExtra("data", playParam);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        immersionBar(true);
        // The status bar is set up before super.onCreate: notched screens get a solid black bar
        // with content fitted below it, others get a transparent bar over the content.
        if (com.gyf.barlibrary.ImmersionBar.hasNotchScreen(this)) {
            com.gyf.barlibrary.ImmersionBar.with(this).statusBarColor(R.color.black).fitsSystemWindows(true).init();
        } else {
            com.gyf.barlibrary.ImmersionBar.with(this).transparentStatusBar().init();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_play_finish);
        playParam = (LivePlayParam) getIntent().getSerializableExtra("data");
        initViews();
    }

    private void initViews() {
        backgroundImage = findViewById(R.id.iv_live_play_finish_background);
        closeButton = findViewById(R.id.tv_live_play_finish_close);
        headerImage = findViewById(R.id.iv_live_play_finish_header);
        nameText = findViewById(R.id.tv_live_play_finish_name);
        statusText = findViewById(R.id.tv_live_play_finish_status);
        peopleNumText = findViewById(R.id.tv_live_play_finish_people_num);
        peopleText = findViewById(R.id.tv_live_play_finish_people);

        // The viewer count text is styled by ViewUtils before any value is set.
        ViewUtils.styleNumberText(peopleNumText);

        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        // Without the room data, the images and texts keep their layout defaults and only the
        // close button works.
        if (playParam != null && playParam.liveRoomData != null) {
            // blur the cover image as the background
            Glide.with(this)
                    .asBitmap()
                    .load(playParam.liveRoomData.coverc)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            // Sampling 4 shrinks the bitmap to a quarter of its size before a
                            // radius-5 blur, which keeps the blur cheap. The overlay alpha of 166
                            // out of 255 darkens it by about 65% black, and async moves the work
                            // off the main thread.
                            Blurry.with(LivePlayFinishActivity.this).radius(5).sampling(4).color(Color.argb(166, 0, 0, 0))
                                    .async().from(resource).into(backgroundImage);
                        }
                    });

            ImageLoader2.load(this, headerImage, playParam.liveRoomData.userCover, R.drawable.icon_photo_image_fail);
            nameText.setText(playParam.liveRoomData.userName);
            if (playParam.liveRoomData.status == 1) {
                statusText.setText("直播已结束");
                peopleNumText.setVisibility(View.VISIBLE);
                peopleText.setVisibility(View.VISIBLE);
                // Appending "" turns seeNum into text; an int passed straight to setText would be
                // read as a string resource id.
                peopleNumText.setText(playParam.liveRoomData.seeNum + "");
            } else {
                statusText.setText("直播暂未开始");

                peopleNumText.setVisibility(View.GONE);
                peopleText.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(int id) {
        super.onClick(id);
        if (id == R.id.tv_live_play_finish_close) {
            EventBus.getDefault().post(new LiveMarker());
            finish();
        }
    }
}

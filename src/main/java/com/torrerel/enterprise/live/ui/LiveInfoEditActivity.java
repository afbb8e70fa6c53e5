/*
 * Lets the anchor edit a nickname and an introduction, then saves them through two server calls in
 * sequence. Callers open it with startActivity, which passes the current values as extras, and as
 * the user types, counters show the current lengths. On submit, both trimmed fields must be
 * non-blank, the combined text goes to a sensitive-content check, and only when that check
 * completes does the update call run. The update's completion posts a TextPair on EventBus and
 * closes the screen.
 */
package com.torrerel.enterprise.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.ClickUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.live.event.TextPair;

import org.greenrobot.eventbus.EventBus;

/**
 * This activity is used to edit the anchor's personal information.
 */

public class LiveInfoEditActivity extends BaseActivity {

    /**
     * Request code the caller sees in onActivityResult; this screen never calls setResult, so the
     * saved values reach other screens only through the EventBus post.
     */
    public static final int CALLBACK = 1000;
    BaseWhiteTitleBar titleBar;
    EditText nicknameEdit;
    TextView nicknameCount;
    EditText introEdit;
    TextView introCount;

    public static void startActivity(Activity activity, String nickname, String intro) {
        Intent intent = new Intent(activity, LiveInfoEditActivity.class);
        intent.putExtra("name", nickname);
        // A blank intro is sent as an empty string, so the extra is always present.
        if (!StringUtils2.isBlank(intro)
        )
            intent.putExtra("intro", intro);
        else
            intent.putExtra("intro", "");
        activity.startActivityForResult(intent, CALLBACK);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.live_activity_info_edit);
        initViews();
    }

    private void initViews() {
        initTitleBar();

        nicknameEdit = findViewById(R.id.et_live_info_edit_nickname);
        nicknameCount = findViewById(R.id.tv_live_info_edit_nickname_num);
        introEdit = findViewById(R.id.et_live_info_edit_introduction);
        introCount = findViewById(R.id.tv_live_info_edit_introduction_num);

        // Watchers are attached before the initial setText calls below, so prefilled text updates
        // the counters too.
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: a 4-character nickname shows 4/10; the total is fixed text and is not
                // read from the field.
                nicknameCount.setText(String.format("%d/10", s.length()));
            }
        });

        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                introCount.setText(String.format("%d/50", s.length()));
            }
        });

        String name = getIntent().getStringExtra("name");
        String intro = getIntent().getStringExtra("intro");

        // Blank values leave the fields, and therefore their counters, as the layout defines them.
        if (!StringUtils2.isBlank(name))
            nicknameEdit.setText(name);

        if (!StringUtils2.isBlank(intro))
            introEdit.setText(intro);
    }

    private void initTitleBar() {

        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.live_personal_info));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClick);
        titleBar.setSubmitButtonText(getResources().getString(R.string.finish_text_hint));
        titleBar.setSubmitOnClick(this::onSubmitClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSubmitClick(View view) {

        submit();
    }

    private void submit() {

        // Returns early when isFastClick reports a repeated tap, so one press does not send two
        // saves.
        if (ClickUtils.isFastClick()) return;


        final String nickname = nicknameEdit.getText().toString().trim();
        final String intro = introEdit.getText().toString().trim();

        // Both fields are checked after trimming, so whitespace-only input is rejected with a
        // toast.
        if (StringUtils2.isBlank(nickname)) {
            ToastUtils.showToast("请输入昵称");
            return;
        }

        if (StringUtils2.isBlank(intro)) {
            ToastUtils.showToast("请输入简介");
            return;
        }

        saveLiveInfo(nickname, intro);
        // Tracked as soon as the save starts, before either server call has answered.
        EventTracker.trackPageClick("个人简介", "保存");
    }

    private void saveLiveInfo(String nickname, String intro) {

        // Nickname and intro are joined with a comma and checked in one request; onComplete runs
        // only if that request ends without error, so a rejected text stops the save.
        ApiClient.getInstance().filterSensitiveContent(nickname + "," + intro)
                .subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        updateLiveInfo(nickname, intro);
                    }
                });
    }

    private void updateLiveInfo(String name, String intro) {

        ApiClient.getInstance().updateAnchor(name, intro)
                .subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showToast("修改成功");
                        // TextPair is built with the intro first and the name second.
                        EventBus.getDefault().post(new TextPair(intro, name));
                        finish();
                    }
                });
    }
}

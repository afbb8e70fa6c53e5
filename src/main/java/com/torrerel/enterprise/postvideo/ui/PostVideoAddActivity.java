/*
 * Screen for publishing a new company video or editing an existing one, started with a video id
 * and URL. When an id is present, loadVideoDetail fills the title, cover, country, tags and
 * categories from the server. Tags and country arrive as EventBus events, while categories and
 * re-recorded videos come back as activity results. Every change to the video URL or title
 * re-checks whether preview and publish are enabled. submitVideo chooses upload or edit depending
 * on whether videoId is set. On completion it posts a CommentQuery and closes the screen one
 * second later.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PermissionConstants;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.jobpreferences.ui.HopePostActivity;
import com.torrerel.enterprise.live.widget.SelectModel;
import com.torrerel.enterprise.manage.entry.CategoryEntry;
import com.torrerel.enterprise.manage.ui.PublishPostStateActivity;
import com.torrerel.enterprise.postvideo.model.PostVideoHelper;
import com.torrerel.enterprise.postvideo.model.PostVideoRM;
import com.torrerel.enterprise.postvideo.query.CommentQuery;
import com.torrerel.enterprise.postvideo.query.SelectListHolder;
import com.torrerel.enterprise.utils.FormatUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PostVideoAddActivity extends BaseActivity {

    BaseWhiteTitleBar titleBar;
    ScrollView scrollView;
    ImageView coverView;
    TextView reuploadView;
    EditText titleEdit;
    TextView titleSizeView;
    TextView tagView;
    TextView countryView;
    TextView introduceView;
    TextView previewView;
    TextView publishView;
    /**
     * Set only when editing; its presence switches submit to the edit endpoint and adds id to the
     * params.
     */
    String videoId;
    /**
     * Required before preview and publish can be enabled; coverUrl is the image shown, derived
     * from videoUrl unless the server supplies a cover.
     */
    String videoUrl;
    String coverUrl;
    /**
     * Start as empty strings, so the params carry empty values until a country is chosen or
     * loaded.
     */
    String countryName="";
    String countryId="";
    ArrayList<SelectModel> selectedTags = new ArrayList<>();
    /**
     * Parallel lists of category ids and names. Ids are sent on submit and names are shown in
     * introduceView.
     */
    private ArrayList<String> postIds = new ArrayList<>();
    private ArrayList<String> postNames = new ArrayList<>();
    /**
     * Delays closing the screen after a successful submit.
     */
    Handler handler=new Handler();

    /**
     * Pass a blank videoId to create a new video, or an existing id to edit it.
     */
    public static void startActivity(Context context, String videoId, String videoUrl) {
        Intent intent = new Intent(context, PostVideoAddActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("videoUrl", videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_activity_video_add);
        // Paired with unregister in onDestroy; while registered, onCountryChoose and onTagData
        // receive events.
        EventBus.getDefault().register(this);
        videoId = this.getIntent().getStringExtra("videoId");
        videoUrl = this.getIntent().getStringExtra("videoUrl");
        // The extras must be read first, because initViews derives the cover from them and decides
        // whether to load details.
        initViews();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        initTitleBar();
        scrollView = findViewById(R.id.scrollView);
        coverView = findViewById(R.id.img_video_cover);
        reuploadView = findViewById(R.id.tv_reupload);
        titleEdit = findViewById(R.id.et_post_video_add_title);
        titleSizeView = findViewById(R.id.tv_post_video_add_title_size);
        tagView = findViewById(R.id.et_post_video_add_tag);
        countryView = findViewById(R.id.tv_post_video_add_country_name);
        introduceView = findViewById(R.id.et_post_video_add_introduce);
        previewView = findViewById(R.id.tv_post_video_add_preview);
        publishView = findViewById(R.id.tv_post_video_add_publish);
        countryView.setOnClickListener(this);
        previewView.setOnClickListener(this);
        publishView.setOnClickListener(this);
        tagView.setOnClickListener(this);
        introduceView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        reuploadView.setOnClickListener(this);
        // Provisional cover: for a videoUrl ending in v.mp4 the cover becomes
        // v.mp4?vframe/jpg/offset/0. loadVideoDetail may replace both values.
        if (!StringUtils2.isBlank(videoUrl)) {
            coverUrl = videoUrl + "?vframe/jpg/offset/0";
        }
        // The watcher is bound before loading, so the title set later by loadVideoDetail also
        // updates the counter and button state.
        bindTitleCounter();
        refreshCover();
        refreshPublishState();

        loadVideoDetail();
    }

    /**
     * Only runs when editing; a new upload keeps the empty form.
     */
    private void loadVideoDetail() {
        if (StringUtils2.isBlank(videoId)) {
            return;
        }
        ApiClient.getInstance()
                .findVideoById(videoId)
                .subscribe(new ApiErrorObserver<PostVideoRM>(this) {
                    @Override
                    protected void onSafeNext(PostVideoRM model) {
                        super.onSafeNext(model);
                        // URL and cover are replaced, from the first file, only when the post has
                        // files; otherwise the intent values stay.
                        if (!model.files.isEmpty()) {
                            videoUrl = model.files.get(0).url;
                            coverUrl = model.cover;
                        }
                        refreshCover();
                        if (!StringUtils2.isBlank(model.title)) {
                            titleEdit.setText(model.title);
                        }
                        setCountry(model.countryName,model.countryId);
                        // Loaded tags get an empty id because only names are known. They are
                        // appended to whatever selectedTags already holds.
                        for (String tag : model.noteTags) {
                            SelectModel selectModel = new SelectModel();
                            selectModel.id = "";
                            selectModel.name = tag;
                            selectedTags.add(selectModel);
                        }
                        tagView.setText(FormatUtils.joinList(model.noteTags, ","));
                        postNames = PostVideoHelper.getNameStrList(model.post);
                        postIds = PostVideoHelper.getIdStrList(model.post);
                        // Shows the comma-joined names, or the "工种" placeholder when the join is
                        // blank.
                        introduceView.setText(!StringUtils2.isBlank(FormatUtils.joinList(postNames, ",")) ? FormatUtils.joinList(postNames, ",") : "工种");
                    }
                });
    }

    /**
     * Shows the count against 50, so a 51st character shows "51/50" and a toast. The watcher
     * reports the overflow but does not truncate the text.
     */
    private void bindTitleCounter() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                titleSizeView.setText(s.length() + "/50");
                if (s.length() > 50) {
                    ToastUtils.showToast("最多只能输入50个文字");
                }
                // Every edit re-checks the trimmed title for the buttons.
                refreshPublishState();
            }
        });
    }

    @Override
    public void onClick(int id) {
        super.onClick(id);
        Intent intent = new Intent();
        switch (id) {
            // Sends the current selection and 3 as CATEGORY_TYPE_MAX; the result returns to
            // onActivityResult under request code 3.
            case R.id.et_post_video_add_introduce:
                intent.setClass(this, HopePostActivity.class);
                intent.putExtra("CATEGORY_TYPE_MAX", 3);
                intent.putStringArrayListExtra("post", postNames);
                intent.putStringArrayListExtra("postId", postIds);
                startActivityForResult(intent, 3);
                break;
            case R.id.et_post_video_add_tag:
                // Passes the current selection; onTagData replaces it when a SelectListHolder
                // event arrives.
                PostVideoTagActivity.onStartActivity(this, 1,selectedTags);
                break;
            // Tapping the cover does the same as the preview button.
            case R.id.img_video_cover:
            case R.id.tv_post_video_add_preview:
                previewVideo();
                EventTracker.trackPageClick("视频管理","预览");
                break;
            case R.id.tv_post_video_add_country_name:
                // Started without requesting a result; the country changes here only through
                // onCountryChoose.
                intent.setClass(this, PublishPostStateActivity.class);
                intent.putExtra("type", 12);
                startActivity(intent);
                break;
            case R.id.tv_post_video_add_publish:
                submitVideo();
                EventTracker.trackPageClick("视频管理","添加");
                break;
            case R.id.tv_reupload:
                // Recording opens only after camera permissions are granted; a denial does
                // nothing.
                new RxPermissions(this)
                        .request(PermissionConstants.CAMERA_PERMISSIONS)
                        .subscribe(granted -> {
                            if (granted) {
                                openRecorder();
                            }
                        });
                break;
        }
    }

    /**
     * A blank videoId calls the upload endpoint; otherwise the edit endpoint is called, with id in
     * the params. Both paths show a loading message on subscribe and hide it in onFinish. On
     * completion they toast, then finish 1000 ms later.
     */
    private void submitVideo() {
        if (StringUtils2.isBlank(videoId)) {
            ApiClient
                    .getInstance()
                    .uploadCompanyVideo(buildSubmitParams())
                    .subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                        @Override
                        public void onSubscribe(Disposable b) {
                            super.onSubscribe(b);
                            PostVideoAddActivity.this.onStartLoading("发布中,请稍后...");
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            ToastUtils.showToast("提交成功");
                            handler.postDelayed(()->finishSuccess(),1000);
                        }

                        private void finishSuccess() {
                            // Upload success posts CommentQuery(1) on the EventBus before closing.
                            EventBus.getDefault().post(new CommentQuery(1));
                            PostVideoAddActivity.this.finish();
                        }

                        @Override
                        protected void onFinish(boolean hasError) {
                            super.onFinish(hasError);
                            PostVideoAddActivity.this.onEndLoading();
                        }
                    });
        } else {
            ApiClient
                    .getInstance()
                    .editCompanyVideo(buildSubmitParams())
                    .subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            PostVideoAddActivity.this.onStartLoading("重新提交中,请稍后...");
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            ToastUtils.showToast("提交成功");
                            handler.postDelayed(()->finishSuccess(),1000);
                        }

                        private void finishSuccess() {
                            // Edit success also passes the edited videoId in the event, unlike the
                            // upload branch.
                            EventBus.getDefault().post(new CommentQuery(1,videoId));
                            PostVideoAddActivity.this.finish();
                        }

                        @Override
                        protected void onFinish(boolean hasError) {
                            super.onFinish(hasError);
                            PostVideoAddActivity.this.onEndLoading();
                        }
                    });
        }
    }

    /**
     * Reads everything from current screen state, with tags and category ids joined by commas. For
     * example, category ids 7 and 9 give postIds "7,9"; id is added only when editing.
     */
    private Map<String,Object> buildSubmitParams() {
        // Trimmed as in refreshPublishState, so the title sent matches the one the button check
        // accepted.
        String title = titleEdit.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        params.put("videoUrl", videoUrl);
        params.put("title", title);
        params.put("searchTags", FormatUtils.joinJsonField(selectedTags, "name", ","));
        params.put("countryName", countryName);
        params.put("countryId", countryId);
        if (!StringUtils2.isBlank(videoId)) {
            params.put("id", videoId);
        }
        params.put("postIds", FormatUtils.joinList(postIds, ","));
        return params;
    }

    private void previewVideo() {
        // Plays the current, possibly unsaved, video with its cover and the trimmed title.
        PostVideoPlayActivity.startPlay(mContext, videoUrl, coverUrl, titleEdit.getText().toString().trim());
    }

    private void openRecorder() {
        // The new URL comes back in the "url" extra under PostVideoRecordActivity.REQUEST_CODE.
        Intent intent = new Intent(this, PostVideoRecordActivity.class);
        startActivityForResult(intent, PostVideoRecordActivity.REQUEST_CODE);
    }

    @Subscribe
    public void onCountryChoose(CategoryEntry event) {
        // The country id is the event's time field turned into text, so time 12 gives countryId
        // "12".
        setCountry(event.name,event.time+"");
    }

    @Subscribe
    public void onTagData(SelectListHolder holder) {
        // Empties the previous list object, then adopts the holder's list itself rather than a
        // copy. A null list returns before the label is touched.
        selectedTags.clear();
        selectedTags = holder.items;
        if (selectedTags == null) {
            return;
        }
        tagView.setText(FormatUtils.joinJsonField(selectedTags, "name", ","));
    }

    /**
     * Stores the name and id as given and shows the name, or the "国家" placeholder when the name is
     * blank.
     */
    private void setCountry(String name, String id) {
        countryName = name;
        countryId = id;
        if (!StringUtils2.isBlank(countryName)) {
            countryView.setText(countryName);
        } else {
            countryView.setText("国家");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without an Intent is ignored and leaves state untouched.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 3:
                ArrayList<String> p = data.getStringArrayListExtra("post");
                ArrayList<String> pid = data.getStringArrayListExtra("postId");

                // The category result is kept only when names are present and the id list is
                // non-empty; otherwise the previous selection stays.
                if (p == null||pid.size()==0) {
                    return;
                }
                postNames = p;
                postIds = pid;
                introduceView.setText(!StringUtils2.isBlank(FormatUtils.joinList(postNames, ",")) ? FormatUtils.joinList(postNames, ",") : "工种");
                break;
            case PostVideoRecordActivity.REQUEST_CODE:
                // Only a successful recording replaces the video; the cover is rebuilt the same
                // way as in initViews.
                if (resultCode == RESULT_OK) {
                    videoUrl = data.getStringExtra("url");
                    coverUrl = videoUrl + "?vframe/jpg/offset/0";
                    refreshCover();
                }
                break;
        }
    }


    /**
     * Shows the cover only while a video URL exists and always re-checks the buttons afterwards,
     * so videoUrl changes go through here.
     */
    private void refreshCover() {
        if (!StringUtils2.isBlank(videoUrl)) {
            coverView.setVisibility(View.VISIBLE);
            Glide.with(this).load(coverUrl).into(coverView);
        } else {
            coverView.setVisibility(View.GONE);
        }
        refreshPublishState();
    }

    private void refreshPublishState() {
        String title = titleEdit.getText().toString().trim();
        // Both buttons share one state: they are enabled only when videoUrl and the trimmed title
        // are both non-blank. A title of three spaces keeps them disabled.
        if (StringUtils2.isBlank(videoUrl) || StringUtils2.isBlank(title)) {
            previewView.setEnabled(false);
            publishView.setEnabled(false);
        } else {
            previewView.setEnabled(true);
            publishView.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

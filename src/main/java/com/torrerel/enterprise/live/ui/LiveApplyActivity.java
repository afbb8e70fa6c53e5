/*
 * Collects a live-stream application (cover, name, time range, audience, genres, tags) and submits
 * it, optionally editing one identified by the askId extra. loadSortOptions fetches genres and,
 * when that request ends, loadDetails fetches the existing application so fillForm can match its
 * genre ids against the options. Popups and the tag screen update shared fields (liveClient,
 * select/selectName, tagResult, startTime/endTime), which submit validates before uploading covers
 * through FileUploader. postApply runs from the uploader's onAllUploaded callback, and the
 * submitting flag blocks another submit until an upload fails or the request finishes.
 */
package com.torrerel.enterprise.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.FileUtils2;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.net.FileUploader;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.live.event.EmptyTaskStub;
import com.torrerel.enterprise.live.model.LiveApplyDetailsModel;
import com.torrerel.enterprise.live.model.LiveApplyRM;
import com.torrerel.enterprise.live.widget.ImageSelectorPageFragment;
import com.torrerel.enterprise.live.widget.SelectModel;
import com.torrerel.enterprise.live.widget.SelectMultipleChoicePopupWindow;
import com.torrerel.enterprise.live.widget.SelectPersonPopupWindow;
import com.torrerel.enterprise.live.widget.SelectTimePopupWindow;
import com.torrerel.enterprise.live.widget.TimeSlotItem;
import com.torrerel.enterprise.postvideo.query.SelectListHolder;
import com.torrerel.enterprise.postvideo.ui.PostVideoTagActivity;
import com.torrerel.enterprise.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//直播申请
public class LiveApplyActivity extends BaseActivity implements TextWatcher {

    private int liveClient = -1;//直播对象
    /**
     * Audience codes sent as liveClient: CLIENT_C pairs with the 求职者 label, CLIENT_B with 商家 and
     * CLIENT_B_C with both; -1 in liveClient means none chosen, which submit rejects.
     */
    public static final int CLIENT_C = 0;
    public static final int CLIENT_B = 1;
    public static final int CLIENT_B_C = 2;
    /**
     * Existing time slots from the live_apply_data extra, handed to the time popup; stays empty
     * when the extra is absent.
     */
    ArrayList<LiveApplyRM> applys = new ArrayList<>();
    BaseWhiteTitleBar titleBar;
    EditText etName;
    TextView tvNum;
    RelativeLayout timeLayout;
    RelativeLayout personLayout;
    TextView timeText;
    TextView clientText;
    RelativeLayout sortLayout;
    ViewGroup tagLayout;
    TextView sortText;
    TextView tagText;
    TextView tvTimeZone;
    SelectTimePopupWindow selectTimePopupWindow;
    LiveApplyDetailsModel detailsModel;
    /**
     * Set only when an existing application is opened. A blank value means a new application, and
     * loadDetails then skips the fetch.
     */
    String askId;
    /**
     * Parallel lists of chosen genre ids and names, kept index-aligned by fillForm and replaced
     * wholesale by the sort popup; postApply parses each id as an int.
     */
    ArrayList<String> select;
    ArrayList<String> selectName;
    /**
     * Genre options from the server, one per JSON key/value pair. While empty (before
     * loadSortOptions succeeds), the sort popup does not open.
     */
    ArrayList<SelectModel> optionModels = new ArrayList<>();
    /**
     * Chosen tags: an entry with a blank id is a custom tag, otherwise it is a system tag.
     */
    ArrayList<SelectModel> tagResult = new ArrayList<>();
    /**
     * Index-aligned with personSelector: index 0 is 商家 and index 1 is 求职者, and setClientType
     * writes the checks in that order.
     */
    String[] personOptions = {"商家", "求职者"};
    boolean[] personSelector = {false, false};
    private String liveName;
    private SuperButton submitButton;
    private ImageSelectorPageFragment coverFrag;
    private String startTime;
    private String endTime;
    /**
     * True from the start of the upload until it fails or the apply request finishes, so repeated
     * taps on submit are ignored.
     */
    private boolean submitting;
    /**
     * Cover URLs: seeded with the existing cover in fillForm, then cleared in submit and refilled
     * with uploaded URLs for postApply.
     */
    private List<String> uploadUrls = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.live_activity_apply);

        initViews();
        // On this first call detailsModel is still null, so fillForm returns at once; the real
        // fill happens after loadDetails.
        fillForm();
        loadSortOptions();

    }

    private void loadDetails() {
        if (StringUtils2.isBlank(askId)) return;
        ApiClient.getInstance().getOpenAskDetails(askId)
                .subscribe(new ApiErrorObserver<LiveApplyDetailsModel>(this, true) {
                    @Override
                    protected void onSafeNext(LiveApplyDetailsModel data) {
                        super.onSafeNext(data);
                        // Stores the fetched application so fillForm can copy it into the widgets.
                        detailsModel = data;
                        fillForm();
                    }
                });
    }

    private void loadSortOptions() {
        ApiClient.getInstance().getLiveGenres()
                .subscribe(new ApiErrorObserver<JsonElement>(mContext, true) {
                    @Override
                    protected void onSafeNext(JsonElement data) {
                        super.onSafeNext(data);
                        // Expects a JSON object mapping genre id to name, e.g. {"3":"name"}
                        // becomes SelectModel("3", "name"); each value must be a primitive for
                        // getAsString.
                        JsonObject model = data.getAsJsonObject();
                        Set<Map.Entry<String, JsonElement>> optionSet = model.entrySet();
                        for (Map.Entry<String, JsonElement> option : optionSet) {
                            SelectModel optionM = new SelectModel(option.getKey(), option.getValue().getAsString());
                            optionModels.add(optionM);
                        }
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // Details load once the options request ends, so fillForm matches genre
                        // ids against the loaded option list.
                        loadDetails();
                    }
                });
    }

    /**
     * Copies the fetched details into the widgets and selection fields. It appends rather than
     * replaces, so each call adds to select, selectName, tagResult and uploadUrls.
     */
    private void fillForm() {
        if (detailsModel == null)
            return;

        if (!StringUtils2.isBlank(detailsModel.liveName)) {
            liveName = detailsModel.liveName;
            etName.setText(liveName);
        }

        if (!StringUtils2.isBlank(detailsModel.liveCover)) {
            uploadUrls.add(detailsModel.liveCover);
            coverFrag.addPhotos(uploadUrls);
        }

        // CLIENT_C shows 求职者, CLIENT_B shows 商家 and CLIENT_B_C shows both. Any other value
        // leaves the label unchanged but is still stored.
        liveClient = detailsModel.liveClient;
        if (liveClient == CLIENT_C) {
            clientText.setText("求职者");
        } else if (liveClient == CLIENT_B) {
            clientText.setText("商家");
        } else if (liveClient == CLIENT_B_C) {
            clientText.setText("商家,求职者");
        }

        // Nested match: each genre id is turned into a string and compared with every option id.
        // Ids not in the option list are dropped, and a repeated id is added twice.
        if (detailsModel.genreIds != null && optionModels != null) {
            for (int categoryId : detailsModel.genreIds) {
                for (SelectModel s : optionModels) {
                    if (StringUtils2.equalsNonEmpty(categoryId + "", s.id)) {
                        select.add(s.id);
                        selectName.add(s.name);
                    }
                }
            }
            // Falls back to the 所属类别 placeholder when no genre matched; submit treats that exact
            // text as no category chosen.
            String category = !StringUtils2.isBlank(FormatUtils.joinList(selectName, ",")) ?
                    FormatUtils.joinList(selectName, ",") : "所属类别";
            sortText.setText(category);
        }
        // System tags come first, then custom ones; postApply splits them again by whether the id
        // is blank.
        tagResult.addAll(detailsModel.tagSysVos);
        tagResult.addAll(detailsModel.tagDiyVos);
        tagText.setText(FormatUtils.joinJsonField(tagResult, "name", ","));
    }

    private void initViews() {
        initTitleBar();
        select = new ArrayList<>();
        selectName = new ArrayList<>();
        initLiveCover();
        Intent intent = getIntent();
        if (intent != null) {
            // applys must be read before the time popup is built below, since the popup receives
            // it in its constructor.
            if (intent.hasExtra("live_apply_data"))
                applys = (ArrayList<LiveApplyRM>) intent.getSerializableExtra("live_apply_data");
            if (intent.hasExtra("askId")) {
                askId = intent.getStringExtra("askId");
            }
        }

        submitButton = findViewById(R.id.sbt_live_apply);
        etName = findViewById(R.id.et_live_name);
        etName.addTextChangedListener(this);
        tvNum = findViewById(R.id.tv_live_num);
        timeLayout = findViewById(R.id.rl_live_time);
        timeText = findViewById(R.id.tv_live_time);
        personLayout = findViewById(R.id.rl_live_person);
        clientText = findViewById(R.id.tv_live_person);
        sortLayout = findViewById(R.id.rl_live_sort);
        sortText = findViewById(R.id.tv_live_sort);
        tagLayout = findViewById(R.id.rl_live_tag);
        tagText = findViewById(R.id.tv_live_tag);
        tvTimeZone = findViewById(R.id.tv_time_zone);

        // The activity handles clicks for every row and for the submit button; onClick(int) below
        // branches on these ids.
        timeLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        selectTimePopupWindow = new SelectTimePopupWindow(this, applys);
        selectTimePopupWindow.setOnTimeListener(this::setTimeRange);
    }

    /**
     * Renders the picked range with minutes fixed at :00 and stores both bounds as millisecond
     * strings for postApply.
     */
    private void setTimeRange(long startTime, long endTime) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        int startHour = start.get(Calendar.HOUR_OF_DAY);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);
        int endHour = end.get(Calendar.HOUR_OF_DAY);
        // Dates use the M月d日 pattern, so 5 March renders as 3月5日.
        String label = String.format("%s %s-%s %s", DateUtils.formatDate(startTime, "M月d日"), DateUtils.formatHour(startHour) + ":00",
                DateUtils.formatDate(endTime, "M月d日"), DateUtils.formatHour(endHour) + ":00");
        timeText.setText(label);
        this.startTime = String.valueOf(startTime);
        this.endTime = String.valueOf(endTime);
        // Outside the China time zone, the start is also shown in Asia/Shanghai time, e.g. 02:00
        // UTC appears as 10:00. This code never hides the field again.
        if (!DateUtils.isChinaTimeZone()) {
            Calendar bCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
            bCalendar.setTimeInMillis(startTime);
            String bTime = String.format("北京时间：%s %s开播", String.format("%s月%s日",
                            bCalendar.get(Calendar.MONTH) + 1, bCalendar.get(Calendar.DAY_OF_MONTH)),
                    DateUtils.formatHour(bCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.formatTwoDigits(bCalendar.get(Calendar.MINUTE)));
            tvTimeZone.setVisibility(View.VISIBLE);
            tvTimeZone.setText(bTime);
        }
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.live_apply));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    public void initLiveCover() {
        coverFrag = (ImageSelectorPageFragment) getSupportFragmentManager().findFragmentById(R.id.other_fragment);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counter against a 20-character cap: 25 characters show 20/20 and close the keyboard.
        // This method does not trim the text itself.
        if (s.length() == 0) {
            tvNum.setText(String.format("%s/%s", 0, 20));
        } else if (s.length() > 20) {
            tvNum.setText(String.format("%s/%s", 20, 20));
            hideKeyBoard();
        } else {
            tvNum.setText(String.format("%s/%s", s.length(), 20));
        }
    }

    /**
     * EventBus handler for tag results. The old list is emptied before the reference is swapped
     * for result.items, and null items leave the label unchanged.
     */
    @Subscribe
    public void getTagData(SelectListHolder result) {
        tagResult.clear();
        tagResult = result.items;
        if (tagResult == null) {
            return;
        }
        tagText.setText(FormatUtils.joinJsonField(tagResult, "name", ","));

    }

    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);
        // Hides the keyboard before any branch runs.
        hideKeyBoard();
        if (viewId == R.id.rl_live_time) {
            if (selectTimePopupWindow != null) {
                selectTimePopupWindow.show();
            }
        } else if (viewId == R.id.rl_live_person) {
            // Rebuilds the popup items from the parallel option and check arrays each time, so
            // earlier choices appear pre-checked.
            ArrayList<TimeSlotItem> data = new ArrayList<>();

            for (int i = 0; i < personOptions.length; i++) {
                TimeSlotItem slotItem = new TimeSlotItem();
                slotItem.setTitle(personOptions[i]);
                slotItem.setChecked(personSelector[i]);
                data.add(slotItem);
            }

            SelectPersonPopupWindow popupWindow = new SelectPersonPopupWindow(this);
            popupWindow.setData(data);
            popupWindow.setOnDefineListener(new SelectPersonPopupWindow.OnDefineListener() {
                @Override
                public void onClick(ArrayList<String> items) {
                    setClientType(items);
                }
            });
            new com.lxj.xpopup.XPopup.Builder(this).asCustom(popupWindow).show();
        } else if (viewId == R.id.rl_live_sort) {
            // No popup until genre options have loaded.
            if (optionModels != null && optionModels.size() == 0) {
                return;
            }
            SelectMultipleChoicePopupWindow popupWindow = new SelectMultipleChoicePopupWindow(mContext);
            popupWindow.setSelection(optionModels, select, selectName);
            popupWindow.setOnDefineListener(new SelectMultipleChoicePopupWindow.OnDefineListener() {
                @Override
                public void onClick(ArrayList<String> select, ArrayList<String> selectName) {
                    setSortSelection(select, selectName);
                }
            });
            new com.lxj.xpopup.XPopup.Builder(this).asCustom(popupWindow).show();
        } else if (viewId == R.id.rl_live_tag) {
            // Opens the tag editor with the current tags; getTagData replaces them when a
            // SelectListHolder is posted.
            PostVideoTagActivity.onStartActivity(this, tagResult);//编辑
        } else if (viewId == R.id.sbt_live_apply) {//提交
            submit();
        }
    }

    /**
     * Maps the popup's checked titles to an audience code. One item means CLIENT_C for 求职者 and
     * CLIENT_B for anything else, two items mean CLIENT_B_C, and an empty or longer list changes
     * nothing.
     */
    private void setClientType(ArrayList<String> items) {
        if (items.size() == 1) {
            if (items.get(0).equals("求职者")) {
                liveClient = CLIENT_C;
                clientText.setText("求职者");
                personSelector = new boolean[]{false, true};
            } else {
                liveClient = CLIENT_B;
                clientText.setText("商家");
                personSelector = new boolean[]{true, false};
            }

        } else if (items.size() == 2) {
            liveClient = CLIENT_B_C;
            clientText.setText("商家,求职者");
            personSelector = new boolean[]{true, true};
        }
    }

    /**
     * Takes the popup's lists as the new selection rather than copying into the old ones.
     */
    private void setSortSelection(ArrayList<String> selectId, ArrayList<String> selectName) {
        this.select = selectId;
        this.selectName = selectName;
        sortText.setText(FormatUtils.joinList(selectName, ","));
    }

    private void submit() {

        // Works on a copy so later changes to the fragment's list do not alter the batch being
        // uploaded.
        ArrayList<String> selectPhotos = (ArrayList<String>) coverFrag.getSelectedPhotos().clone();

        // Checks run in the order cover, name, time, audience, category; the first failure shows
        // its toast and stops.
        if (selectPhotos.isEmpty()) {
            ToastUtils.showToast("请添加封面");
            return;
        }

        liveName = etName.getText().toString().trim();
        if (StringUtils2.isBlank(liveName)) {
            ToastUtils.showToast("请输入直播名称");
            return;
        }
        if (StringUtils2.isBlank(startTime) || StringUtils2.isBlank(endTime)) {
            ToastUtils.showToast("请选择直播时间");
            return;
        }
        if (liveClient == -1) {
            ToastUtils.showToast("请选择直播对象");
            return;
        }
        String category = sortText.getText().toString().trim();
        if ("所属类别".equals(category)) {
            ToastUtils.showToast("请选择所属类别");
            return;
        }
        // Checked after validation, so a rejected form never sets the flag.
        if (submitting)
            return;
        submitting = true;
        int totalUploading = selectPhotos.size();
        onStartLoading("0/" + totalUploading + "图片上传中,请稍候...");
        // Clears earlier URLs, including a cover seeded by fillForm, so postApply sends only this
        // batch's results.
        uploadUrls.clear();
        new FileUploader(1).uploadBatch(selectPhotos, "liveCover", totalUploading, new FileUploader.BatchListener() {
            @Override
            public void onAllUploaded() {
                super.onAllUploaded();
                onEndLoading();
                postApply();
            }

            @Override
            public void onItemUploaded(int total, String imgUrl) {
                super.onItemUploaded(total, imgUrl);
                uploadUrls.add(imgUrl);
                // Progress is totalUploading minus the callback's count, e.g. 3 and 2 give 1/3.
                onStartLoading((totalUploading - total) + "/" + totalUploading + "图片上传中,请稍候...");
            }

            @Override
            public void onItemFailed(int index) {
                super.onItemFailed(index);
                // Resets the flag and hides progress so the user can submit again; postApply is
                // not reached.
                submitting = false;
                onEndLoading();
            }
        });
    }

    private void postApply() {
        Map<String, Object> map = new HashMap<>();
        map.put("liveClient", liveClient);
        map.put("liveCover", FormatUtils.joinList(uploadUrls, ","));
        map.put("name", liveName);
        map.put("liveTimeStart", startTime);
        map.put("liveTimeEnd", endTime);
        // Includes askId only once details for it have loaded; a new application sends no id.
        if (detailsModel != null)
            map.put("id", askId);
        List<Integer> categories = new ArrayList<>();
        // Genre ids are sent back as integers; Integer.parseInt throws on a non-numeric id.
        for (int i = 0; i < select.size(); i++) {
            categories.add(Integer.parseInt(select.get(i)));
        }
        map.put("genreIds", categories);

        List<Map<String, Object>> sysTag = new ArrayList<>();
        List<Map<String, Object>> diyTag = new ArrayList<>();
        // Splits tags by id: blank-id tags become custom entries with type 1, the rest become
        // system entries with their parsed id and type 0.
        for (SelectModel result : tagResult) {
            if (StringUtils2.isBlank(result.id)) {
                Map<String, Object> diyMap = new HashMap<>();
                diyMap.put("name", result.name);
                diyMap.put("type", 1);
                diyTag.add(diyMap);
            } else {
                Map<String, Object> sysMap = new HashMap<>();
                sysMap.put("id", Integer.parseInt(result.id));
                sysMap.put("name", result.name);
                sysMap.put("type", 0);
                sysTag.add(sysMap);
            }
        }
        map.put("tagSysForms", sysTag);
        map.put("tagDiyForms", diyTag);
        ApiClient.getInstance().openAsk(map)
                .subscribe(new ApiErrorObserver<JsonElement>(LiveApplyActivity.this, true) {
                    @Override
                    protected void onSafeNext(JsonElement data) {
                        super.onSafeNext(data);
                    }

                    @Override
                    public void onComplete() {
                        // On success, tracks the click, deletes the image cache directory and
                        // posts EmptyTaskStub to subscribers, then opens the application list and
                        // closes this screen.
                        super.onComplete();
                        EventTracker.trackButtonClick("直播申请", "提交");
                        ToastUtils.showToast("申请成功");
                        FileUtils2.deleteRecursively(new File(FileUtils2.cImageCacheDir));
                        EventBus.getDefault().post(new EmptyTaskStub());
                        Intent intent = new Intent(LiveApplyActivity.this, LiveApplyListActivity.class);
                        LiveApplyActivity.this.startActivity(intent);
                        LiveApplyActivity.this.finish();
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        // Runs whether or not the request failed, re-enabling submit and hiding
                        // progress.
                        super.onFinish(hasError);
                        submitting = false;
                        LiveApplyActivity.this.onEndLoading();
                    }
                });
    }

}

/*
 * Lets the user choose up to three tags from a server-provided list, from tags typed in a dialog,
 * or from tags passed in by the caller, and posts the chosen list on EventBus when saved.
 * getBundle reads the starting tags and the type. initView builds the views, adds the starting
 * tags, then requests the remote tags, with the type choosing the endpoint. addSelectedTag and the
 * removal paths keep selectedTags and the views in choiceFlowView in step, and syncTagSelection
 * marks a remote tag view as selected whenever a chosen view has the same text.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.live.widget.SelectModel;
import com.torrerel.enterprise.postvideo.query.SelectListHolder;
import com.torrerel.enterprise.service1v1.widget.InputContentDialog;
import com.torrerel.enterprise.utils.FlowView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PostVideoTagActivity extends BaseActivity {
    BaseWhiteTitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private InputContentDialog inputDialog;

    FlowView choiceFlowView;//已选标签
    FlowView followFlowView;//接口返回的标签
    TextView customTagText;

    int type;

    /**
     * No type extra is put here, so getBundle reads the default 0 and loadTags uses listLiveTags.
     */
    public static void onStartActivity(Context mContext, ArrayList<SelectModel> selectedTags) {
        Intent intent = new Intent(mContext, PostVideoTagActivity.class);
        intent.putExtra("list", selectedTags);
        mContext.startActivity(intent);
    }

    public static void onStartActivity(Context mContext, int type, ArrayList<SelectModel> selectedTags) {
        Intent intent = new Intent(mContext, PostVideoTagActivity.class);
        intent.putExtra("list", selectedTags);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }


    /**
     * Filled from the server response and drawn into followFlowView by renderRemoteTags.
     */
    ArrayList<SelectModel> remoteTags = new ArrayList<>();
    /**
     * Replaced in getBundle by the "list" extra; each entry goes through addSelectedTag, so the
     * cap applies to it.
     */
    ArrayList<SelectModel> initialTags = new ArrayList<>();
    /**
     * Kept in the same order as the views in choiceFlowView; addSelectedTag never lets it grow
     * beyond maxCount.
     */
    private ArrayList<SelectModel> selectedTags = new ArrayList<>();
    int maxCount = 3;
    String maxSelectTip;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            initialTags = (ArrayList<SelectModel>) bundle.getSerializable("list");
            this.type = bundle.getInt("type", 0);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.post_video_activity_tag_layout);
        initTitleBar();
        choiceFlowView = findViewById(R.id.choice_flowview);
        followFlowView = findViewById(R.id.followview);
        customTagText = findViewById(R.id.tv_custom);
        // Builds the limit message from maxCount, so changing maxCount also changes the message.
        maxSelectTip = String.format("%s%s%s", "最多可选择", maxCount, "个哦～");
        customTagText.setOnClickListener( v-> showInputDialog(v));
        addInitialTags();
        loadTags();
    }

    private void showInputDialog(View v) {
        // The list can never exceed maxCount, so checking for equality is enough to catch a full
        // selection before the dialog opens.
        if(selectedTags.size() == maxCount) {
            ToastUtils.showToast(maxSelectTip);
            return;
        }
        inputDialog = new InputContentDialog(PostVideoTagActivity.this);
        inputDialog.setTitle("输入标签");
        inputDialog.showWithText("");
        inputDialog.setResultListener(this::addCustomTag);
        inputDialog.setMaxLength(6);
        inputDialog.show();
    }

    /**
     * Rejects a name already in selectedTags; otherwise the cap check in addSelectedTag still
     * applies. A typed tag whose text matches a remote tag also lights that remote view through
     * syncTagSelection.
     */
    private void addCustomTag(String tag) {
        SelectModel model = new SelectModel();
        model.name = tag;
        for (SelectModel item : selectedTags) {
            if(StringUtils2.equalsNonEmpty(model.name, item.name)) {
                ToastUtils.showToast("此标签已存在");
                return;
            }
        }
        addSelectedTag(model);
    }

    /**
     * If more than maxCount tags are passed in, the extra ones are dropped with the limit toast;
     * for example, with four tags the fourth is refused.
     */
    private void addInitialTags() {
        for (SelectModel model : initialTags) {
            addSelectedTag(model);
        }
    }

    private void loadTags() {
        ApiErrorObserver apiErrorObserver = new ApiErrorObserver(PostVideoTagActivity.this, true) {
            @Override
            protected void onSafeNext(Object o) {
                onTagsLoaded((JsonElement) o);
            }
            protected void onTagsLoaded(JsonElement o) {
                // Each entry of the response object becomes a tag built from its key and its
                // value; getAsString needs every value to be a JSON primitive.
                super.onSafeNext(o);
                for (Map.Entry<String, JsonElement> item : o.getAsJsonObject().entrySet()) {
                    SelectModel tag = new SelectModel(item.getKey(), item.getValue().getAsString());
                    remoteTags.add(tag);
                }
                renderRemoteTags();
            }
        };
        // Type 1 loads getBusinessLines. Any other type, including the default 0, loads
        // listLiveTags.
        if(this.type == 1) {
            ApiClient.getInstance().getBusinessLines().subscribe(apiErrorObserver);
        } else {
            ApiClient.getInstance().listLiveTags().subscribe(apiErrorObserver);
        }
    }

    private void renderRemoteTags() {
        // Clears earlier views so a repeated call does not duplicate the list.
        followFlowView.removeAllViews();
        for (int i = 0; i < remoteTags.size(); i++) {
            SelectModel model = remoteTags.get(i);
            TextView textView = (TextView) LayoutInflater.from(PostVideoTagActivity.this).inflate(R.layout.live_text_item, followFlowView, false);
            textView.setText(model.name);
            textView.setTag(model);
            textView.setOnClickListener((View view) -> onRemoteTagClick(textView, model, view));
            followFlowView.addView(textView);
            // Marks each remote view whose text matches a chosen tag, including tags added before
            // the response arrived.
            syncTagSelection();
        }
    }

    /**
     * Toggles by text: if a chosen view with the same text exists, the tag is removed from both
     * the list and the view; otherwise it is added, subject to the cap.
     */
    private void onRemoteTagClick(TextView textView, SelectModel model, View view) {
        TextView childView = findChildByText(choiceFlowView, textView);
        if (childView != null) {
            removeSelectedTag(model.name);
            textView.setSelected(false);
            choiceFlowView.removeView(childView);
        } else {
            addSelectedTag(model);
        }
    }

    private void removeSelectedTag(String text) {
        if (selectedTags != null && selectedTags.size() > 0) {
            int position = -1;
            // The loop keeps the last matching index, so only the last entry with that name is
            // removed.
            for (int i = 0; i < selectedTags.size(); i++) {
                if (TextUtils.equals(text, selectedTags.get(i).name)) {
                    position = i;
                }
            }

            if (position != -1) {
                selectedTags.remove(position);
            }
        }
    }

    /**
     * Matches on text alone, so a typed tag counts as the same as a remote tag with equal text.
     */
    private TextView findChildByText(FlowView flowView, TextView target) {
        TextView childView;
        if (flowView != null && flowView.getChildCount() > 0) {
            for (int j = 0; j < flowView.getChildCount(); j++) {
                if (flowView.getChildAt(j) instanceof TextView) {
                    childView = (TextView) flowView.getChildAt(j);
                    if (TextUtils.equals(childView.getText(), target.getText())) {
                        return childView;
                    }
                }
            }
        }
        return null;
    }

    private void addSelectedTag(SelectModel model) {
        if (model == null) {
            return;
        }
        // Tags over the limit are refused with the limit toast before any view is built.
        if(selectedTags.size() >= maxCount) {
            ToastUtils.showToast(maxSelectTip);
            return;
        }
        TextView choiceTextView = (TextView) LayoutInflater.from(PostVideoTagActivity.this).inflate(R.layout.live_choose_textview, choiceFlowView, false);
        choiceTextView.setText(model.name);
        choiceTextView.setTag(model);
        choiceTextView.setTextColor(ContextCompat.getColorStateList(PostVideoTagActivity.this, R.color.resume_hot_country_text_selector));
        selectedTags.add(model);
        choiceFlowView.addView(choiceTextView);
        syncTagSelection();
        // Tapping a chosen tag removes it from both the list and the view, and syncTagSelection
        // then clears its highlight in the remote list.
        choiceTextView.setOnClickListener((View view) -> onSelectedTagClick(model, choiceTextView, view));
    }

    private void onSelectedTagClick(SelectModel model, TextView textView, View view) {
        selectedTags.remove(model);
        choiceFlowView.removeView(textView);
        syncTagSelection();
    }

    private void initTitleBar() {
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.title_bar);
        titleBar.setSubmitButtonText("保存");
        titleBar.setSubmitOnClick(this::onSubmit);
    }

    private void onSubmit(View v) {
        // At least one tag is required; otherwise only a toast is shown and the screen stays open.
        if(selectedTags.size() == 0) {
            ToastUtils.showToast("至少选择一个标签，添加标签有助于提升曝光~");
            return;
        }
        EventBus.getDefault().post(new SelectListHolder(selectedTags));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resets every remote view, then selects it if any chosen view has the same text; every child
     * of both flow views is cast to TextView.
     */
    private void syncTagSelection() {
        for (int index = 0; index < followFlowView.getChildCount(); index++) {
            TextView textView = (TextView) followFlowView.getChildAt(index);
            textView.setSelected(false);
            for (int i = 0; i < choiceFlowView.getChildCount(); i++) {
                TextView choiceText = (TextView) choiceFlowView.getChildAt(i);
                String choiceContent = choiceText.getText().toString();
                if (TextUtils.equals(choiceContent, textView.getText())) {
                    textView.setSelected(true);
                    break;
                }
            }
        }
    }
}

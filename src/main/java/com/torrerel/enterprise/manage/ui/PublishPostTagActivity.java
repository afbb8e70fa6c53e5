/*
 * Lets the user pick up to a caller-given number of job-advantage tags from a server-loaded grid,
 * then returns the chosen names and ids to the caller. Two parallel lists, selectedNames and
 * selectedIds, hold the current choice. They are seeded from the incoming lists, shown as
 * removable chips in the flow view, and changed both by grid taps and by chip taps. The checked
 * flag on each grid item mirrors the selection for display, and the count label shows selected/max
 * after each change. Saving from the title bar sends both lists back as the activity result and
 * finishes.
 */
package com.torrerel.enterprise.manage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.ui.ReplaceableArrayAdapter;
import com.torrerel.enterprise.base.widget.BaseGridView;
import com.torrerel.enterprise.jobpreferences.model.ResultCodeModel;
import com.torrerel.enterprise.manage.model.PublishPostType;
import com.torrerel.enterprise.manage.request.ManageRequest;
import com.torrerel.enterprise.manage.widget.JobTagPopupWindow;
import com.torrerel.enterprise.users.model.WorkTagModel;
import com.torrerel.enterprise.utils.FlowView;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishPostTagActivity extends BaseActivity {

    /**
     * Parallel to selectedIds: grid and chip taps add or remove at the same index in both lists,
     * so the returned name and id lists line up by position.
     */
    private ArrayList<String> selectedNames = new ArrayList<>();
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * The caller's selection, used to seed the selected lists and, by name, to check matching grid
     * items once the tags arrive.
     */
    private ArrayList<String> initialNames = new ArrayList<>();
    private ArrayList<String> initialIds = new ArrayList<>();

    private BaseWhiteTitleBar titleBar;
    private TextView postNumText;
    private FlowView flowView;
    private TextView hintText;
    private BaseGridView tagGridView;
    private TagAdapter tagAdapter;
    /**
     * Upper bound on selected tags, read from the "type" extra; it stays 0 when no extras were
     * passed, and then every grid tap only shows the limit popup.
     */
    private int maxSelect;
    private JobTagPopupWindow hintPopup;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            maxSelect = extras.getInt("type", 0);
            // getStringArrayList returns null for a missing key, so initialNames can be null here;
            // preloadSelected and markSelected check for that.
            initialNames = extras.getStringArrayList("name");
            initialIds = extras.getStringArrayList("id");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_publish_post_tag_layout);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("选择岗位优势");
        titleBar.adjustHeader(this);
        titleBar.setSubmitButtonText("保存");
        titleBar.setSubmitOnClick(v -> returnResult(v));

        postNumText = findViewById(R.id.post_num_describe);
        flowView = findViewById(R.id.flowView1);
        hintText = findViewById(R.id.text_hint);
        // Relies on getBundle having set maxSelect before initView runs.
        hintText.setText(String.format("最多可选择%s个", maxSelect));

        // Shows 0/max first; preloadSelected redraws the label when there is an incoming
        // selection.
        updateCount(selectedNames.size() + "");

        tagGridView = findViewById(R.id.biao_gridview);
        // The adapter starts empty and is attached to the grid only after the tag list loads, in
        // loadTags.
        tagAdapter = new TagAdapter(this);

        hintPopup = new JobTagPopupWindow(this);
        // Seeds the selection and chips from the incoming lists before the tags are fetched, so
        // chips appear even if the request fails.
        preloadSelected();

        tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String msg = String.format("%s%s%s", "最多只能选择", maxSelect, "个岗位");
                WorkTagModel tagName = tagAdapter.getItem(i);
                if (tagName == null) {
                    return;
                }
                // A checked grid item is deselected: its flag is cleared, each selected entry with
                // the same name is removed from both lists, and its chip is dropped.
                if (tagName.checked) {
                    tagName.checked = false;
                    tagAdapter.notifyDataSetChanged();

                    //移除选中状态
                    for (int item = 0; item < selectedNames.size(); item++) {
                        if (selectedNames.get(item).equals(tagName.name)) {
                            selectedNames.remove(item);
                            selectedIds.remove(item);
                            removeTagView(tagName.name);
                            updateCount(selectedNames.size() + "");
                            // The hint shows only when nothing remains selected.
                            hintText.setVisibility(selectedNames.size() >= 1 ? View.GONE : View.VISIBLE);
                        }
                    }
                } else {
                    // A name that is already in the selection is refused with a popup instead of
                    // being added a second time.
                    if (isSelected(tagName.name)) {
                        hintText.setVisibility(View.GONE);
                        ResultCodeModel.onShowHintView(hintPopup, maxSelect, "该岗位优势您已经选择");
                        return;
                    }
                    // Full: with maxSelect 3 and three tags selected, the tap only shows the limit
                    // popup and changes nothing.
                    if (selectedNames.size() >= maxSelect) {
                        hintText.setVisibility(View.GONE);
                        ResultCodeModel.onShowHintView(hintPopup, maxSelect, msg);
                        updateCount(selectedNames.size() + "");
                    } else if (selectedNames.size() < maxSelect - 1) {
                        selectedNames.add(tagName.name);
                        selectedIds.add(String.valueOf(tagName.id));
                        //显示到流布局
                        hintText.setVisibility(View.GONE);
                        // The whole chip row is rebuilt from the list rather than one chip being
                        // appended.
                        refreshTagViews(selectedNames);
                        updateCount(selectedNames.size() + "");

                        //添加到选中状态
                        tagName.checked = !tagName.checked;
                        tagAdapter.notifyDataSetChanged();
                    } else if (selectedNames.size() == maxSelect - 1) {

                        //显示到流布局
                        selectedNames.add(tagName.name);
                        selectedIds.add(String.valueOf(tagName.id));
                        hintText.setVisibility(View.GONE);
                        refreshTagViews(selectedNames);
                        updateCount(selectedNames.size() + "");

                        //添加到选中状态
                        tagName.checked = !tagName.checked;
                        tagAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Fetched last, so the click listener and the preloaded selection already exist when the
        // grid is filled.
        loadTags();
    }

    /**
     * Hands back both lists under the same "name" and "id" keys the caller used to pass them in,
     * with the result code from PublishPostType. The View parameter only lets this fit the
     * title-bar click lambda.
     */
    private void returnResult(View view) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("name", selectedNames);
        intent.putStringArrayListExtra("id", selectedIds);
        setResult(PublishPostType.POST_TAG_RESULET, intent);
        finish();
    }

    /**
     * Rebuilds the label as the count in the theme color followed by an uncolored "/max". With 2
     * selected and maxSelect 5 it reads 2/5, and only the 2 is colored.
     */
    private void updateCount(String count) {
        SpannableString textDes = new SpannableString(count);
        textDes.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.master_them_color)), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        postNumText.setText("");
        postNumText.append(textDes);
        postNumText.append(String.format("/%s", maxSelect));
    }

    /**
     * workTags is shared by the two callback methods: parseJson fills it on code 200 and updateUI
     * reads it under the same check, so updateUI depends on parseJson having run first for that
     * response.
     */
    private void loadTags() {
        ManageRequest request = new ManageRequest(ApiConstants.WORK_TAG_LIST);
        netUtil.request(request, new ApiCallback() {
            ArrayList<WorkTagModel> workTags;

            @Override
            public void parseJson(JSONObject response, boolean isCache) throws Exception {
                super.parseJson(response, isCache);
                if (mCode == 200) {
                    // Created before the data check, so a 200 response without a data array leaves
                    // an empty list, and updateUI then hides the grid.
                    workTags = new ArrayList<>();
                    JSONArray data = response.optJSONArray("data");
                    if (data == null) {
                        return;
                    }
                    for (int i = 0; i < data.length(); i++) {
                        WorkTagModel model = new WorkTagModel(data.getJSONObject(i));
                        workTags.add(model);
                    }
                }
            }

            @Override
            public void updateUI(String response, boolean isCache) {
                super.updateUI(response, isCache);
                if (mCode == 200) {
                    if (workTags.size() == 0) {
                        tagGridView.setVisibility(View.GONE);
                    } else {
                        tagGridView.setVisibility(View.VISIBLE);
                        // markSelected runs after the items are added, so it can flag the ones
                        // whose names match the caller's selection.
                        tagAdapter.addAll(workTags);
                        tagGridView.setAdapter(tagAdapter);
                        markSelected(workTags);
                    }
                } else {
                    // Any non-200 code shows the server message and leaves the grid as it was.
                    ToastUtils.getInstance().setMessage(message).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    /**
     * 将历史选中的岗位优势标记为选中状态
     */
    private void markSelected(ArrayList<WorkTagModel> labels) {
        // Matches by name against initialNames, not against the current selection, and only ever
        // sets flags, never clears them.
        if (labels == null || labels.size() == 0) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            for (int j = 0; initialNames != null && j < initialNames.size(); j++) {
                if (labels.get(i).name.equals(initialNames.get(j))) {
                    labels.get(i).checked = true;
                }
            }
        }
        //再通知刷新显示界面
        tagAdapter.notifyDataSetChanged();
        updateCount(selectedNames.size()+"");
    }

    /**
     * 刷新标签
     */
    private void refreshTagViews(ArrayList<String> tags) {
        // Clears and rebuilds every chip from tags; an empty or null list hides the flow view
        // instead.
        flowView.setVisibility(View.VISIBLE);
        hintText.setVisibility(selectedNames.size() >= 1 ? View.GONE : View.VISIBLE);
        flowView.removeAllViews();
        if (tags == null || tags.size() == 0) {
            flowView.setVisibility(View.GONE);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < tags.size(); i++) {
            // Inflated with flowView as parent but not attached, so the addView call below is what
            // places it.
            final TextView tagView = (TextView) inflater.inflate(R.layout.choose_text, flowView, false);
            tagView.setText(tags.get(i));
            // A chip tap removes its name from both lists, turns off the checked flag of any grid
            // item with the same name, removes the chip itself and refreshes the hint and count.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //更新次数

                    for (int j = 0; j < selectedNames.size(); j++) {
                        if (selectedNames.get(j).equals(tagView.getText())) {
                            selectedNames.remove(j);
                            selectedIds.remove(j);
                        }

                        //检查是否是预设标签，如果是则取消选中
                        ArrayList<WorkTagModel> checkedTags = tagAdapter.getCheckedItems();
                        for (int k = 0; k < checkedTags.size(); k++) {
                            if (checkedTags.get(k).name.equals(tagView.getText())) {
                                checkedTags.get(k).checked = !checkedTags.get(k).checked;
                                tagAdapter.notifyDataSetChanged();
                            }
                        }

                        hintText.setVisibility(selectedNames.size() >= 1 ? View.GONE : View.VISIBLE);
                        flowView.removeView(view);
                        updateCount(selectedNames.size() + "");
                    }
                }
            });
            flowView.addView(tagView);
        }
    }

    /**
     * Compares each chip's text with the name and removes the matches, so grid deselection updates
     * the chip row without a full rebuild.
     */
    private void removeTagView(String name) {
        for (int i = 0; i < flowView.getChildCount(); i++) {
            TextView view = (TextView) flowView.getChildAt(i);
            if (view.getText().equals(name)) {
                flowView.removeView(view);
            }
        }
    }

    /**
     * Name-based: two tags that share a name count as the same selection.
     */
    private boolean isSelected(String tagName) {
        if (selectedNames == null || selectedNames.size() <= 0) {
            return false;
        }
        return selectedNames.indexOf(tagName) >= 0 ? true : false;
    }

    private void preloadSelected() {
        //标签预加载
        if (initialNames == null || initialNames.size() == 0) {
            return;
        }
        // addAll copies the elements into this activity's own lists, so later taps leave the
        // incoming lists unchanged.
        selectedNames.addAll(initialNames);
        selectedIds.addAll(initialIds);

        refreshTagViews(selectedNames);
        updateCount(selectedNames.size() + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPause so that the analytics start and end calls
        // pair up.
        TCAgent.onPageStart(ZcqApplication.instance(), "选择岗位优势");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "选择岗位优势");
    }

    /**
     * Grid adapter over WorkTagModel whose look depends only on each item's checked flag; the
     * activity changes the flags directly and calls notifyDataSetChanged to redraw.
     */
    private static class TagAdapter extends ReplaceableArrayAdapter<WorkTagModel> {
        private int whiteColor;
        private int grayColor;

        public TagAdapter(Context context) {
            super(context, R.layout.view_label_tag, new ArrayList<>());
            // Both colors are read once, from application resources, when the adapter is built.
            whiteColor = ZcqApplication.instance().getResources().getColor(R.color.master_white_color);
            grayColor = ZcqApplication.instance().getResources().getColor(R.color.master_text_color_4);
        }

        class TagViewHolder {
            TextView label;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagViewHolder holder;
            // Recycled views carry their holder in the view tag; new ones are inflated without a
            // parent.
            if (convertView == null) {
                TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.hope_text_tag, null);
                holder = new TagViewHolder();
                holder.label = tagView;
                convertView = holder.label;
                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }

            WorkTagModel tag = getItem(position);
            assert tag != null;
            // Checked items get the selected background and white text, the rest the grey card and
            // grey text.
            holder.label.setBackgroundResource(tag.checked ? R.drawable.btn_selected_tag_round : R.drawable.card_while_grey_shape_bg);
            holder.label.setText(tag.name);
            holder.label.setTextColor(tag.checked ? whiteColor : grayColor);
            return convertView;
        }

        /**
         * Collects the checked items in adapter order and skips null items.
         */
        public ArrayList<WorkTagModel> getCheckedItems() {
            ArrayList<WorkTagModel> checkedItems = new ArrayList<>();
            for (int i = 0, count = getCount(); i < count; i++) {
                WorkTagModel item = getItem(i);
                if (item == null) {
                    continue;
                }
                if (item.checked) {
                    checkedItems.add(getItem(i));
                }
            }
            return checkedItems;
        }

    }
}

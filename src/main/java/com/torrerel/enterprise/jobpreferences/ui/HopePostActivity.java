/*
 * Lets the user pick job categories, up to maxCount of them, from three sources: a grid of popular
 * tags, a three-level category drawer and a search fragment. All three paths check the current
 * selection for duplicates and the limit before adding to the same pair of parallel name and id
 * lists. After each add, the row of selected tags is rebuilt from those lists, and tapping a tag
 * removes it again. The title bar switches between a title and a search box and handles saving,
 * which returns both lists to the caller. Search picks arrive as EventBus events, so registration
 * in onCreate must match unregistration in onDestroy.
 */
package com.torrerel.enterprise.jobpreferences.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.ReplaceableArrayAdapter;
import com.torrerel.enterprise.base.widget.BaseGridView;
import com.torrerel.enterprise.base.widget.BaseListView;
import com.torrerel.enterprise.homepage.ui.CategorySearchFragment;
import com.torrerel.enterprise.homepage.widget.HopePostTitleBar;
import com.torrerel.enterprise.jobpreferences.bean.ChildBeanHolder;
import com.torrerel.enterprise.jobpreferences.model.ResultCodeModel;
import com.torrerel.enterprise.jobpreferences.widget.CustomDrawerLayout;
import com.torrerel.enterprise.manage.adapter.CategoryAdapter;
import com.torrerel.enterprise.manage.adapter.CategoryChildAdapter;
import com.torrerel.enterprise.manage.adapter.CategoryGroupAdapter;
import com.torrerel.enterprise.manage.model.CategoryModel;
import com.torrerel.enterprise.manage.model.NewCategoryModel;
import com.torrerel.enterprise.manage.request.SearchRequest;
import com.torrerel.enterprise.manage.widget.CategoryClickListener;
import com.torrerel.enterprise.manage.widget.JobTagPopupWindow;
import com.torrerel.enterprise.users.model.WorkTagModel;
import com.torrerel.enterprise.users.request.DefaultRequest;
import com.torrerel.enterprise.users.ui.SoftKeyboardStateWatcher;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.enterprise.utils.FlowView;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 期望岗位
 */

public class HopePostActivity extends BaseActivity implements CategoryClickListener {
    /**
     * Upper bound on the number of selections, read from the "CATEGORY_TYPE_MAX" extra; every add
     * path compares selectedNames.size() against it.
     */
    private int maxCount;
    private HopePostTitleBar titleBar;
    private FrameLayout searchResultLayout;
    private FlowView flowView;//标签流
    private TextView hintText;
    private BaseGridView gridView;
    private LabelAdapter labelAdapter;
    private TextView postNumDescribeView;
    private SaveMessagePopupWindow cancelDialog;

    private CustomDrawerLayout drawerLayout;
    private LinearLayout rightLayout;
    private BaseListView categoryListView;// 左侧类别
    private ListView twoListView;// 类别二级列表
    private ListView threeListView;// 类别三级列表
    private CategoryAdapter categoryAdapter;
    private CategoryGroupAdapter twoLevelAdapter;
    private CategoryChildAdapter threeLevelAdapter;
    private ArrayList<CategoryModel> categories = new ArrayList<>();
    private ArrayList<CategoryModel.ChildrenBeanX> twoLevelItems = new ArrayList<>();
    private ArrayList<CategoryModel.ChildrenBeanX.ChildrenBean> threeLevelItems = new ArrayList<>();
    private Map<Integer, CategoryModel.ChildrenBeanX.ChildrenBean> beanMap = new HashMap<>();
    CategorySearchFragment searchFragment;
    FragmentTransaction fragmentTransaction;

    /**
     * selectedNames and selectedIds are parallel lists: each add appends to both, and each removal
     * uses the same index in both, so entry i of one always belongs to entry i of the other; both
     * go back to the caller in the result intent.
     */
    private ArrayList<String> selectedNames = new ArrayList<>();
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Positions of the first- and second-level rows whose isSelected flag is currently set, kept
     * so the next click can clear the old flag.
     */
    private int selectedOneIndex = 0;
    private int selectedTwoIndex = 0;
    private String selectedName;
    /**
     * Selection passed in by the caller; fillInitialSelection copies it into selectedNames and
     * selectedIds when the screen is built.
     */
    private ArrayList<String> initialNames = new ArrayList<>();
    private ArrayList<String> initialIds = new ArrayList<>();
    /**
     * Read from "FINDTYPE" with default 0; the value 1 lets back close at once and lets saving
     * return an empty selection.
     */
    private int findType;
    private JobTagPopupWindow hintPopup;

    Handler handler = new Handler();

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        // Without extras every field keeps its default. getInt gives 0 for a missing key, and
        // missing lists come back null, which fillInitialSelection checks for.
        if (bundle != null) {
            this.maxCount = bundle.getInt("CATEGORY_TYPE_MAX");
            this.initialNames = bundle.getStringArrayList("post");
            this.initialIds = bundle.getStringArrayList("postId");
            this.findType = bundle.getInt("FINDTYPE", 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_hope_post_layout);
        titleBar = findViewById(R.id.title_bar);//标题栏
        titleBar.attachActivity(this);
        titleBar.setRightTextVIewText("");
        //保存按钮添加监听
        titleBar.setRightTextVIewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch taken depends on the current right-hand title text, which other
                // handlers change as the search box, drawer and search results open and close. One
                // branch closes and clears search, one saves the selection, and one closes the
                // drawer.
                if (titleBar.getRightText().equals("")) {//清空搜索栏
                    searchResultLayout.setVisibility(View.GONE);
                    searchFragment.clearList();
                    titleBar.setRightTextVIewText("");
                    hideKeyBoard();
                    //将标题栏设置为默认
                    titleBar.showTitleText();
                } else if (titleBar.getRightText().equals("")) {
                    // Empty selection: with findType 1 the empty lists are returned as the result;
                    // otherwise a tracking event is sent when maxCount is 6 and a popup asks for
                    // at least one choice, and the activity stays open.
                    if (selectedNames.size() == 0) {//没有选择内容
                        if (findType == 1) {
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("post", selectedNames);
                            intent.putStringArrayListExtra("postId", selectedIds);
                            setResult(ResultCodeModel.POST_CODE, intent);
                            finish();
                        } else {
                            reportMaxSixSelection();
                            onShowConfirmView(hintPopup, "请至少选择一项", "");
                        }
                    } else {//有选项
                        if (maxCount == 6) {
                            //信息上报
                            EventTracker.trackTalkingDataEvent("", "");
                            ToastUtils.getInstance().setMessage("").show();
                        }
                        // Returns both parallel lists under "post" and "postId" with
                        // ResultCodeModel.POST_CODE and closes the screen.
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("post", selectedNames);
                        intent.putStringArrayListExtra("postId", selectedIds);
                        setResult(ResultCodeModel.POST_CODE, intent);
                        finish();
                    }
                } else if (titleBar.getRightText().equals("")) {
                    drawerLayout.closeDrawers();
                }
            }
        });
        //返回按钮监听
        titleBar.setBackOnClick(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callers with findType 1 leave without confirmation; all others go through
                // onCancelView, which shows the leave dialog.
                if (findType == 1) {
                    finish();
                } else {
                    onCancelView();
                }

            }
        });
        //默认标题栏
        titleBar.showTitleText();
        //搜索栏获取焦点滑动软键盘
        titleBar.setmTextVIew(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleBar.setRightTextVIewText("");
                titleBar.showEditText();
                showKeyBoard(titleBar.getEditText());
            }
        });
        //搜索内容
        titleBar.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit queries the search fragment again, so results follow the typing;
                // clearing the field empties the result list instead.
                if (searchFragment != null && s.length() == 0) {//搜索框清空时，清空列表
                    searchFragment.clearList();
                } else {//有新的需求时，重新搜索
                    searchFragment.searchCategories(s.toString());
                }
            }
        });
        //监听软键盘搜索
        titleBar.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key hides the keyboard and runs a search for non-empty text.
                // It returns true even when the text is empty, so the action is consumed without a
                // search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBoard();
                    String key = titleBar.getEditText().getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        return true;
                    }
                    searchFragment.searchCategories(key);
                    return true;
                }
                return false;
            }
        });
        //控件获取焦点
        titleBar.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing the search box shows the results overlay and closes the drawer. Focus
                // then moves to the results layout.
                if (hasFocus) {
                    //控件专注搜索结果显示
                    searchResultLayout.setVisibility(View.VISIBLE);
                    titleBar.setRightTextVIewText("");
                    //关闭抽屉页面
                    drawerLayout.closeDrawers();
                    searchResultLayout.requestFocus();
                }
            }
        });
        //搜索结果控件
        searchResultLayout = findViewById(R.id.search_resuit_layout);
        flowView = findViewById(R.id.flowView1);
        //标签状态
        hintText = (TextView) findViewById(R.id.text_hint);
        //热门标签
        gridView = (BaseGridView) findViewById(R.id.biao_gridview);
        //需求信息引导
        postNumDescribeView = findViewById(R.id.post_num_describe);
        postNumDescribeView.setText(String.format("", "", maxCount));
        //抽屉页面
        drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer);
        rightLayout = (LinearLayout) findViewById(R.id.right_linear_layout);
        categoryListView = findViewById(R.id.category_recyclerview);
        twoListView = findViewById(R.id.two_listview_drawer);
        threeListView = findViewById(R.id.three_listview_drawer);
        // When the drawer opens, the right-hand text changes and the keyboard is hidden; closing
        // it sets the text again, which affects the branch chosen by the title bar's right-hand
        // click handler.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                titleBar.setRightTextVIewText("");
                hideKeyBoard();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                titleBar.setRightTextVIewText("");
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        //监听软键盘
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            SoftKeyboardStateWatcher skst = new SoftKeyboardStateWatcher(findViewById(R.id.base_activity_rootview));
            skst.addListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
                @Override
                public void onKeyboardShown(int keyboardSize) {
                    drawerLayout.closeDrawers();
                }

                @Override
                public void onKeyboardHidden() {
                }
            });
        }
        // Created here but attached to the grid only in loadWorkTags, once the popular tags have
        // arrived.
        labelAdapter = new LabelAdapter(this);
        //热门岗位数据相应
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String sMaxEightHintInStar = String.format("", "最多只能选择", maxCount, "");
                WorkTagModel item = labelAdapter.getItem(position);
                if (item == null)
                    return;
                // A checked tag is unchecked, and every entry with its name is removed from both
                // lists and from the tag row.
                if (item.checked) {//删除标签
                    item.checked = false;
                    labelAdapter.notifyDataSetChanged();
                    for (int i = 0; i < selectedNames.size(); i++) {
                        if (selectedNames.get(i).equals(item.name)) {
                            selectedNames.remove(i);
                            selectedIds.remove(i);
                            //清空页面标签
                            removeSelectedTag(item.name);
                            //是否需要显示提示信息
                            hintText.setVisibility(selectedNames.size() >= 1 ? View.GONE : View.VISIBLE);
                        }
                    }
                } else {//添加标签
                    // The checks run in a fixed order: duplicate name, then limit, then add. With
                    // maxCount 6: at 4 selected the "< 5" branch adds; at 5 the "== 5" branch
                    // adds, making 6; at 6 the ">=" check shows the limit hint. Both add branches
                    // do the same work.
                    if (containsSelected(item.name)) {
                        hintText.setVisibility(View.GONE);
                        ResultCodeModel.onShowHintView(hintPopup, maxCount, "该岗位您已经选择");
                    } else if (selectedNames.size() >= maxCount) {
                        hintText.setVisibility(View.GONE);
                        ResultCodeModel.onShowHintView(hintPopup, maxCount, sMaxEightHintInStar);
                    } else if ((selectedNames.size() < (maxCount - 1))) {
                        //刷新标签流
                        selectedNames.add(item.name);
                        selectedIds.add(String.valueOf(item.id));
                        hintText.setVisibility(View.GONE);
                        refreshSelectedTags(selectedNames);
                        item.checked = !item.checked;
                        labelAdapter.notifyDataSetChanged();
                    } else if (selectedNames.size() == (maxCount - 1)) {
                        //刷新标签流
                        selectedNames.add(item.name);
                        selectedIds.add(String.valueOf(item.id));
                        hintText.setVisibility(View.GONE);
                        refreshSelectedTags(selectedNames);
                        item.checked = !item.checked;
                        labelAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Created before the initial selection and data loads, so every handler that shows a hint
        // has a popup to use.
        hintPopup = new JobTagPopupWindow(this);
        //初始化已选数据
        fillInitialSelection();
        //加载热门标签数据
        loadWorkTags();
        //加载二级目录
        loadCategories();
        //初始化搜索结果fragment
        initSearchFragment();
    }

    /**
     * 描述:搜索fragment
     */
    private void initSearchFragment() {
        // The fragment is added into the search results container, which stays hidden until the
        // search box gets focus.
        searchFragment = new CategorySearchFragment();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.search_resuit_layout, searchFragment).commit();
    }

    /**
     * 描述:初始化已经选择中的数据
     */
    private void fillInitialSelection() {
        // A null or empty initial list leaves the selection empty. Otherwise names and ids are
        // appended in the caller's order, which keeps the lists paired.
        if (null == initialNames || initialNames.size() == 0) {
            return;
        }
        selectedNames.addAll(initialNames);
        selectedIds.addAll(initialIds);
        refreshSelectedTags(selectedNames);
    }

    /**
     * 描述:移除已选中的数据
     */
    private void removeSelectedTag(String name) {
        // Matches by the text shown on each tag view, so the names of the views must equal the
        // names in selectedNames.
        for (int i = 0; i < flowView.getChildCount(); i++) {
            TextView textView = (TextView) flowView.getChildAt(i);
            if (textView.getText().equals(name)) {
                flowView.removeView(textView);
            }
        }
    }

    /**
     * 描述:添加标签到标签流并且设置删除事件
     */
    private void refreshSelectedTags(final ArrayList<String> selectedTags) {
        // Rebuilds the whole tag row: all views are removed and one is inflated for each name, so
        // it is called after every add. An empty or null list hides the row.
        flowView.setVisibility(View.VISIBLE);//标签流出现
        hintText.setVisibility(selectedNames.size() >= 1 ? View.GONE : View.VISIBLE);//标签状态显示信息
        flowView.removeAllViews();//清空标签流的内容
        if (null == selectedTags || selectedTags.size() == 0) {//所选工种为0
            flowView.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < selectedTags.size(); i++) {
            String str = selectedTags.get(i);
            final TextView tagView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.choose_text, flowView, false);
            tagView.setText(str);
            // Tapping a tag removes its name from both lists. It also unchecks a matching checked
            // popular tag and a matching item in the third-level list currently shown, then
            // removes the tag view.
            tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any exception in this handler is printed and not rethrown, so the tap does
                    // nothing further.
                    try {
                        for (int j = 0; j < selectedNames.size(); j++) {
                            if (selectedNames.get(j).equals(tagView.getText())) {
                                selectedNames.remove(j);
                                selectedIds.remove(j);
                            }
                            ArrayList<WorkTagModel> selectedItems = labelAdapter.getCheckedItems();
                            for (int m = 0; m < selectedItems.size(); m++) {
                                if (selectedItems.get(m).name.equals(tagView.getText())) {
                                    selectedItems.get(m).checked = !selectedItems.get(m).checked;
                                    labelAdapter.notifyDataSetChanged();
                                }
                            }
                            ArrayList<CategoryModel.ChildrenBeanX.ChildrenBean> selectedTreeItems = threeLevelAdapter.getSelectedItems();
                            if (selectedTreeItems != null && selectedTreeItems.size() > 0) {
                                for (int k = 0; k < selectedTreeItems.size(); k++) {
                                    if (selectedTreeItems.get(k).getName().equals(tagView.getText())) {
                                        selectedTreeItems.get(k).isSelected = false;
                                        threeLevelAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        hintText.setVisibility(selectedNames.size() >= 1 ? View.GONE : View.VISIBLE);
                        flowView.removeView(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            flowView.addView(tagView);
        }
    }

    /**
     * 功能描述: 判读序列中是否包含name
     */
    private boolean containsSelected(String name) {
        // Matches with String.equals through indexOf; an empty or null list means no match.
        if (selectedNames != null && selectedNames.size() > 0) {
            int index = selectedNames.indexOf(name);
            return index >= 0;
        }
        return false;
    }

    /**
     * 功能描述: 加载热门标签
     */
    private void loadWorkTags() {
        // Shows the loading indicator; updateUI or onError hides it again.
        onStartLoading("数据请求中，请稍后...");
        DefaultRequest request = new DefaultRequest();
        netUtil.request(request, new ApiCallback() {
            ArrayList<WorkTagModel> workTags;

            @Override
            public void parseJson(JSONObject jsonObject, boolean useCache) throws Exception {
                super.parseJson(jsonObject, useCache);
                // Keeps at most the first 10 tags: 15 entries give 10 tags and 7 give 7. If "data"
                // is missing, the list stays empty.
                if (mCode == 200) {
                    workTags = new ArrayList<WorkTagModel>();
                    JSONArray workTagArray = jsonObject.optJSONArray("data");
                    if (workTagArray == null)
                        return;
                    if (workTagArray.length() <= 10) {
                        for (int i = 0; i < workTagArray.length(); i++) {
                            WorkTagModel workTag = new WorkTagModel(workTagArray.optJSONObject(i));
                            workTags.add(workTag);
                        }
                    } else if (workTagArray.length() > 10) {
                        for (int i = 0; i < 10; i++) {
                            WorkTagModel workTag = new WorkTagModel(workTagArray.optJSONObject(i));
                            workTags.add(workTag);
                        }
                    }
                }
            }

            @Override
            public void updateUI(String toastMessage, boolean useCache) {
                super.updateUI(toastMessage, useCache);
                if (mCode == 200) {
                    // With no tags the grid is hidden; otherwise the tags are added and the
                    // adapter is attached. Other codes show the server message instead.
                    if (workTags.size() == 0) {
                        gridView.setVisibility(View.GONE);
                    } else {
                        gridView.setVisibility(View.VISIBLE);
                        labelAdapter.addAll(workTags);
                        gridView.setAdapter(labelAdapter);
                    }
                } else {
                    //出错了
                    ToastUtils.getInstance().setMessage(message).show();
                }
                onEndLoading();
            }

            @Override
            public void onError(VolleyError exception) {
                super.onError(exception);
                onEndLoading();
            }
        });
    }

    /**
     * 获取当前所有的类别
     */
    private void loadCategories() {
        SearchRequest req = new SearchRequest();
        netUtil.request(req, new ApiCallback() {
            @Override
            public void parseJson(JSONObject jsonObject, boolean useCache) throws Exception {
                super.parseJson(jsonObject, useCache);
                if (mCode == 200) {
                    JSONArray jsArray = jsonObject.optJSONArray("data");
                    // Replaces the categories list with the parsed one; bindCategories then builds
                    // the adapters from the new list.
                    categories = GsonUtils.parseJsonArrayWithGson(
                            jsArray.toString(), CategoryModel.class);
                }
            }

            @Override
            public void updateUI(String toastMessage, boolean useCache) {
                super.updateUI(toastMessage, useCache);
                if (mCode == 200) {
                    bindCategories();
                }
            }

            @Override
            public void onError(VolleyError exception) {
                super.onError(exception);
            }

        });
    }

    /**
     * Reads index 0, so it needs at least one category. The second and third levels start empty
     * and are filled by the first click on a first-level row. This activity is the click listener
     * for all three adapters.
     */
    private void bindCategories() {
        // 初始化适配器
        categoryAdapter = new CategoryAdapter(this, categories, this);
        categoryListView.setAdapter(categoryAdapter);

        //初始时，第一个默认为选中
        categories.get(0).isSelected = true;
        categoryAdapter.replaceItem(categories.get(0));

        //二级目录
        twoLevelAdapter = new CategoryGroupAdapter(this, new ArrayList<CategoryModel.ChildrenBeanX>(), this);
        twoListView.setAdapter(twoLevelAdapter);

        //三级目录
        threeLevelAdapter = new CategoryChildAdapter(this, new ArrayList<CategoryModel.ChildrenBeanX.ChildrenBean>(), this);
        threeListView.setAdapter(threeLevelAdapter);
    }


    /**
     * 类别点击事件
     */
    @Override
    public void onClickItem(CategoryModel model, int position) {
        // Reads child 0 of the clicked category, so each category must have at least one
        // second-level child. That child's children fill the third level, and every second-level
        // flag is reset before the adapters are refilled.
        if (model == null || drawerLayout == null)
            return;
        threeLevelItems.clear();
        selectedTwoIndex = 0;
        twoLevelItems.clear();
        twoLevelItems.addAll(model.getChildren());
        threeLevelItems.addAll(model.getChildren().get(0).getChildren());
        for (int i = 0; i < twoLevelItems.size(); i++) {
            twoLevelItems.get(i).isSelected = false;
        }
        twoLevelAdapter.clear();
        threeLevelAdapter.clear();
        twoLevelAdapter.addAll(twoLevelItems);
        threeLevelAdapter.addAll(threeLevelItems);
        //抽屉开关效果
        drawerLayout.openDrawer(rightLayout);
        // Clears the flag of the row selected before, unless the same row was clicked again.
        // Example: with row 0 selected, a click on row 2 flips row 0 off, marks row 2 and stores
        // 2.
        if (position != selectedOneIndex) {
            categories.get(selectedOneIndex).isSelected = !categories.get(selectedOneIndex).isSelected;
        }
        model.isSelected = true;
        categoryAdapter.notifyDataSetChanged();
        selectedOneIndex = position;
        // The first second-level row starts selected, which matches selectedTwoIndex having been
        // reset to 0 above.
        twoLevelItems.get(0).isSelected = true;
        selectedName = twoLevelItems.get(0).getName();
        twoLevelAdapter.replaceItem(twoLevelItems.get(0));
    }

    @Override
    public void onClickItemTwo(CategoryModel.ChildrenBeanX childrenBeanX, int position) {
        // Replaces the third-level list with the clicked group's children and moves the
        // second-level highlight from selectedTwoIndex to the clicked position.
        threeLevelItems.clear();
        threeLevelItems.addAll(childrenBeanX.getChildren());
        if (position != selectedTwoIndex) {
            twoLevelItems.get(selectedTwoIndex).isSelected = !twoLevelItems.get(selectedTwoIndex).isSelected;
        }
        threeLevelAdapter.notifyDataSetChanged();
        threeLevelAdapter.clear();
        threeLevelAdapter.addAll(threeLevelItems);
        childrenBeanX.isSelected = true;
        selectedName = childrenBeanX.getName();
        twoLevelAdapter.notifyDataSetChanged();
        selectedTwoIndex = position;
    }


    @Override
    public void onClickItemThree(CategoryModel.ChildrenBeanX.ChildrenBean bean, int position) {
        String sMaxEightHintInStar = String.format("", "最多只能选择", maxCount, "");
        if (bean != null) {
            // A name that is already selected toggles off if this item carries the flag and is
            // removed from both lists and the tag row. If it was picked elsewhere, only the
            // "already chosen" hint is shown.
            if (containsSelected(bean.getName())) {
                if (bean.isSelected) {
                    bean.isSelected = false;
                    threeLevelAdapter.notifyDataSetChanged();
                    for (int i = 0; i < selectedNames.size(); i++) {
                        if (selectedNames.get(i).equals(bean.getName())) {
                            selectedNames.remove(i);
                            selectedIds.remove(i);
                            //清空页面标签
                            removeSelectedTag(bean.getName());
                            //是否需要显示提示信息
                            hintText.setVisibility(selectedNames.size() >= 1 ? View.GONE : View.VISIBLE);
                        }
                    }
                    return;
                } else {
                    ResultCodeModel.onShowHintView(hintPopup, maxCount, "该岗位您已经选择");
                    return;
                }
            } else if (selectedNames.size() >= maxCount) {
                hintText.setVisibility(View.GONE);
                ResultCodeModel.onShowHintView(hintPopup, maxCount, sMaxEightHintInStar);
            } else if ((selectedNames.size() < (maxCount - 1))) {
                //刷新标签流
                selectedNames.add(bean.getName());
                selectedIds.add(String.valueOf(bean.getId()));
                bean.isSelected = !bean.isSelected;
                hintText.setVisibility(View.GONE);
                refreshSelectedTags(selectedNames);
            } else if (selectedNames.size() == (maxCount - 1)) {
                //刷新标签流
                selectedNames.add(bean.getName());
                selectedIds.add(String.valueOf(bean.getId()));
                bean.isSelected = !bean.isSelected;
                hintText.setVisibility(View.GONE);
                refreshSelectedTags(selectedNames);
            }
            // Refreshes the row of the item that was clicked, so its selected state is redrawn
            // after a limit hint or an add.
            threeLevelAdapter.replaceItem(bean);
        }

    }


    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired in onResume and onPause, so the page time covers
        // only the time it is shown.
        TCAgent.onPageStart(ZcqApplication.instance(), "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "");
    }


    public void onShowConfirmView(final JobTagPopupWindow popupWindow, String title, String content) {
        // The popup is shown before its title and message are set, and its OK button only
        // dismisses it.
        popupWindow.show();
        popupWindow.setTitle(title);
        popupWindow.setMessage(content);
        popupWindow.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Grid adapter for the popular tags. The checked flag on each WorkTagModel decides its
     * background and text color and is the state that getCheckedItems reads.
     */
    private static class LabelAdapter extends ReplaceableArrayAdapter<WorkTagModel> {
        private int selectedColor;
        private int unselectedColor;

        public LabelAdapter(Context context) {
            super(context, R.layout.view_label_tag, new ArrayList<WorkTagModel>());
            // Both colors are resolved once from application resources and reused for every row.
            selectedColor = ZcqApplication.instance().getResources().getColor(R.color.master_white_color);
            unselectedColor = ZcqApplication.instance().getResources().getColor(R.color.master_text_color_4);
        }

        /**
         * 定义控件的实现类
         */
        class ViewHolder {
            public TextView textView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are plain TextViews that store their holder as their own tag, so recycled
            // rows skip inflation.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.hope_text_tag, null);
                viewHolder.textView.setTag(viewHolder);
                convertView = viewHolder.textView;
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            WorkTagModel item = getItem(position);
            assert item != null;
            viewHolder.textView.setBackgroundResource(item.checked ? R.drawable.btn_selected_tag_round : R.drawable.card_while_grey_shape_bg);
            viewHolder.textView.setText(item.name);
            viewHolder.textView.setTextColor(item.checked ? selectedColor : unselectedColor);
            return convertView;
        }

        /**
         * Returns the model objects themselves, so changing their checked flag, as the tag row's
         * click handler does, changes the adapter's data.
         */
        public ArrayList<WorkTagModel> getCheckedItems() {
            ArrayList<WorkTagModel> items = new ArrayList<>();
            int count = this.getCount();
            for (int i = 0; i < count; i++) {
                WorkTagModel item = getItem(i);
                if (item != null && item.checked)
                    items.add(getItem(i));
            }
            return items;
        }
    }


    public void onCancelView() {
        // Both branches show the leave dialog; an empty selection also sends the tracking event
        // when maxCount is 6.
        if (selectedNames.size() == 0) {
            reportMaxSixSelection();
            showCancelDialog();
        } else if (selectedNames.size() > 0) {
            showCancelDialog();
        } else {
            finish();
        }
    }

    private void showCancelDialog() {
        // A new dialog is built on each call. OK closes the screen without setting a result;
        // cancel only dismisses the dialog.
        cancelDialog = new SaveMessagePopupWindow(this);
        cancelDialog.show();
        cancelDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                finish();
            }
        });
        cancelDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled here on key up and goes through the same leave dialog; false is returned
        // after onCancelView.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancelView();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void reportMaxSixSelection() {
        // Sent only when the limit is 6; the other limits skip tracking.
        if (maxCount == 6) {
            EventTracker.trackTalkingDataEvent("", "");
        }

    }

    /**
     * 功能描述: 搜索fragment点击全局刷新
     */
    @Subscribe
    public void onSearchRefreshView(ChildBeanHolder holder) {
        // A result picked in the search fragment first closes the search overlay and restores the
        // title. The usual duplicate, limit and add checks follow. In the last-slot branch the
        // child's isSelected flag is not toggled.
        titleBar.setRightTextVIewText("");
        searchResultLayout.setVisibility(View.GONE);
        titleBar.showTitleText();
        NewCategoryModel.ChildrenBeanX.ChildrenBean child = holder.child;
        String sMaxEightHintInStar = String.format("", "最多只能选择", maxCount, "");
        if (child != null) {
            if (containsSelected(child.getName())) {
                hintText.setVisibility(View.GONE);
                ResultCodeModel.onShowHintView(hintPopup, maxCount, "该岗位您已经选择");
            } else if (selectedNames.size() >= maxCount) {
                hintText.setVisibility(View.GONE);
                ResultCodeModel.onShowHintView(hintPopup, maxCount, sMaxEightHintInStar);
            } else if ((selectedNames.size() < (maxCount - 1))) {
                //刷新标签流
                selectedNames.add(child.getName());
                selectedIds.add(String.valueOf(child.getId()));
                child.isSelected = !child.isSelected;
                hintText.setVisibility(View.GONE);
                refreshSelectedTags(selectedNames);
            } else if (selectedNames.size() == (maxCount - 1)) {
                //刷新标签流
                selectedNames.add(child.getName());
                selectedIds.add(String.valueOf(child.getId()));
                hintText.setVisibility(View.GONE);
                refreshSelectedTags(selectedNames);
            }
        }
    }

    @Override
    protected void onDestroy() {
        //解除注册EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Fetches a grouped list of phone country codes for the device language and shows every group
 * expanded in an ExpandableListView. The parsed groups go into the stateModels field and are also
 * cached in AllStateHelp, so later searches and clears can rebuild the list without a new request.
 * A search keeps only the records whose name contains the keyword and shows them in copied groups.
 * Tapping a record posts a NamedCount event with that record's getExta value and the phone value
 * passed in the launch extras, then closes the screen. The EventBus registration in onCreate is
 * undone in onDestroy.
 */
package com.torrerel.enterprise.users.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.postmanage.adapter.PostStateExpandAdapter;
import com.torrerel.enterprise.postmanage.model.AllStateHelp;
import com.torrerel.enterprise.postmanage.model.PostModel;
import com.torrerel.enterprise.postmanage.model.PostStateModel;
import com.torrerel.enterprise.postmanage.model.RecordsModel;
import com.torrerel.enterprise.postmanage.widget.PostSearchView;
import com.torrerel.enterprise.users.events.NamedCount;
import com.torrerel.enterprise.users.request.LanguageRequest;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 手机号国家区号
 */

public class LoginStateActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    private PostSearchView searchView;
    private ExpandableListView expandableList;
    private PostStateExpandAdapter adapter;
    /**
     * Passed as the mode argument to every setGroupsWithMode call in this class.
     */
    private static int defaultLevel = 2;
    /**
     * Read from the LOGIN_PHONE extra and passed back unchanged in the NamedCount event;
     * Bundle.getInt returns 0 when the extra is missing.
     */
    private int loginPhone;
    /**
     * Master copy of all groups; the network parse appends to it and restoreStateModels replaces
     * its contents from the AllStateHelp cache.
     */
    private ArrayList<PostStateModel> stateModels = new ArrayList<>();

    @Override
    protected void getBundle() {
        super.getBundle();
        //获取数据Bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            loginPhone = bundle.getInt("LOGIN_PHONE");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus.register throws when the class has no @Subscribe method, so the empty
        // onRefrshEvent handler below is what lets this call succeed.
        EventBus.getDefault().register(this);
    }
    /**
     * 子类重写该方法，实现主要视图初始化逻辑
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_login_state_code);
        BaseWhiteTitleBar titleBar = (BaseWhiteTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.master_login_state_code));
        searchView = (PostSearchView) findViewById(R.id.state_code_search);
        searchView.showJobText();
        searchView.setHintTextView("搜索");
        searchView.setmSearchTextView("搜索");
        // Tapping the search label switches the view into edit mode, focuses the input and opens
        // the keyboard.
        searchView.setmSearchTextViewOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.hideJobText();
                searchView.showEditContainer();
                searchView.getEditText().requestFocus();
                showKeyBoard(searchView.getEditText());
            }
        });
        searchView.setmSearchViewOnclick(view -> {
            onSearchClicked(view);
        });
        searchView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the input restores the unfiltered list: the cached groups are copied
                // back synchronously and shown fully expanded, while a fresh request also starts.
                // The adapter and expandableList used here are assigned further down, before any
                // edit can fire this callback.
                if (editable.length() == 0) {
                    adapter.clearData();

                    loadStateList();
                    restoreStateModels();

                    adapter.setGroupsWithMode(stateModels, defaultLevel);
                    //设置所有分组都展开
                    for (int i = 0; i < stateModels.size(); i++) {
                        expandableList.expandGroup(i);
                    }

                }
            }
        });
        expandableList = (ExpandableListView) findViewById(R.id.state_code_expandableListView);
        // 去掉默认带的箭头
        expandableList.setGroupIndicator(null);
        adapter = new PostStateExpandAdapter(this);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the user cannot collapse a group.
                return true;
            }
        });

        expandableList.setOnChildClickListener(this);

        // Must run after the adapter is created, because updateUI uses it when the response
        // arrives.
        loadStateList();

    }

    private void onSearchClicked(View view) {
        // Trims surrounding whitespace, so a query made only of spaces counts as empty and is
        // rejected by searchStates.
        String county = searchView.getEditText().getText().toString().trim();

        searchStates(county);

        hideKeyBoard();
    }

    private void searchStates(String county) {
        if (TextUtils.isEmpty(county)) {
            ToastUtils.getInstance().setMessage("请输入关键词").show();
            return;
        }

        // If the list is empty, for example because the request has not returned yet, the groups
        // are taken from the AllStateHelp cache.
        if (stateModels == null || stateModels.size() == 0) {
            restoreStateModels();
        }

        if (stateModels == null) {
            ToastUtils.getInstance().setMessage("没有搜索到对应的国家").show();
            return;
        }

        ArrayList<PostStateModel> stateModelsSearch = new ArrayList<>();


        // Builds new group objects rather than changing the originals, so stateModels keeps the
        // full data for later restores. For example, a group with 3 records where only 1 name
        // contains the keyword becomes a copy with that 1 record; the copy keeps the original
        // count of 3 and the group code.
        for (int i = 0; i < stateModels.size(); i++) {
            PostStateModel groupModel = stateModels.get(i);
            PostStateModel groupModel2 = new PostStateModel();
            boolean searchContainsData = false;

            ArrayList<RecordsModel> recordsSearch = new ArrayList<>();
            ArrayList<RecordsModel> records = groupModel.getRecords();
            for (int j = 0; j < records.size(); j++) {
                RecordsModel recordsModel = records.get(j);
                // The match is a case-sensitive substring test on the record name.
                if (recordsModel.getName().contains(county)) {
                    recordsSearch.add(recordsModel);
                    searchContainsData = true;
                }
            }

            if (searchContainsData) {
                groupModel2.setCount(groupModel.getCount());
                groupModel2.setCode(groupModel.getCode());
                groupModel2.setRecords(recordsSearch);
                stateModelsSearch.add(groupModel2);
            }

        }
        // When nothing matches, the user is told so and the full list is shown again instead of an
        // empty one.
        if (stateModelsSearch.size() == 0) {
            ToastUtils.getInstance().setMessage("没有搜索到对应的国家").show();
            adapter.clearData();
            adapter.setGroupsWithMode(stateModels, defaultLevel);
            for (int i = 0; i < stateModels.size(); i++) {
                expandableList.expandGroup(i);
            }
        } else {
            adapter.clearData();
            adapter.setGroupsWithMode(stateModelsSearch, defaultLevel);
            for (int i = 0; i < stateModelsSearch.size(); i++) {
                expandableList.expandGroup(i);
            }
        }

    }

    /**
     * 加载数据并填充列表
     */
    private void loadStateList() {
        onStartLoading("数据请求中，请稍后...");
        String language = getResources().getConfiguration().locale.getLanguage();
        // Appends a dash to the locale language code, so "en" becomes "en-", and that string is
        // the only input to the request.
        String countryName = String.format("%s%s", language, "-");
        LanguageRequest request = new LanguageRequest(countryName);
        netUtil.request(request, new ApiCallback() {

            ArrayList<PostModel> postModels;

            @Override
            public void parseJson(JSONObject result, boolean isCache) throws Exception {
                super.parseJson(result, isCache);
                // Only a 200 status with a non-null body is parsed; each element of the data array
                // becomes one group.
                if (mCode == 200) {
                    if (result == null) {
                        return;
                    }
                    postModels = new ArrayList<>();
                    JSONArray optJSONArray = result.optJSONArray("data");
                    if (optJSONArray != null) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            PostStateModel stateModel = new PostStateModel(optJSONArray.getJSONObject(i));
                            // Appends to the existing list instead of replacing it, so any groups
                            // already in stateModels remain.
                            stateModels.add(stateModel);
                            PostModel postModelTmp = new PostModel();
                            postModelTmp.name = stateModel.getCode();
                            postModels.add(postModelTmp);
                        }
                    }
                    // Caches the groups so restoreStateModels and searchStates can rebuild the
                    // list later without another request.
                    AllStateHelp.getmIntance().setmStateModels(stateModels);
                }
            }

            @Override
            public void updateUI(String result, boolean isCache) {
                super.updateUI(result, isCache);

                // On success the adapter is attached here for the first time; otherwise the server
                // message is shown as a toast. In both cases the loading indicator is closed.
                if (mCode == 200) {
                    adapter.setGroupsWithMode(stateModels, defaultLevel);
                    expandableList.setAdapter(adapter);

                    //设置所有分组都展开
                    for (int i = 0; i < stateModels.size(); i++) {
                        expandableList.expandGroup(i);
                    }
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }


                onEndLoading();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);

                // Closes the loading indicator started in loadStateList, so a failed request does
                // not leave it on screen.
                onEndLoading();

            }

        });

    }

    private void restoreStateModels() {
        ArrayList<PostStateModel> postStateModelArrayList = AllStateHelp.getmIntance().getmStateModels();
        // With no cached groups, stateModels is left exactly as it is.
        if (postStateModelArrayList == null) {
            return;
        }

        if (stateModels == null) {
            stateModels = new ArrayList<>();
            stateModels.addAll(postStateModelArrayList);
        } else {
            // Clears and refills the existing list instead of assigning a new one, so the same
            // list instance stays in place.
            stateModels.clear();
            stateModels.addAll(postStateModelArrayList);
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onRefrshEvent(NamedCount event) {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child is cast to RecordsModel; its getExta value and loginPhone go out in the event
        // before the screen closes.
        RecordsModel postStateModel = (RecordsModel) adapter.getChild(groupPosition, childPosition);
        EventBus.getDefault().post(new NamedCount(postStateModel.getExta(), loginPhone));
        finish();
        return false;
    }
}

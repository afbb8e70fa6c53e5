/*
 * Shows the work countries loaded from the server as an expandable list, grouped by code, with
 * keyword search and a letter side bar; tapping a country posts a CategoryEntry event on EventBus
 * and closes the screen. loadCountries fills countries and keeps a shallow clone of it in
 * allCountries as the full list. Searches always build filtered groups from allCountries. Clearing
 * the search box copies allCountries back into countries and shows it again. Every group is
 * expanded after each refresh, and group clicks are consumed so groups cannot collapse.
 */
package com.torrerel.enterprise.manage.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.SideBarView;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.homepage.widget.HopePostTitleBar;
import com.torrerel.enterprise.manage.entry.CategoryEntry;
import com.torrerel.enterprise.postmanage.adapter.PostStateCodeAdapter;
import com.torrerel.enterprise.postmanage.model.PostStateModel;
import com.torrerel.enterprise.postmanage.model.RecordsModel;
import com.torrerel.enterprise.postmanage.request.PostRequest;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe :  选择发布岗位国家界面
 */
public class PublishPostStateActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    private HopePostTitleBar titleBar;
    private PostStateCodeAdapter adapter;
    private ArrayList<PostStateModel> countries = new ArrayList<>();
    /**
     * The full list that searching filters from and clearing restores from. Set to null in
     * onDestroy, which is why the code that reads it checks for null.
     */
    private ArrayList<PostStateModel> allCountries = new ArrayList<>();//保存所有国家数据
    private ExpandableListView listView;
    private long selectedId;
    private SideBarView sideBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        getIntent().getExtras();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_publish_state_layout);
        titleBar = findViewById(R.id.title_bar);
        titleBar.attachActivity(this);
        titleBar.showEditText();
        titleBar.setRightTextVIewText("搜索");
        titleBar.setEdittextHintText("搜索工作国家");
        sideBar = findViewById(R.id.sv_city);
        listView = findViewById(R.id.expandableListView);
        listView.setGroupIndicator(null);
        adapter = new PostStateCodeAdapter(this);

        // Returning true consumes the click, so the default expand/collapse never runs and groups
        // stay open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        // The search button filters by the trimmed box text and then hides the keyboard. An empty
        // box only gets the "enter a keyword" toast.
        titleBar.setRightTextVIewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = titleBar.getEditText().getText().toString().trim();
                searchCountries(text);
                //隐藏软键盘
                hideKeyBoard();
            }
        });
        titleBar.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box means the search was cleared: the full list is restored and every
                // group is expanded again.
                if (s.length() == 0) {
                    titleBar.setEdittextHintText("搜索工作国家");
                    adapter.clearData();
                    restoreCountries();
                    adapter.setGroups(countries);
                    for (int i = 0; i < countries.size(); i++) {
                        listView.expandGroup(i);
                    }
                } else {
                    String str = s.toString();
                    // Filtering runs on every edit, so results follow the typing without pressing
                    // search.
                    searchCountries(str);
                }
            }
        });
        titleBar.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key only hides the keyboard and consumes the action,
                // because the text watcher has already filtered the list. Both inner paths return
                // true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBoard();
                    if (TextUtils.isEmpty(titleBar.getEditText().getText().toString())) {
                        return true;
                    }
                    return true;
                }
                return false;
            }
        });
        listView.setOnChildClickListener(this);
        initSideBar();
        loadCountries();
    }

    private void initSideBar() {
        sideBar.setOnLetterChangeListener(new SideBarView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String s) {
                // Any exception from the letter lookup or the group selection is printed and
                // swallowed, so a side-bar tap never crashes the screen.
                try {
                    int position = adapter.indexOfCode(s);
                    listView.setSelectedGroup(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void restoreCountries() {
        // Reached when the box is cleared after onDestroy has set the full list to null; nothing
        // is restored then.
        if (allCountries == null) {
            return;
        }
        if (countries == null) {
            countries = new ArrayList<>();
            countries.addAll(allCountries);
        } else {
            countries.clear();
            countries.addAll(allCountries);
        }
    }

    /**
     * 搜索国家，按名称是否包含关键词进行筛选
     */
    private void searchCountries(final String str) {
        if (TextUtils.isEmpty(str)) {
            ToastUtils.getInstance().setMessage("请输入关键词").show();
            return;
        }
        // Builds new group objects instead of changing the stored ones, so allCountries is never
        // altered. Matching is a case-sensitive String.contains on each record name. Example:
        // group "M" with records A, B and C, where only B's name contains the keyword, becomes a
        // new group M holding just B. It keeps M's original count and code.
        if (allCountries != null && allCountries.size() != 0) {
            ArrayList<PostStateModel> copyCountries = new ArrayList<>();
            for (int i = 0; i < allCountries.size(); i++) {
                PostStateModel countriesModel = allCountries.get(i);
                boolean isExist = false;
                PostStateModel countries = new PostStateModel();
                ArrayList<RecordsModel> codes = new ArrayList<>();
                ArrayList<RecordsModel> cityModels = countriesModel.getRecords();
                for (int j = 0; j < cityModels.size(); j++) {
                    RecordsModel city = cityModels.get(j);
                    if (city.getName().contains(str)) {
                        isExist = true;
                        codes.add(city);
                    }
                }
                if (isExist) {
                    countries.setCount(countriesModel.getCount());
                    countries.setCode(countriesModel.getCode());
                    countries.setRecords(codes);
                    copyCountries.add(countries);
                }
            }
            // No match in any group: a toast is shown and the list is emptied. The full data is
            // kept for the next search or for clearing.
            if (copyCountries.size() == 0) {
                ToastUtils.getInstance().setMessage("没有搜索到对应的国家").show();
                adapter.clearData();
            } else {
                adapter.clearData();
                adapter.setGroups(copyCountries);
                for (int i = 0; i < copyCountries.size(); i++) {
                    listView.expandGroup(i);
                }
            }
        }
    }

    /**
     * 加载工作国家数据
     */
    private void loadCountries() {
        onStartLoading("数据请求中，请稍后...");
        PostRequest request = new PostRequest(ApiConstants.POST_STATE_LIST);
        netUtil.request(request, new ApiCallback() {

            @Override
            public void parseJson(JSONObject obj, boolean isServer) throws Exception {
                super.parseJson(obj, isServer);
                // Parsed records are appended to countries, which starts empty. allCountries is
                // then a shallow clone: its list is separate from countries, so later clear/addAll
                // calls on countries leave it alone, but both lists share the same model objects.
                if (mCode == 200) {
                    JSONArray array = obj.optJSONArray("data");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            PostStateModel model = new PostStateModel(array.optJSONObject(i));
                            countries.add(model);
                        }
                        allCountries = (ArrayList<PostStateModel>) countries.clone();
                    }
                }
            }

            @Override
            public void updateUI(String s, boolean b) {
                super.updateUI(s, b);
                // On code 200 the adapter is filled and attached to the list here. Any other code
                // shows the server message. The loading indicator is closed in both cases.
                if (mCode == 200) {
                    adapter.setGroups(countries);
                    listView.setAdapter(adapter);
                    for (int i = 0; i < countries.size(); i++) {
                        listView.expandGroup(i);
                    }
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
                onEndLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure only closes the loading indicator, and the list stays empty.
                super.onError(error);
                onEndLoading();
            }
        });
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(ZcqApplication.instance(), "选择工作国家页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "选择工作国家页");
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        RecordsModel country = (RecordsModel) adapter.getChild(groupPosition, childPosition);
        // Records flagged isNotCheck do nothing when tapped; the screen stays open.
        if (country.isNotCheck)
            return false;

        String cityName = country.getName();
        selectedId = country.getId();
        // The selection goes back as an EventBus event rather than an activity result, so any
        // subscriber registered for CategoryEntry receives the name and id.
        EventBus.getDefault().post(new CategoryEntry(cityName, selectedId, 0));
        finish();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        allCountries = null;
    }
}

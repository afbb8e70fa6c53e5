/*
 * Shows countries as a grouped list that stays fully expanded, and routes the user's pick. The
 * first group is built locally and holds a single 中国 record; the server's data array supplies the
 * remaining groups, each parsed into a PostStateModel. Tapping 中国 hands the record and the
 * caller's type to AuthAllCityActivity for a region pick, while any other country is returned at
 * once through a NativePlaceEvent. Both paths finish this screen.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.postmanage.adapter.PostStateCodeAdapter;
import com.torrerel.enterprise.postmanage.model.PostStateModel;
import com.torrerel.enterprise.postmanage.model.RecordsModel;
import com.torrerel.enterprise.postmanage.request.PostRequest;
import com.torrerel.enterprise.users.events.NativePlaceEvent;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择国家的列表
 */
public class NativeStatePlaceActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    private ExpandableListView listView;
    private BaseWhiteTitleBar titleBar;
    private PostStateCodeAdapter adapter;
    /**
     * Caller-supplied type from onStartActivity, passed on unchanged as NATIVE_TYPE when 中国 is
     * chosen.
     */
    private int type;
    /**
     * Id of the last tapped country; set in both branches of onChildClick.
     */
    private long selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starting through this helper sets the type extra that getBundle reads; without it type stays
     * 0.
     */
    public static void onStartActivity(Context context, int type) {
        Intent intent = new Intent(context, NativeStatePlaceActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            type = bundle.getInt("type", 0);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_state_native_layout);

        titleBar = findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setTitle("国家");

        listView = findViewById(R.id.expandableListView);
        // Hides the expand arrows, since the groups are always open.
        listView.setGroupIndicator(null);
        adapter = new PostStateCodeAdapter(this);
        // Returning true consumes group taps, so the expanded groups cannot be collapsed.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        listView.setOnChildClickListener(this);
        loadStates();
    }

    private void loadStates() {
        onStartLoading("数据请求中，请稍后...");
        PostRequest request = new PostRequest(ApiConstants.STATE_LIST_URL);
        netUtil.request(request, new ApiCallback() {
            ArrayList<PostStateModel> groups;

            @Override
            public void parseJson(JSONObject response, boolean isCache) throws Exception {
                super.parseJson(response, isCache);
                if (mCode == 200) {
                    groups = new ArrayList<>();
                    // The hot group is added first, so it is group 0 even when the server's data
                    // array is missing or empty.
                    PostStateModel hotStateModel = buildHotCountryState();
                    groups.add(hotStateModel);
                    JSONArray dataArray = response.optJSONArray("data");
                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.optJSONObject(i);
                            PostStateModel model = new PostStateModel(dataObject);
                            groups.add(model);
                        }
                    }
                }
            }

            @Override
            public void updateUI(String response, boolean isCache) {
                super.updateUI(response, isCache);
                if (mCode == 200) {
                    // The adapter is attached only after the groups are set, and every group is
                    // expanded straight away so all countries show at once.
                    adapter.setGroups(groups);
                    listView.setAdapter(adapter);
                    for (int i = 0; i < groups.size(); i++) {
                        listView.expandGroup(i);
                    }
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
                onEndLoading();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onEndLoading();
            }
        });
    }

    /**
     * Builds the fixed hot-country group; the count of 1 matches its single record, whose name and
     * pinyin are the same pair onChildClick tests to open the region picker.
     */
    private PostStateModel buildHotCountryState() {
        PostStateModel hotCountryState = new PostStateModel();
        hotCountryState.setCode("热门国家");
        hotCountryState.setCount(1);

        RecordsModel recordsModel = new RecordsModel();
        recordsModel.setId(513112L);
        recordsModel.setName("中国");
        recordsModel.setIcon("http://assets.cdn.example/default.jpg");
        recordsModel.setPinyin("zhongguo");
        recordsModel.setLevel(3);
        recordsModel.setParent(513100L);

        ArrayList<RecordsModel> recordList = new ArrayList<>();
        recordList.add(recordsModel);
        hotCountryState.setRecords(recordList);

        return hotCountryState;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-view tracking, paired with onPageEnd in onPause under the same label.
        TCAgent.onPageStart(ZcqApplication.instance(), "选择公司地区页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "选择公司地区页");
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        RecordsModel recordsModel = (RecordsModel) adapter.getChild(groupPosition, childPosition);
        // Matching by name and pinyin rather than id means any child with this pair, whether in
        // the hot group or a server group, takes the region-picker path.
        if ("中国".equals(recordsModel.getName()) && "zhongguo".equals(recordsModel.getPinyin())) {
            selectedId = recordsModel.getId();
            Intent intent = new Intent(this, AuthAllCityActivity.class);
            // The whole record goes under the type key while the caller's type goes under
            // NATIVE_TYPE.
            intent.putExtra("type", recordsModel);
            intent.putExtra("NATIVE_TYPE",type);
            startActivity(intent);
            finish();
        } else {
            String name = recordsModel.getName();
            selectedId = recordsModel.getId();
            // Every other country is posted with its name, 0L and its id, and the screen closes
            // without a further step.
            EventBus.getDefault().post(new NativePlaceEvent(name, 0L, selectedId));
            finish();
        }
        return false;
    }
}

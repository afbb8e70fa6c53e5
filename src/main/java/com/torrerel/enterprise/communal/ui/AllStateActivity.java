package com.torrerel.enterprise.communal.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseTitleBar;
import com.torrerel.enterprise.communal.model.AllStateModel;
import com.torrerel.enterprise.postmanage.request.PostRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 *  全部状态页面：每个状态一张卡片，显示其岗位数，点击进入该状态的岗位列表
 */
public class AllStateActivity extends BaseActivity {

    private AllStateAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_all_state);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("全部国家");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AllStateAdapter(this);
        recyclerView.setAdapter(adapter);

        loadStates();
    }

    private void loadStates() {
        onStartLoading("数据请求中，请稍后...");
        PostRequest request = new PostRequest(ApiConstants.STATE_LIST_URL);
        netUtil.request(request, new ApiCallback() {
            final ArrayList<AllStateModel> states = new ArrayList<>();

            @Override
            public void parseJson(JSONObject response, boolean isCache) throws Exception {
                super.parseJson(response, isCache);
                if (mCode == 200) {
                    JSONArray array = response.optJSONArray("data");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        states.add(new AllStateModel(array.optJSONObject(i)));
                    }
                }
            }

            @Override
            public void updateUI(String response, boolean isCache) {
                super.updateUI(response, isCache);
                if (mCode == 200) {
                    adapter.setItems(states);
                } else {
                    ToastUtils.showToast(message);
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
}

/*
 * Lets the user pick a native place by drilling down from province to city to county. It first
 * fetches a country list only to find the entry named 中国 with pinyin zhongguo, then requests that
 * country's provinces. Each province or city tap, arriving through AreaDataListener, resets
 * paging, raises level and reloads the adapter with the next list. requestUrl, level and page are
 * shared between the tap handlers, the load-more listener and the network callbacks, and responses
 * whose url no longer equals requestUrl are dropped. A county tap joins the three chosen names,
 * posts a Record event for the resume type and closes the screen.
 */
package com.torrerel.enterprise.users.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.refreshlayout.IVerticalRefreshListener;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.users.events.Record;
import com.torrerel.enterprise.users.model.CityModel;
import com.torrerel.enterprise.users.model.CountyModel;
import com.torrerel.enterprise.users.model.NativeModel;
import com.torrerel.enterprise.users.model.ProvinceModel;
import com.torrerel.enterprise.users.request.PagedRequest;
import com.torrerel.enterprise.users.widget.AreaDataListener;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择籍贯（列表）
 */
public class NativePlaceActivity extends BaseActivity implements AreaDataListener {
    /**
     * Only TYPE_RESUME makes a county pick post a Record event; with any other value the screen
     * just closes.
     */
    public static final int TYPE_RANKING = 1; // 榜单
    public static final int TYPE_RESUME = 2;// 简历
    public static final int TYPE_NOW_RESUME = 3;// 现居住地

    private NativePlaceAdapter adapter;
    private BaseWhiteTitleBar titleBar;
    private PullRefreshLayout refreshLayout;
    /**
     * Drill-down depth that tells loadRegions which model to build: 1 for provinces, 2 for cities,
     * and any other value for counties. It stays 0 until the country lookup succeeds.
     */
    private int level = 0;
    /**
     * Zero-based page of the current list; reset to 0 on each new level, raised by load-more and
     * stepped back when a later page fails.
     */
    private int page = 0;
    private int nativeType;
    private ArrayList<NativeModel> nativeModels = new ArrayList<>();
    /**
     * URL of the list currently shown, without the page; responses are matched against it to tell
     * current results from stale ones.
     */
    private String requestUrl;

    /**
     * 	层级关系 ： 省份-> 城市-> 县区
     */
    private String provinceName;
    /**
     * Chosen names are kept as the user drills down so the full place string can be built when a
     * county is tapped.
     */
    private String cityName;
    private String countyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra falls back to 0, which matches none of the TYPE constants, so no
            // event is posted on a county pick.
            nativeType = bundle.getInt("NATIVE_TYPE",0);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_native_place);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("");

        refreshLayout = findViewById(R.id.listview);
        adapter = new NativePlaceAdapter(this, this);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        refreshLayout.setAdapter(adapter);
        // Dragging is off and onRefresh is empty, so the list only grows through onLoadMore.
        refreshLayout.setAllowDragged(false);
        // This first request only looks up the country id; region loading starts from its
        // callback.
        loadNativeList(ApiConstants.COUNTRY_LIST_URL, page);

    }

    /**
     * Fetches one page of countries and scans it for the 中国/zhongguo entry, stopping at the first
     * match; only the page passed in is checked.
     */
    private void loadNativeList(String url, final int page) {
        onStartLoading("数据请求中，请稍后...");
        PagedRequest request = new PagedRequest(url, page);
        netUtil.request(request, new ApiCallback() {
            String nativeId;
            ArrayList<NativeModel> models;

            @Override
            public void parseJson(JSONObject response, boolean isCache) throws Exception {
                super.parseJson(response, isCache);
                if (mCode == 200) {
                    models = new ArrayList<>();
                    JSONObject dataObject = response.optJSONObject("data");
                    JSONArray contentArray = dataObject.optJSONArray("content");
                    // With no content array the parse ends early and nativeId stays unset.
                    if (contentArray == null){
                        return;
                    }

                    for (int i = 0,len = contentArray.length(); i < len; i++) {
                        NativeModel model = new NativeModel(contentArray.optJSONObject(i));
                        if (model.name.equals("中国") && model.pinyin.equals("zhongguo")) {
                            nativeId = model.id;
                            break;
                        }
                    }
                }
            }

            @Override
            public void updateUI(String response, boolean isCache) {
                super.updateUI(response, isCache);
                if (mCode == 200) {
                    titleBar.setTitle("中国");

                    // The country id is appended straight to the province URL, so a nativeId of 42
                    // gives PROVINCE_LIST_URL followed by 42.
                    requestUrl = ApiConstants.PROVINCE_LIST_URL + nativeId;
                    level = 1;
                    loadRegions(requestUrl, page);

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
     * Loads one page of the list at the given URL; unlike the country lookup, no loading message
     * is shown here.
     */
    private void loadRegions(final String url, final int page) {
        PagedRequest request = new PagedRequest(url, page);
        netUtil.request(request, new ApiCallback() {
            ArrayList<Object> regions;

            @Override
            public void parseJson(JSONObject response, boolean isCache) throws Exception {
                super.parseJson(response, isCache);
                if (mCode == 200) {
                    // regions is created before the null check, so a missing content array yields
                    // an empty list rather than null.
                    regions = new ArrayList<>();
                    JSONObject dataObject = response.optJSONObject("data");
                    JSONArray contentArray = dataObject.optJSONArray("content");
                    if(contentArray == null){
                        return;
                    }

                    for (int i = 0,len = contentArray.length(); i < len; i++) {
                        JSONObject contentObject = contentArray.optJSONObject(i);
                        // level is read when the response is parsed, not when the request was
                        // sent; the url check in updateUI keeps a response from an earlier level
                        // out of the adapter.
                        if (level == 1) {
                            ProvinceModel provinceModel = new ProvinceModel(contentObject);
                            regions.add(provinceModel);
                        } else if (level == 2) {
                            CityModel cityModel = new CityModel(contentObject);
                            regions.add(cityModel);
                        } else {
                            CountyModel areaModel = new CountyModel(contentObject);
                            regions.add(areaModel);
                        }
                    }
                }
            }

            @Override
            public void updateUI(String response, boolean isCache) {
                super.updateUI(response, isCache);
                if (mCode == 200 && url.equals(requestUrl)) {
                    // A first page replaces whatever the previous level showed; later pages are
                    // appended, as signalled by the first loadData argument.
                    if(page == 0 && adapter.getItemCount() > 0){
                        adapter.clearItems();
                    }
                    adapter.loadData(page==0,1000, refreshLayout,regions);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Rolls back the shared page so the next onLoadMore asks for the failed page
                // again: page 2 fails, page becomes 1, and load-more requests 2 again. A failed
                // first page has nothing to roll back, and failures for an old URL are ignored.
                if (page > 0 && url.equals(requestUrl)) {
                    NativePlaceActivity.this.page = page - 1;
                }
            }
        });
    }

    @Override
    public void onNativedata(NativeModel model) {

    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            // The field is raised before the request so the callback's error path can restore it
            // if this page fails.
            page ++;
            loadRegions(requestUrl,page);
        }
        @Override
        public void onRefresh() {

        }
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


        }
        @Override
        public void onLoadFinished(boolean isSelectArea) {
        }
    };

    @Override
    public void onProvincedata(ProvinceModel model) {
        // page, level and requestUrl must be updated before loadRegions so the response is parsed
        // as cities and passes the url check.
        page = 0;
        level = 2;
        requestUrl = ApiConstants.CITY_LIST_URL +model.id;
        titleBar.setTitle(model.name);
        provinceName = model.name;
        loadRegions(requestUrl, page);
    }


    @Override
    public void onCitydata(CityModel model) {
        page = 0;
        level = 3;
        requestUrl = ApiConstants.COUNTY_LIST_URL + model.id;
        titleBar.setTitle(model.name);
        cityName = model.name;
        loadRegions(requestUrl, page);
    }

    @Override
    public void onCountydata(CountyModel model) {
        countyName = model.name;
        // Names are joined with no separator, so 广东, 深圳 and 南山 give 广东深圳南山.
        String natitePlace = String.format("%s%s%s",provinceName,cityName,countyName);

        if(nativeType == TYPE_RESUME){
            EventBus.getDefault().post(new Record(nativeType,natitePlace,model.id));
        }
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts page tracking under the same label that onPause ends.
        TCAgent.onPageStart(ZcqApplication.instance(),"选择籍贯页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(),"选择籍贯页");
    }
}

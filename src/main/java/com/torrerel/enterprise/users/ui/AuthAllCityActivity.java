/*
 * Lets the user pick a region by drilling from province to city to county in one list, all from a
 * single request for the full city tree. The nativeType extra sets how deep the pick goes: 4 stops
 * at city, 5 stops at city or at three particular province ids, and any other value goes on to
 * county. The adapter calls back onProvincedata, onCitydata and onCountydata; each level either
 * refills the same adapter with the next level's children or posts the chosen place on EventBus
 * and finishes. Province and city names and the province id are kept in fields between levels to
 * build the posted text.
 */
package com.torrerel.enterprise.users.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.gsonmodel.AllCityModel;
import com.torrerel.enterprise.postmanage.model.RecordsModel;
import com.torrerel.enterprise.postmanage.request.PostRequest;
import com.torrerel.enterprise.users.events.NativePlaceEvent;
import com.torrerel.enterprise.users.events.TimedSpan;
import com.torrerel.enterprise.users.widget.AllCityDataListener;
import com.torrerel.enterprise.users.widget.CityCardAdapter;
import com.torrerel.enterprise.utils.ClickGuard;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//只选地址
public class AuthAllCityActivity extends BaseActivity implements View.OnClickListener,AllCityDataListener {

	private BaseWhiteTitleBar titleBar;
	private PullRefreshLayout refreshLayout;
	private CityCardAdapter cityAdapter;

	//传递过来的需要做的类型
	private int nativeType;

	//加载页数
	private int pageIndex = 0;

	/**
	 * Read from the "type" extra; when present, its name replaces the title and its id travels
	 * with every posted selection.
	 */
	private RecordsModel record;
	private String recordName;
    private long recordId;
	/**
	 * Filled level by level as the user drills down; the county event formats all three, so a
	 * province and a city must have been picked first on this screen.
	 */
	private String provinceName,cityName,countyName;
	private long provinceId;

	@Override
	protected void getBundle() {
		super.getBundle();
		Bundle extras = getIntent().getExtras();
		// Without extras, nativeType stays 0 and record stays null, so the pick runs down to
		// county.
		if (extras != null) {
			record = (RecordsModel) extras.get("type");
			nativeType = extras.getInt("NATIVE_TYPE");
		}
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_native_place);

		titleBar = findViewById(R.id.title_bar);
		titleBar.adjustHeader(this);
		titleBar.setBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only types 3 and 4 report an unsaved exit before closing.
				if (nativeType == 3
						|| nativeType == 4) {
					EventTracker.trackTalkingDataEvent("jl-address-unSave-exit","选择籍贯&现居地未保存退出");
				}
				finish();
			}
		});

        if (nativeType == 3) {//籍贯
            titleBar.setTitle("籍贯");
        } else if (nativeType == 4) {//现居地
			titleBar.setTitle("现居地");
		}

		// A record's title overrides the one set from nativeType, and an empty name leaves the
		// title blank.
		if (record != null) {
			recordName = record.getName();
			titleBar.setTitle(!TextUtils.isEmpty(recordName) ? recordName : "");
			recordId = record.getId();
		}

		refreshLayout = findViewById(R.id.listview);
		cityAdapter = new CityCardAdapter(this,this);
		refreshLayout.setAdapter(cityAdapter);
		refreshLayout.setAllowDragged(false);
		loadCities();
	}

	private void loadCities () {
		onStartLoading("数据请求中，请稍后...");
		PostRequest postRequest = new PostRequest(ApiConstants.ALL_CITY_URL);
		netUtil.request(postRequest, new ApiCallback() {
			// Filled in parseJson and read in updateUI; it is only assigned on a 200 code, which
			// is also the only case in which updateUI reads it.
			ArrayList<Object> cityList;

			@Override
			public void parseJson(JSONObject jsonObject, boolean isCache) throws Exception {
				super.parseJson(jsonObject, isCache);
				if (mCode == 200) {
					//数据解析
					cityList = new ArrayList<>();
					AllCityModel model = GsonUtils.parseJsonWithGson(jsonObject.toString(), AllCityModel.class);
					if (model != null) {
						cityList.addAll(model.getData());
					}
				}
			}

			@Override
			public void updateUI(String result, boolean fromCache) {
				super.updateUI(result, fromCache);
				if (mCode == 200) {
					// pageIndex is only ever 0 in this class, so each load clears any earlier
					// items and passes true as the first argument.
					if (pageIndex == 0 && cityAdapter.getItemCount() > 0) {
						cityAdapter.clearItems();
					}
					cityAdapter.loadData(pageIndex == 0 ,1000, refreshLayout, cityList);

				} else {
					ToastUtils.getInstance().setMessage(message).show();
				}
				// Ends the loading state whether the result was data or an error message; onError
				// ends it too.
				onEndLoading();
			}

			@Override
			public void onError(VolleyError volleyError) {
				super.onError(volleyError);
				onEndLoading();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (ClickGuard.isFastClick()) {
			return;
		}
	}

	//省
	@Override
	public void onProvincedata(AllCityModel.DataBean provinceData) {
		//特定省级地区直接返回，不再进入下级
		if (nativeType == 5 && (provinceData.getId()==710000||provinceData.getId()==810000||provinceData.getId()==820000)){
			// A direct pick: the text becomes the province name plus a trailing space, so "X"
			// gives "X ", and the city id is posted as 0.
			provinceName = provinceData.getName();
			provinceId=provinceData.getId();

			String nativeNameStr = String.format("%s %s",provinceName, "");
			EventBus.getDefault().post(new TimedSpan(nativeNameStr,recordId, provinceData.getId(), 0L));
			finish();
		}else {
			ArrayList<Object> proData = new ArrayList<>();
			// Only a province with children changes the list; otherwise the screen stays as it is.
			if (provinceData != null && provinceData.getChildren().size() > 0) {
				proData.addAll(provinceData.getChildren());
				if (proData.size() > 0) {
					titleBar.setTitle(provinceData.getName());
					provinceName = provinceData.getName();
					provinceId=provinceData.getId();
					if (pageIndex == 0 && cityAdapter.getItemCount() > 0) {
						cityAdapter.clearItems();
					}
					cityAdapter.loadData(pageIndex == 0 ,1000, refreshLayout, proData);
				}
			}

		}

	}
	//市
	@Override
	public void onCitydata(AllCityModel.DataBean.ChildrenBeanX cityData) {
		if (nativeType == 4) {//现居地
            cityName = cityData.getName();
            String nativeNameStr = String.format("%s %s",provinceName, cityName);
            // The three-argument form puts the city id before recordId, the reverse of the order
            // used in the four-argument posts.
            EventBus.getDefault().post(new TimedSpan(nativeNameStr,cityData.getId(), recordId));
			finish();
		} else if(nativeType==5){
			cityName = cityData.getName();
			String nativeNameStr = String.format("%s %s",provinceName, cityName);
			// Sends recordId, the province id kept from the previous level, and the city id.
			EventBus.getDefault().post(new TimedSpan(nativeNameStr,recordId, provinceId, cityData.getId()));
			finish();
		} else {
			ArrayList<Object> countData = new ArrayList<>();
			// A city with null or no children leaves the list and title unchanged.
			if (cityData != null && cityData.getChildren() != null && cityData.getChildren().size() > 0) {
				countData.addAll(cityData.getChildren());
				if (countData.size() > 0) {
					titleBar.setTitle(cityData.getName());
					cityName = cityData.getName();
					if (pageIndex == 0 && cityAdapter.getItemCount() > 0) {
						cityAdapter.clearItems();
					}
					cityAdapter.loadData(pageIndex == 0 ,1000, refreshLayout, countData);
				}
			}

		}
	}
	//县
	@Override
	public void onCountydata(AllCityModel.DataBean.ChildrenBeanX.ChildrenBean countyData) {
		countyName = countyData.getName();
        String nativeNameStrs = String.format("%s %s %s",provinceName, cityName, countyName);
		// The county level posts a NativePlaceEvent rather than a TimedSpan, with the full
		// three-part name such as "A B C", the county id and recordId.
		EventBus.getDefault().post(new NativePlaceEvent(nativeNameStrs,countyData.getId(), recordId));
        finish();
	}

	public void onNativedata(AllCityModel nativeData) {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is handled on release with the same tracking as the title bar's back
		// button, and returns false after finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (nativeType == 3
					|| nativeType == 4) {
				EventTracker.trackTalkingDataEvent("jl-address-unSave-exit","选择籍贯&现居地未保存退出");
			}
			finish();
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(ZcqApplication.instance(), "选择省市区页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(ZcqApplication.instance(), "选择省市区页");
	}
}

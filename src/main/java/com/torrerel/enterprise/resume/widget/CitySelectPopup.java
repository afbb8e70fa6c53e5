/*
 * Full-screen city picker that lists cities from CityLocator under sticky letter headers with a
 * side letter bar, and reports the chosen city over EventBus. The constructor builds the views and
 * starts loading at once. onCitiesLoaded fills the shared cities list, adds two pinned rows at the
 * top, and then asks CityLocator to locate the user; that result overwrites the first row. Tapping
 * any row posts a LocationModel tagged with the value from setLocationType and dismisses the
 * popup, so setLocationType needs to be called before the user can pick.
 */
package com.torrerel.enterprise.resume.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.NavigationBarUtil;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.ScreenUtil;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.view.SideBarView;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.CityLocator;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.resume.model.CityModel;
import com.torrerel.enterprise.resume.model.LocationModel;
import com.torrerel.enterprise.resume.ui.adapter.CitySelectAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CitySelectPopup extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private SideBarView sideBar;
    private CitySelectAdapter adapter;
    /**
     * Backing list read by both the adapter and the sticky decoration. Once data has loaded, index
     * 0 is the location row and index 1 is the all-cities row.
     */
    private List<CityModel.Record> cities = new ArrayList<>();
    /**
     * Copied into each posted LocationModel as mType; it stays 0 unless setLocationType is called.
     */
    private int sortType;
    private BaseActivity activity;

    public CitySelectPopup(Context context, BaseActivity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.resume_city_popup_layout, null);
        recyclerView = contentView.findViewById(R.id.rv_city_select);
        sideBar = contentView.findViewById(R.id.sv_city);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        adapter = new CitySelectAdapter(cities);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        // Shows a loading state until onCitiesLoaded hands the filled list to the adapter.
        RecyclerUtils.showLoadingView(adapter);
        adapter.setOnItemClickListener(this);
        // The side bar is set up before the data arrives; its two extra letters match the two rows
        // that onCitiesLoaded inserts later.
        initSideBar();
        bindCityData();

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 绑定城市数据
     */
    private void bindCityData() {
        CityLocator.getInstance().loadCities(list -> onCitiesLoaded(list));
    }

    private void onCitiesLoaded(List<CityModel.Record> data) {
        cities.addAll(data);
        // Both inserts go at index 0, so the later one ends up first. The final order is the
        // location placeholder, then all cities, then the loaded list.
        cities.add(0, new CityModel.Record(0, "全部城市", "全部城市"));
        cities.add(0, new CityModel.Record(0, "定位中...", "当前定位"));
        adapter.setNewData(cities);
        // The decoration is added only after the list is filled, because its header callback
        // indexes cities by adapter position.
        initDecoration();
        // Location is requested only after the placeholder row exists, since updateLocation writes
        // into row 0.
        CityLocator.getInstance().locate(activity, (cityId, cityName, province, city) -> onLocationResult(cityId, cityName, province, city));
    }

    private void onLocationResult(String cityId, String cityName, String province, String city) {
        updateLocation(cityId, cityName);
    }

    private void updateLocation(String cityId, String cityName) {
        // A null id leaves the placeholder untouched. A blank id is stored as 0, so cityId ""
        // gives id 0 while "310100" gives 310100; any other non-numeric id makes parseInt throw
        // NumberFormatException.
        if (cityId == null) {
            return;
        }
        if (cities != null && cities.size() > 0) {
            CityModel.Record record = cities.get(0);
            record.id = (Integer.parseInt(StringUtils2.isBlank(cityId) ? "0" : cityId));
            record.name = (cityName);
            adapter.notifyItemChanged(0);
        }
    }

    private void initDecoration() {
        com.gavin.com.library.StickyDecoration decoration = com.gavin.com.library.StickyDecoration.Builder.init(position -> getSortLetter(position))
                .setGroupTextSize(DensityUtil.sp2px(context, 12)).setGroupBackground(ContextCompat.getColor(context, R.color.master_page_bg_color))
                .setGroupTextColor(ContextCompat.getColor(context, R.color.master_text_color_3))
                .setTextSideMargin(DensityUtil.dp2px(context, 15)).setGroupHeight(DensityUtil.dp2px(context, 30)).build();
        recyclerView.addItemDecoration(decoration);
    }

    private String getSortLetter(int position) {
        return cities.get(position).sortLetters;
    }

    private void initSideBar() {
        // Both letters are inserted at index 0, so the bar reads 定, then 全, then the rest,
        // mirroring the row order built in onCitiesLoaded.
        sideBar.addLetter(0, "全");
        sideBar.addLetter(0, "定");
        sideBar.setOnLetterChangeListener(letter -> scrollToLetter(letter));
    }

    private void scrollToLetter(String letter) {
        // A result of -1 means no row carries that letter, and the list stays where it is. With a
        // LinearLayoutManager the match is pinned to the top edge; other managers only scroll it
        // into view.
        int pos = adapter.findPositionByLetter(letter);
        if (pos != -1) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
            } else {
                if (recyclerView.getLayoutManager() != null) {
                    recyclerView.getLayoutManager().scrollToPosition(pos);
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The pinned rows can be picked too. The all-cities row posts id 0, and the location row
        // posts whatever id updateLocation stored, which is 0 while still locating.
        CityModel.Record record = (CityModel.Record) adapter.getData().get(position);
        selectCity(record.id, record.name);
    }

    private void selectCity(int cityId, String name) {
        LocationModel city = new LocationModel(LocationModel.LOCATION_CHOOSE);
        city.cityName = name;
        city.id = cityId;
        city.mType = sortType;
        EventBus.getDefault().post(city);
        dismiss();
    }

    public void setLocationType(int sortType) {
        this.sortType = sortType;
    }


    @Override
    public void showAsDropDown(View anchor) {
        // The drop-down sits 0.5dp below the anchor. On API 24 and above, the height is set to the
        // space left beneath the anchor, minus the navigation bar when one is present. For
        // example, screen height 1920, anchor bottom 300, navigation bar 126 and a 1px offset give
        // 1920 - 300 - 126 - 1 = 1493. Below API 24, the MATCH_PARENT height from initView is
        // kept.
        int offsetHeight = DensityUtil.dp2px(context, 0.5F);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            if (ScreenUtil.hasNavigationBar(context)) {
                int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(context);
                setHeight(ScreenUtil.getScreenHeight(context) - visibleFrame.bottom - navigationBarHeight - offsetHeight);
            } else {
                setHeight(ScreenUtil.getScreenHeight(context) - visibleFrame.bottom - offsetHeight);
            }
        }
        super.showAsDropDown(anchor, 0, offsetHeight);
    }
}

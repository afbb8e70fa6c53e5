/*
 * Shows a full-screen multi-select city list, with hot entries first, a letter side bar and sticky
 * letter group headers. The list is requested from COUNTRY_LIST_URL during construction. The
 * selection lives in selectedRecords, and the adapter items' isCheck flags are rebuilt from it by
 * id. The left bottom button clears the selection. The right one posts a PostCityParam with type
 * and the selected records on EventBus, calls the optional listener and dismisses. A selection set
 * before the response arrives is reapplied when the data loads.
 */
package com.torrerel.enterprise.post.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gavin.com.library.StickyDecoration;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.NavigationBarUtil;
import com.torrerel.commonbase.util.ScreenUtil;
import com.torrerel.commonbase.view.SideBarView;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.post.adapter.PostCityAdapter;
import com.torrerel.enterprise.post.params.PostCityParam;
import com.torrerel.enterprise.postmanage.model.HotStateHelp;
import com.torrerel.enterprise.postmanage.request.PostRequest;
import com.torrerel.enterprise.resume.model.CityModel;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PostFilterCountryPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private SideBarView sideBarView;

    private PostCityAdapter cityAdapter;
    private SuperButton leftButton, rightButton;
    /**
     * Selected records are matched to list items by id rather than by object, so records from an
     * earlier session can be passed in.
     */
    private ArrayList<CityModel.Record> selectedRecords=new ArrayList<>();
    private OnSelectCompleteListener listener;
    /**
     * List given to the adapter; after each successful load the hot entries are inserted at its
     * head.
     */
    private ArrayList<CityModel.Record> cityRecords = new ArrayList<>();
    /**
     * Passed unchanged in the PostCityParam posted on confirm; it is 0 until setType is called.
     */
    private int type;

    public PostFilterCountryPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Copies the given records into this window's own list, so later edits to the caller's list do
     * not change the selection. Each adapter item is then checked if any selected record has the
     * same id. Before the city data arrives the adapter is empty, so only the list is stored, and
     * the load handler applies it.
     */
    public void setSelectedRecords(ArrayList<CityModel.Record> selectedRecords) {
        this.selectedRecords.clear();
        this.selectedRecords.addAll(selectedRecords);
        List<CityModel.Record> records = cityAdapter.getData();
        for (int i = 0; i < records.size(); i++) {
            records.get(i).isCheck=false;
            for (int j = 0; j< this.selectedRecords.size(); j++) {
                if (records.get(i).id==this.selectedRecords.get(j).id){
                    records.get(i).isCheck=true;
                }
            }
        }
        cityAdapter.notifyDataSetChanged();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.post_filter_country_popup_layout, null);
        // 绑定控件
        recyclerView = contentView.findViewById(R.id.rv_city_select);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        sideBarView = contentView.findViewById(R.id.sv_city);
        cityAdapter = new PostCityAdapter(R.layout.resume_city_recycer_item,null);
        recyclerView.setAdapter(cityAdapter);
        leftButton = contentView.findViewById(R.id.sbt_bottom_left);
        rightButton = contentView.findViewById(R.id.sbt_bottom_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        loadCities();
        initSideBar();
        bindListeners();

        setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 加载国家城市地址数据
     */
    private void loadCities() {
        PostRequest request = new PostRequest(ApiConstants.COUNTRY_LIST_URL);
        ZcqApplication.instance().getNetUtil().request(request, new ApiCallback() {
            // Holds the parsed model so that updateUI can read it; it stays null when the response
            // has no data array.
            CityModel cityModel;

            @Override
            public void parseJson(JSONObject response, boolean isCache) throws Exception {
                super.parseJson(response, isCache);
                if (mCode == 200) {
                    // Old records are cleared only on a 200 code, so a failed reload keeps the
                    // previous list.
                    cityRecords.clear();
                    if (response.optJSONArray("data") != null) {
                        cityModel = new CityModel(response);
                    }
                }
            }

            @Override
            public void updateUI(String response, boolean isCache) {
                super.updateUI(response, isCache);
                if (mCode == 200) {
                    if (cityModel != null) {
                        cityRecords.addAll(cityModel.records);
                    }
                    //添加热门城市到数据前面
                    cityRecords.addAll(0, HotStateHelp.getmIntance().getHotNewModels());
                    cityAdapter.setNewData(cityRecords);
                    // The sticky decoration labels groups from adapter data, so it is set up only
                    // once data exists.
                    initDecoration();
                    // Reapplies any selection that setSelectedRecords stored before the response
                    // came back.
                    refreshCheckState();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }
        });
    }

    private void bindListeners() {
        // 列表点击的监听
        cityAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }


    /**
     * Toggles the tapped record, then syncs selectedRecords. An entry with the same id is removed
     * if the record was just unchecked and kept if it is checked, and a record with no match is
     * appended. Example: tapping an unchecked city sets isCheck true, finds no match and adds it.
     * Tapping it again sets false, finds the match and removes it. refreshCheckState then redraws
     * from the list.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CityModel.Record record = (CityModel.Record) adapter.getData().get(position);
        if (record != null) {
            record.isCheck = !record.isCheck;
        }
        boolean isContain = false;
        for (int i = 0; i < selectedRecords.size(); i++) { //取消已选数据
            if (selectedRecords.get(i).id == record.id) {
                if (!record.isCheck) {
                    selectedRecords.remove(i);
                }
                isContain = true;
            }
        }
        if (!isContain) {//添加到已选中数据
            selectedRecords.add(record);
        }
        refreshCheckState();
    }

    /**
     * Rebuilds every item's isCheck from selectedRecords by id. If the same id appears in two
     * items, both show as checked.
     */
    public void refreshCheckState() {
        List<CityModel.Record> records = cityAdapter.getData();
        for (int i = 0; i < records.size(); i++) {
            records.get(i).isCheck=false;
            for (int j = 0; j< selectedRecords.size(); j++) {
                if (records.get(i).id==selectedRecords.get(j).id){
                    records.get(i).isCheck=true;
                }
            }
        }
        cityAdapter.notifyDataSetChanged();
    }


    /**
     * 初始化右边的索引
     */
    private void initSideBar() {
        // Puts 热 at index 0 of the side bar so the hot group can be jumped to.
        sideBarView.addLetter(0, "热");
        sideBarView.setOnLetterChangeListener(letter -> scrollToLetter(letter));
    }

    /**
     * 滑动到对应的字母 根据索引
     */
    private void scrollToLetter(String letter) {
        // A result of -1 means no item has that letter, and the scroll is skipped.
        int position = cityAdapter.getPositionForLetter(letter);
        if (position != -1) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Offset 0 places the group's first item at the top, rather than only scrolling it
                // into view.
                manager.scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.getLayoutManager().scrollToPosition(position);
            }
        }
    }

    /**
     * 初始化分组的布局装饰者
     */
    private void initDecoration() {
        StickyDecoration decoration = StickyDecoration.Builder
                .init(this::getSortLetter)
                .setGroupTextSize(DensityUtil.sp2px(context, 12))//字体大小
                .setGroupBackground(ContextCompat.getColor(context, R.color.master_page_bg_color))
                .setGroupTextColor(ContextCompat.getColor(context, R.color.master_text_color_3))//字体颜色
                .setTextSideMargin(DensityUtil.dp2px(context, 15))//左边距
                .setGroupHeight(DensityUtil.dp2px(context, 30))//高度
                .build();

        // Added only once, so repeated loads do not stack a second set of group headers.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Group key for the decoration: consecutive items with equal sortLetters share one header.
     */
    private String getSortLetter(int position) {
        return ((CityModel.Record) cityAdapter.getData().get(position)).sortLetters;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sbt_bottom_left:
                clearSelection();
                break;
            case R.id.sbt_bottom_right:
                // The listener receives this window's own selectedRecords object, which later taps
                // in this window can still change.
                EventBus.getDefault().post(new PostCityParam(type, selectedRecords));
                if (listener != null) {
                    listener.onSelected(selectedRecords);
                }
                dismiss();
                break;
        }
    }


    public interface OnSelectCompleteListener {
        void onSelected(ArrayList<CityModel.Record> records);
    }

    public void setOnSelectCompleteListener(OnSelectCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Unchecks every item and empties the selection without notifying anyone; the right button is
     * still needed to publish the empty result.
     */
    private void clearSelection() {
        List<CityModel.Record> records = cityAdapter.getData();
        for (int i = 0; i < records.size(); i++) {
            records.get(i).isCheck=false;
        }
        selectedRecords.clear();
        cityAdapter.notifyDataSetChanged();;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Same sizing rule as the other filter windows. The height is the screen height minus the
        // anchor's bottom, the navigation bar if present, and the gap. Example: 2340 - 400 - 2 =
        // 1938px with no bar.
        int marginTop = DensityUtil.dp2px(context, 0.5f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上手动计算弹窗高度
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height;
            if (ScreenUtil.hasNavigationBar(context)) {
                //有导航栏时减去导航栏高度
                int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(context);
                height = ScreenUtil.getScreenHeight(context) - visibleFrame.bottom - navigationBarHeight - marginTop;
            } else {
                height = ScreenUtil.getScreenHeight(context) - visibleFrame.bottom - marginTop;
            }

            this.setHeight(height);
        }
        //弹出下拉框的尺寸
        super.showAsDropDown(anchor, 0, marginTop);
    }
}

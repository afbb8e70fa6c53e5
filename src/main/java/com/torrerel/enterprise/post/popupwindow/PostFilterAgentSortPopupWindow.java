/*
 * Shows a full-screen drop-down list of agent sort options built from two parallel string-array
 * resources, with the first option checked at the start. Tapping an option makes it the only
 * checked one. It then posts a PostSortEvent with type 2 and the option's name and id on the
 * default EventBus, calls the optional listener with the same values, and dismisses. On Android
 * 7.0 and later, showAsDropDown sizes the window to fill the space below the anchor.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.NavigationBarUtil;
import com.torrerel.commonbase.util.ScreenUtil;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.post.adapter.PostSortAdapter;
import com.torrerel.enterprise.post.model.SortModel;
import com.torrerel.enterprise.post.params.PostSortEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PostFilterAgentSortPopupWindow extends PopupWindow {
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;

    private PostSortAdapter adapter;
    private OnSelectCompleteListener listener;
    /**
     * Backing list handed to the adapter through setNewData. onItemClick clears the checks across
     * this list, so it must hold the same objects the adapter shows.
     */
    ArrayList<SortModel> sortModels = new ArrayList<>();

    public PostFilterAgentSortPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.post_filter_agent_sort_popup_layout, null);
        // 绑定控件
        recyclerView = contentView.findViewById(R.id.mRecycleView);

        //显示排列布局
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with null data; loadSortData fills it a few lines later.
        adapter = new PostSortAdapter(R.layout.agent_item_sort, null);
        recyclerView.setAdapter(adapter);
        loadSortData();
        bindListeners();

        setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable());
    }

    private void loadSortData() {
        String[] sortNames = ZcqApplication.instance().getResources().getStringArray(R.array.agent_sort_name);
        String[] sortIds = ZcqApplication.instance().getResources().getStringArray(R.array.agent_sort_id);
        // Ids are read at the same index as names, so agent_sort_id needs at least as many entries
        // as agent_sort_name, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < sortNames.length; i++) {
            SortModel model = new SortModel();
            model.setName(sortNames[i]);
            model.setId(sortIds[i]);
            if (i == 0) {
                model.setCheck(true);
            }
            sortModels.add(model);
        }
        adapter.setNewData(sortModels);
    }

    private void bindListeners() {
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }


    /**
     * Single-choice selection: every model is unchecked, then the tapped one is checked, so only
     * it stays checked before the window closes.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SortModel model = (SortModel) adapter.getData().get(position);
        for (SortModel sortModel : sortModels) {
            sortModel.setCheck(false);
        }
        model.setCheck(true);
        this.adapter.notifyDataSetChanged();
        //发出排序
        EventBus.getDefault().post(new PostSortEvent(2, model.getName(), model.getId()));
        if (listener != null) {
            listener.onSelected(model.getName(), model.getId());
        }
        dismiss();
    }


    /**
     * Package-private, so only classes in this package can register the listener; it may stay
     * null, and onItemClick checks for that.
     */
    void setOnSelectCompleteListener(OnSelectCompleteListener listener) {
        this.listener = listener;
    }


    @Override
    public void showAsDropDown(View anchor) {
        // A 0.5dp gap is kept below the anchor. It is both subtracted from the height and passed
        // as the y offset, so the window ends at the screen bottom or at the top of the navigation
        // bar. Example: screen 1920px, anchor bottom 300, bar 120, gap 1 gives 1920 - 300 - 120 -
        // 1 = 1499px. Below 7.0 the height stays the MATCH_PARENT set in initView.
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
        super.showAsDropDown(anchor, 0, marginTop);
    }

    public interface OnSelectCompleteListener {
        void onSelected(String name, String id);
    }
}

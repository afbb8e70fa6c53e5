/*
 * Presents a full-screen filter popup with three single-choice grids. Post status and post type
 * are filled from string-array resources. The business grid is filled later from
 * ApiClient.getDepartmentList() and starts with a "全部" entry. A grid click stores the chosen
 * item's id in selectedStatus, selectedType or selectedBusiness. The reset button restores the
 * defaults; the confirm button publishes the three ids through EventBus and the
 * OnSelectCompleteListener, then dismisses the popup. applySelection pushes a previously confirmed
 * choice back in before the popup is reused, and showAsDropDown sizes the window to the space
 * below its anchor.
 */
package com.torrerel.enterprise.post.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.NavigationBarUtil;
import com.torrerel.commonbase.util.ScreenUtil;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.widget.BaseGridView;
import com.torrerel.enterprise.crm.viewmodel.CrmAssignResumeModel;
import com.torrerel.enterprise.post.params.PostFilterEvent;
import com.torrerel.enterprise.post.adapter.SortTabAdapter;
import com.torrerel.enterprise.post.model.SortModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PostFilterSortPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private BaseGridView statusGrid;
    private BaseGridView typeGrid;
    private BaseGridView businessGrid;
    private SuperButton resetButton;
    private SuperButton confirmButton;
    private SortTabAdapter statusAdapter;
    private SortTabAdapter typeAdapter;
    private SortTabAdapter businessAdapter;
    private OnSelectCompleteListener selectListener;

    /**
     * Backing list for the business grid: index 0 is the "全部" entry with id "0", added before the
     * request, and response entries follow in server order.
     */
    private List<SortModel> sortModels = new ArrayList<>();
    /**
     * Current choices are held as ids, not positions; the defaults "2", "1" and "0" are the values
     * applySelection skips, and reset restores the status and type defaults.
     */
    private String selectedStatus = String.valueOf(2);
    private String selectedType = String.valueOf(1);
    private String selectedBusiness = "0";

    /**
     * Index of the logged-in user within the server response, not within sortModels, or -1 while
     * the list has not loaded or the user is absent; the reset button adds 1 to turn it into a
     * grid position.
     */
    private int selectedUserIndex = -1;
    private String currentUserId;
    private View contentView;
    /**
     * Captured once in initViews; the reset button reads it to decide whether the business default
     * is the user's own id.
     */
    UserModel currentUser;

    public PostFilterSortPopupWindow(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    /**
     * 应用筛选条件
     *
     * @param selectedStatus   职位状态
     * @param selectedType     职位类型
     * @param selectedBusiness 客服
     */
    public void applySelection(String selectedStatus, String selectedType, String selectedBusiness) {
        // Each argument equal to its default is skipped, so that field and its grid keep whatever
        // they already hold; only non-default ids overwrite the field and move the highlight to
        // the item with that id.
        if (!selectedStatus.equals(String.valueOf(2))) {
            this.selectedStatus = selectedStatus;
            statusAdapter.setSelectedPosition(statusAdapter.indexOfId(selectedStatus));
            statusAdapter.notifyDataSetChanged();
        }
        if (!selectedType.equals(String.valueOf(1))) {
            this.selectedType = selectedType;
            typeAdapter.setSelectedPosition(typeAdapter.indexOfId(selectedType));
            typeAdapter.notifyDataSetChanged();
        }
        if (!selectedBusiness.equals("0")) {
            this.selectedBusiness = selectedBusiness;
            businessAdapter.setSelectedPosition(businessAdapter.indexOfId(selectedBusiness));
            businessAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params are dropped; the window size is
        // set explicitly at the end of this method instead.
        contentView = inflater.inflate(R.layout.post_filter_sort_popup_layout, null);
        statusGrid = contentView.findViewById(R.id.bgv_post_status);
        typeGrid = contentView.findViewById(R.id.bgv_post_type);
        businessGrid = contentView.findViewById(R.id.bgv_post_business);
        resetButton = contentView.findViewById(R.id.sbt_bottom_left);
        confirmButton = contentView.findViewById(R.id.sbt_bottom_right);

        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        statusAdapter = new SortTabAdapter(context);
        typeAdapter = new SortTabAdapter(context);
        businessAdapter = new SortTabAdapter(context);

        statusGrid.setAdapter(statusAdapter);
        typeGrid.setAdapter(typeAdapter);
        businessGrid.setAdapter(businessAdapter);

        // Preselecting the user's own id makes the business grid, once loaded, highlight that
        // user's entry instead of "全部"; with no user the default "0" stays.
        currentUser = UserManager.getInstance().getUser();
        if(currentUser!=null) {
            selectedBusiness = currentUser.userId;
        }

        List<SortModel> status = new ArrayList<>();
        String[] name_status = ZcqApplication.instance().getResources().getStringArray(R.array.post_status_name);
        String[] id_status = ZcqApplication.instance().getResources().getStringArray(R.array.post_status_id);
        // Names and ids are paired by index, so the id array needs at least as many entries as the
        // name array, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < name_status.length; i++) {
            SortModel model = new SortModel();
            model.setId(id_status[i]);
            model.setName(name_status[i]);
            status.add(model);
        }

        List<SortModel> type = new ArrayList<>();
        String[] name_type = ZcqApplication.instance().getResources().getStringArray(R.array.post_type_name);
        String[] id_type = ZcqApplication.instance().getResources().getStringArray(R.array.post_type_id);
        for (int i = 0; i < name_type.length; i++) {
            SortModel model = new SortModel();
            model.setId(id_type[i]);
            model.setName(name_type[i]);
            type.add(model);
        }

        // Both static grids start on position 0 while the fields keep their defaults; reset uses
        // the same pairing of position 0 with the default ids.
        statusAdapter.updateData(status, 0);
        typeAdapter.updateData(type, 0);

        // Click listeners and the request are set up before the content view is attached; the
        // business grid stays empty until the response arrives.
        bindItemClicks();
        loadAssignUsers();

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 加载可选的负责人列表
     */
    private void loadAssignUsers() {
        UserModel currentUser = UserManager.getInstance().getUser();
        if (currentUser != null) {
            currentUserId = currentUser.userId;
        }
        // "全部" is inserted before the request, so response entry i lands at grid position i + 1,
        // the offset the reset button relies on.
        SortModel sortModel = new SortModel();
        sortModel.setId("0");
        sortModel.setName("全部");
        sortModels.add(sortModel);
        ApiClient.getInstance().getDepartmentList().subscribe(new ApiErrorObserver<List<CrmAssignResumeModel>>(context) {
            @Override
            protected void onSafeNext(List<CrmAssignResumeModel> o) {
                populateAssignUsers(o);
            }

            protected void populateAssignUsers(List<CrmAssignResumeModel> assignResumeModels) {
                // populateAssignUsers is a helper on the anonymous observer, so this super call
                // passes the response to ApiErrorObserver.onSafeNext before the list is built.
                super.onSafeNext(assignResumeModels);
                for (int i = 0; i < assignResumeModels.size(); i++) {
                    SortModel model = new SortModel();
                    model.setId(assignResumeModels.get(i).id);
                    model.setName(assignResumeModels.get(i).name);
                    // Example: if the user's id is the third response entry, selectedUserIndex
                    // becomes 2 and that entry sits at grid position 3.
                    if (currentUserId != null && currentUserId.equals(assignResumeModels.get(i).id)) {
                        selectedUserIndex = i;
                    }
                    sortModels.add(model);
                }
                // The grid selects the entry whose id matches selectedBusiness, so a value applied
                // before the response arrives is kept. If no entry matches, position 0 ("全部") is
                // selected.
                int selectedPosition = 0;
                for (int j = 0; j < sortModels.size(); j++) {
                    if (TextUtils.equals(sortModels.get(j).getId(), selectedBusiness)) {
                        selectedPosition = j;
                        break;
                    }
                }
                businessAdapter.updateData(sortModels, selectedPosition);
            }
        });
    }

    /**
     * 绑定item的点击事件
     */
    public void bindItemClicks() {
        //招聘状态
        statusGrid.setOnItemClickListener((parent, view, position, id) -> PostFilterSortPopupWindow.this.onStatusItemClick(parent, view, position, id));
        //招聘类型
        typeGrid.setOnItemClickListener((parent, view, position, id) -> PostFilterSortPopupWindow.this.onTypeItemClick(parent, view, position, id));
        //客服
        businessGrid.setOnItemClickListener((parent, view, position, id) -> PostFilterSortPopupWindow.this.onBusinessItemClick(parent, view, position, id));
    }

    private void onStatusItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight and the stored id change together, so confirm reports exactly what the
        // grid shows; the two handlers below follow the same pattern.
        statusAdapter.setSelectedPosition(position);
        statusAdapter.notifyDataSetChanged();

        SortModel status = statusAdapter.getSort(position);
        selectedStatus = status.getId();
    }

    private void onTypeItemClick(AdapterView<?> parent, View view, int position, long id) {
        typeAdapter.setSelectedPosition(position);
        typeAdapter.notifyDataSetChanged();

        SortModel type = typeAdapter.getSort(position);
        selectedType = type.getId();
    }

    private void onBusinessItemClick(AdapterView<?> parent, View view, int position, long id) {
        businessAdapter.setSelectedPosition(position);
        businessAdapter.notifyDataSetChanged();

        SortModel business = businessAdapter.getSort(position);
        selectedBusiness = business.getId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sbt_bottom_left://重置
                selectedStatus = String.valueOf(2);
                selectedType = String.valueOf(1);
                // Falls back to "0" when the user was not found in the loaded list, so the stored
                // id matches the entry that the +1 position below highlights.
                if(currentUser!=null && selectedUserIndex >= 0) {
                    selectedBusiness = currentUser.userId;
                } else {
                    selectedBusiness = "0";
                }

                statusAdapter.setSelectedPosition(0);
                statusAdapter.notifyDataSetChanged();

                typeAdapter.setSelectedPosition(0);
                typeAdapter.notifyDataSetChanged();

                // The +1 offset skips the "全部" entry, so reset selects the logged-in user's entry
                // or "全部".
                businessAdapter.setSelectedPosition(selectedUserIndex + 1);
                businessAdapter.notifyDataSetChanged();
                break;
            case R.id.sbt_bottom_right://确定
                // The listener runs before dismiss(), so a dismiss listener already sees the
                // stored result; for example, PostFilterView updates its count before its
                // resetSortCheck redraws the label.
                EventBus.getDefault().post(new PostFilterEvent(selectedStatus, selectedType, selectedBusiness));
                if (selectListener != null) {
                    selectListener.onSelectComplete(selectedStatus, selectedType, selectedBusiness);
                }
                dismiss();
                break;
        }
    }

    /**
     * Package-private, so only classes in this package can register for the confirmed ids.
     */
    void setOnSelectCompleteListener(OnSelectCompleteListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 0.5 dp is converted to pixels, about 1 px at density 2, leaving a thin gap under the
        // anchor that the height below also subtracts.
        int yOffset = DensityUtil.dp2px(context, .5F);
        // Only on API 24 and above is the height replaced by the measured space below the anchor;
        // older versions keep the MATCH_PARENT height set in initViews.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height;

            if (ScreenUtil.hasNavigationBar(context)) {
                int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(context);
                // Example: screen height 2000, anchor bottom 300, navigation bar 120 and offset 1
                // give 2000 - 300 - 120 - 1 = 1579 px.
                height = ScreenUtil.getScreenHeight(context) - visibleFrame.bottom - navigationBarHeight - yOffset;
            } else {
                height = ScreenUtil.getScreenHeight(context) - visibleFrame.bottom - yOffset;
            }
            setHeight(height);
        }
        super.showAsDropDown(anchor, 0, yOffset);
    }

    /**
     * Receives the confirmed ids in the same order as PostFilterEvent: status, type, business.
     */
    public interface OnSelectCompleteListener {
        void onSelectComplete(String status, String type, String business);
    }
}

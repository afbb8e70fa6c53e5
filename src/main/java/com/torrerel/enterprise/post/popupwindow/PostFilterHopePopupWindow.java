/*
 * Shows a full-screen three-level category picker for choosing up to six job positions.
 * First-level categories sit in a list, and a right drawer holds the second- and third-level
 * lists. Categories are requested during construction, and selectedNames and selectedIds hold the
 * picks as parallel lists. After each change, updateCheckedIds walks the whole tree to collect the
 * ids on every path that leads to a picked third-level item, and the adapters use these ids for
 * highlighting. The adapters call back through CategoryClickListener. The left button clears
 * everything; the right one posts a PostStringListParam, calls the optional listener and
 * dismisses.
 */
package com.torrerel.enterprise.post.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.drawerlayout.widget.DrawerLayout;

import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.NavigationBarUtil;
import com.torrerel.commonbase.util.ScreenUtil;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.manage.adapter.CategoryAdapter;
import com.torrerel.enterprise.manage.adapter.CategoryChildAdapter;
import com.torrerel.enterprise.manage.adapter.CategoryGroupAdapter;
import com.torrerel.enterprise.manage.model.CategoryModel;
import com.torrerel.enterprise.manage.request.SearchRequest;
import com.torrerel.enterprise.manage.widget.CategoryClickListener;
import com.torrerel.enterprise.post.params.PostStringListParam;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostFilterHopePopupWindow extends PopupWindow implements View.OnClickListener, CategoryClickListener {
    private Context context;
    private View contentView;
    private LinearLayout drawerContentLayout;
    private DrawerLayout drawerLayout;
    private SuperButton leftButton, rightButton;
    private int type;
    private ArrayList<CategoryModel> categories = new ArrayList<>();
    /**
     * Parallel lists: index i of the names matches index i of the ids, so every add and remove
     * changes both at the same index.
     */
    private ArrayList<String> selectedNames=new ArrayList<>(),selectedIds=new ArrayList<>();
    /**
     * The limit is enforced in onClickItemThree, and its toast text includes this value.
     */
    private int maxCount = 6;//岗位多选最多6个
    /**
     * notifySelectionChanged rebinds savedIds to selectedIds, and updateCheckedIds then reads it.
     */
    private ArrayList<String> savedNames=new ArrayList<>(),savedIds=new ArrayList<>();

    private ListView categoryListView, twoListView, threeListView;
    private CategoryAdapter categoryAdapter;
    private CategoryGroupAdapter twoLevelAdapter;
    private CategoryChildAdapter threeLevelAdapter;
    private OnSelectCompleteListener listener;

    /**
     * Ids of the first-, second- and third-level nodes on the path to each picked item, rebuilt by
     * updateCheckedIds. There is one entry per pick, so a category holding two picks appears
     * twice.
     */
    private List<Integer> categoryIds = new ArrayList<>();
    private List<Integer> twoIds = new ArrayList<>();
    private List<Integer> threeIds = new ArrayList<>();

    public PostFilterHopePopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Appends earlier picks to the current ones and recomputes the highlight ids. It returns early
     * when savedNames is null or savedIds is empty.
     */
    public void addSelected(ArrayList<String> savedNames, ArrayList<String> savedIds) {
        if (null == savedNames || savedIds.size() == 0) return;
        selectedNames.addAll(savedNames);
        selectedIds.addAll(savedIds);
        notifySelectionChanged();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.post_filter_hope_popup_layout, null);
        // 绑定控件
        leftButton = contentView.findViewById(R.id.sbt_bottom_left);
        rightButton = contentView.findViewById(R.id.sbt_bottom_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        drawerLayout = contentView.findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(Color.parseColor("#30000000"));//设置抽屉的阴影色
        drawerContentLayout = contentView.findViewById(R.id.right_linear_layout);
        categoryListView = contentView.findViewById(R.id.category_recyclerview);
        twoListView = contentView.findViewById(R.id.two_listview_drawer);
        threeListView = contentView.findViewById(R.id.three_listview_drawer);

        setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable());

        restoreSelection();
        // The adapters are built only after this request succeeds. Until then categoryAdapter and
        // both level adapters are null, which is why onClick and updateCheckedIds test them first.
        loadCategories();
        initDrawerListener();
    }

    /**
     * 恢复已选状态
     */
    private void restoreSelection() {
        if (null == savedNames || savedNames.size() == 0) return;
        // 恢复之前的选择状态
        selectedNames.addAll(savedNames);
        selectedIds.addAll(savedIds);
        notifySelectionChanged();
    }

    /**
     * 抽屉关闭时刷新一级分类的选中状态
     */
    private void initDrawerListener() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // After browsing in the drawer, the first-level highlights are set back to
                // categoryIds.
                categoryAdapter.selectByIds(categoryIds);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }
        });
    }

    private void loadCategories() {
        SearchRequest request = new SearchRequest();
        ZcqApplication.instance().getNetUtil().request(request, new ApiCallback() {
            @Override
            public void parseJson(JSONObject response, boolean isCache) throws Exception {
                super.parseJson(response, isCache);
                if (mCode == 200) {
                    JSONArray data = response.optJSONArray("data");
                    // The whole tree is replaced, then highlights are recomputed, so picks added
                    // before the response still map to their categories.
                    categories = GsonUtils.parseJsonArrayWithGson(data.toString(), CategoryModel.class);
                    updateCheckedIds();
                }
            }

            @Override
            public void updateUI(String response, boolean isCache) {
                super.updateUI(response, isCache);
                if (mCode == 200) {
                    // Built after parsing so the adapter receives the parsed list; initAdapters
                    // then applies categoryIds.
                    initAdapters();
                }
            }

            @Override
            public void onError(VolleyError e) {
                super.onError(e);
            }
        });
    }

    private void initAdapters() {
        categoryAdapter = new CategoryAdapter(context, categories, this);
        categoryListView.setAdapter(categoryAdapter);
        categoryAdapter.selectByIds(categoryIds);

        // The second and third levels start empty and are filled when a category is tapped.
        twoLevelAdapter = new CategoryGroupAdapter(context, new ArrayList<CategoryModel.ChildrenBeanX>(), this);
        twoListView.setAdapter(twoLevelAdapter);

        threeLevelAdapter = new CategoryChildAdapter(context, new ArrayList<CategoryModel.ChildrenBeanX.ChildrenBean>(), this);
        threeListView.setAdapter(threeLevelAdapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sbt_bottom_left:
                // Empties both pick lists and every level's highlights, closes the drawer, then
                // rebuilds the id lists, which end up empty.
                selectedNames.clear();
                selectedIds.clear();
                if (categoryAdapter!=null){
                    this.categoryAdapter.selectByIds(new ArrayList<>());
                }
                if (twoLevelAdapter!=null){
                    this.twoLevelAdapter.selectByIds(new ArrayList<>());
                }
                if (threeLevelAdapter!=null){
                    this.threeLevelAdapter.selectByIds(new ArrayList<>());
                }
                if (drawerLayout!=null){
                    drawerLayout.closeDrawers();
                }
                notifySelectionChanged();
                break;
            case R.id.sbt_bottom_right:
                EventBus.getDefault().post(new PostStringListParam(type, selectedNames, selectedIds));
                if (listener != null) {
                    // The listener receives this window's own lists, which later taps here can
                    // still change.
                    listener.onSelected(selectedNames, selectedIds);
                }
                dismiss();
                break;
        }
    }

    public interface OnSelectCompleteListener {
        void onSelected(ArrayList<String> selectedNames, ArrayList<String> selectedIds);
    }

    public void setOnSelectCompleteListener(OnSelectCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClickItem(CategoryModel category, int position) {
        if (null == category || null == drawerLayout) return;
        // Marks the tapped category so its row is highlighted while the drawer is open;
        // onDrawerClosed later reapplies categoryIds.
        category.isSelected = true;
        categoryAdapter.notifyDataSetChanged();//刷新选中背景

        twoLevelAdapter.clear();
        threeLevelAdapter.clear();
        twoLevelAdapter.addAll(category.getChildren());//添加二级数据
        // The drawer opens on the first second-level child: its children fill the third list and
        // it is marked selected. Every category therefore needs at least one child, since get(0)
        // is read here.
        threeLevelAdapter.addAll(category.getChildren().get(0).getChildren());//添加三级数据

        twoLevelAdapter.selectByIds(twoIds);//选中之前的二级
        threeLevelAdapter.selectByIds(threeIds);//选中之前的三级

        category.getChildren().get(0).isSelected = true;
        drawerLayout.openDrawer(drawerContentLayout);
    }

    @Override
    public void onClickItemTwo(CategoryModel.ChildrenBeanX childrenBeanX, int position) {
        // Resets the second-level highlights to the branches that hold picks, marks the tapped
        // branch, then fills the third list with its children, highlighted from threeIds.
        twoLevelAdapter.selectByIds(twoIds);//选中之前的二级
        childrenBeanX.isSelected = true;
        twoLevelAdapter.notifyDataSetChanged();//刷新二级选择布局
        threeLevelAdapter.clear();
        threeLevelAdapter.addAll(childrenBeanX.getChildren());
        threeLevelAdapter.selectByIds(threeIds);//选中之前的三级
    }

    @Override
    public void onClickItemThree(CategoryModel.ChildrenBeanX.ChildrenBean childrenBean, int position) {
        // Message for the limit case; with maxCount 6 it reads 最多只能选择6个岗位.
        String errorMessage = String.format("%s%s%s", "最多只能选择", maxCount, "个岗位");
        if (childrenBean != null) {
            // Picks are matched by name, not id, so two items with the same name in different
            // groups count as one pick.
            if (containsName(childrenBean.getName())) {//已经选中,
                // A picked item that shows as selected is removed by name from both lists. A
                // picked item that does not show as selected only triggers a toast saying it was
                // already chosen.
                if (childrenBean.isSelected) {//的继续选中，去掉该岗位
                    // 取消选择
                    childrenBean.isSelected = false;
                    threeLevelAdapter.notifyDataSetChanged();
                    // 检查已选择的列表中是否包含该岗位
                    for (int i = 0; i < selectedNames.size(); i++) {
                        if (selectedNames.get(i).equals(childrenBean.getName())) {
                            selectedNames.remove(i);
                            selectedIds.remove(i);
                            notifySelectionChanged();
                        }
                    }
                    return;
                } else {//没有选中，提示已经选中了
                    ToastUtils.getInstance()
                            .setMessage("该岗位您已经选择").show();
                    return;
                }
            } else {//未被选中，先判断之前有没有达到最大值
                // Example with maxCount 6: sizes 0 to 4 take the second branch and size 5 the
                // third, and both add the pick. Size 6 shows the limit toast, so no more than six
                // picks are held.
                if (selectedNames.size() >= maxCount) {//之前选中的个数达到最大值，提示
                    ToastUtils.getInstance()
                            .setMessage(errorMessage).show();
                } else if (selectedNames.size() < maxCount - 1) {//小于最大值，继续添加
                    selectedNames.add(childrenBean.getName());
                    selectedIds.add(String.valueOf(childrenBean.getId()));
                    childrenBean.isSelected = !childrenBean.isSelected;
                    notifySelectionChanged();
                } else if (selectedNames.size() == maxCount - 1) {//先添加，刷新
                    selectedNames.add(childrenBean.getName());
                    selectedIds.add(String.valueOf(childrenBean.getId()));
                    childrenBean.isSelected = !childrenBean.isSelected;
                    notifySelectionChanged();
                }
            }
            //更新适配器
            threeLevelAdapter.replaceItem(childrenBean);
        }
    }

    private void notifySelectionChanged() {
        // Makes savedIds the same list object as selectedIds, so updateCheckedIds reads the
        // current picks.
        savedIds = selectedIds;
        updateCheckedIds();
    }

    /**
     * indexOf compares with equals, so names must match exactly.
     */
    private boolean containsName(String name) {
        return null != selectedNames && selectedNames.size() > 0 && selectedNames.indexOf(name) >= 0;
    }


    /**
     * Walks every category, child and grandchild, and for each saved id equal to a grandchild's id
     * records the ids on its path. Example: a pick with id 305, under child 30, under category 3,
     * adds 3, 30 and 305. Each saved id must parse as an integer, or parseInt throws
     * NumberFormatException. Only the first level is pushed to its adapter here; the other two are
     * applied when the drawer lists are refilled.
     */
    private void updateCheckedIds() {
        categoryIds.clear();
        twoIds.clear();
        threeIds.clear();
        for (CategoryModel category : categories) {
            for (CategoryModel.ChildrenBeanX child : category.getChildren()) {
                for (CategoryModel.ChildrenBeanX.ChildrenBean threeChild : child.getChildren()) {
                    for (String checkedId : savedIds) {
                        if (Integer.parseInt(checkedId) == threeChild.getId()) {
                            int indexOne = category.getId();
                            int indexTwo = child.getId();
                            int indexThree = threeChild.getId();
                            categoryIds.add(indexOne);
                            twoIds.add(indexTwo);
                            threeIds.add(indexThree);
                        }
                    }
                }
            }
        }
        if (categoryAdapter!=null){
            categoryAdapter.selectByIds(categoryIds);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On 7.0 and later the height is the space below the anchor, less the navigation bar if
        // present and the 0.5dp gap. Example: 1920 - 300 - 120 - 1 = 1499px. On earlier versions
        // the MATCH_PARENT height from initView is kept.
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

/*
 * Shows a three-level category picker: first-level categories sit in a list, tapping one opens a
 * side drawer with its second-level list, and tapping a second-level row reveals its third-level
 * items. Categories arrive from ApiClient, and the adapters are built only once that data lands.
 * Third-level taps toggle entries in selectedBeans up to maxSelectCount. The confirm button passes
 * the picked ids and joined names to the listener, and the clear button resets every highlight.
 * Row highlighting is driven by each model's isSelected flag, which the code re-derives from its
 * numeric `selected` field when moving away from a row or closing the drawer.
 */
package com.torrerel.enterprise.egent.ui

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.torrerel.enterprise.R
import com.torrerel.enterprise.base.retrofit.ApiClient
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver
import com.torrerel.enterprise.base.ui.BaseFragment
import com.torrerel.enterprise.egent.widget.JobSpeciesListener
import com.torrerel.enterprise.jobpreferences.model.ResultCodeModel
import com.torrerel.enterprise.manage.adapter.CategoryAdapter
import com.torrerel.enterprise.manage.adapter.CategoryChildAdapter
import com.torrerel.enterprise.manage.adapter.CategoryGroupAdapter
import com.torrerel.enterprise.manage.model.CategoryModel
import com.torrerel.enterprise.manage.widget.CategoryClickListener
import com.torrerel.enterprise.manage.widget.JobTagPopupWindow

/**
 * Acts as its own click handler for the two buttons and as the CategoryClickListener for all three
 * adapters, so every list tap lands in onClickItem, onClickItemTwo or onClickItemThree.
 */
class AgentSpeciesFragment : BaseFragment(), View.OnClickListener, CategoryClickListener {

    //控制滑动的界面
    private var rightLayout: LinearLayout? = null
    //一级分类列表
    private var categoryListView: ListView? = null
    //二级列表
    private var twoListView: ListView? = null
    //三级列表
    private var threeListView: ListView? = null
    //总体的drawer
    private var drawerLayout: DrawerLayout? = null

    //列表的adapter
    private var categoryAdapter: CategoryAdapter? = null
    private var twoAdapter: CategoryGroupAdapter? = null
    private var threeAdapter: CategoryChildAdapter? = null

    //选中之后的位置，一级，二级
    private var selectedCategoryPosition = 0
    /**
     * Index of the last highlighted second-level row, used to restore that row's highlight on the
     * next second-level tap.
     */
    private var selectedTwoPosition = 0
    //选中的二级名称
    private var selectedName: String? = null
    //选中确认按钮
    private var selectedView: TextView? = null
    //清空按钮
    private var clearView: TextView? = null

    /**
     * onClick does nothing for the confirm button while this is null.
     */
    private var onChangeListener: JobSpeciesListener? = null

    //最大的选中数量
    private var maxSelectCount = 6
    //提示条
    private lateinit var hintPopup: JobTagPopupWindow

    // 类别
    private var categories = ArrayList<CategoryModel>()

    //二级列表
    private val twoLevelList = ArrayList<CategoryModel.ChildrenBeanX>()
    //三级列表
    private val threeLevelList = ArrayList<CategoryModel.ChildrenBeanX.ChildrenBean>()
    /**
     * Keyed by item id, so the same id counts once. It never holds more than `maxSelectCount`
     * entries, because onClickItemThree blocks adding beyond that.
     */
    private val selectedBeans = HashMap<Int, CategoryModel.ChildrenBeanX.ChildrenBean>()

    /**
     * Both builders are reused across calls and are emptied at the start of collectSelectedIds and
     * clearSelection.
     */
    private val idBuilder = StringBuilder()
    private val nameBuilder = StringBuilder()

    companion object {

        // Builds the fragment with no arguments bundle and hands the context to onContextAttached
        // straight away.
        fun newInstance(context: Context): AgentSpeciesFragment {
            val fragment = AgentSpeciesFragment()
            fragment.onContextAttached(context)
            return fragment
        }
    }

    override fun initView() {
        super.initView()
        drawerLayout = findView<DrawerLayout>(R.id.drawer_layout)
        // Black at alpha 0x30 (about 19% opacity) dims the content behind the open drawer.
        drawerLayout?.setScrimColor(Color.parseColor("#30000000"))
        rightLayout = findView<LinearLayout>(R.id.right_linear_layout)
        categoryListView = findView<ListView>(R.id.category_recyclerview)

        twoListView = findView<ListView>(R.id.two_listview_drawer)
        threeListView = findView<ListView>(R.id.three_listview_drawer)

        selectedView = findView<TextView>(R.id.post_selected_view)
        selectedView?.setOnClickListener(this@AgentSpeciesFragment)
        clearView = findView<TextView>(R.id.post_clear_view)
        clearView?.setOnClickListener(this@AgentSpeciesFragment)

        drawerLayout?.setDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
                Log.i("drawer", "drawer的状态：" + newState)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                Log.i("drawer", slideOffset.toString() + "")
            }

            override fun onDrawerOpened(drawerView: View) {
                Log.i("drawer", "抽屉被完全打开了！")
            }

            override fun onDrawerClosed(drawerView: View) {
                //同步一级分类的选中状态
                for (i in 0 until categories.size) {
                    // Restores highlights from the stored counts: a category with selected 2 stays
                    // marked, one with selected 0 loses the mark left from a tap.
                    categories[i].isSelected = categories[i].selected != 0
                }
                categoryAdapter?.notifyDataSetChanged()
                // Hiding the third level means a reopened drawer shows only second-level rows
                // until one is tapped.
                threeListView?.visibility = View.GONE
            }
        })

        // Created before the load starts, so it exists before any adapter, and therefore any
        // third-level tap, can exist.
        hintPopup = JobTagPopupWindow(baseActivity)
        loadCategories()
    }

    private fun loadCategories() {
        // On each successful response the category list is replaced and all three adapters are
        // rebuilt; until then the adapters are null and the safe calls below do nothing.
        ApiClient.getInstance().jobCategories
                .subscribe(object : ApiErrorObserver<List<CategoryModel>>(context) {
                    override fun onSafeNext(data: List<CategoryModel>) {
                        super.onSafeNext(data)
                        categories.clear()
                        categories.addAll(data)
                        initAdapters()
                    }
                })
    }

    override fun getLayoutId(): Int = R.layout.agent_species_fragment

    private fun initAdapters() {
        // The adapter gets the same `categories` list object, so flag changes followed by
        // notifyDataSetChanged are enough to redraw it.
        categoryAdapter = CategoryAdapter(baseActivity, categories, this)
        categoryListView?.adapter = categoryAdapter

        // The second- and third-level adapters start empty and are refilled by clear and addAll on
        // each tap.
        twoAdapter = CategoryGroupAdapter(baseActivity, ArrayList(), this)
        twoListView?.adapter = twoAdapter

        threeAdapter = CategoryChildAdapter(baseActivity, ArrayList(), this)
        threeListView?.adapter = threeAdapter

        // Shown only after a second-level tap (onClickItemTwo).
        threeListView?.visibility = View.GONE
    }

    override fun onClickItem(categoryModel: CategoryModel?, position: Int) {
        if (drawerLayout == null || categoryModel == null) return
        threeLevelList.clear()
        // `twoLevelList` is replaced below, so the old index could point past the new list. It
        // restarts at 0 so that onClickItemTwo's lookup stays in range.
        selectedTwoPosition = 0
        twoLevelList.clear()
        twoLevelList.addAll(categoryModel.children)
        // Preloads the third-level adapter with the first second-level child's items, though that
        // list stays hidden until a second-level tap.
        threeLevelList.addAll(categoryModel.children[0].children)

        //同步二级中的选中状态
        for (i in 0 until twoLevelList.size) {
            twoLevelList[i].isSelected = twoLevelList[i].selected != 0
        }

        twoAdapter?.clear()
        threeAdapter?.clear()
        twoAdapter?.addAll(twoLevelList)
        threeAdapter?.addAll(threeLevelList)
        rightLayout?.let { drawerLayout?.openDrawer(it) }
        // Example: moving from row 2 to row 5 resets row 2 from its `selected` count, then marks
        // row 5; tapping row 5 again skips the reset.
        if (position != selectedCategoryPosition) {
            categories[selectedCategoryPosition].isSelected = categories[selectedCategoryPosition].selected != 0
        }
        categoryModel.isSelected = true
        categoryAdapter?.notifyDataSetChanged()
        selectedCategoryPosition = position
    }

    override fun onClickItemTwo(childrenBeanX: CategoryModel.ChildrenBeanX, position: Int) {
        threeLevelList.clear()
        // Replaces the third-level data with this group's items.
        threeLevelList.addAll(childrenBeanX.children)
        // This relies on `selectedTwoPosition` indexing the current `twoLevelList`, which
        // onClickItem ensures after a category change.
        if (position != selectedTwoPosition) {
            twoLevelList[selectedTwoPosition].isSelected = twoLevelList[selectedTwoPosition].selected != 0
        }

        //刷新三级列表
        threeAdapter?.notifyDataSetChanged()
        // The adapter's contents are swapped for the new third-level list.
        threeAdapter?.clear()
        threeAdapter?.addAll(threeLevelList)

        childrenBeanX.isSelected = true
        selectedName = childrenBeanX.name
        twoAdapter?.notifyDataSetChanged()
        threeListView?.visibility = View.VISIBLE
        selectedTwoPosition = position
    }

    override fun onClickItemThree(childrenBean: CategoryModel.ChildrenBeanX.ChildrenBean, position: Int) {
        // A non-null hit means this id is already picked, so the tap deselects it.
        val mSelectedBeans = selectedBeans[childrenBean.id]
        // Builds the limit message around maxSelectCount, e.g. 6.
        val content = String.format("%s%s%s","最多只能选择",maxSelectCount,"个岗位")
        if(mSelectedBeans != null){
            selectedBeans.remove(childrenBean.id)
            childrenBean.isSelected = !childrenBean.isSelected
        }else {
            // With 6 ids already stored, a seventh new id only shows the hint and leaves the
            // item's flag and the map unchanged.
            if (selectedBeans.size >= maxSelectCount) {
                ResultCodeModel.onShowHintView(hintPopup, maxSelectCount, content)
            } else {
                selectedBeans[childrenBean.id] = childrenBean
                childrenBean.isSelected = !childrenBean.isSelected
            }
        }

        // Redraws just the tapped item so its new flag shows.
        threeAdapter?.replaceItem(childrenBean)
    }

    /**
     * Walks the selected ids in HashMap key order, which is unspecified, writing "id," and "name,"
     * into the builders in matching order; e.g. ids 12 and 30 give a list of both ids and
     * idBuilder "12,30," or "30,12,".
     */
    private fun collectSelectedIds(): ArrayList<Int> {
        idBuilder.delete(0, idBuilder.length)
        nameBuilder.delete(0, nameBuilder.length)
        val positions = ArrayList<Int>()
        selectedBeans.keys.forEach { key ->
            val bean = selectedBeans[key] ?: CategoryModel.ChildrenBeanX.ChildrenBean()
            idBuilder.append(key).append(",")
            nameBuilder.append(bean.name).append(",")
            positions.add(key)
        }
        return positions
    }

    /**
     * Only `isSelected` and the selection map are cleared. The `selected` counts stay, so a later
     * sync in onDrawerClosed or onClickItem can re-highlight those rows. The returned list is
     * always empty.
     */
    fun clearSelection(): ArrayList<Int> {
        idBuilder.delete(0, idBuilder.length)
        nameBuilder.delete(0, nameBuilder.length)

        val positions = ArrayList<Int>()
        // Walks every category, not just the ones shown, so hidden third-level items are unmarked
        // too.
        for (i in 0 until categories.size) {
            categories[i].children.forEach {
                it.children.indices.forEach { ii -> it.children[ii].isSelected = false }
                it.isSelected = false
            }
            categories[i].isSelected = false
        }
        categoryAdapter?.notifyDataSetChanged()
        twoAdapter?.notifyDataSetChanged()
        threeAdapter?.notifyDataSetChanged()
        selectedBeans.clear()
        // If the drawer was open, its close callback then re-derives first-level highlights from
        // the `selected` counts.
        drawerLayout?.closeDrawers()
        return positions
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The receiver of the confirm action; it replaces any earlier listener.
     */
    fun setOnChangeListener(onChangeListener: JobSpeciesListener) {
        this.onChangeListener = onChangeListener
    }

    override fun onClick(view: View?) {
        if (view == selectedView) {
            if(this.onChangeListener == null){
                return
            }
            val positions = collectSelectedIds()
            // Drops the trailing comma, so "A,B," becomes "A,B"; with nothing picked the name is
            // an empty string. This edits nameBuilder in place.
            val name = if(nameBuilder.isNotEmpty()) nameBuilder.deleteCharAt(nameBuilder.length - 1).toString() else nameBuilder.toString()

            // The drawer stays open and the picks remain, so confirming again sends the same data.
            onChangeListener?.onJobSpeciesData(positions, name)

        }else if(view == clearView) {
            // The returned list is ignored here.
            clearSelection()
        }
    }
}

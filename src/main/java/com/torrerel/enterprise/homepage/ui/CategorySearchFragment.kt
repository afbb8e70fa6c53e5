/*
 * Shows category search results in a list. searchCategories clears the adapter and sends a
 * SearchRequest, and the callback flattens the third-level ChildrenBean entries of each
 * NewCategoryModel, then fills the adapter or shows the empty view. Tapping an entry toggles its
 * selection, redraws the entry and posts it on EventBus. searchSeq ensures that only the newest
 * search updates the screen.
 */
package com.torrerel.enterprise.homepage.ui

import android.view.View
import com.torrerel.enterprise.R
import com.torrerel.enterprise.base.net.ApiCallback
import com.torrerel.enterprise.base.ui.BaseFragment
import com.torrerel.enterprise.homepage.widget.CategoryCallback
import com.torrerel.enterprise.jobpreferences.bean.ChildBeanHolder
import com.torrerel.enterprise.manage.model.NewCategoryModel
import com.torrerel.enterprise.manage.request.SearchRequest
import android.widget.ListView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class CategorySearchFragment : BaseFragment(), CategoryCallback {


    private var adapter: CategoryAdapter? = null
    /**
     * Each search takes the next value. For example, if search "a" gets 1 and search "ab" gets 2,
     * a late reply for "a" sees 1 != 2 and is dropped.
     */
    private var searchSeq = 0

    override fun getLayoutId(): Int {
        return R.layout.base_list_view
    }

    override fun initView() {
        super.initView()
        // The adapter starts empty and is attached to the ListView only when results arrive.
        adapter = CategoryAdapter(baseActivity, ArrayList(), this)
    }


    override fun onChildChosen(childrenBean: NewCategoryModel.ChildrenBeanX.ChildrenBean, position: Int) {
        childrenBean.isSelected = !childrenBean.isSelected
        adapter?.replaceItem(childrenBean)
        // This is posted after the toggle, so subscribers see the new isSelected value.
        EventBus.getDefault().post(ChildBeanHolder(childrenBean))
    }

    fun clearList() {
        adapter?.clear()
        adapter?.notifyDataSetInvalidated()
    }

    fun searchCategories(words: String) {

        clearList()


        val seq = ++searchSeq
        val request = SearchRequest(words)
        netUtil.request(request, object : ApiCallback() {

            // Each request has its own list, which is built in parseJson and read in updateUI. It
            // stays null if the response code was not 200.
            private var childList: ArrayList<NewCategoryModel.ChildrenBeanX.ChildrenBean>? = null

            override fun parseJson(jsonObject: JSONObject, fromCache: Boolean) {
                super.parseJson(jsonObject, fromCache)
                if (mCode != 200) return

                childList = ArrayList()
                val array = jsonObject.optJSONArray("data")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        // Only the grandchildren are collected, so the top-level and second-level
                        // entries themselves never appear in the list.
                        val bean = NewCategoryModel(array.optJSONObject(i), words)
                        for (j in 0 until bean.children.size) {
                            childList?.addAll(bean.children[j].children)

                        }
                    }

                }
            }

            override fun updateUI(response: String, fromCache: Boolean) {
                super.updateUI(response, fromCache)
                // Skipping a stale reply here keeps it from adding to a list that a newer search
                // has already cleared.
                if (seq != searchSeq) return

                if (mCode != 200) return
                // A null or empty result shows the viewEmpth view, and the list stays cleared.
                if (childList != null && childList!!.size != 0) {
                    findView<View>(R.id.viewEmpth).visibility = View.GONE
                    adapter?.addAll(childList!!)
                    // The adapter is assigned again on every non-empty result, which also covers
                    // the first search after initView.
                    findView<ListView>(R.id.mBaseListView)?.adapter = adapter

                } else {
                    findView<View>(R.id.viewEmpth).visibility = View.VISIBLE

                }

            }
        })
    }

    companion object {

    }
}

/*
 * Shows a paged list of jobs in a pull-to-refresh layout, loading serving jobs or given-up jobs
 * depending on the status a subclass returns. initView wires the adapter and refresh listener,
 * then loads page 0. Pull-to-refresh and load-more change page before calling loadData. The
 * setters store the sort, post and city filters in fields that every later request reads, so a
 * setter must run before the loadData call it should affect. A card's status change posts a
 * refresh event and removes the matching job row.
 */
package com.torrerel.enterprise.egent.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrerel.commonbase.util.StringUtils2
import com.torrerel.enterprise.R
import com.torrerel.enterprise.base.retrofit.ApiClient
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver
import com.torrerel.enterprise.base.ui.BaseFragment
import com.torrerel.enterprise.base.widget.refreshlayout.IVerticalRefreshListener
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout
import com.torrerel.enterprise.base.widget.refreshlayout.RefreshController
import com.torrerel.enterprise.egent.model.AgentStatus
import com.torrerel.enterprise.egent.model.Content
import com.torrerel.enterprise.egent.model.Data
import com.torrerel.enterprise.egent.widget.JobStatusListener
import com.torrerel.enterprise.post.params.PostRefreshEvent
import org.greenrobot.eventbus.EventBus

/**
 * Description：代理岗
 */
abstract class AgentListFragment : BaseFragment(), JobStatusListener {
    private var refreshLayout: PullRefreshLayout? = null
    private var emptyView: TextView? = null
    private var adapter: AgentListAdapter? = null
    /**
     * Zero-based index of the last requested page; subclasses share it and reset it to 0 before
     * they reload.
     */
    protected var page = 0
    private var sortName: String? = null
    private var sortField: String? = null
    private var sortOrder: String? = null
    private var hopeIds: String? = null
    private var cityIds: String? = null
    /**
     * It is private and never reassigned, so every request sends -1.
     */
    private var jobType: Int = -1


    abstract fun getAgentStatus(): Int

    override fun getLayoutId(): Int {
        return R.layout.base_service_fragment
    }

    override fun initView() {
        super.initView()
        refreshLayout = findView<PullRefreshLayout>(R.id.listview_agent) as PullRefreshLayout?
        adapter = AgentListAdapter(
            baseActivity,
            this
        )
        refreshLayout?.setAdapter(adapter)
        refreshLayout?.setOnVerticalRefreshListener(refreshListener)
        emptyView = findView<TextView>(R.id.empty_view) as TextView?
        page = 0
        loadData(page)
    }

    /**
     * Splits a "field,order" string into sortField and sortOrder, so "salary,desc" gives field
     * "salary" and order "desc". A blank value sets both to null.
     */
    fun setSortParams(sortName: String) {
        this.sortName = sortName
        if (!StringUtils2.isBlank(sortName)) {
            // 格式为 "字段,排序"
            val sortingOrder = sortName.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()
            sortField = sortingOrder[0]

            sortOrder = sortingOrder[1]
        } else {
            sortField = null
            sortOrder = null
        }
    }

    fun setPostName(postName: String) {
        hopeIds = postName
    }

    fun setCityName(cityName: String) {
        cityIds = cityName
    }

    fun loadData(pageIndex: Int) {
        val observer: ApiErrorObserver<Data> = object : ApiErrorObserver<Data>(context) {
            override fun onSafeNext(data: Data) {
                super.onSafeNext(data)

                val list = ArrayList<Any>()
                // Stamps each item with this fragment's status. The copied list still holds the
                // same objects, so the items in data.content are the ones that change.
                data.content.toMutableList().forEach {
                    it.mType = getAgentStatus()
                }
                list.addAll(data.content)

                // An empty first page shows the empty view and any other result hides it. Both
                // branches pass the same arguments to the adapter, with the first flag true only
                // for page 0.
                if (pageIndex == 0 && list.size == 0) {
                    emptyView?.visibility = View.VISIBLE
                    adapter?.loadData(
                        pageIndex == 0, 15,
                        refreshLayout as RefreshController?, list
                    )
                } else {
                    emptyView?.visibility = View.GONE
                    adapter?.loadData(
                        pageIndex == 0, 15,
                        refreshLayout as RefreshController?, list
                    )
                }
            }

            // Stops the refresh spinner whether or not the request failed, since hasError is not
            // checked here.
            override fun onFinish(hasError: Boolean) {
                super.onFinish(hasError)
                refreshLayout?.setRefreshing(false)
            }
        }
        // Only the hot and cancel statuses send a request; any other status leaves the list as it
        // is.
        if (getAgentStatus() == AgentStatus.AGENT_HOT) {
            ApiClient.getInstance()
                .listServingJobs(pageIndex, sortField, sortOrder, hopeIds, cityIds, jobType).subscribe(observer)
        } else if (getAgentStatus() == AgentStatus.AGENT_CANCEL) {
            ApiClient.getInstance()
                .listGiveUpJobs(pageIndex, sortField, sortOrder, hopeIds, cityIds, jobType).subscribe(observer)
        }

    }


    override fun onStatusChanged(jobId: String) {
        removeJobItem(jobId)
    }


    /**
     * Posts a PostRefreshEvent first, then scans the adapter for the Content whose id equals jobId
     * and removes it at its position. Rows that are not Content never match.
     */
    private fun removeJobItem(jobId: String) {
        EventBus.getDefault().post(PostRefreshEvent("", 2, 2, 1))

        adapter?.updateItems(object :
            ItemAdapter.ItemUpdater<Any?>() {
            override fun matches(position: Int, item: Any?): Boolean {
                return item is Content && item.id == jobId
            }

            override fun update(position: Int, item: Any?) {
                if (item != null) {
                    adapter?.removeItem(position)
                }
            }
        })


    }

    /**
     * Pull-to-refresh restarts at page 0 and load-more advances page before fetching. The finish
     * and scroll callbacks do nothing.
     */
    private val refreshListener: IVerticalRefreshListener =
        object : IVerticalRefreshListener {
            override fun onRefresh() {
                page = 0
                loadData(page)
            }

            override fun onLoadMore() {
                page++
                loadData(page)
            }

            override fun onLoadFinished(hasError: Boolean) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

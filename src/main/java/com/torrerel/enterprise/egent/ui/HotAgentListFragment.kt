/*
 * Lists serving jobs and is driven by EventBus events for the city, post and sort filters, row
 * removal and membership upgrades. It registers on create. On destroy it unregisters and drops the
 * delayed loads still pending on its handler. Filter events apply only when their type is 2, and
 * each one resets page to 0 before reloading the first page.
 */
package com.torrerel.enterprise.egent.ui

import android.os.Bundle
import android.os.Handler
import com.torrerel.enterprise.egent.model.AgentStatus
import com.torrerel.enterprise.post.params.PostCityParam
import com.torrerel.enterprise.post.params.PostFilterParam
import com.torrerel.enterprise.post.params.PostSortEvent
import com.torrerel.enterprise.post.params.PostStringListParam
import com.torrerel.enterprise.vip.event.MemberUpgradedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Desc:全部代理岗fragment
 */
class HotAgentListFragment : AgentListFragment() {
    private var handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun getAgentStatus(): Int {
        return AgentStatus.AGENT_HOT
    }

    /**
     * 城市
     */
    @Subscribe
    fun postCityData(event: PostCityParam) {
        if (event.type == 2) {
            // Joins the city ids with commas, so ids 3 and 7 give "3,7". With no cities the filter
            // becomes an empty string.
            var buffer: StringBuffer = StringBuffer()

            for (i in event.cities.indices) {
                if (i == event.cities.size - 1) {
                    buffer.append(event.cities[i].id)
                } else {
                    buffer.append(event.cities[i].id.toString() + ",")
                }
            }
            setCityName(buffer.toString())
            page = 0
            loadData(0)
        }
    }

    /**
     * 求职意向
     */
    @Subscribe
    fun postHopeData(event: PostStringListParam) {
        if (event.type == 2) {
            // Joins the post options with commas in the same way, so ["a","b"] becomes "a,b".
            var buffer: StringBuffer = StringBuffer()

            for (i in event.options.indices) {
                if (i == event.options.size - 1) {
                    buffer.append(event.options[i])
                } else {
                    buffer.append(event.options[i] + ",")
                }
            }
            setPostName(buffer.toString())
            page = 0
            loadData(0)
        }
    }

    /**
     * 接受跳转排序的数据
     */
    @Subscribe
    fun postSortData(event: PostSortEvent) {
        if (event.type == 2) {
            setSortParams(event.id)
            page = 0
            loadData(0)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    @Subscribe
    fun refreshPostList(refreshPostListEvent: PostFilterParam) {
        // Only checked events act here, removing the job by its label. Unlike the recycle-bin
        // list, this list ignores unchecked events.
        if (refreshPostListEvent.checked) {
            val jobId: String = refreshPostListEvent.label
            onStatusChanged(jobId)
        }
    }

    /**
     * Runs on the main thread. page is reset at once, but the reload runs 1000 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeVip(event: MemberUpgradedEvent) {
        page = 0
        handler.postDelayed({ loadData(page) }, 1000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

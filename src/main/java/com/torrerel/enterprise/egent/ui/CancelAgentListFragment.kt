/*
 * Lists given-up jobs for the recycle bin and reacts to EventBus events for filters, sorting and
 * row refresh. It registers on create. On destroy it unregisters and removes pending handler
 * callbacks, so a delayed reload cannot run afterwards. Each filter handler acts only on events
 * whose type is 2, and it resets page to 0 before reloading the first page.
 */
package com.torrerel.enterprise.egent.ui

import android.os.Bundle
import android.os.Handler
import com.torrerel.enterprise.egent.model.AgentStatus
import com.torrerel.enterprise.post.params.PostCityParam
import com.torrerel.enterprise.post.params.PostFilterParam
import com.torrerel.enterprise.post.params.PostSortEvent
import com.torrerel.enterprise.post.params.PostStringListParam
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Desc:回收站代理岗fragment
 */
class CancelAgentListFragment : AgentListFragment() {
    private var handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun getAgentStatus(): Int {
        return AgentStatus.AGENT_CANCEL
    }

    @Subscribe
    fun refreshPostList(refreshPostListEvent: PostFilterParam) {
        // A checked event removes the job named by its label at once. An unchecked event reloads
        // page 0 after a 1000 ms delay.
        if (refreshPostListEvent.checked) {
            val jobId: String = refreshPostListEvent.label
            onStatusChanged(jobId)
        } else {
            handler.postDelayed({
                page = 0
                loadData(0)
            }, 1000)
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

    /**
     * 求职意向
     */
    @Subscribe
    fun postHopeData(event: PostStringListParam) {
        if (event.type == 2) {
            // Joins the options with commas and leaves no trailing comma, so ["a","b","c"] becomes
            // "a,b,c". An empty list gives an empty string.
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
     * 城市
     */
    @Subscribe
    fun postCityData(event: PostCityParam) {
        if (event.type == 2) {
            // Builds the city filter the same way from each city's id, so ids 3 and 7 give "3,7".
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

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Turns each list item into a MyServiceListCardView card and gives every card the job status
 * listener, so the card can report status changes to the screen that hosts the list.
 */
package com.torrerel.enterprise.egent.ui

import android.content.Context
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter
import com.torrerel.enterprise.egent.widget.JobStatusListener
import com.torrerel.enterprise.egent.widget.MyServiceListCardView

/**
 * Description：岗位列表适配器
 */
class AgentListAdapter(context: Context, private val onIsCallBack: JobStatusListener) :
    ItemAdapter<Any>(context) {

    override fun createCardView(context: Context, viewType: Int): BaseCardView {
        return MyServiceListCardView(context, onIsCallBack)
    }

    /**
     * The item model is never bound here; the last row alone gets true for both loading flags,
     * because position + 1 equals itemCount only there.
     */
    override fun bindCardView(position: Int, cardView: BaseCardView, itemModel: Any) {
        (cardView as MyServiceListCardView).setLoadingState(
            position + 1 == itemCount, position + 1 == itemCount
        )
    }
}

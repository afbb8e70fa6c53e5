/*
 * Shows one job posting from a DynamicModel as a card and opens PostInfoActivity when it is
 * tapped. getLayoutId names the layout, and initView binds the text views and click listeners.
 * setInfo then fills those views and keeps the model, so onClick can later read its jobId. The
 * views are nullable and used through safe calls, so if setInfo runs before initView it shows
 * nothing and does not fail. The worker layout and the look view share one click handler.
 */
package com.torrerel.enterprise.homepage.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.torrerel.enterprise.R
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView
import com.torrerel.enterprise.communal.ui.PostInfoActivity
import com.torrerel.enterprise.homepage.model.DynamicModel
import com.torrerel.enterprise.homepage.model.Post
import com.torrerel.enterprise.utils.ClickGuard

class HomeWorkerCardview : BaseCardView, View.OnClickListener {

    private var nameText: TextView? = null
    private var addressText: TextView? = null
    private var timeText: TextView? = null
    private var companyText: TextView? = null

    private var workerLayout: RelativeLayout? = null

    private var dynamicModel: DynamicModel? = null

    private var lookView: View? = null

    constructor(context: Context?) : super(context)


    override fun getLayoutId(): Int {
        return R.layout.cardview_home_woker_layout
    }


    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun initView() {
        // The worker layout and the look view both register this card as their listener, so both
        // lead to the same detail screen.
        workerLayout = findView(R.id.worker_layout) as RelativeLayout?
        nameText = findView(R.id.worker_name) as TextView?
        addressText = findView(R.id.worker_address) as TextView?
        timeText = findView(R.id.worker_time) as TextView?
        companyText = findView(R.id.company_name) as TextView?
        lookView = findView(R.id.look)
        lookView?.setOnClickListener(this)
        workerLayout?.setOnClickListener(this)
    }

    override fun setInfo(model: Any) {
        // Any other model type is ignored, and the previous contents stay on screen.
        if (model is DynamicModel) {
            dynamicModel = model
            val companyName = dynamicModel?.companyName
            nameText?.text = dynamicModel?.getNameTitle()
            // count is 0 when the model or its posts list is null, which drops the post-name part
            // below.
            val count = if (dynamicModel != null && dynamicModel!!.posts != null) dynamicModel?.posts!!.size else 0
            if (count > 0) {
                // Address and post names are separated by three spaces. For example, one post
                // gives "address   postname".
                addressText?.text = String.format(
                        "%s   %s",
                        dynamicModel?.workAddress,
                        dynamicModel?.getPostName(dynamicModel?.posts ?: ArrayList<Post>()))
            } else {
                addressText?.text = String.format("%s", dynamicModel?.workAddress)
            }
            timeText?.text = dynamicModel?.time
            // The company name is shown only when mPersonal is true. Otherwise it is hidden,
            // though its text is still set below.
            companyText?.visibility = if (dynamicModel != null && !dynamicModel!!.mPersonal) View.GONE else View.VISIBLE
            companyText?.text = companyName
        }
    }

    override fun onClick(v: View?) {
        // 防止重复点击
        if (ClickGuard.isFastClick()) {
            return
        }
        // wid comes from the last model passed to setInfo, or is null if no DynamicModel has been
        // set yet.
        if (v === workerLayout || v === lookView) {
            val it = Intent(baseActivity, PostInfoActivity::class.java)
            it.putExtra("wid", dynamicModel?.jobId)
            baseActivity.startActivity(it)
        }

    }

    override fun getRefreshLoadingText(): String {
        return "暂无更多";
    }


}

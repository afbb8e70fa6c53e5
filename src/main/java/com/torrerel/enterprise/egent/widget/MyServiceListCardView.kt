/*
 * Binds one agent job item (a Content) into a card that shows its name, monthly salary range,
 * fees, remaining days and recommendation tags, and turns the card's buttons into agent requests.
 * setInfo stores the item in content and uses its mType to pick which of the submit and give-up
 * buttons appear. onClick later reads that same stored content to track the click, check VIP
 * quota, open the detail screen or send a request. applyJob and giveUpJob post the item's sourceId
 * as jobId. On a 200 reply they report the item's id to the JobStatusListener passed to the
 * three-argument constructor.
 */
package com.torrerel.enterprise.egent.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.internal.FlowLayout
import com.torrerel.commonbase.listener.CallBackListener
import com.torrerel.commonbase.util.DateUtils
import com.torrerel.commonbase.util.DensityUtil
import com.torrerel.commonbase.util.EventTracker
import com.torrerel.commonbase.util.ToastUtils
import com.torrerel.commonbase.util.ViewUtils
import com.torrerel.enterprise.R
import com.torrerel.enterprise.base.ApiConstants
import com.torrerel.enterprise.base.image.ImageLoader2
import com.torrerel.enterprise.base.net.ApiCallback
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView
import com.torrerel.enterprise.communal.ui.PostInfoActivity
import com.torrerel.enterprise.egent.model.AgentStatus
import com.torrerel.enterprise.egent.model.Content
import com.torrerel.enterprise.egent.model.Post
import com.torrerel.enterprise.merchantexperience.auth.MerchantAuthRouter
import com.torrerel.enterprise.post.model.CompanyPowerNumModel
import com.torrerel.enterprise.post.request.ModifyRequest
import com.torrerel.enterprise.postmanage.model.PostListModel
import com.torrerel.enterprise.users.UserManager
import com.torrerel.enterprise.utils.FormatUtils
import com.torrerel.enterprise.vip.VipPermissionHelper
import org.json.JSONException

class MyServiceListCardView : BaseCardView, View.OnClickListener {

    private var nameView: TextView? = null
    private var priceView: TextView? = null
    private var consultingView: TextView? = null
    private var zhiPriceView: TextView? = null
    private var timeView: TextView? = null
    private var submitButton: TextView? = null
    private var giveUpButton: TextView? = null
    /**
     * The item last bound by setInfo. Every click handler and both request callbacks read it, so
     * it stays null until the first Content is bound.
     */
    private var content: Content? = null
    private var tagLayout: FlowLayout? = null
    private var badgeImage: ImageView? = null
    /**
     * Set only by the three-argument constructor. Cards inflated through the XML constructors keep
     * it null and report no status change.
     */
    private var listener: JobStatusListener? = null

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, onIsCallBack: JobStatusListener) : super(context) {
        listener = onIsCallBack
    }

    override fun initView() {
        badgeImage = findView(R.id.img_bao)
        nameView = findView(R.id.agent_text_name)
        priceView = findView(R.id.agent_text_price)
        consultingView = findView(R.id.agent_text_consulting)
        zhiPriceView = findView(R.id.agent_text_zhi_price)
        timeView = findView(R.id.agent_text_time)

        submitButton = findView(R.id.agent_submit_btn)
        submitButton?.setOnClickListener(this)
        giveUpButton = findView(R.id.agent_give_up_btn)
        giveUpButton?.setOnClickListener(this)

        tagLayout = findView(R.id.fl_post_list_item_tag)
        // The whole card body is also a click target. onClick tells it apart from the two buttons
        // by comparing the clicked view.
        getInnerView().setOnClickListener(this)
    }

    override fun getLayoutId(): Int = R.layout.cardview_agent_list_item

    @SuppressLint("SetTextI18n")
    override fun setInfo(model: Any?) {
        // Any other model leaves both the card and content as they were.
        if (model !is Content) {
            return
        }
        content = model

        ViewUtils.setTextWithIcon(nameView, content?.name, content?.guaranteeIcon)

        // A missing salary counts as 0. Both ends go through PostListModel.getMonthStrThousand and
        // are joined as "low-high/月".
        val minMoney = content?.salary ?: 0
        val maxMoney = content?.salaryHigh ?: 0
        priceView?.text = "${PostListModel.getMonthStrThousand(minMoney.toLong())}-${PostListModel.getMonthStrThousand(maxMoney.toLong())}/月"
        // The consulting fee line is shown only for a positive rebate. With a rebate of 0 it is
        // hidden, although its text is still set below.
        consultingView?.visibility = if (content!!.rebate > 0) View.VISIBLE else View.GONE
        consultingView?.text = String.format("咨询服务费：%s元", content?.rebate)
        zhiPriceView?.text = String.format("总服务费：%s元", content?.listPrice!!)
        // The days figure comes from FormatUtils.daysFromToday applied to the validity date.
        timeView?.text = String.format("%s天", FormatUtils.daysFromToday(content?.validityDate))

        // The mType decides the buttons: AGENT_HOT and AGENT_CANCEL show submit only, AGENT_DOING
        // shows give-up only, and any other value hides both.
        if (content?.mType == AgentStatus.AGENT_HOT) {
            val mList = content?.topRecTag
            // Tags are cleared first so that a reused card does not keep the icons of an earlier
            // item.
            tagLayout!!.removeAllViews()
            if (mList != null) {
                try {
                    for (i in mList.indices) {
                        val data = mList[i]
                        val drawImg = ImageView(context)
                        // Each tag icon gets a fixed 46 by 22 dp slot and is loaded from that
                        // tag's icon field.
                        val layoutParams =
                            ViewGroup.LayoutParams(DensityUtil.dp2px(context, 46f), DensityUtil.dp2px(context, 22f))
                        drawImg.layoutParams = layoutParams
                        ImageLoader2.load(drawImg, data.icon)
                        tagLayout!!.addView(drawImg)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            giveUpButton?.visibility = View.GONE
            submitButton?.visibility = View.VISIBLE
            // For the user's own post the submit button gets the enable_100 background instead of
            // the selector. Its click is still handled in onClick, which shows a toast there
            // instead of applying.
            if (content != null && content!!.isOwnerPost) {
                submitButton?.setBackgroundResource(R.drawable.enterprise_button_blue_bg_enable_100)
            } else {
                submitButton?.setBackgroundResource(R.drawable.enterprise_button_blue_bg_selector)
            }
        } else if (content?.mType == AgentStatus.AGENT_DOING) {
            giveUpButton?.visibility = View.VISIBLE
            submitButton?.visibility = View.GONE
        } else if (content?.mType == AgentStatus.AGENT_CANCEL) {
            giveUpButton?.visibility = View.GONE
            submitButton?.visibility = View.VISIBLE
            // A cancelled item can be applied for again only when its status is 0. Any other
            // status disables the button.
            if (content?.status == 0) {
                submitButton?.setBackgroundResource(R.drawable.enterprise_button_blue_bg_selector)
                submitButton?.isEnabled = true
            } else {
                submitButton?.setBackgroundResource(R.drawable.enterprise_button_blue_bg_enable_100)
                submitButton?.isEnabled = false
            }
        } else {
            giveUpButton?.visibility = View.GONE
            submitButton?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            submitButton -> {
                // In the evaluation version the button opens the merchant auth popup instead of
                // applying. Otherwise an own post gets a toast, and any other post goes through
                // the VIP quota check.
                if (!UserManager.getInstance().isEvaluationVersion()) {
                    if (content?.isOwnerPost == true) {
                        ToastUtils.getInstance().setMessage("这是您发布的岗位，不可代理").show()
                    } else {
                        checkVipPower(1)
                    }
                } else {
                    MerchantAuthRouter.showAuthPopup(baseActivity)
                }
                // The click is tracked whichever branch ran above.
                trackClick("代理")
            }
            giveUpButton -> {
                // Giving up sends the request directly, without the VIP quota check that submit
                // uses.
                giveUpJob(content?.sourceId)
                trackClick("放弃")
            }
            innerView -> {
                // The postinfo extra is 1 for AGENT_HOT, 2 for AGENT_CANCEL, and absent for other
                // types. The wid extra with the item's id is added in every case.
                val intent = if (content?.mType == AgentStatus.AGENT_HOT) {
                    Intent(baseActivity, PostInfoActivity::class.java).apply {
                        putExtra("postinfo", 1)
                    }
                } else if (content?.mType == AgentStatus.AGENT_CANCEL) {
                    Intent(baseActivity, PostInfoActivity::class.java).apply {
                        putExtra("postinfo", 2)
                    }
                } else {
                    Intent(baseActivity, PostInfoActivity::class.java)
                }
                intent.putExtra("wid", content?.id)
                baseActivity.startActivity(intent)
            }
        }
    }

    private fun trackClick(btnName: String) {
        // Every field is read with !!, so a click before any item is bound throws inside the try.
        // The catch then drops the analytics event rather than letting the click fail.
        try {
            val params = HashMap<String, Any?>()
            params["jobid"] = content!!.id
            params["button_name"] = btnName
            params["post_name"] = content!!.name
            params["post_type"] = joinPostTypes(content!!.post)
            params["work_address"] = content!!.workAddress
            params["deposit"] = content!!.deposit
            params["service_fee"] = content!!.rebate
            params["salary_max"] = content!!.salaryHigh
            params["salary_min"] = content!!.salary
            // The create and validity dates are sent as yyyy-MM-dd strings.
            params["publishTime"] = DateUtils.format(content!!.createTime , "yyyy-MM-dd")
            params["endTime"] = DateUtils.format(content!!.validityDate , "yyyy-MM-dd")
            EventTracker.trackAnalysysEvent("PostDetailsPageClick", params)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Joins the string form of each Post with commas and trims the trailing one. For example, two
     * posts A and B give "A,B," and then "A,B", while an empty list gives "".
     */
    private fun joinPostTypes(post: List<Post>): String {
        val typesStringBuilder = StringBuilder()
        for (i in post) {
            typesStringBuilder.append(i).append(",")
        }
        if (typesStringBuilder.isNotEmpty()) {
            typesStringBuilder.deleteCharAt(typesStringBuilder.length - 1)
        }
        return typesStringBuilder.toString()
    }


    /**
     * The quota check is asynchronous, and a request is sent only when its callback reports code
     * 0. A powerType of 1 applies for the job, and any other value gives it up.
     */
    private fun checkVipPower(powerType : Int) {
        VipPermissionHelper.checkAgentPowerNum(context,object : CallBackListener<CompanyPowerNumModel>{
            override fun callBack(model: CompanyPowerNumModel?, code: Int) {
                if(code == 0){
                    if(powerType == 1){
                        applyJob(content?.sourceId)
                    }else{
                        giveUpJob(content?.sourceId)
                    }
                }
            }

        })
    }

    /**
     * 申请职位
     */
    private fun applyJob(wid: String?) {
        // The server receives sourceId as jobId, while the listener below receives content's id,
        // not this value.
        val request = ModifyRequest(ApiConstants.AGENT_JOB_APPLY)
        request.addParam("jobId", wid)
        baseActivity.netUtil.request(request, object : ApiCallback() {
            override fun updateUI(jsonObject: String, isCache: Boolean) {
                // mCode and message are read from the ApiCallback base after super.updateUI has
                // handled the reply.
                super.updateUI(jsonObject, isCache)
                // The server message is shown as a toast on both success and failure. Only a 200
                // also notifies the listener, passing "" when the id is null.
                if (mCode == 200) {
                    ToastUtils.getInstance().setMessage(message).show()
                    if (listener != null) {
                        // content is read when the reply arrives. If the card has been bound to
                        // another item by then, that item's id is the one reported.
                        listener!!.onStatusChanged(content?.id ?: "")
                    }
                } else {
                    ToastUtils.getInstance().setMessage(message).show()
                }
            }
        })
    }

    /**
     * 放弃职位
     */
    private fun giveUpJob(wid: String?) {
        val request = ModifyRequest(ApiConstants.AGENT_JOB_GIVE_UP)
        // Mirrors applyJob with the give-up endpoint: sourceId goes out as jobId, and a 200 reply
        // reports content's id to the listener.
        request.addParam("jobId", wid)
        baseActivity.netUtil.request(request, object : ApiCallback() {
            override fun updateUI(jsonObject: String, isCache: Boolean) {
                super.updateUI(jsonObject, isCache)
                if (mCode == 200) {
                    ToastUtils.getInstance().setMessage(message).show()
                    if (listener != null) {
                        listener!!.onStatusChanged(content?.id ?: "")
                    }
                } else {
                    ToastUtils.getInstance().setMessage(message).show()
                }
            }
        })
    }

}

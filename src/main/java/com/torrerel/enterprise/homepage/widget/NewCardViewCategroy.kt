/*
 * Shows one child category name as a card. Each literal match of the item's search words is
 * colored in the theme color, and a check icon is added when the item is selected. initView binds
 * the single text view. setInfo resets the color, sets the highlighted text, then applies the
 * selection state.
 */
package com.torrerel.enterprise.homepage.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torrerel.enterprise.R
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView
import com.torrerel.enterprise.manage.model.NewCategoryModel

import java.util.regex.Matcher
import java.util.regex.Pattern

class NewCardViewCategroy : BaseCardView {
    var mItenText: TextView? = null
    private var childBean: NewCategoryModel.ChildrenBeanX.ChildrenBean? = null
    private var callback: CategoryCallback? = null


    override fun getLayoutId(): Int {
        return R.layout.cardview_category
    }


    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, onCallBack: CategoryCallback) : super(context) {
        callback = onCallBack
    }

    override fun initView() {
        mItenText = findView(R.id.category_item_text) as TextView?
    }

    // 设置信息
    override fun setInfo(model: Any) {
        if (model is NewCategoryModel.ChildrenBeanX.ChildrenBean) {
            childBean = model
            // The base color is set on every bind, and the spans from highlightMatch override it
            // only over matched ranges.
            mItenText?.setTextColor(ContextCompat.getColor(getBaseActivity() as Context, R.color.master_text_color_1))
            mItenText?.text = ""
            mItenText?.text = highlightMatch(childBean?.getNameStr(childBean?.name) ?: "", childBean?.words
            ?: "")
            // A null isSelected counts as unselected.
            updateSelection(childBean?.isSelected == true)
        }
    }


    // 更新选择状态
    private fun updateSelection(isSelected: Boolean) {
        // The selected branch only adds the right-hand icon. The white background is set only when
        // unselected, so a background set elsewhere is kept while the item is selected.
        if (isSelected) {
            mItenText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_alipay_selected_image, 0)
        } else {
            mItenText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mItenText?.setBackgroundColor(resources.getColor(R.color.master_white_color))
        }
    }

    /**
     * Each non-overlapping match is colored, and matching is case-sensitive because no flags are
     * passed.
     */
    private fun highlightMatch(text: String, words: String): SpannableString {
        val spannable = SpannableString(text)
        // words is matched as literal text, so its metacharacters carry no pattern syntax.
        // For example, name "Electric welder" with words "weld" colors indices 9 to 13.
        val pattern = Pattern.compile(Pattern.quote(words))
        val matcher: Matcher = pattern.matcher(spannable)

        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the color from spreading to text inserted at either
            // edge of a match.
            spannable.setSpan(ForegroundColorSpan(
                    ContextCompat.getColor(getBaseActivity() as Context, R.color.master_them_color)
            ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }


}

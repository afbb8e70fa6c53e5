/*
 * Base search screen. Subclasses supply the hint, the history preference key, the list adapter and
 * the data request; this class wires up the search box, the history chips and the paged result
 * list. Each edit that leaves non-blank text starts a fresh request through getData, which resets
 * mPageIndex on refresh and then passes the keyword to setBaseData. Pull-to-refresh and load-more
 * reuse the current text. History is stored as one comma-joined string under preferenceKey, newest
 * first, and appears as chips while the box is empty.
 */
package com.torrerel.enterprise.base.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.base.widget.TextInputUtils;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FlowView;

import java.util.Arrays;
import java.util.List;

public abstract class BaseSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    public SmartRefreshLayout refreshLayout;
    public BaseQuickAdapter mAdapter;
    /**
     * Set by getData before setBaseData runs, so setBaseData can tell a refresh from a load-more.
     */
    public boolean isRefresh;
    private ImageView searchBackView;
    private ImageView clearTextView;
    private TextView searchButton;
    private EditText keywordEdit;
    private TextView deleteHistoryView;
    private FlowView historyFlow;
    public ScrollView scrollViewHistory;
    private RecyclerView resultRecycler;
    /**
     * Reset to 0 on each refresh but never increased here, so setBaseData must advance it for
     * load-more to reach later pages.
     */
    public int mPageIndex = 0;

    //输入框的提示语
    public abstract String editHint();

    //缓存键值
    public abstract String preferenceKey();

    //请求基类数据
    public abstract void setBaseData(String keyword);

    //返回列表适配器
    public abstract BaseQuickAdapter baseQuickAdapter();

    /**
     * Runs from BaseActivity.onCreate. getLayoutId is not overridden and stays -1, so the layout
     * is set here, and BaseActivity.setContentView creates the root view and popups at this point.
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.search_activity_layout);
        // Replaces the opening animation that setContentView just applied with a slide-in from the
        // bottom.
        overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_silent);
        bindViews();
    }

    private void bindViews() {
        searchBackView = (ImageView) findViewById(R.id.view_search);
        searchBackView.setOnClickListener(BaseSearchActivity.this);
        clearTextView = (ImageView) findViewById(R.id.iv_clear_text);
        clearTextView.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        keywordEdit = (EditText) findViewById(R.id.et_text);
        TextInputUtils.focusAndShowKeyboard(this,keywordEdit);
        keywordEdit.addTextChangedListener(this);
        // editHint is called twice, and a null result falls back to a default hint.
        keywordEdit.setHint(editHint() == null ? "输入名称关键词搜索" : editHint());
        scrollViewHistory = (ScrollView) findViewById(R.id.search_history_ll);
        deleteHistoryView = (TextView) findViewById(R.id.tv_delete);
        deleteHistoryView.setOnClickListener(this);
        historyFlow = (FlowView) findViewById(R.id.flowView);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.bcapply_empty_view, null);
        TextView tvTitle = (TextView) emptyView.findViewById(R.id.tv_title);
        tvTitle.setText("没有找到匹配的结果");
        LinearLayout linearEmptyView = (LinearLayout) emptyView.findViewById(R.id.linear_bottom);
        linearEmptyView.setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        resultRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerUtils.setupRecyclerView(resultRecycler, new LinearLayoutManager(getBaseContext()));
        // baseQuickAdapter is called once and its result kept in mAdapter, which the listener
        // setup below relies on.
        resultRecycler.setAdapter(mAdapter = baseQuickAdapter());
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(refreshLayout);
        });
        // Load-more calls getData with refresh false, so mPageIndex keeps whatever value
        // setBaseData left in it.
        mAdapter.setOnLoadMoreListener(() -> {
            onLoadMore();
        }, resultRecycler);
        mAdapter.setOnItemClickListener(BaseSearchActivity.this);
        mAdapter.setOnItemChildClickListener(this);
        //初始化设置
        initSearchHistory();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        getData(true, keywordEdit.getText().toString());
    }

    private void onLoadMore() {
        getData(false, keywordEdit.getText().toString());
    }


    @Override
    public void onClick(View view) {
        // This replaces BaseActivity.onClick(View), so the onClick(int) hook is never called for
        // these views.
        if (ClickGuard.isFastClick()) return;
        switch (view.getId()) {
            case R.id.view_search:
                BaseSearchActivity.this.finish();
                break;
            case R.id.tv_search:
                hideKeyBoard();
                // With text, the button searches: it shows the list, saves the keyword and
                // refreshes. Otherwise it acts as cancel and closes the screen. Text of only
                // spaces still shows the search label, yet trims to nothing here, so it closes the
                // screen.
                if (keywordEdit.getText().toString().trim().length() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    scrollViewHistory.setVisibility(View.GONE);
                    //维护历史搜索
                    save();
                    getData(true, keywordEdit.getText().toString());
                    hideKeyBoard();
                } else {
                    scrollViewHistory.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    BaseSearchActivity.this.finish();
                }
                break;
            case R.id.iv_clear_text:
                // Clearing the text fires afterTextChanged with empty input, which brings back the
                // history and hides the list.
                keywordEdit.setText("");
                break;
            case R.id.tv_delete:
                cleanHistory();
                break;
        }
    }

    public void initSearchHistory() {
        scrollViewHistory.setVisibility(View.VISIBLE);
        // An empty or absent stored value hides the chip row.
        String tishi = PrefsHelper.getInstance().getString(preferenceKey(), "");
        if (!TextUtils.isEmpty(tishi)) {
            historyFlow.setVisibility(View.VISIBLE);
            // split drops trailing empty strings. For example, "kw," from a first save yields only
            // "kw", so the trailing comma adds no chip.
            String[] mHistoryList = tishi.split(",");
            for (String s : mHistoryList) {
                historyFlow.addView(createHistoryView(s));
            }
        } else {
            historyFlow.setVisibility(View.GONE);
        }
    }

    /**
     * Prepends the trimmed keyword only if it is not already stored, so a repeated keyword keeps
     * its old place. Example: stored "b,a," plus keyword "c" gives "c,b,a,", while keyword "a"
     * leaves it unchanged. A keyword that contains a comma is stored as is and read back as
     * separate chips on the next load.
     */
    public void save() {
        String keyword = keywordEdit.getText().toString().trim();
        String autoCompleteKeys = PrefsHelper.getInstance().getString(preferenceKey(), "");
        List<String> autoCompleteList = Arrays.asList(autoCompleteKeys.split(","));
        if (!TextUtils.isEmpty(keyword)) {
            if (autoCompleteList != null && !autoCompleteList.contains(keyword)) {
                autoCompleteKeys = keyword + "," + autoCompleteKeys;
                PrefsHelper.getInstance().putString(preferenceKey(), autoCompleteKeys);
                historyFlow.setVisibility(View.VISIBLE);
                // Inserted at index 0 to match the newest-first order of the stored string.
                historyFlow.addView(createHistoryView(keyword), 0);
            }
        }
    }

    private TextView createHistoryView(String text) {
        // Empty text yields a bare TextView with no text and no click handler.
        if (TextUtils.isEmpty(text)) {
            return new TextView(this);
        }
        // Inflated with historyFlow as its parent but not attached, so the view gets that parent's
        // layout params. styleHistoryView casts those to MarginLayoutParams.
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.text_item, historyFlow, false);
        styleHistoryView(textView);
        textView.setMinWidth(DensityUtils.dp(60));
        textView.setText(text);
        textView.setOnClickListener((v) -> {
            onHistoryClick(text, v);
        });
        return textView;
    }

    private void onHistoryClick(String text, View v) {
        // Setting the text fires afterTextChanged, which runs the search. The cursor then moves to
        // the end.
        keywordEdit.setText(text);
        keywordEdit.setSelection(text.length());
    }

    private void styleHistoryView(TextView textView) {
        textView.setBackgroundResource(R.drawable.grey_f6_shape_bg);
        textView.setTextColor(getResources().getColor(R.color.enterprise_text_content_color));
        textView.setPadding(DensityUtils.dp(15), DensityUtils.dp(5), DensityUtils.dp(15), DensityUtils.dp(5));
        ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).topMargin = DensityUtils.dp(10);
    }

    public void cleanHistory() {
        // Removing the key makes later reads return the empty default, so the chip row stays
        // hidden on the next load.
        PrefsHelper.getInstance().remove(preferenceKey());
        historyFlow.removeAllViews();
        historyFlow.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 监听关键词改变回调事件
     *
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text, even spaces, switches the button to search and shows the list.
        // getData then ignores a blank keyword, so spaces alone send no request.
        if (s.length() > 0) {
            searchButton.setText("搜索");
            searchButton.setTextColor(getResources().getColor(R.color.enterprise_them_color));
            clearTextView.setVisibility(View.VISIBLE);
            scrollViewHistory.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            //只要一改变 就要请求网络
            getData(true, s.toString());

        } else {
            searchButton.setText("取消");
            searchButton.setTextColor(getResources().getColor(R.color.enterprise_text_title_color_));
            clearTextView.setVisibility(View.GONE);
            scrollViewHistory.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 重新加载数据
     */
    public void getData(boolean isRefresh, String keyword) {
        // A blank keyword returns before isRefresh or mPageIndex change.
        if (StringUtils2.isBlank(keyword)) {
            return;
        }
        this.isRefresh = isRefresh;
        if (isRefresh) {
            mPageIndex = 0;
        }
        setBaseData(keyword);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after BaseActivity.finish, so this bottom slide-out replaces the closing animation
        // applied there.
        overridePendingTransition(R.anim.activity_bottom_silent, R.anim.activity_bottom_out);
    }
}

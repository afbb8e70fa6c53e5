/*
 * Shows one of five resume lists chosen by listType, with job, city and condition filters and
 * paging through an adapter with load-more. Filter choices arrive as EventBus events (StringPair,
 * LocationModel, ResumeRequest); each handler updates jobId, cityId or params plus the filter
 * labels, then calls refreshData. loadList builds the request for the current listType, and every
 * request feeds the single resumeObserver. That observer replaces or appends rows and advances
 * page, which loadList resets to 0 on reload. The area and condition check boxes open popups after
 * a short delay, and dismissPopups closes them and resets their arrows and colours.
 */
package com.torrerel.enterprise.resume.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.bcapply.event.RefreshResumeListEvent;
import com.torrerel.enterprise.bcapply.ui.BcApplyCreateResumeActivity;
import com.torrerel.enterprise.crm.ui.CrmFollowDetailActivity;
import com.torrerel.enterprise.post.params.PostEmptyParam;
import com.torrerel.enterprise.resume.adapter.MainResumeListAdapter;
import com.torrerel.enterprise.resume.event.ResumeRequest;
import com.torrerel.enterprise.resume.model.LocationModel;
import com.torrerel.enterprise.resume.model.ResumeListModel;
import com.torrerel.enterprise.resume.ui.BResumePostTypeActivity;
import com.torrerel.enterprise.resume.ui.ResumeSearchActivity;
import com.torrerel.enterprise.resume.widget.CitySelectPopup;
import com.torrerel.enterprise.resume.widget.ResumeConditionPopupWindow;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.events.IntOrText;
import com.torrerel.enterprise.users.events.StringPair;
import com.torrerel.enterprise.users.ui.ResumeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One fragment serves five list kinds picked by listType 0–4. Each kind has its own request,
 * visible filters, empty text and tracking label, so a new kind must be added to loadList,
 * updateEmptyState and getTrackLabel together.
 */
public class MainResumeListFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener {

    private TextView jobFilterView;
    private TextView searchView;
    private CheckBox areaCheckBox;
    private CheckBox otherCheckBox;
    private SmartRefreshLayout refreshLayout;

    private MainResumeListAdapter adapter;
    private View emptyView;
    private TextView emptyTextView;

    private ResumeConditionPopupWindow conditionPopupWindow;
    private CitySelectPopup areaPopupWindow;
    private ImageView addResumeButton;

    /**
     * Read from the "extra_key" argument in onCreate; defaults to 0 when there are no arguments.
     */
    private int listType;

    /**
     * Request parameters for kinds 0 and 4, and the source of the condition-count label; it starts
     * with minAge and maxAge only.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private String jobId = "";
    private String cityId = "";

    /**
     * Next page to request: 0 means the next response replaces the list, and any other value means
     * it is appended.
     */
    private int page = 0;
    /**
     * Adapter position of the last clicked row, used by refreshResume to drop that row; -1 until a
     * row is clicked.
     */
    private int selectedPosition = -1;
    private Handler handler = new Handler();


    public static MainResumeListFragment newInstance(int listType) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key", listType);
        MainResumeListFragment fragment = new MainResumeListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            listType = getArguments().getInt("extra_key");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.resume_fragment_main_list;
    }

    @Override
    protected void initView() {
        super.initView();

        refreshLayout = findView(R.id.srl_resume_main_list_refresh);
        RecyclerView recyclerView = findView(R.id.rv_resume_main_list);
        // Inflated without a parent; the adapter gets it only in onFinish, so it does not show
        // before the first response.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
        emptyTextView = emptyView.findViewById(R.id.tv_empty);
        jobFilterView = findView(R.id.tv_resume_main_list_filter_job);
        areaCheckBox = findView(R.id.cb_resume_main_list_filter_area);
        otherCheckBox = findView(R.id.cb_resume_main_list_filter_other);
        searchView = findView(R.id.tv_resume_main_list_filter_search);
        addResumeButton = findView(R.id.iv_add_private_resume);
        addResumeButton.setOnClickListener(this);
        jobFilterView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        areaCheckBox.setOnCheckedChangeListener(this);
        otherCheckBox.setOnCheckedChangeListener(this);

        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter = new MainResumeListAdapter());

        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        adapter.setOnItemClickListener(this);

        // These two ages are the defaults that filterParam compares against to decide whether the
        // age condition is set.
        params.put("minAge", 18);
        params.put("maxAge", 52);
        // The add button appears only for the private list, kind 4.
        addResumeButton.setVisibility(listType == 4 ? View.VISIBLE : View.GONE);

        //将滚动状态转发给外部监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollListener != null) {
                    // Scroll state changes are passed to the callback unchanged as its int
                    // argument.
                    scrollListener.callBack(null, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null) {
                    if (dy != 0) {
                        // Any vertical movement is reported as 3, separate from the state values
                        // sent by onScrollStateChanged.
                        scrollListener.callBack(null, 3);
                    }
                }
            }
        });

        // Sets which filters are visible and the empty text before any data has loaded.
        updateEmptyState();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
    }

    private void loadMore() {
        loadList(false);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        refreshData();
    }

    private void refreshData() {
        loadList(true);
    }

    private void loadList(boolean reload) {
        if (reload) {
            // page is advanced only in handleList, after a successful response.
            page = 0;
        }
        switch (this.listType) {
            case 0://推荐人才
                params.put("page", page);
                // Kind 0 sends the city as a one-element list; blank city and job entries are
                // removed so they are not sent.
                params.put("cityId", Collections.singletonList(cityId));
                params.put("jobId", this.jobId);
                if (StringUtils2.isBlank(cityId)) {
                    params.remove("cityId");
                }
                if (StringUtils2.isBlank(jobId)) {
                    params.remove("jobId");
                }
                ApiClient.getInstance().mixRecommendSearch(params).subscribe(resumeObserver);
                break;
            case 1:
                // Kinds 1 to 3 send only jobId and page, so params and cityId have no effect on
                // them.
                ApiClient.getInstance().mixRecommendSearch(jobId, page).subscribe(resumeObserver);
                break;
            case 2:
                ApiClient.getInstance().browseResumesByJob(jobId, page).subscribe(resumeObserver);
                break;
            case 3:
                ApiClient.getInstance().collectResumesByJob(jobId, page).subscribe(resumeObserver);
                break;
            case 4:
                // Kind 4 sends the city as a plain string, unlike kind 0.
                params.put("cityId", cityId);
                if (StringUtils2.isBlank(cityId)) {
                    params.remove("cityId");
                }
                ApiClient.getInstance().listPrivateResumes(page, params).subscribe(resumeObserver);
                break;
        }
    }


    private void updateEmptyState() {
        switch (this.listType) {
            case 0://推荐人才
                jobFilterView.setVisibility(View.VISIBLE);
                areaCheckBox.setVisibility(View.VISIBLE);
                otherCheckBox.setVisibility(View.VISIBLE);
                emptyTextView.setText(UserManager.getInstance().isBrokerAuth() ? "经纪人没有推荐简历，升级为商家体验推荐简历吧~" : "当前无推荐数据，试试发布或代理更多岗位吧~");
                break;
            case 1:
                jobFilterView.setVisibility(View.VISIBLE);
                emptyTextView.setText(UserManager.getInstance().isBrokerAuth() ? "经纪人没有推荐简历，升级为商家体验推荐简历吧~" : "当前无推荐数据，试试发布或代理更多岗位吧~");
                break;
            case 2:
                jobFilterView.setVisibility(View.VISIBLE);
                emptyTextView.setText("您的岗位还没有人查看噢，试试岗位推广增强曝光~");
                break;
            case 3:
                jobFilterView.setVisibility(View.VISIBLE);
                emptyTextView.setText("您的岗位还没有人收藏噢，试试岗位推广增强曝光~");
                break;
            case 4:
                searchView.setVisibility(View.VISIBLE);
                areaCheckBox.setVisibility(View.VISIBLE);
                otherCheckBox.setVisibility(View.VISIBLE);
                emptyTextView.setText("您还没有私有人才数据，赶紧添加人才吧~");
                break;
        }
    }

    /**
     * Keeps the first of any equal items, by equals and hashCode, and keeps the order of first
     * appearance.
     */
    private List<ResumeListModel> removeDuplicates(@NonNull List<ResumeListModel> totals) {
        LinkedHashSet<ResumeListModel> set = new LinkedHashSet<>(totals);
        return new ArrayList<>(set);
    }

    /**
     * Returns only the incoming items not already in the adapter. Example: the adapter holds [A,
     * B] and items are [B, C, C]; the combined list [A, B, B, C, C] becomes [A, B, C], and
     * removing the adapter's rows leaves [C].
     */
    private List<ResumeListModel> filterNewItems(@NonNull List<ResumeListModel> items) {
        List<ResumeListModel> totals = new ArrayList<>(adapter.getData());
        totals.addAll(items);
        LinkedHashSet<ResumeListModel> set = new LinkedHashSet<>(totals);
        List<ResumeListModel> newItems = new ArrayList<>(set);
        newItems.removeAll(adapter.getData());
        return newItems;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_private_resume:
                BcApplyCreateResumeActivity.onStartActivity(getBaseActivity(), null);
                EventTracker.trackPageClick(getTrackLabel(), "+号");
                break;
            case R.id.tv_resume_main_list_filter_job://岗位
                Intent intent = new Intent(getContext(), BResumePostTypeActivity.class);
                Bundle bundle = new Bundle();
                // type 2 is the value passed to the job picker; the choice comes back as a
                // StringPair event handled by filterPost.
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                startActivity(intent);
                EventTracker.trackPageClick(getTrackLabel(), "岗位筛选");
                break;
            case R.id.tv_resume_main_list_filter_search://搜索
                // 4 is the type argument passed to the search screen.
                ResumeSearchActivity.onStartActivity(getContext(), 4);
                EventTracker.trackPageClick(getTrackLabel(), "搜索");
                break;
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Popups are closed whenever the fragment is hidden, so they do not stay over another
        // page.
        dismissPopups();
    }

    @Subscribe
    public void closePopupWindow(PostEmptyParam postIdParam) {
        dismissPopups();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ResumeListModel listModel = (ResumeListModel) adapter.getItem(position);
        if (listModel == null) {
            return;
        }

        // In the private list, type-2 rows open the create screen with their id and return early,
        // so that click does not update selectedPosition or isRead; other rows open the follow-up
        // detail.
        if (listType == 4) {
            if (listModel.type == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("id", listModel.id);
                BcApplyCreateResumeActivity.onStartActivity(getBaseActivity(), bundle);
                return;
            } else {
                Intent intent = new Intent(getBaseActivity(), CrmFollowDetailActivity.class);
                Bundle b = CrmFollowDetailActivity.getBundle(listModel.id, 0, "", listModel.tag);
                intent.putExtras(b);
                getBaseActivity().startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getBaseActivity(), ResumeActivity.class);
            intent.putExtra("ResumeId", listModel.id);//简历id
            intent.putExtra("RESUMEID_TYPE", 1);
            intent.putExtra("RESUMEID_TYPE_ID", "resumeId");
            intent.putExtra("SHOWBOTTOM", true);//是否显示底部栏
            intent.putExtra("type", 5);
            intent.putExtra("RESUME_TYPE", 3);
            intent.putExtra("index_channel", getTrackLabel());
            getBaseActivity().startActivity(intent);
        }

        // The row is marked read in place, with no adapter notify here; refreshResume later uses
        // the saved position.
        selectedPosition = position;
        listModel.isRead = true;
    }

    private String getTrackLabel() {
        // The label is sent as the index channel and with click tracking; an unknown kind gives an
        // empty string.
        if (listType == 0)
            return "推荐";
        if (listType == 1)
            return "最新";
        if (listType == 2)
            return "看过我";
        if (listType == 3)
            return "收藏我";
        if (listType == 4)
            return "私有人才";
        return "";
    }


    @Subscribe
    public void filterPost(StringPair stringPair) {
        jobId = stringPair.first;
        // An empty job id means no job filter, and the label goes back to the all-jobs string.
        if (!TextUtils.isEmpty(jobId)) {
            jobFilterView.setText(stringPair.second);
        } else {
            jobFilterView.setText(R.string.all_job);
        }
        // Reloads only when needLoad is false.
        if (!needLoad) {
            refreshData();
        }
    }

    @Subscribe
    public void filterByCity(LocationModel locationModel) {
        // Each event carries the list kind it was made for, so only the fragment with the same
        // listType reacts.
        if (locationModel.mType == listType) {
            // An id of 0 or less clears the city filter and restores the default label that
            // updateAreaFilterColor checks for.
            if (locationModel.id <= 0) {
                cityId = "";
                areaCheckBox.setText("城市");
            } else {
                cityId = String.valueOf(locationModel.id);
                areaCheckBox.setText(locationModel.cityName);
            }
            areaCheckBox.setChecked(false);
            updateAreaFilterColor(areaCheckBox);
            setFilterArrow(areaCheckBox, true);
            refreshData();
        }
    }


    @Subscribe
    public void filterParam(ResumeRequest filterRequest) {
        if (filterRequest.type == listType) {
            Log.d("resume_dev", listType + ":" + 1 + params.get("page"));
            // The event's map is used as is, not copied. Later puts of page, cityId or jobId in
            // loadList therefore write into that same map.
            params = filterRequest.extras;
            // The age condition counts as default only when both bounds equal the values set in
            // initView.
            boolean isDefault = ((Integer) params.get("minAge") == 18 && (Integer) params.get("maxAge") == 52);
            // The box is shown selected when the map has more than four entries or the ages are
            // not the defaults.
            otherCheckBox.setSelected(params.size() > 4 || !isDefault);
            // The count is params size minus getFixedParamCount minus 1. Example: with minAge,
            // maxAge, page, jobId and one condition key and a blank city, the fixed count is
            // 1+0+1+0+1 = 3, and 5 − 3 − 1 gives "(1)". A non-default age shows the label without
            // a count.
            if (!isDefault || (params.size() - getFixedParamCount() - 1 == 0)) {
                otherCheckBox.setText("按条件筛选");
                otherCheckBox.setTextColor(getResources().getColor(R.color.master_text_color_4));
            } else {
                otherCheckBox.setText(String.format("按条件筛选(%s)", params.size() - getFixedParamCount() - 1));
                otherCheckBox.setTextColor(getResources().getColor(R.color.master_them_color));
            }
            // Unchecking here also runs onCheckedChanged, which returns because the button is not
            // pressed.
            otherCheckBox.setChecked(false);
            updateConditionFilterColor(otherCheckBox);
            setFilterArrow(otherCheckBox, false);
            refreshData();
        }
    }

    /**
     * The keys of params that are not conditions: maxAge (callers subtract 1 more for minAge), and
     * size, page and jobId when present and a non-blank cityId. So the result is 1 to 5.
     */
    public int getFixedParamCount() {
        // size, page and jobId count only if present in params, while the city counts only when
        // the cityId field is non-blank, whatever params holds.
        return 1 + (params.get("size") != null ? 1 : 0) + (params.get("page") != null ? 1 : 0) + (!StringUtils2.isBlank(cityId) ? 1 : 0) + (params.get("jobId") != null ? 1 : 0);
    }


    @Subscribe
    public void refreshResume(IntOrText intOrText) {
        // Does nothing unless a row was clicked earlier, the event text is non-empty and the
        // position is still in range.
        if (selectedPosition == -1) {
            return;
        }
        String id = intOrText.text;
        if (TextUtils.isEmpty(id)) {
            return;
        }
        List<ResumeListModel> list = adapter.getData();
        if (selectedPosition >= list.size()) {
            return;
        }
        // Removes the row only if the row at the saved position still has the id named in the
        // event.
        if (TextUtils.equals(list.get(selectedPosition).id, id)) {
            adapter.remove(selectedPosition);
        }
    }

    @Subscribe
    public void onRefreshResumeList(RefreshResumeListEvent event) {
        // The reload runs 2000 ms after the event, on the UI thread through the fragment's
        // handler.
        handler.postDelayed(() -> reloadList(), 2000);
    }

    private void reloadList() {
        refreshData();
    }


    /**
     * One observer instance serves every request from loadList, so its callbacks read page and
     * listType as they are when the response arrives.
     */
    private ApiErrorObserver<List<ResumeListModel>> resumeObserver = new ApiErrorObserver<List<ResumeListModel>>(getBaseActivity()) {
        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            // The adapter shows its loading view each time a request is subscribed.
            RecyclerUtils.showLoadingView(adapter);
        }

        @Override
        protected void onSafeNext(List<ResumeListModel> resumeListModels) {
            handleList(resumeListModels);
        }

        protected void handleList(List<ResumeListModel> resumeListModels) {
            super.onSafeNext(resumeListModels);
            if (page == 0) {
                // Kind 3 skips duplicate removal; every other kind removes duplicates from the
                // first page and drops rows already in the adapter from later pages.
                adapter.setNewData(listType == 3 ? resumeListModels : removeDuplicates(resumeListModels));
            } else {
                adapter.addData(listType == 3 ? resumeListModels : filterNewItems(resumeListModels));
                adapter.loadMoreComplete();
                // An empty page after the first tells the adapter that there is nothing more to
                // load.
                if (resumeListModels.size() == 0) {
                    adapter.loadMoreEnd();
                }
            }
            // Also runs after a reload, so page goes from 0 to 1 and the next load-more requests
            // page 1.
            page++;
        }

        @Override
        protected void onFinish(boolean hasError) {
            super.onFinish(hasError);
            adapter.setEmptyView(emptyView);
            // Ends the pull-to-refresh animation.
            refreshLayout.finishRefresh();
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            RecyclerUtils.showErrorView(adapter);
            // Load-more is marked failed only when the failed request was for a later page.
            if (page != 0) adapter.loadMoreFail();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any reload still waiting from onRefreshResumeList, so it cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only touch-driven changes pass; the setChecked(false) calls in this class also trigger
        // this listener and stop here.
        if (!buttonView.isPressed()) {
            return;
        }

        // The popup is handled 100 ms after the check change.
        buttonView.postDelayed(() -> handleFilterChecked(buttonView), 100);
    }

    private void handleFilterChecked(CompoundButton buttonView) {
        // Closes any open popup first, so opening one filter closes the other.
        dismissPopups();
        switch (buttonView.getId()) {
            case R.id.cb_resume_main_list_filter_area:
                showAreaPopup(buttonView);
                if (listType == 4) {
                    EventTracker.trackPageClick("人才_私有人才", "城市");
                }
                break;
            case R.id.cb_resume_main_list_filter_other:
                showConditionPopup(buttonView);
                if (listType == 4) {
                    EventTracker.trackPageClick("人才_私有人才", "按条件筛选");
                }
                break;
        }
    }

    public void showConditionPopup(CompoundButton buttonView) {
        updateConditionFilterState(buttonView);
        // A tap that unchecks the box only updates its arrow and colour and opens nothing.
        if (!buttonView.isChecked()) {
            return;
        }
        // On first creation the popup gets the list kind; later openings pass the current params
        // so it shows the filters now applied.
        if (conditionPopupWindow == null) {
            conditionPopupWindow = new ResumeConditionPopupWindow(getContext());
            conditionPopupWindow.setFilterType(listType);
            conditionPopupWindow.setOnDismissListener(() -> onConditionPopupDismiss());
        } else {
            conditionPopupWindow.setFilterData(params);
        }
        conditionPopupWindow.showAsDropDown(otherCheckBox);
    }

    private void onConditionPopupDismiss() {
        otherCheckBox.setChecked(false);
    }

    public void showAreaPopup(CompoundButton buttonView) {
        updateAreaFilterState(buttonView);
        if (!buttonView.isChecked()) {
            return;
        }
        // The city popup is created once and reused, with its list kind set only at creation.
        if (areaPopupWindow == null) {
            areaPopupWindow = new CitySelectPopup(getContext(), getBaseActivity());
            areaPopupWindow.setLocationType(listType);
            areaPopupWindow.setOnDismissListener(() -> onAreaPopupDismiss());
        }
        areaPopupWindow.showAsDropDown(areaCheckBox);
    }

    private void onAreaPopupDismiss() {
        areaCheckBox.setChecked(false);
    }

    /**
     * Each popup is reset only if it is showing, by unchecking its box and restoring its arrow and
     * colour.
     */
    public void dismissPopups() {
        if (areaPopupWindow != null && areaPopupWindow.isShowing()) {
            areaPopupWindow.dismiss();
            areaCheckBox.setChecked(false);
            updateAreaFilterColor(areaCheckBox);
            setFilterArrow(areaCheckBox, true);
        }
        if (conditionPopupWindow != null && conditionPopupWindow.isShowing()) {
            conditionPopupWindow.dismiss();
            otherCheckBox.setChecked(false);
            updateConditionFilterState(otherCheckBox);
        }
    }

    /**
     * A checked box is shown in the theme colour; an unchecked one takes its colour from whether a
     * city is chosen.
     */
    public void updateAreaFilterState(CompoundButton compoundButton) {
        setFilterArrow(compoundButton, true);
        if (!compoundButton.isChecked()) {
            updateAreaFilterColor(compoundButton);
        } else {
            compoundButton.setTextColor(getResources().getColor(R.color.master_them_color));
        }
    }

    public void updateAreaFilterColor(CompoundButton compoundButton) {
        // The default "城市" label means no city is chosen and is shown in the plain colour; any
        // city name uses the theme colour.
        if (compoundButton.getText().equals("城市")) {
            compoundButton.setTextColor(getResources().getColor(R.color.master_text_color_4));
        } else {
            compoundButton.setTextColor(getResources().getColor(R.color.master_them_color));
        }
    }

    public void updateConditionFilterState(CompoundButton compoundButton) {
        setFilterArrow(compoundButton, false);
        updateConditionFilterColor(compoundButton);
    }

    public void updateConditionFilterColor(CompoundButton compoundButton) {
        if (!compoundButton.isChecked()) {
            // When unchecked, the box is grey only when no condition is counted, using the same
            // count formula as filterParam.
            compoundButton.setTextColor(params.size() - getFixedParamCount() - 1 == 0 ? getResources().getColor(R.color.master_text_color_4) : getResources().getColor(R.color.master_them_color));
        } else {
            compoundButton.setTextColor(getResources().getColor(R.color.master_them_color));
        }
    }

    public void setFilterArrow(CompoundButton view, boolean withLocationIcon) {
        Drawable drawable;
        // The arrow points up in blue while the box is checked and down in grey otherwise.
        if (view.isChecked()) {
            drawable = getResources().getDrawable(R.drawable.icon_up_arrows_blue);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_down_arrows_gray);
        }
        // The city box also gets the location icon on the left, and bounds are set because
        // setCompoundDrawables uses each drawable's bounds.
        if (withLocationIcon) {
            Drawable leftIcon = getResources().getDrawable(R.drawable.wallet_address_icon);
            leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(leftIcon, null, drawable, null);
        } else {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Receives scroll callbacks from the listener added in initView; nothing is sent while it is
     * null.
     */
    CallBackListener scrollListener;
}

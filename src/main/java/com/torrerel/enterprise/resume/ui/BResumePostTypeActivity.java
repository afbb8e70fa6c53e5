/*
 * Lists manageable posts page by page, filtered by a search keyword and by post categories picked
 * in an embedded AgentSpeciesFragment panel. initView builds the views, creates the panel and the
 * PostSearchModel, then requests page 0. The refresh listener, the search submit and a category
 * pick each reset or advance the shared pageIndex and call loadPostList. Each request reads the
 * keyword from the search box and postSearchModel.postId, and its response replaces or extends the
 * adapter list. The post tag view opens and closes the panel, while updatePostTag keeps the tag's
 * colour, arrow and text in step with the current selection and can announce it on EventBus.
 */
package com.torrerel.enterprise.resume.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.widget.refreshlayout.IVerticalRefreshListener;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.communal.widget.SearchTitleBar;
import com.torrerel.enterprise.egent.ui.AgentSpeciesFragment;
import com.torrerel.enterprise.egent.widget.JobSpeciesListener;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.postmanage.model.PostSearchModel;
import com.torrerel.enterprise.postmanage.search.PostSearchHolder;
import com.torrerel.enterprise.resume.ui.adapter.ResumeChooseCardAdapter;
import com.torrerel.enterprise.users.events.StringPair;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * B端 所有岗位
 */
public class BResumePostTypeActivity extends BaseActivity implements View.OnClickListener,JobSpeciesListener {
    /**
     * Launch mode read from the "type" extra, 0 when absent: 1 hides the all-posts button, and 2
     * makes that button post a StringPair event before closing.
     */
    public int type = 0;

    private SearchTitleBar searchTitleBar;
    private EditText searchEdit;
    private FrameLayout agentContainer;
    private TextView postTagView;
    private TextView postAllView;

    private AgentSpeciesFragment speciesFragment;
    /**
     * Fragment currently shown in the panel frame; switchFragment and onClick compare against it
     * to decide whether to open or close the panel.
     */
    private BaseFragment currentFragment;

    private PullRefreshLayout refreshLayout;

    private ResumeChooseCardAdapter resumeAdapter;
    /**
     * Holds the selected category ids and name. It is created in initSpeciesFragment and
     * dereferenced by every loadPostList call, so it must exist before the first request.
     */
    private PostSearchModel postSearchModel;
    private TextView emptyView;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.activity_b_resume_post_layout);

        searchTitleBar = (SearchTitleBar) findViewById(R.id.title_bar);
        searchEdit = searchTitleBar.getEditViewonText();
        searchTitleBar.setSubmitOnClick(view -> onSubmitSearch(view));

        agentContainer = (FrameLayout) findViewById(R.id.agent_contet);

        findViewById(R.id.agenttouchView).setOnTouchListener((view, motionEvent) -> onAgentTouch(view, motionEvent));
        searchEdit.setOnTouchListener((view, motionEvent) -> onEditTouch(view, motionEvent));

        postTagView = (TextView) findViewById(R.id.post_tag_view);
        postTagView.setOnClickListener(this);

        postAllView = (TextView) findViewById(R.id.post_all_view);
        postAllView.setOnClickListener(this);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.b_resume_post_list);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        emptyView = (TextView) findViewById(R.id.empty_view);
        resumeAdapter = new ResumeChooseCardAdapter(this);
        refreshLayout.setAdapter(resumeAdapter);

        postAllView.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        // Must run before loadPostList below, because the request reads postSearchModel.postId.
        initSpeciesFragment();

        pageIndex = 0;
        loadPostList(pageIndex);
    }

    private void onSubmitSearch(View view){
        pageIndex = 0;
        loadPostList(pageIndex);
    }

    /**
     * Touching the overlay area closes the category panel and refreshes the tag without posting a
     * search event; returning true consumes the touch.
     */
    private boolean onAgentTouch(View view, MotionEvent motionEvent) {
        updatePostTag(false);
        setHideSelectedView();
        return true;
    }

    /**
     * Makes the box focusable only once it is touched; returning false lets the EditText still
     * receive and handle the touch.
     */
    private boolean onEditTouch(View view, MotionEvent motionEvent) {
        searchEdit.setFocusableInTouchMode(true);
        return false;
    }

    /**
     * Page most recently requested: refresh, search submit and category picks reset it to 0, and
     * load-more increments it before each request.
     */
    private int pageIndex = 0;
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onRefresh() {
            pageIndex = 0;
            loadPostList(pageIndex);
        }

        @Override
        public void onLoadMore() {
            pageIndex = ++pageIndex;
            loadPostList(pageIndex);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onLoadFinished(boolean isLoading) {

        }
    };

    /**
     * Shows a loading dialog, then requests the given page with the trimmed keyword and the
     * comma-separated category ids.
     */
    private void loadPostList(int pageIndex) {
        onStartLoading("请求数据中,请稍后...");

        String key = searchEdit.getText().toString().trim();
        ApiClient.getInstance().listManageJobsByRoles(pageIndex, 2,key,postSearchModel.postId).subscribe(new ApiErrorObserver(this) {
            @Override
            protected void onSafeNext(Object result) {
                JsonElement mJsonElement = (JsonElement) result;
                handlePostList(mJsonElement);
            }

            protected void handlePostList(JsonElement mJsonElement){
                super.onSafeNext(mJsonElement);
                ArrayList<PostListModel> modelArrayList = new ArrayList<>();

                JsonArray ja = mJsonElement.getAsJsonObject().get("content").getAsJsonArray();
                if (ja != null){
                    // Each entry is parsed on its own, so an entry that throws while building a
                    // PostListModel is skipped and the rest of the page is still shown.
                    for (int i = 0; i < ja.size(); i++) {
                        try {
                            PostListModel model = new PostListModel(ja.get(i).getAsJsonObject());
                            modelArrayList.add(model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Here pageIndex is the method parameter, the page this response answers. Only an
                // empty first page swaps in the empty view; an empty later page still goes to the
                // adapter as an append.
                if (pageIndex == 0 && modelArrayList.size()==0){
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // first page replaces the list, later pages append; 15 items per page
                    resumeAdapter.loadData(pageIndex == 0,15,refreshLayout,modelArrayList);
                }
            }

            @Override
            protected void onFinish(boolean hasError) {
                // Stops the refresh indicator and closes the loading dialog whatever hasError is.
                super.onFinish(hasError);
                refreshLayout.setRefreshing(false);
                onEndLoading();
            }
        });
    }

    /**
     * Creates the category panel and registers this activity as its listener, so picks arrive in
     * onJobSpeciesData. It is then added to the panel frame as the current fragment.
     */
    private void initSpeciesFragment() {
        speciesFragment = AgentSpeciesFragment.Companion.newInstance(this);
        speciesFragment.setOnChangeListener(this);

        postSearchModel = new PostSearchModel();
        getSupportFragmentManager().beginTransaction().add(R.id.agent_frame_layout_view, speciesFragment).commit();
        currentFragment = speciesFragment;
    }

    /**
     * Does nothing when the target is already current. Otherwise it hides the old fragment and
     * either adds the target on first use or shows the existing instance, so no fragment is added
     * twice.
     */
    private void switchFragment(BaseFragment from, BaseFragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.agent_frame_layout_view, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped by ClickGuard.
        if (ClickGuard.isFastClick()) return;
        if (v == postTagView) {
            // refreshPostTag inside this call first sets the selection colours, then this call
            // overrides them with the theme colour and an up arrow. If the panel is already open,
            // onRefreshcloseView then restores the grey down arrow and hides it, so the tag works
            // as a toggle.
            onRefreshHeadView(postTagView);
            if (currentFragment == speciesFragment && agentContainer.getVisibility() == View.VISIBLE) {
                onRefreshcloseView(postTagView);
            } else {
                switchFragment(currentFragment, speciesFragment);
                agentContainer.setVisibility(View.VISIBLE);
            }
        } else if (v == postAllView) {
            if (type == 2){
                EventBus.getDefault().post(new StringPair("","全部岗位"));
            }
            finish();
        }
    }

    private void refreshPostTag() {
        updatePostTag(true);
    }

    /**
     * Blue text and arrow when categories are selected, grey when postId is empty; the label comes
     * from getBChoosePostName. With isSearch true the model is also broadcast as a
     * PostSearchHolder.
     */
    private void updatePostTag(boolean isSearch) {
        if (postSearchModel == null) {
            return;
        }

        if (!TextUtils.isEmpty(postSearchModel.postId)) {
            postTagView.setTextColor(getResources().getColor(R.color.master_them_color));
            postTagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_arrows_blue, 0);
        } else {
            postTagView.setTextColor(getResources().getColor(R.color.master_text_color_4));
            postTagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_arrows_gray, 0);
        }

        postTagView.setText(postSearchModel.getBChoosePostName());

        if (isSearch) {
            EventBus.getDefault().post(new PostSearchHolder(postSearchModel));
        }
    }

    public void onRefreshHeadView(TextView textView) {
        refreshPostTag();
        textView.setTextColor(getResources().getColor(R.color.master_them_color));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up_arrows_blue, 0);
    }

    public void setHideSelectedView() {
        agentContainer.setVisibility(View.GONE);
    }

    public void onRefreshcloseView(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.master_text_color_4));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_arrows_gray, 0);
        refreshPostTag();
        setHideSelectedView();
    }

    public void onJobTagData(ArrayList<Long> arrayList) {

    }

    public void onJobAddressData(String address) {

    }

    @Override
    public void onJobSpeciesData (ArrayList<Integer> mArrayList, String nameString) {
        // Joins the picked ids with commas. j equals i inside the body, so a comma follows every
        // id but the last: [3, 7, 12] gives "3,7,12". An empty list gives an empty postId, which
        // updatePostTag shows as no selection. The panel is then hidden and the list reloads from
        // page 0.
        StringBuilder sb = new StringBuilder();
        int j = 0;
        for (int i = 0, len = mArrayList.size(); i < len; j = ++i) {
            sb.append(mArrayList.get(i));
            if (j < len - 1) {
                sb.append(",");
            }
        }

        postSearchModel.postId = sb.toString();
        postSearchModel.postName = nameString;
        refreshPostTag();

        setHideSelectedView();
        pageIndex = 0;
        loadPostList(pageIndex);
    }

    public void onJobOtherData(int i, String s, String s1, String s2) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page label as onPause so the start and end calls match.
        TCAgent.onPageStart(ZcqApplication.instance(),"B端全部岗位页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(),"B端全部岗位页面");
    }
}

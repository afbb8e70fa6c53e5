/*
 * Lists job posts from a source chosen by the TYPE extra: favourites, commented posts, a field
 * search or a category search. The list can be headed by a promotional image. initView sets up the
 * pull-to-refresh list and calls loadPublicity. loadPublicity fetches the image when imageType is
 * 1–3 and, whether that succeeds or fails, then loads page 0 through loadList, which builds the
 * request for the current type, parses the records into PostListModel items and shows them. The
 * activity is registered on the EventBus from onCreate to onDestroy; evaluation events bump
 * comment counts on matching posts, and EmptyHolderB events close the screen.
 */
package com.torrerel.enterprise.users.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.net.ApiRequest;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.base.widget.refreshlayout.IVerticalRefreshListener;
import com.torrerel.enterprise.base.widget.refreshlayout.ItemAdapter;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.bcapply.holder.EmptyHolderB;
import com.torrerel.enterprise.communal.holder.EvaluateHolder;
import com.torrerel.enterprise.communal.model.OperateImageModel;
import com.torrerel.enterprise.communal.model.SeekerShareModel;
import com.torrerel.enterprise.communal.request.PagedRequest;
import com.torrerel.enterprise.communal.ui.OperateAdapter;
import com.torrerel.enterprise.communal.widget.HongBaoPopupWindow;
import com.torrerel.enterprise.communal.widget.OperateCardView;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.postmanage.request.PostSearchRequest;
import com.torrerel.enterprise.utils.ClickGuard;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：职位列表Activity
 */
public class OperateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Selects the list source in loadList and the analytics name in getPageName; types 1, 3, 11
     * and 12 each build a request.
     */
    public int type = 0;
    /**
     * Index of the last requested page. Load-more increments it, refresh and the toBottomView tap
     * reset it to 0, and a failed later page steps it back.
     */
    private int page = 0;
    /**
     * Picks which promotional image URL loadPublicity uses; values other than 1–3 skip the image.
     */
    private int imageType;//运营图

    private String title, titleName, typeName, code;//职位分类
    private String imageTypeId;
    /**
     * Kept across loads so each page-0 response can put the image ahead of the posts.
     */
    private OperateImageModel promoImage;
    private PullRefreshLayout listView;
    private TextView emptyView, toBottomView;
    private View includeLayout;

    private OperateAdapter adapter;
    private BaseWhiteTitleBar titleBar;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("TYPE", 0);
            title = bundle.getString("TITLE", "");
            titleName = bundle.getString("TITLE_NAME", "");
            typeName = bundle.getString("type", "");
            code = bundle.getString("code", "");
            // A missing imageType extra reads as 0, which skips the image fetch.
            imageType = bundle.getInt("imageType");
            imageTypeId = bundle.getString("IMAGE_TYPE_ID");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the @Subscribe methods receive events while
        // the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_com_list);

        titleBar = (BaseWhiteTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("");
        includeLayout = findViewById(R.id.up_include_layout);

        toBottomView = (TextView) includeLayout.findViewById(R.id.up_to_bottom_view);
        toBottomView.setOnClickListener(this);

        listView = (PullRefreshLayout) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.empty_view);

        adapter = new OperateAdapter(this);

        listView.setOnVerticalRefreshListener(refreshListener);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setAllowDragged(true);

        loadPublicity();
    }

    private void loadPublicity() {
        String url;
        // Only image types 1–3 have a URL; any other value resets page and loads the first list
        // page without an image request.
        switch (imageType) {
            case 1:
                url = ApiConstants.PUBLICITY_URL_IMAGE_TYPE_1;
                break;
            case 2:
                url = ApiConstants.PUBLICITY_URL_IMAGE_TYPE_2;
                break;
            case 3:
                url = ApiConstants.PUBLICITY_URL_IMAGE_TYPE_3;
                break;
            default:
                page = 0;
                loadList(page);
                return;
        }
        // The image type id from the extras is formatted into the chosen URL.
        PagedRequest request = new PagedRequest(String.format(url, imageTypeId));
        netUtil.request(request, new ApiCallback() {
            @Override
            public void parseJson(JSONObject json, boolean isNewVersion) throws Exception {
                super.parseJson(json, isNewVersion);
                if (mCode == 200) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        promoImage = new OperateImageModel();
                        promoImage.setPublicityPic(data.optString("publicityPic"));
                    }
                }
            }

            @Override
            public void updateUI(String result, boolean isNewVersion) {
                super.updateUI(result, isNewVersion);
                if (mCode == 200) {
                    // The image is added only when the response carried a non-empty picture
                    // address.
                    if (promoImage != null && !TextUtils.isEmpty(promoImage.getPublicityPic()))
                        adapter.insertItem(0, promoImage);
                }
                // The list load follows the image request whatever its code, so a missing image
                // does not hold back the posts.
                page = 0;
                loadList(page);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // A failed image request still goes on to load the first page.
                page = 0;
                loadList(page);
            }
        });
    }

    private void loadList(final int pageIndex) {
        // The loading message is shown for the first page only; later pages load without it.
        if (pageIndex == 0) onStartLoading("数据加载中，请稍后...");

        ApiRequest request = null;
        switch (type) {
            case 1:  //收藏的岗位
                titleBar.setTitle(getResources().getString(R.string.master_title_fav));
                emptyView.setText(getResources().getString(R.string.master_fav_empty));
                request = new PagedRequest(ApiConstants.FAVORITE_POSTS_URL, pageIndex);
                break;
            case 2: //分享的岗位
                break;
            case 3: //评论的岗位
                titleBar.setTitle(getResources().getString(R.string.master_title_evaluate));
                emptyView.setText(getResources().getString(R.string.master_eva_empty));
                request = new PagedRequest(ApiConstants.COMMENTED_POSTS_URL, pageIndex);
                break;
            case 11:
                emptyView.setText("暂时没有更多岗位哦～");
                titleBar.setTitle(title);
                // titleName is split on '=' into a field and a value: "a=b" gives a and b. An
                // empty titleName sends two empty strings.
                String[] list = !TextUtils.isEmpty(titleName) ? titleName.split("=") : new String[]{"", ""};
                request = new PostSearchRequest(list[0], list[1], pageIndex);
                break;
            case 12:
                emptyView.setText("暂时没有更多岗位哦～");
                titleBar.setTitle(title);
                // Category search sends a single job2Ids query built from code with no page index;
                // onLoadMore does not request further pages for type 12.
                String string = String.format("job2Ids=%s", code);
                request = new PostSearchRequest(string);
                break;
        }

        netUtil.request(request, new ApiCallback() {
            ArrayList<Object> items;

            @Override
            public void parseJson(JSONObject json, boolean isNewVersion) throws Exception {
                super.parseJson(json, isNewVersion);
                // items is recreated on every response, so a non-200 code leaves an empty list
                // rather than the previous page's items.
                items = new ArrayList();
                if (mCode == 200) {
                    // Search types 11 and 12 return the posts as the data array itself; the other
                    // types nest them in data.records.
                    JSONArray jsonArray = type == 12 || type == 11 ?
                            json.getJSONArray("data") : json.optJSONObject("data").getJSONArray("records");
                    // The promotional image heads the first page only, so paging does not repeat
                    // it.
                    if (promoImage != null && !TextUtils.isEmpty(promoImage.getPublicityPic())
                            && pageIndex == 0) {
                        items.add(promoImage);
                    }
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PostListModel model = new PostListModel(jsonArray.optJSONObject(i));
                            items.add(model);
                        }
                    }
                }
            }

            @Override
            public void updateUI(String result, boolean isNewVersion) {
                super.updateUI(result, isNewVersion);
                if (mCode == 200) {
                    PostListModel.getVisibleView(toBottomView, pageIndex, items.size());

                    // An empty first page clears the adapter and shows the empty text. Otherwise
                    // the items go to the adapter, with pageIndex 0 flagged as the start of the
                    // list.
                    if (pageIndex == 0 && items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        adapter.clearItems();
                        listView.setEmptyView(emptyView);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        adapter.loadData(pageIndex == 0, 15, listView, items);
                    }
                }
                // The refresh indicator and loading dialog are closed even for a non-200 code.
                listView.setRefreshing(false);
                onEndLoading();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // A failed first page clears the list and shows the empty view.
                if (pageIndex == 0) {
                    adapter.clearItems();
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setEmptyView(emptyView);
                } else if (page == pageIndex) {
                    page = pageIndex - 1;
                }
                listView.setRefreshing(false);
                onEndLoading();
            }
        });
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onRefresh() {
            page = 0;
            loadList(page);
        }

        @Override
        public void onLoadMore() {
            // Type 12 has no further pages, so load-more puts the last card into its loading state
            // instead of requesting data.
            if (type == 12) {
                if (adapter != null) {
                    OperateCardView cardView = (OperateCardView) listView.findCardView(adapter.getItemCount() - 1);
                    if (cardView != null) {
                        cardView.setLoadingState(true, true);
                    }
                }
            } else {
                page = page + 1;
                loadList(page);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onLoadFinished(boolean openCloseFlag) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives evaluation events from the EventBus, finds the post whose id equals the
     * evaluation's job id and raises its comment count by one.
     */
    @Subscribe
    public void onRefreshEvaluate(final EvaluateHolder holder) {
        adapter.updateItems(new ItemAdapter.ItemUpdater<Object>() {
            @Override
            public boolean matches(int index, Object item) {
                // The instanceof check skips the promotional image item, which is not a
                // PostListModel.
                return holder.evaluate != null && item != null && item instanceof PostListModel
                        && ((PostListModel) item).getId().equals(holder.evaluate.getJobId());
            }

            @Override
            public void update(int index, Object item) {
                if (item != null) {
                    PostListModel model = ((PostListModel) item);
                    model.setComment(model.getComment() + 1);
                }
                super.update(index, item);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(ZcqApplication.instance(), getPageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), getPageName());
    }

    /**
     * Maps type to the analytics page name; types other than 1–3 give an empty name. For type 1 it
     * also sets the favourites title, and it runs on every resume and pause.
     */
    private String getPageName() {
        String pageName = "";
        switch (type) {
            case 1:
                pageName = "我收藏的岗位";
                titleBar.setTitle(getResources().getString(R.string.master_title_fav));
                break;
            case 2:
                pageName = "我分享的岗位";
                break;
            case 3:
                pageName = "我评论的岗位";
                break;
        }
        return pageName;
    }

    /**
     * Shows a red packet popup fed with the share model's packet id, the model's id and the given
     * job id.
     */
    public void onOpenRedPacket(String jobId, SeekerShareModel model) {
        HongBaoPopupWindow window = new HongBaoPopupWindow(this);
        window.setRedPacketData(model.getRedPackedId(), model.getId(), jobId);
        window.show();
    }

    /**
     * Any EmptyHolderB event posted on the EventBus closes this screen.
     */
    @Subscribe
    public void onRefreshMain(EmptyHolderB holder) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that ClickGuard reports as too fast are ignored.
        if (ClickGuard.isFastClick())
            return;

        if (v == toBottomView) {
            // Tapping toBottomView reloads page 0, scrolls the list to position 0 and hides the
            // view.
            page = 0;
            loadList(page);

            listView.smoothScrollToPosition(0);
            toBottomView.setVisibility(View.GONE);
        }
    }
}

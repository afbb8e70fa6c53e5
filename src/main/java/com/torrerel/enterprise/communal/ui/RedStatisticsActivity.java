/*
 * Shows sharing and red-packet counts for one job. initView binds six text views and then calls
 * loadStatistics, which sends a JobRequest for the jobId taken from the intent. In the callback,
 * parseJson fills totalModel and updateUI then writes its counts into the views.
 */
package com.torrerel.enterprise.communal.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseTitleBar;
import com.torrerel.enterprise.communal.request.JobRequest;
import com.torrerel.enterprise.gsonmodel.TotalModel;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 *  红包统计页面
 */

public class RedStatisticsActivity extends BaseActivity {

    private TextView shareNumView;      //分享总次数
    private TextView wxShareNumView;    //微信分享总次数
    private TextView qqShareNumView;    //qq分享次数
    private TextView linNumView;        //已抢红包个数
    private TextView totalNumView;      //红包总个数
    private TextView tuiNumView;        //推广次数

    /**
     * Null when the intent has no extras and empty when the key is missing; sent unchanged in the
     * JobRequest.
     */
    private String jobId;


    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            jobId = b.getString("jobId", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_red_statistics);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("统计");

        shareNumView = (TextView) findViewById(R.id.red_share_num);
        wxShareNumView = (TextView) findViewById(R.id.red_wx_share_num);
        qqShareNumView = (TextView) findViewById(R.id.red_qq_share_num);
        linNumView = (TextView) findViewById(R.id.red_lin_num);
        totalNumView = (TextView) findViewById(R.id.red_total_num);
        tuiNumView = (TextView) findViewById(R.id.red_tui_num);

        // The request starts only after every view is bound, because updateUI writes into them.
        loadStatistics();
    }

    private void loadStatistics() {
        final JobRequest request = new JobRequest(jobId);
        netUtil.request(request, new ApiCallback() {
            // Shared by parseJson and updateUI: parseJson fills it and updateUI reads it, and both
            // are gated on mCode being 200.
            TotalModel totalModel;

            @Override
            public void onStarted() {
                super.onStarted();
                // Shows a loading indicator, which updateUI or onError later dismisses.
                onStartLoading("数据提交中...");
            }

            @Override
            public void parseJson(JSONObject response, boolean isCache) throws Exception {
                super.parseJson(response, isCache);
                if (mCode == 200) {
                    // Only the response's data object is converted to TotalModel, and only when
                    // mCode is 200.
                    totalModel = GsonUtils.parseJsonWithGson(response.optJSONObject("data").toString(), TotalModel.class);
                }
            }

            @Override
            public void updateUI(String resultNo, boolean fromCache) {
                super.updateUI(resultNo, fromCache);
                if (mCode == 200) {
                    // Counts are suffixed with 次 for times or 个 for items: a share count of 12
                    // reads "12次".
                    shareNumView.setText(String.format("%s次", totalModel.getShareCount()));
                    wxShareNumView.setText(String.format("%s次", totalModel.getWeChatCount()));
                    qqShareNumView.setText(String.format("%s次", totalModel.getQqCount()));
                    linNumView.setText(String.format("%s个", totalModel.getRedPackedGrabCount()));
                    totalNumView.setText(String.format("%s个", totalModel.getRedPackedCount()));
                    tuiNumView.setText(String.format("%s次", totalModel.getSpreadCount()));
                }
                // Loading ends on every update, whether or not the code was 200.
                onEndLoading();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // A network error also ends loading and leaves the views unchanged.
                onEndLoading();
            }
        });
    }
}

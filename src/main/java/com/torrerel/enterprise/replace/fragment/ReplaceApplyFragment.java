/*
 * Shows one replacement application's detail screen and moves it through its states with network
 * calls. The newInstance arguments supply the application id, the order id and a numeric state.
 * initView starts two parallel requests. One binds the job and sets role. The other binds the
 * applicant and then chains to the fund-detail request, which adds an ApplyReceiptFragment child
 * on its first success and sets the state header and buttons. The bottom buttons open popups whose
 * confirmations call the close, pass-interview or payment endpoints, and results are posted as
 * ReplaceActionEvent codes on the default EventBus.
 */
package com.torrerel.enterprise.replace.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.widget.ApplyClosePopupWindow;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.jobdetails.model.JobDetailType;
import com.torrerel.enterprise.replace.event.ReplaceActionEvent;
import com.torrerel.enterprise.replace.request.ReplaceApplyRequest;
import com.torrerel.enterprise.replace.request.ReplaceDetailRequest;
import com.torrerel.enterprise.replace.request.ReplaceIdRequest;
import com.torrerel.enterprise.replace.request.ReplaceListRequest;
import com.torrerel.enterprise.replace.model.ApplyFundDetail;
import com.torrerel.enterprise.replace.model.ApplyManageModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.ResumeActivity;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.enterprise.utils.DensityUtils;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Handles its own clicks and swipe-to-refresh. Every request is keyed on applyId, and each loader
 * shows a toast and sends nothing when applyId is empty.
 */
public class ReplaceApplyFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout jobLayout, infoLayout;
    private TextView nameView, phoneView, titleView, descView, roleView, youView;
    private TextView leftButton, rightButton;
    private TextView numberView, timeView;
    private ImageView stateImage;
    private TextView stateTitle;
    /**
     * States 2 and 4 are the only values this class branches on. The value comes from the
     * arguments, becomes 4 after passInterview succeeds, and is pushed into the existing child
     * fragment on each later fund reload.
     */
    private int applyState;
    /**
     * applyId keys the load, close and pass-interview requests and the resume screen. applyOrderId
     * is sent only as eventId when completing and as receiptId when confirming payment.
     */
    private String applyId, applyOrderId;
    /**
     * job and user are filled inside the parseJson callbacks and then bound in updateUI. job stays
     * null until the job request returns code 200.
     */
    private ApplyManageModel.Job job;
    private ApplyManageModel.User user;
    private ApplyFundDetail fundDetail;
    /**
     * Created once, on the first successful fund reload. A non-null value makes onRefresh reload
     * only the fund detail.
     */
    private ApplyReceiptFragment fundFragment;
    /**
     * Copied in bindUser just before loadFundDetail, so they are already set when the child
     * fragment is created from the fund callback.
     */
    private String userName, userMobile;
    /**
     * Set to 1, 2 or 3 by bindJob. It stays 0 until then, and also when an agent job is bound with
     * no logged-in user. It is read by the resume click and passed to the child fragment.
     */
    private int role;
    /**
     * Kept as a field so the anonymous button listeners can dismiss it. Each showConfirmDialog
     * call replaces it with a new popup.
     */
    private SaveMessagePopupWindow dialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay null and the state stays 0, so every loader later stops
        // at its empty-applyId toast.
        if (getArguments() != null){
            applyOrderId = getArguments().getString("APPLY_ORDER_ID");
            applyId = getArguments().getString("APPLY_ID");
            applyState = getArguments().getInt("APPLY_STATES");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The bundle keys written here must match the ones read in onCreate.
     */
    public static ReplaceApplyFragment newInstance(String applyOrderId, String applyId, int applyStates) {
        Bundle bundle = new Bundle();
        bundle.putString("APPLY_ORDER_ID",applyOrderId);
        bundle.putString("APPLY_ID",applyId);
        bundle.putInt("APPLY_STATES",applyStates);

        ReplaceApplyFragment fragment = new ReplaceApplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_replace_applay;
    }

    @Override
    protected void initView() {
        super.initView();

        titleView = (TextView) findView(R.id.tv_apply_detail_title);
        nameView = (TextView) findView(R.id.tv_apply_detail_name);
        phoneView = (TextView) findView(R.id.tv_apply_detail_phone);
        descView = (TextView) findView(R.id.tv_apply_detail_desc);
        roleView = (TextView) findView(R.id.tv_apply_detail_role);
        youView = (TextView) findView(R.id.tv_apply_detail_you);
        stateImage = (ImageView) findView(R.id.iv_apply_detail_state_img);
        stateTitle = (TextView) findView(R.id.tv_apply_detail_state_title);
        infoLayout = (RelativeLayout) findView(R.id.rl_apply_detail_info);
        infoLayout.setOnClickListener(this);
        jobLayout = (RelativeLayout) findView(R.id.rl_apply_detail_job);
        jobLayout.setOnClickListener(this);
        numberView = (TextView) findView(R.id.tv_apply_detail_No);
        timeView = (TextView) findView(R.id.tv_apply_detail_time);
        leftButton = (TextView) findView(R.id.sbt_apply_detail_left);
        rightButton = (TextView) findView(R.id.sbt_apply_detail_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        // Runs only after every view is found, because the request callbacks write into these
        // fields.
        loadData();
    }


    /**
     * 获取加载数据
     */
    private void loadData() {
        // The two requests are independent, and their responses may arrive in either order. Only
        // the user response leads on to the fund-detail request.
        loadApplyJob();
        loadApplyUser();
    }

    @Override
    public void onRefresh() {
        // Refresh reloads only the fund detail once the child fragment exists, otherwise
        // everything. The spinner is stopped at once rather than when the response arrives.
        if (fundFragment != null) {
            loadFundDetail();
        } else {
            loadData();
        }
        setRefreshing(false);
    }

    /**
     * 设置刷新状态
     */
    public void setRefreshing(boolean refresh) {
        refreshLayout.setRefreshing(refresh);
    }

    public void loadApplyJob() {
        // A null or empty applyId shows a toast and returns without a request. loadApplyUser and
        // loadFundDetail use the same guard.
        if(TextUtils.isEmpty(applyId)) {
            ToastUtils.getInstance().setMessage("获取数据错误，请退出重试").show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("applyId", applyId);
        ReplaceListRequest request = new ReplaceListRequest(ApiConstants.APPLY_JOB_URL, params);
        getNetUtil().request(request, new ApiCallback() {
            @Override
            public void parseJson(JSONObject data, boolean isFromCache) throws Exception {
                super.parseJson(data, isFromCache);
                // Only code 200 parses and binds; any other code leaves the job views as they
                // were.
                if(mCode==200) {
                    String jsonString = data.getString("data");
                    job = GsonUtils.parseJsonWithGson(jsonString, ApplyManageModel.Job.class);
                }
            }
            @Override
            public void updateUI(String response, boolean isFromCache) {
                super.updateUI(response, isFromCache);
                if(mCode==200) {
                    bindJob(job);
                }
            }
        });
    }


    public void loadApplyUser() {
        if(TextUtils.isEmpty(applyId)) {
            ToastUtils.getInstance().setMessage("获取数据错误，请退出重试").show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("applyId", applyId);
         ReplaceListRequest request = new ReplaceListRequest(ApiConstants.APPLY_USER_URL, params);
         // applyId is also added through addParam, on top of the map passed to the constructor.
         request.addParam("applyId", applyId);
         getNetUtil().request(request, new ApiCallback() {
             @Override
             public void parseJson(JSONObject data, boolean isFromCache) throws Exception {
                 super.parseJson(data, isFromCache);
                 if(mCode==200) {
                     String jsonString = data.getString("data");
                     user = GsonUtils.parseJsonWithGson(jsonString, ApplyManageModel.User.class);
                 }
             }

             @Override
             public void updateUI(String response, boolean isFromCache) {
                 super.updateUI(response, isFromCache);
                 if(mCode==200) {
                     bindUser(user);
                 }
             }
         });
    }

    private void bindJob(ApplyManageModel.Job model) {
        // A null model returns before role is touched, so role keeps its previous value.
        if (model == null) return;

        String tags = "";
        int tagsSize = model.jobTag == null ? 0 : model.jobTag.size();
        if (model.jobTag != null && tagsSize > 0) {
            String separator = " ";
            for (int i = 0; i < tagsSize; i++) {
                if (i == tagsSize - 1) separator = "";
                tags += model.jobTag.get(i).name + separator;
            }
        }
        int salary = model.salary;
        int salaryHigh = model.salaryHigh;
        String salaryValue = String.format("%s-%s/月", salary, salaryHigh);
        titleView.setText(model.jobName);

        // These orange defaults are also what an agent job gets when no user is logged in. In that
        // case the colours reset but roleView's text and role are left unchanged.
        String color = "#ED9623";
        String label = "#fffae3c5";
        if (model.agentJob) {
            UserModel user = UserManager.getInstance().getUser();
            if (user != null) {
                // Compares the logged-in userId with the job's jobUserId. A match gives role 2
                // with the green pair; any other user gives role 3 with the blue pair.
                if (TextUtils.equals(user.userId, model.jobUserId)) {
                    roleView.setText("我送的人");
                    color = "#45BDA1";
                    label = "#ffb8eadf";
                    role = 2;
                } else {
                    roleView.setText("代理送人");
                    color = "#ADCDF7";
                    label = "#ffadcdf7";
                    role = 3;
                }
            }
        } else {
            roleView.setText("直招");
            color = "#ED9623";
            label = "#fffae3c5";
            role = 1;
        }

        // Builds the badge as an outline in code: 5dp corners, a 1dp stroke in the label colour,
        // and text in the paired colour. The label strings include an alpha byte (#AARRGGBB),
        // which Color.parseColor accepts.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(5));
        gradientDrawable.setStroke(DensityUtils.dp2px(1), Color.parseColor(label));
        roleView.setBackground(gradientDrawable);
        roleView.setTextColor(Color.parseColor(color));
    }

    private void bindUser(ApplyManageModel.User model) {
        String gender = JobDetailType.getSex2(model.gender);
        nameView.setText(model.userName);
        phoneView.setText(model.userMobile);
        // When the address is empty its separator is dropped too. For example, gender text G, age
        // 30 and address X give "G丨30丨X"; with no address the result is "G丨30".
        String local = TextUtils.isEmpty(model.presentAddress) ? "" : "丨" + model.presentAddress;
        descView.setText(String.format("%s丨%s%s", gender, model.userAge, local));

        // Only memberLevel 1 shows youView, with a fixed-colour outline and text. Every other
        // level hides it.
        if (model.memberLevel==1) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(5));
            gradientDrawable.setStroke(DensityUtils.dp2px(1), Color.parseColor("#B0D6FF"));
            youView.setBackground(gradientDrawable);
            youView.setText("平台优选");
            youView.setVisibility(View.VISIBLE);
        } else {
            youView.setVisibility(View.GONE);
        }

        userName = model.userName;
        userMobile = model.userMobile;
        // The fund-detail request starts only after the applicant request succeeds. closeApply,
        // passInterview and onRefresh also call it directly.
        loadFundDetail();
    }

    public void loadFundDetail() {
        if(TextUtils.isEmpty(applyId)) {
            ToastUtils.getInstance().setMessage("获取数据错误，请退出重试").show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("applyId", applyId);
         ReplaceListRequest request = new ReplaceListRequest(ApiConstants.APPLY_FUND_DETAIL_URL, params);
         getNetUtil().request(request, new ApiCallback() {
             @Override
             public void parseJson(JSONObject data, boolean isFromCache) throws Exception {
                 super.parseJson(data, isFromCache);
                 if(mCode==200) {
                     // "data" must be a JSON object here. optJSONObject returns null otherwise,
                     // and the toString call then throws out of parseJson.
                     JSONObject jsonData =data.optJSONObject("data");
                     fundDetail = GsonUtils.parseJsonWithGson(jsonData.toString(), ApplyFundDetail.class);
                 }
             }

             @Override
             public void updateUI(String response, boolean isFromCache) {
                 super.updateUI(response, isFromCache);
                 if(mCode==200){
                     // The first success creates the child and replaces whatever the container
                     // holds. Later successes only push the current applyState into it.
                     if(fundFragment == null){
                         // role, userName and userMobile are captured at this moment. A later
                         // bindJob does not reach a child that already exists.
                         fundFragment = ApplyReceiptFragment.newInstance(applyId, userName, userMobile, applyState, role);
                         FragmentManager fm = getChildFragmentManager(); //作用执行Fragment的add remove attach detach replace 操作
                         FragmentTransaction transaction = fm.beginTransaction();
                         transaction.replace(R.id.contianer, fundFragment);
                         transaction.commit();
                     }else {
                         fundFragment.setApplyStatus(applyState);
                     }
                     // Runs on every successful fund reload, after the child is handled, and reads
                     // the fundDetail just parsed.
                     bindFundDetail();
                 }
             }
         });
    }

    private void bindFundDetail() {
        // The icon is the same in every state. Only states 2 and 4 change the texts, and once the
        // left button is hidden in state 4 this method never shows it again.
        stateImage.setImageResource(R.drawable.icon_apply_detail_interview);
        if(applyState==2) {
            rightButton.setText("面试通过");
            stateTitle.setText("面试");
        } else if(applyState==4) {
            stateTitle.setText("办签证");
            leftButton.setVisibility(View.GONE);
            rightButton.setText("同意放款");
        }
        numberView.setText(fundDetail.id);
        // createTime is formatted with the pattern yyyy-MM-dd HH:mm through DateUtils.
        timeView.setText(DateUtils.formatTime(fundDetail.createTime, "yyyy-MM-dd HH:mm"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_apply_detail_info:
                // Opens the resume keyed by applyId. SHOWBOTTOM is true only when role is 3.
                Intent intent = new Intent(getBaseActivity(), ResumeActivity.class);
                intent.putExtra("ResumeId", applyId);
                intent.putExtra("RESUMEID_TYPE", 0);
                intent.putExtra("RESUMEID_TYPE_ID", "applyId");
                intent.putExtra("SHOWBOTTOM", role == 3);
                intent.putExtra("RESUME_TYPE", 5);
                startActivity(intent);
                break;
            case R.id.rl_apply_detail_job:
                // Taps are ignored until the job request has succeeded.
                if(job == null)return;
                Intent postIntent = new Intent(getBaseActivity(), PostInfoActivity.class);
                postIntent.putExtra("wid", job.jobId);
                postIntent.putExtra("APPLY_TYPE", true);
                postIntent.putExtra("postinfo", 9);
                startActivity(postIntent);
                break;
            case R.id.sbt_apply_detail_left:
                showCloseDialog();
                break;
            case R.id.sbt_apply_detail_right:
                showConfirmDialog();
                break;
        }
    }


    private void showCloseDialog() {
        ApplyClosePopupWindow popupWindow = new ApplyClosePopupWindow(getBaseActivity());
        popupWindow.show();
        popupWindow.setHintText("标记不合适，应聘将自动关闭，并退款给求职者");
        // On submit, the selected reasons are read first, then the popup is dismissed, then the
        // close request is sent.
        popupWindow.setSubmitListener(() -> submitClose(popupWindow));
    }

    private void submitClose(ApplyClosePopupWindow popupWindow) {
        String reason = popupWindow.getSelectedReasons();
        popupWindow.dismiss();
        closeApply(reason);
    }

    public void closeApply(String reason) {
        // The loading indicator shown here is hidden in parseJson, updateUI and onError, so it
        // ends on every callback path.
        getBaseActivity().onStartLoading();
        ReplaceIdRequest request = new ReplaceIdRequest(ApiConstants.CLOSE_APPLY_URL);
        request.addParam("applyId", applyId);
        request.addParam("reason", reason);
         getNetUtil().request(request, new ApiCallback(1) {
             @Override
             public void parseJson(JSONObject data, boolean isFromCache) throws Exception {
                 super.parseJson(data, isFromCache);
                 getBaseActivity().onEndLoading();
             }
             @Override
             public void updateUI( String response, boolean isFromCache) {
                 super.updateUI( response, isFromCache);
                 getBaseActivity().onEndLoading();
                 // On success the fund detail is reloaded, and a second request is sent to finish
                 // the application.
                 if(mCode==200) {
                     loadFundDetail();
                     completeApply();
                 }
             }

             @Override
             public void onError(VolleyError error) {
                 super.onError(error);
                 getBaseActivity().onEndLoading();
             }
         });
    }

    /**
     * 不合适结束本次替员
     */
    public void completeApply() {
        // applyId is inserted into the URL with String.format on the constant; only eventId
        // travels as a parameter.
        ReplaceDetailRequest request = new ReplaceDetailRequest(String.format(ApiConstants.COMPLETE_APPLY_URL, applyId));
        request.addParam("eventId", applyOrderId);
         getNetUtil().request(request, new ApiCallback() {
             @Override
             public void updateUI(String response, boolean isFromCache) {
                 super.updateUI(response, isFromCache);
                 getBaseActivity().onEndLoading();
                 if(mCode==200){
                     // Success posts code 6. Any other code shows the server's message as a toast.
                     EventBus.getDefault().post(new ReplaceActionEvent(6));
                 }else {
                     ToastUtils.getInstance().setMessage(message).show();
                 }
             }

             @Override
             public void onError(VolleyError error) {
                 super.onError(error);
                 getBaseActivity().onEndLoading();
             }
         });
    }

    private void showConfirmDialog() {
        String dialogTitle = "";
        String agreedHint = "";
        // The title and heading depend on the state. Any state other than 2 or 4 leaves both
        // empty, and its OK button only dismisses.
        if(applyState == 4) {
            dialogTitle = "您是否已与雇主和应聘者沟通确认过本次放款操作？";
            agreedHint = "放款确认";
        } else if(applyState == 2) {
            dialogTitle = "请核实求职者信息，通过后将进入办签证阶段";
            agreedHint = "温馨提示";
        }
        dialog = new SaveMessagePopupWindow(getBaseActivity());
        dialog.show();
        dialog.setTitleHintHidden(false);
        dialog.setTitleHint(agreedHint);
        // State 4 gets payment-specific button texts; every other state gets the generic cancel
        // and confirm texts.
        if(applyState == 4) {
            dialog.setCancelText("我再想想");
            dialog.setOkText("立即放款");
        } else {
            dialog.setCancelText("取消");
            dialog.setOkText("确定");
        }
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setTitle(dialogTitle);
        // applyState is read when OK is tapped, not when the dialog is built, and the dialog is
        // dismissed before the request is sent.
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(applyState == 4) {
                    confirmPayment();
                } else if(applyState == 2) {
                    passInterview();
                }
            }
        });
    }

    /**
     * 通过面试
     */
    private void passInterview() {
        getBaseActivity().onStartLoading();
        ReplaceApplyRequest request = new ReplaceApplyRequest(ApiConstants.PASS_INTERVIEW_URL, applyId);
        getNetUtil().request(request, new ApiCallback(1) {
            @Override
            public void updateUI(String response, boolean isFromCache) {
                super.updateUI(response, isFromCache);
                getBaseActivity().onEndLoading();
                if(mCode==200){
                    // The state is set to 4 before reloading, so the reload's bindFundDetail and
                    // the child's setApplyStatus show the next stage. The next confirm dialog then
                    // becomes the payment one.
                    applyState = 4;
                    EventBus.getDefault().post(new ReplaceActionEvent(4));
                    loadFundDetail();
                }
            }
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                getBaseActivity().onEndLoading();
            }
        });
    }

    /**
     * 确认放款
     */
    private void confirmPayment() {
        getBaseActivity().onStartLoading();
        ReplaceDetailRequest request = new ReplaceDetailRequest(ApiConstants.CONFIRM_PAYMENT_URL);
        // The order id is sent under the receiptId key.
        request.addParam("receiptId", applyOrderId);

         getNetUtil().request(request, new ApiCallback() {
             @Override
             public void updateUI( String response, boolean isFromCache) {
                 super.updateUI( response, isFromCache);
                 getBaseActivity().onEndLoading();
                 if(mCode==200){
                     // Success posts code 5 without reloading anything here. Any other code shows
                     // the server's message as a toast.
                     EventBus.getDefault().post(new ReplaceActionEvent(5));
                 }else {
                     ToastUtils.getInstance().setMessage(message).show();
                 }
             }
             @Override
             public void onError(VolleyError error) {
                 super.onError(error);
                 getBaseActivity().onEndLoading();
             }
         });
    }
}

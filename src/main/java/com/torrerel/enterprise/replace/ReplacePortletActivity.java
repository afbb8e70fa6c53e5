/*
 * Drives a multi-step task flow. A six-step progress bar sits above one container, and a different
 * fragment goes into that container for each state from 0 to 5. initView draws the bar and calls
 * loadStepInfo, whose server status becomes the first state. After that, ReplaceActionEvent posts
 * store ids, sign up, start the payment chain (receipt, union order, PayHelper) or show the finish
 * view. applyId, eventId, price, jobId and resumeId are shared fields: server responses fill them,
 * and later requests and fragments read them. Back presses and the title-bar button both open a
 * confirmation popup, which either closes the activity or calls two give-up endpoints in turn.
 */
package com.torrerel.enterprise.replace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.orders.model.PayHelper;
import com.torrerel.enterprise.orders.type.PrimaryOrderType;
import com.torrerel.enterprise.orders.type.SecondaryOrderType;
import com.torrerel.enterprise.replace.event.ReplaceActionEvent;
import com.torrerel.enterprise.replace.request.ReplaceApplyRequest;
import com.torrerel.enterprise.replace.request.ReplaceStepRequest;
import com.torrerel.enterprise.replace.request.ReplaceTaskRequest;
import com.torrerel.enterprise.replace.fragment.ReplaceApplyFragment;
import com.torrerel.enterprise.replace.fragment.ReplaceFinishFragment;
import com.torrerel.enterprise.replace.fragment.ReplacePayFragment;
import com.torrerel.enterprise.replace.model.ReplaceSignupModel;
import com.torrerel.enterprise.replace.model.ReplaceStepModel;
import com.torrerel.enterprise.replace.ui.ReplaceApplyPostManageFragment;
import com.torrerel.enterprise.replace.ui.ReplaceResumeFragment;
import com.torrerel.enterprise.replace.widget.HorizontalStepView;
import com.torrerel.enterprise.replace.widget.step.StepItem;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 任务详情流程
 */
public class ReplacePortletActivity extends BaseActivity {
    /**
     * Found in initView and redrawn by setStep on every state change.
     */
    private HorizontalStepView stepView;
    //参数
    private String type;


    private ReplaceStepModel stepModel;
    private ReplaceSignupModel signupModel;

    /**
     * One of 0 to 5 as set by setState; showPopup reads it to decide whether giving up needs the
     * server.
     */
    private int state;//管理栈状态
    /**
     * Filled from the apply receipt by either load call, narrowed from double to float, and passed
     * to ReplacePayFragment in state 3.
     */
    private float price;//报名金额
    /**
     * The bundle is optional; getBundle reads its "type" entry, which loadStepInfo puts into the
     * step-info URL.
     */
    public static void onStartActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ReplacePortletActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Six titles, so setStep(6) marks every step done and setStep(0) marks none.
     */
    private String[] stepTitles = new String[]{"招聘岗位", "代工人应聘", "订单支付", "面试确认", "放款办结", "任务完成"};

    private BaseWhiteTitleBar titleBar;
    /**
     * Must be set before setState(5), which passes it to ReplaceFinishFragment.
     */
    private boolean isAbandoned;//是否放弃任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ReplaceActionEvent drives every state change after the first load. Unregistering in
        // onDestroy stops the bus from keeping a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // getString falls back to "4" when the key is absent or holds null. With no extras at
            // all, type stays null and loadStepInfo formats the text "null" into the URL.
            type = extra.getString("type", "4");
        }
    }


    //不允许滑动关闭
    @Override
    protected boolean slideFinish() {
        return false;
    }

    /**
     * EventBus calls this on the posting thread by default, and setState commits fragment
     * transactions, so posts are expected from the main thread.
     */
    @Subscribe
    public void refreshStates(ReplaceActionEvent event) {
        switch (event.actionType) {
            case 1:
                // The stored jobId is sent later by loadSignupInfo, once case 2 arrives.
                jobId = event.postId;
                setState(0);
                break;
            case 2:
                // loadSignupInfo needs both jobId and resumeId, and on success it moves to state
                // 3.
                resumeId = event.resumeId;
                loadSignupInfo();
                break;
            case 3:
                // Starts the payment chain: receipt, then union order, then the PayHelper call.
                loadApplyReceipt();
                break;
            case 4:
                // Marks five of the six steps done without changing state or the shown fragment.
                setStep(5);
                //隐藏操作
                titleBar.setRightImageVisible(false);
                break;
            case 5:
                // Both cases show the finish fragment; only the flag passed to it differs.
                isAbandoned = false;
                setState(5);//结束界面
                break;
            case 6:
                isAbandoned = true;
                setState(5);//结束界面
                break;
        }
    }

    public void setStep(int step) {
        // setStep(3), for example, marks the first three titles done and the last three undone.
        List<StepItem> models = new ArrayList<>();
        for (int i = 0; i < stepTitles.length; i++) {
            if (i < step) {
                models.add(new StepItem(stepTitles[i], StepItem.STATE_DONE));
            } else {
                models.add(new StepItem(stepTitles[i], StepItem.STATE_UNDONE));
            }
        }
        stepView.setSteps(models);
    }

    /**
     * Maps state to the steps marked done: 0→2, 1→1, 2→4, 3→3, 4→5, 5→6. A value outside 0..5 is
     * stored but commits nothing, so the shown fragment stays.
     */
    public void setState(int v) {
        state = v;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (state == 1) {//选择职位
            setStep(1);
            transaction.replace(R.id.contianer, ReplaceApplyPostManageFragment.newInstance());
            transaction.commit();
            return;
        }
        if (state == 3) {//支付
            setStep(3);
            transaction.replace(R.id.contianer, ReplacePayFragment.newInstance(price));
            transaction.commit();
            return;
        }
        if (state == 2 || state == 4) {//申请进度
            titleBar.setRightImageVisible(false);
            if (state == 2) {
                setStep(4);
            } else {
                setStep(5);
            }
            // eventId and applyId must already have come from loadStepInfo or loadSignupInfo, or
            // the fragment gets null ids.
            transaction.replace(R.id.contianer, ReplaceApplyFragment.newInstance(eventId, applyId, state));
            transaction.commit();
            return;
        }
        if (state == 5) {//任务结束
            setStep(6);
            transaction.replace(R.id.contianer, ReplaceFinishFragment.newInstance(isAbandoned));
            transaction.commit();
            // Once the task is over, the right-hand give-up button is removed so the popup can
            // only be reached by the back key.
            titleBar.setRightImageVisible(false);
            return;
        }
        if (state == 0) {//选择简历
            setStep(2);
            transaction.replace(R.id.contianer, ReplaceResumeFragment.newInstance());
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never closes the activity directly; every exit through it goes via the
        // confirmation popup.
        showPopup();
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_replace_portlet);
        titleBar = (BaseWhiteTitleBar) findViewById(R.id.title_bar);
        // The back arrow is hidden and the right image is wired to onBackPressed, so leaving goes
        // through showPopup.
        titleBar.hideBackImage();
        titleBar.showRightImage();
        titleBar.setRightImageResource(R.drawable.icon_replace_back);
        titleBar.setTitle(getResources().getString(R.string.replace_title));
        titleBar.setRightImageOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        stepView = (HorizontalStepView) findViewById(R.id.step_view);
        // The bar shows one step done until loadStepInfo answers and setState redraws it.
        setStep(1);

        loadStepInfo();
    }

    @Override
    public void onClick(int resId) {
        super.onClick(resId);
    }

    public void showPopup() {
        final SaveMessagePopupWindow popup = new SaveMessagePopupWindow(this);
        popup.show();
        popup.setTitleHintHidden(false);
        popup.setTitleHint("任务终结提示");
        popup.setCancelText("我再想想");
        popup.setOkText("果断放弃");
        popup.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setTitle("您是否要放弃本次任务，放弃后将无法获得任务奖励");
        popup.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // States 0, 1 and 5 hold no application to cancel, so the activity just closes.
                // States 2, 3 and 4 call applyNotSuitable with an empty reason; only when it and
                // replaceGiveup both return 200 does the activity finish.
                if (state == 1 || state == 0 || state == 5) {
                    finish();
                } else {
                    applyNotSuitable("");
                }
            }
        });
    }

    private String jobId;
    private String resumeId;
    private String applyId;

    /**
     * Only a 200 reply goes on to replaceGiveup; any other reply or error leaves the activity open
     * on its current state.
     */
    public void applyNotSuitable(String reason) {
        ReplaceApplyRequest request = new ReplaceApplyRequest(ApiConstants.APPLY_NOT_SUITABLE);
        request.addParam("applyId", applyId);
        request.addParam("reason", reason);
        netUtil.request(request, new ApiCallback(1) {
            @Override
            public void updateUI(String msg, boolean isFromCache) {
                super.updateUI(msg, isFromCache);
                if (mCode == 200) {
                    replaceGiveup();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    private String eventId;

    /**
     * applyId goes into the URL path and eventId into the parameters; a 200 reply closes the
     * activity, and any other reply shows the server message.
     */
    public void replaceGiveup() {
        ReplaceTaskRequest request = new ReplaceTaskRequest(String.format(ApiConstants.REPLACE_GIVE_UP, applyId));
        request.addParam("eventId", eventId);
        netUtil.request(request, new ApiCallback() {
            @Override
            public void updateUI(String msg, boolean isFromCache) {
                super.updateUI(msg, isFromCache);
                onEndLoading();
                if (mCode == 200) {
                    finish();
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onEndLoading();
            }
        });
    }

    /**
     * servantId comes from the signed-in user, and jobId and resumeId come from events 1 and 2.
     */
    private void loadSignupInfo() {
        ReplaceTaskRequest request = new ReplaceTaskRequest(ApiConstants.REPLACE_SIGNUP);
        request.addParam("servantId", UserManager.getInstance().getZcqUid());//当前接单用户
        request.addParam("jobId", jobId);
        request.addParam("resumeId", resumeId);

        netUtil.request(request, new ApiCallback() {
            @Override
            public void parseJson(JSONObject json, boolean isFromCache) throws Exception {
                super.parseJson(json, isFromCache);
                if (mCode == 200) {
                    JSONObject dataJson = json.optJSONObject("data");
                    // Cleared on every 200 reply so a model from an earlier signup is never reused
                    // when data is missing.
                    signupModel = null;
                    if (dataJson != null) {
                        signupModel = GsonUtils.parseJsonWithGson(dataJson.toString(), ReplaceSignupModel.class);
                    }
                }
            }

            @Override
            public void updateUI(String msg, boolean isFromCache) {
                super.updateUI(msg, isFromCache);
                onEndLoading();
                if (mCode == 200) {
                    if (signupModel != null && signupModel.getApplyReceipt() != null) {
                        applyId = signupModel.getApplyReceipt().getSeekerApplyId();//申请id
                        price = (float) signupModel.getApplyReceipt().getPrice();
                        eventId = signupModel.getApplyReceipt().getId();
                    }
                    // Moves to payment on any 200 reply. Without a receipt, applyId, price and
                    // eventId keep their earlier values, 0 or null if they were never set.
                    setState(3);
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                onEndLoading();
            }
        });
    }

    /**
     * The server's status becomes the first state, so only a value from 0 to 5 shows a fragment.
     */
    private void loadStepInfo() {
        ReplaceStepRequest request = new ReplaceStepRequest(String.format(ApiConstants.REPLACE_STEP_INFO, type));

        netUtil.request(request, new ApiCallback() {
            @Override
            public void parseJson(JSONObject json, boolean isFromCache) throws Exception {
                super.parseJson(json, isFromCache);
                if (mCode == 200) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        stepModel = GsonUtils.parseJsonWithGson(dataJson.toString(), ReplaceStepModel.class);
                    }
                }
            }

            @Override
            public void updateUI(String msg, boolean isFromCache) {
                super.updateUI(msg, isFromCache);
                // A 200 reply without a data object leaves stepModel null and falls through to the
                // toast.
                if (mCode == 200 && stepModel != null) {
                    int stepState = stepModel.getStatus();
                    if (stepModel.getApplyReceipt() != null) {
                        price = (float) stepModel.getApplyReceipt().getPrice();//申请价格
                        applyId = stepModel.getApplyReceipt().getSeekerApplyId();//申请id
                        eventId = stepModel.getApplyReceipt().getId();
                    }
                    setState(stepState);
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    boolean isRequesting;

    /**
     * eventId, from an earlier receipt, goes into the URL. The loading indicator started here is
     * ended by this callback on failure, but on success it is left for createPayOrder to end.
     */
    private void loadApplyReceipt() {
        String url = String.format(ApiConstants.APPLY_RECEIPT_INFO, eventId);
        PrimaryOrderType request = new PrimaryOrderType(url);
        netUtil.request(request, new ApiCallback() {
            String applyReceiptInfo;

            @Override
            public void onStarted() {
                super.onStarted();
                onStartLoading("数据加载中，请稍后...");
            }

            @Override
            public void parseJson(JSONObject json, boolean success) throws Exception {
                super.parseJson(json, success);
                if (mCode == 200) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        // optString returns an empty string when the key is absent, and
                        // createPayOrder sends that string as orderInfoList.
                        applyReceiptInfo = dataJson.optString("applyReceiptInfo");
                    }
                }
            }

            @Override
            public void updateUI(String msg, boolean success) {
                super.updateUI(msg, success);
                if (mCode == 200) {
                    createPayOrder(applyReceiptInfo);
                } else {
                    onEndLoading();
                    ToastUtils.getInstance().setMessage(message).show();
                    isRequesting = true;
                }
            }

            @Override
            public void onError(VolleyError error) {
                isRequesting = true;
                super.onError(error);
                onEndLoading();
            }
        });
    }

    /**
     * Builds a union order with an empty productList and the receipt info string, then hands
     * orderInfo, totalAmount and unionOrderId to PayHelper.getOrderSing.
     */
    private void createPayOrder(String applyReceiptInfo) {
        SecondaryOrderType request = new SecondaryOrderType(ApiConstants.CREATE_UNION_ORDER);
        request.addParam("productList", "");
        request.addParam("orderInfoList", applyReceiptInfo);

        netUtil.request(request, new ApiCallback() {
            String unionOrderId;
            double totalAmount;
            String orderInfo;

            @Override
            public void onStarted() {
                super.onStarted();
                onStartLoading("数据加载中，请稍后...");
            }

            @Override
            public void parseJson(JSONObject json, boolean success) throws Exception {
                super.parseJson(json, success);
                if (mCode == 200) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        unionOrderId = dataJson.optString("unionOrderId");
                        // optDouble returns NaN when totalAmount is absent, and that NaN reaches
                        // PayHelper.
                        totalAmount = dataJson.optDouble("totalAmount");
                        orderInfo = dataJson.optString("orderInfo");
                    }
                }
            }

            @Override
            public void updateUI(String msg, boolean success) {
                super.updateUI(msg, success);
                if (mCode == 200) {
                    PayHelper.getOrderSing(ReplacePortletActivity.this, orderInfo, totalAmount,
                            unionOrderId);
                    EventTracker.reportUserEvent("支付保证金页面", "点击支付", 102008,
                            EventTracker.toSingleMap("orderInfo", orderInfo));
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
                isRequesting = true;
                // The loading indicator is ended here on both outcomes, including the indicator
                // left on by loadApplyReceipt.
                onEndLoading();
            }

            @Override
            public void onError(VolleyError error) {
                isRequesting = true;
                super.onError(error);
                onEndLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 with request code 201 counts as a finished payment; it then moves
        // to state 2, which marks four steps done and shows ReplaceApplyFragment.
        if (resultCode == 200 && requestCode == 201) {
            PayHelper.onPaySuccess(this, data);
            setState(2);
        }
    }
}

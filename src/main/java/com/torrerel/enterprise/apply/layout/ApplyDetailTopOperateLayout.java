/*
 * A two-button action bar for an application detail screen. bindApplyId stores the id and the
 * operate flag, then fetches the applicant's status; the response fills the status, role,
 * privilege and deposit fields, is broadcast as an ApplyStatusEvent, and drives refreshButtons,
 * which picks each button's label and visibility. onClick decides what to do by comparing a
 * button's current text with those same labels, so the label is the state. A click either opens
 * BcApplyInterviewFailedActivity or shows a confirm popup, and that popup's OK runs a server call
 * which posts ApplyRefreshEvent(5) when it completes.
 */
package com.torrerel.enterprise.apply.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyRefreshEvent;
import com.torrerel.enterprise.apply.event.ApplyStatusEvent;
import com.torrerel.enterprise.apply.model.ApplyStatusRoleModel;
import com.torrerel.enterprise.apply.ui.ApplyDetailsActivity;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.bcapply.ui.BcApplyInterviewFailedActivity;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.retrofit.exception.ApiException;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请详情顶部操作按钮布局
 */
public class ApplyDetailTopOperateLayout extends LinearLayout implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private String applyId;
    private SuperButton leftButton;
    private SuperButton rightButton;

    /**
     * applyRole, applyStatus, operatePriv and depositPaid are written only in loadApplyStatus and
     * read by refreshButtons and showConfirmDialog, so they hold their default zero or false until
     * the first response arrives.
     */
    private int applyRole; //求职者所处角色
    private int applyStatus;//求职者所处节点
    private boolean operatePriv;//是否有权限
    private boolean depositPaid; //是否已交全款
    /**
     * Set by bindApplyId; when false, both buttons are hidden at the end of every refreshButtons
     * call, whatever the status.
     */
    private boolean canOperate; //是否启用按钮

    public ApplyDetailTopOperateLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyDetailTopOperateLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating here makes leftButton and rightButton non-null before bindApplyId can lead to
        // refreshButtons.
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.apply_detail_top_operate, this);
        leftButton = (SuperButton) findViewById(R.id.sb_left);
        rightButton = (SuperButton) findViewById(R.id.sb_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Each call replaces the id used by every later request and starts a fresh status load.
     */
    public void bindApplyId(String apply_id, boolean can_operate) {
        applyId = apply_id;
        canOperate = can_operate;
        loadApplyStatus();
    }

    /**
     * 获取入职者所处节点
     */
    private void loadApplyStatus() {
        // The untyped observer hands over the body as Object, which is cast to JsonElement and
        // re-serialized so GsonUtils can map it. A null model returns early, so the fields and
        // buttons keep their previous state. The event is posted before the fields change, so
        // subscribers get the model before the buttons are redrawn.
        ApiClient.getInstance().getBcApplyDeposit(applyId).subscribe(new ApiErrorObserver(context) {
            @Override
            protected void onSafeNext(Object o) {
                super.onSafeNext(o);
                ApplyStatusRoleModel model = GsonUtils.parseJsonWithGson(((JsonElement) o).getAsJsonObject().toString(), ApplyStatusRoleModel.class);
                if (model == null) {
                    return;
                }
                //发送eventBus
                EventBus.getDefault().post(new ApplyStatusEvent(model));

                depositPaid = model.isDepositPayed();
                applyStatus = model.getApplyStatus();
                applyRole = model.getApplyRole();
                operatePriv = model.isOperatePriv();
                refreshButtons();
            }
        });
    }

    /**
     * 办签失败，关闭订单
     */
    private void closeOrder() {
        // Only after this request completes does it open BcApplyInterviewFailedActivity with mode
        // 1. The screening-failure path passes 2, and the interview-failure path uses the overload
        // without a mode.
        ApiClient.getInstance().getBRequestFinishReason(applyId).subscribe(new ApiErrorObserver<JsonElement>(context, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                BcApplyInterviewFailedActivity.onStartActivity(mContext, applyId, 1);
            }
        });
    }

    /**
     * 办签完成，准备出国
     */
    private void prepareDeparture() {
        // Starts a chain: this request, then getMaxPrice, then the status-27 confirm popup, and on
        // OK settleOrder.
        ApiClient.getInstance().getVisaNotPassReason(applyId).subscribe(new ApiErrorObserver<JsonElement>(context, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                getMaxPrice();
            }

            @Override
            protected void apiError(ApiException error) {
                super.apiError(error);
            }
        });
    }

    /**
     * 根据招聘节点、权限和所处角色展示不同按钮
     */
    public void refreshButtons() {
        // Worked cases: status 1, role 2, not paid shows only the right button as 初筛不通过, with the
        // left set INVISIBLE so it keeps its space. The same case with the deposit paid shows both
        // buttons. For status 26 or 27, operatePriv swaps which role qualifies besides 3 and 5:
        // with the privilege role 1 qualifies and role 2 does not, and without it the reverse. So
        // status 26, role 2 with the privilege falls through to the last else, and both buttons
        // become GONE.
        if (applyStatus == 1 && !depositPaid && (applyRole == 2 || applyRole == 5)) {
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("初筛不通过");
        } else if (applyStatus == 1 && depositPaid && (applyRole == 2 || applyRole == 5)) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setText("初筛不通过");
            rightButton.setText("初筛通过");
        } else if (applyStatus == 26 && ((operatePriv ? applyRole == 1 : applyRole == 2) || applyRole == 3 || applyRole == 5)) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setText("面试不通过");
            rightButton.setText("面试通过");
        } else if (applyStatus == 27) {
            if ((operatePriv ? applyRole == 1 : applyRole == 2)
                    || applyRole == 3 || applyRole == 5) {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setText("办签失败-关闭订单");
                rightButton.setText("办签完成-准备出国");
            } else {
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
            }
        } else {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

        // Called on both buttons after their text and visibility are set, even when a button is
        // hidden.
        leftButton.refresh();
        rightButton.refresh();

        // Placed after every branch so it overrides all of them, including the INVISIBLE left
        // button of the first case.
        if (!canOperate) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Labels compared here must match the strings set in refreshButtons exactly; renaming a
        // label in only one place silently makes that button do nothing.
        switch (v.getId()) {
            case R.id.sb_left:
                if (leftButton.getText().equals("初筛不通过")) {
                    //初筛不通过
                    BcApplyInterviewFailedActivity.onStartActivity(context, applyId, 2);
                } else if (leftButton.getText().equals("面试不通过")) {
                    //面试不通过
                    BcApplyInterviewFailedActivity.onStartActivity(context, applyId);
                } else if (leftButton.getText().equals("办签失败-关闭订单")) {
                    //办签失败
                    closeOrder();
                }

                // Tracking runs on every left click, even when the text matched no branch.
                trackClick(leftButton.getText().toString());

                break;
            case R.id.sb_right:
                // 初筛通过 opens the popup with isConfirm true, which leads to sendToFactory. 面试通过
                // opens it with false, which at status 26 leads to sendReviewResult. 办签完成 only
                // reaches the popup after the prepareDeparture requests finish.
                if (rightButton.getText().equals("初筛不通过")) {
                    //初筛不通过
                    BcApplyInterviewFailedActivity.onStartActivity(context, applyId, 2);
                } else if (rightButton.getText().equals("初筛通过")) {
                    //初筛通过
                    showConfirmDialog(true);
                } else if (rightButton.getText().equals("面试通过")) {
                    showConfirmDialog(false);
                } else if (rightButton.getText().equals("办签完成-准备出国")) {
                    // 准备出国
                    prepareDeparture();
                }

                trackClick(rightButton.getText().toString());

                break;
        }
    }

    /**
     * Written only by getMaxPrice and read only for the status-27 popup title, which is reached
     * only through getMaxPrice.
     */
    private boolean isMaxPriceMissing;

    /**
     * 获取最大收款金额后弹出办结确认框
     */
    private void getMaxPrice() {
        ApiClient.getInstance().getBcApplyDetail(applyId).subscribe(new ApiErrorObserver(context) {
            @Override
            protected void onSafeNext(Object o) {
                super.onSafeNext(o);
                JsonObject jsonObject = ((JsonElement) o).getAsJsonObject();
                double maxPrice = jsonObject.get("maxPrice").getAsDouble();
                // Example: maxPrice 0 gives true and a plain settle question; maxPrice 1500 gives
                // false and the warning that uncollected service fees can no longer be collected.
                isMaxPriceMissing = maxPrice <= 0;
                showConfirmDialog(false);
            }
        });
    }

    /**
     * 显示确认弹窗
     */
    private void showConfirmDialog(final boolean isConfirm) {
        // isConfirm true chooses the title by role (2, 5, otherwise empty); false chooses it by
        // status (27, 26, otherwise empty). The button labels below depend only on status, not on
        // isConfirm.
        String title;
        String confirm;
        if (isConfirm) {
            if (applyRole == 2) {
                title = "通过后，将送人给发岗商家。发岗商家在面试阶段可查看该应聘信息";
            } else if (applyRole == 5) {
                title = "请核实求职者信息，通过后将进入面试阶段";
            } else {
                title = "";
            }
        } else {
            if (applyStatus == 27) {
                if (isMaxPriceMissing) {
                    title = "您是否确认该订单办结？";
                } else {
                    title = "还有未收完的总服务费，办结后无法继续收款。\n是否确认办结？";
                }
            } else if (applyStatus == 26) {
                title = "请核实该用户信息，并确保该用户已参加面试！确定后将发送面试通过通知";
            } else {
                title = "";
            }
        }
        // Requires the host context to be a BaseActivity; any other context throws
        // ClassCastException here.
        SaveMessagePopupWindow dialog = new SaveMessagePopupWindow((BaseActivity) context);
        dialog.show();
        dialog.setTitleHintHidden(false);
        if (applyStatus == 27) {
            dialog.setCancelText("关闭");
            dialog.setOkText("办结完成");
        } else {
            dialog.setCancelText("取消");
            dialog.setOkText("确定");
        }

        dialog.setCancelListener(v -> dialog.dismiss());
        dialog.setTitle(title);
        // The popup is dismissed before routing. For isConfirm false, a status other than 26 or 27
        // runs nothing.
        dialog.setOkListener((view) -> {
            dialog.dismiss();

            if (isConfirm) {
                sendToFactory();
            } else {
                if (applyStatus == 27) {
                    settleOrder();
                } else if (applyStatus == 26) {
                    sendReviewResult(applyId);
                }
            }
        });
    }

    /**
     * 办结订单
     */
    public void settleOrder() {
        // Public, unlike the other actions. On completion it posts the same ApplyRefreshEvent(5)
        // as sendReviewResult and sendToFactory.
        ApiClient.getInstance().finishBRequest(applyId).subscribe(new ApiErrorObserver<JsonElement>(context, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new ApplyRefreshEvent(5));
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
            }
        });
    }

    /**
     * 发送面试审核结果
     */
    private void sendReviewResult(String applyId) {
        // The interview pass goes through passAudition. On completion it posts the shared refresh
        // event.
        ApiClient.getInstance().passAudition(applyId).subscribe(new ApiErrorObserver<JsonElement>(context, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new ApplyRefreshEvent(5));
            }
        });
    }

    /**
     * 送给发岗商家
     */
    private void sendToFactory() {
        // Sends an empty string as the second argument; on completion it posts the shared refresh
        // event.
        ApiClient.getInstance().passApply(applyId, "").subscribe(new ApiErrorObserver<JsonElement>(context, true) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                EventBus.getDefault().post(new ApplyRefreshEvent(5));
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
            }
        });
    }

    /**
     * 添加点击统计
     */
    private void trackClick(String content) {
        // The analytics call is static and made only when the host is ApplyDetailsActivity. Any
        // exception is caught and printed, so tracking cannot interrupt a click that has already
        // run its action.
        try {
            if (context instanceof ApplyDetailsActivity) {
                ApplyDetailsActivity.addClickAnalytics(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

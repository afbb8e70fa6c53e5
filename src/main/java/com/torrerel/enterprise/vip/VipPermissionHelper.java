/*
 * Static helpers that each send one ApiClient request and subscribe an ApiErrorObserver to it. On
 * success they either hand the result to the caller or show a PromptDialog through PopupHelper.
 * The quota checks compare a total with its used count and call the listener only while some quota
 * remains. Listener calls use code 0 with data on success and code 1 with null on error. Dialog
 * buttons carry numeric tags, which each request's handler maps to an upgrade page, an auth popup
 * or a rights web page.
 */
package com.torrerel.enterprise.vip;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.merchantexperience.auth.MerchantAuthRouter;
import com.torrerel.enterprise.post.model.CompanyPowerNumModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.vip.servicemodel.PostCountRM;
import com.torrerel.enterprise.vip.ui.VipOrderPayActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

/**
 * vip权限校验
 */
public class VipPermissionHelper {

    /**
     * No listener is taken here: the response is read as a JSON object with a boolean isPay, and
     * the outcome is either navigation or a dialog.
     */
    public static void checkPayStatus(final Context context, final String orderNo, final int type) {
        ApiClient.getInstance().getBrokerOrderStatus(orderNo).subscribe(new ApiErrorObserver(context, true) {
            @Override
            protected void onSafeNext(Object response) {
                handleUpgradeResult((JsonElement) response);
            }

            protected void handleUpgradeResult(JsonElement result) {
                // The override above replaces the base onSafeNext, so the base handling is run
                // here first.
                super.onSafeNext(result);
                if (result.getAsJsonObject().get("isPay").getAsBoolean()) {
                    // When the order is paid, VipOrderPayActivity opens with the same order number
                    // and type.
                    VipOrderPayActivity.onStartActivity(context, orderNo, type);
                } else {
                    PromptDialog dialog = new PromptDialog(context);
                    // Cancel is tagged 1 and confirm is tagged 0, and only tag 0 triggers an
                    // action.
                    dialog.setBuilder(
                            DialogBuilder.create()
                                    .setContent("您当前账号无此权益，升级后可操作。是否升级？")
                                    .setCancelButton("取消", 1)
                                    .setConfirmButton("去升级", 0)
                                    .setCallBackListener((tag, which) -> handleUpgradeDialog(context, tag, which)));
                    PopupHelper.showPopup(context, dialog);
                }
            }

            private void handleUpgradeDialog(Context context, Object tag, int which) {
                if (which == 0) {
                    H5Urls.openUpgradeSelect(context);
                }
            }
        });
    }
    public static void getPostCount(Context context, CallBackListener<PostCountRM> listener) {
        getPostCountChecked(context, listener, true);
    }

    /**
     * When checkEnabled is false, the listener receives the result however many posts remain.
     */
    public static void getPostCountChecked(final Context context, final CallBackListener<PostCountRM> listener, final boolean checkEnabled) {
        ApiClient.getInstance().getPostCount().subscribe(new ApiErrorObserver(context) {
            @Override
            protected void onSafeNext(Object response) {
                handlePostCount((PostCountRM) response);
            }

            protected void handlePostCount(PostCountRM result) {
                super.onSafeNext(result);
                if (checkEnabled) {
                    // Remaining quota is totalAmount minus totalUseAmount: 5 and 5 give 0, which
                    // counts as the limit; 5 and 3 give 2, which goes to the listener. At the
                    // limit, users without the employee role get neither a dialog nor a listener
                    // call.
                    if ((result.totalAmount - result.totalUseAmount) <= 0) {
                        if (UserManager.getInstance().isEmployeeRole()) {
                            PromptDialog dialog = new PromptDialog(context);
                            DialogBuilder builder = DialogBuilder.create();
                            // VIP users only see the limit, with cancel hidden and no callback;
                            // other users get an upgrade offer on a button tagged 0.
                            if (UserManager.getInstance().isVip()) {
                                String message = "您发布岗位已达上限（上限为" + result.totalAmount + "个）";
                                builder.setContent(message);
                                builder.hideCancel();
                            } else {
                                builder.setContent("您发布岗位已达上限（上限为" + result.totalAmount + "个）。升级为付费商家可发布更多岗位，是否去升级？")
                                        .setConfirmButton("去升级", 0)
                                        .setCallBackListener((tag, which) -> handlePostCountDialog(context,tag,which));
                            }
                            dialog.setBuilder(builder);
                            PopupHelper.showPopup(context, dialog);
                        }
                    } else {
                        listener.callBack(result, 0);
                    }
                } else {
                    listener.callBack(result, 0);
                }
            }

            private void handlePostCountDialog(Context context, Object tag, int which) {
                if (which == 0) {
                    // On confirm, evaluation-version users get the auth popup, but only when the
                    // context is a BaseActivity; everyone else goes to upgrade selection.
                    if (UserManager.getInstance().isEvaluationVersion()) {
                        if (context instanceof BaseActivity) {
                            MerchantAuthRouter.showAuthPopup(((BaseActivity) context));
                        }
                    } else {
                        H5Urls.openUpgradeSelect(context);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Failure is reported as (null, 1) when a listener was given.
                if (listener != null) {
                    listener.callBack(null, 1);
                }
            }
        });
    }


    /**
     * Passes the price JSON object for priceId straight to the listener with code 0, or reports
     * (null, 1) on error.
     */
    public static void requestById(int priceId, Context context, final CallBackListener<JsonObject> listener) {
        ApiClient.getInstance().getVipPrice(priceId).subscribe(new ApiErrorObserver(context) {
            @Override
            protected void onSafeNext(Object response) {
                handleJsonResult((JsonElement) response);
            }

            protected void handleJsonResult(JsonElement result) {
                super.onSafeNext(result);
                listener.callBack(result.getAsJsonObject(), 0);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                listener.callBack(null, 1);
            }
        });
    }
    /**
     * 是否具有岗位发布权限
     */
    public static void checkAgentPowerNum(final Context context, final CallBackListener<CompanyPowerNumModel> listener) {
        ApiClient.getInstance().getCompanyPowerNum().subscribe(new ApiErrorObserver(context) {

            @Override
            protected void onSafeNext(Object response) {
                handleAgentPowerNum((CompanyPowerNumModel) response);
            }

            protected void handleAgentPowerNum(CompanyPowerNumModel result) {
                super.onSafeNext(result);
                PromptDialog dialog = new PromptDialog(context);
                DialogBuilder builder = DialogBuilder.create();
                // Remaining is amount minus useAmount. An amount of 0 gets its own message, and
                // otherwise the text depends on user.authType (1, 2 or any other value) and on VIP
                // status.
                if (result.amount - result.useAmount <= 0) {
                    if (result.amount == 0) {
                        builder.setContent("您还没有代理岗位权限，升级后享受更多权益。").setConfirmButton("去升级", 3);
                    } else {
                        UserModel user = UserManager.getInstance().getUser();
                        if (user.authType == 1) {
                            if (UserManager.getInstance().isVip()) {
                                // Only this branch, VIP with authType 1, uses tag 0, which opens
                                // the rights web page; every other message uses tag 3, which opens
                                // upgrade selection.
                                builder.setContent("代理岗位数量已达上限，会员等级越高岗位数量越多").setConfirmButton("查看详情", 0);
                            } else {
                                builder.setContent("代理岗位数量已达上限，您可能过升级为合作商家获得更多岗位数量。").setConfirmButton("去升级", 3);
                            }
                        } else if (user.authType == 2) {
                            if (UserManager.getInstance().isVip()) {
                                builder.setContent("代理岗位数量已达上限，您可能过升级为合作商家获得更多岗位数量。").setConfirmButton("去升级", 3);
                            } else {
                                builder.setContent("代理岗位数量已达上限，您可通过升级为付费版获得更多岗位数量。").setConfirmButton("去升级", 3);
                            }
                        } else {
                            builder.setContent("代理岗位数量已达上限，您可通过升级获得更多岗位数量。").setConfirmButton("去升级", 3);
                        }
                    }
                    // The callback is set after the branches, so every variant shares one tag
                    // handler.
                    builder.setCallBackListener((tag, which) -> handleAgentPowerDialog(context, tag, which));
                    dialog.setBuilder(builder);
                    PopupHelper.showPopup(context, dialog);
                } else {
                    listener.callBack(result, 0);
                }
            }

            private void handleAgentPowerDialog(Context context, Object tag, int which) {
                if (which == 0) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("h5_url", H5Urls.RANK_RIGHTS_URL);
                    intent.putExtra("h5_TITLE", "更多权益");
                    // Android requires FLAG_ACTIVITY_NEW_TASK when the context is not an Activity,
                    // so the flag lets this start work from any context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (which == 3) {
                    H5Urls.openUpgradeSelect(context);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Unlike getPostCountChecked, this calls the listener without a null check, so a
                // listener is required.
                listener.callBack(null, 1);
            }
        });
    }
}

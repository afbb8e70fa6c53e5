/*
 * Runs the flow for calling the phone number attached to a dispatch record. checkCallQuota first
 * asks the server whether a call is allowed; if not it offers a purchase, and if so it fetches the
 * contact numbers and shows a call popup. From that popup the user can either dial after the
 * CALL_PHONE permission is granted, or edit the primary number, which is sent to the server before
 * the contact info is fetched again and the popup reopens. The helper is a singleton, and
 * checkCallQuota stores the context, activity and dispatch id in fields that every later step
 * reads.
 */
package com.torrerel.enterprise.dispatch.b;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.resume.widget.CallPhonePopup;
import com.torrerel.enterprise.resume.widget.PhoneEditPopup;
import com.torrerel.enterprise.vip.ui.VipOrderPayActivity;

public class DispatchCallHelper{

    private static volatile DispatchCallHelper instance;
    /**
     * These three fields are overwritten by each checkCallQuota call, so callbacks still pending
     * from an earlier call use the values of the most recent one.
     */
    private Context context;
    private BaseActivity activity;
    private String dispatchId;

    private DispatchCallHelper(Context context) {
    }

    public static DispatchCallHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DispatchCallHelper.class) {
                if (instance == null) {
                    instance = new DispatchCallHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before any other step, since fetchContactInfo, the popups and dialNumber all
     * read the fields set here.
     */
    public void checkCallQuota(String dispatchId, Context context, BaseActivity baseActivity) {
        this.context = context;
        this.activity = baseActivity;
        this.dispatchId = dispatchId;
        ApiClient.getInstance().getResumeDetail(dispatchId).subscribe(new ApiErrorObserver(context, true) {
            @Override
            protected void onSafeNext(Object o) {
                handleResult((JsonElement) o);
            }

            protected void handleResult(JsonElement data) {
                super.onSafeNext(data);
                JsonObject jsonObject = data.getAsJsonObject();
                // The response's boolean "isCall" decides the path: true goes straight to fetching
                // contact numbers, false shows the purchase prompt.
                boolean isCall = jsonObject.get("isCall").getAsBoolean(); //是否可拨打
                if (isCall) {
                    fetchContactInfo(0);
                } else {
                    PromptDialog dialog = new PromptDialog(mContext);
                    dialog.setBuilder(DialogBuilder.create().setContent("您可拨打简历电话数量已消耗完、是否去购买？").setCancelButton("否", 1)
                            .setConfirmButton("去购买", 0).setCallBackListener(this::onDialogChoice));
                    PopupHelper.showPopup(mContext, dialog);
                }
            }

            private void onDialogChoice(Object data, int which) {
                if (which == 0) {
                    VipOrderPayActivity.onStartActivity(mContext, "MP2019032000006",5);
                }
            }
        });
    }

    /**
     * The status value is sent with the contact query: 0 on the first fetch or after skipping the
     * edit popup, 1 after a new primary number was submitted.
     */
    private void fetchContactInfo(int status) {
        ApiClient.getInstance().queryContactByResume(dispatchId, status).subscribe(new ApiErrorObserver(context, true) {
            @Override
            protected void onSafeNext(Object o) {
                handleResult((JsonElement) o);
            }

            protected void handleResult(JsonElement data) {
                super.onSafeNext(data);
                // The payload is the nested "data" object; when it is absent nothing is shown and
                // the flow stops here.
                data = data.getAsJsonObject().getAsJsonObject("data");
                if (data == null) {
                    return;
                }
                String phone = data.getAsJsonObject().get("phoneNumber").getAsString();
                String masterPhone = data.getAsJsonObject().get("masterPhoneNumber").getAsString();
                String recordId = data.getAsJsonObject().get("recordId").getAsString();
                showCallDialog(phone, masterPhone, recordId);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void showCallDialog(String phone, String masterPhone, String recordId) {
        // The popup is shown only when at least one of the two numbers is non-empty.
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(masterPhone)) {
            return;
        }

        CallPhonePopup callPopup = new CallPhonePopup(activity);
        callPopup.show();
        callPopup.setPhones(phone, masterPhone);
        callPopup.setCancelListener(view -> dismissDialog(callPopup, view));
        // Confirming dials phone, not masterPhone, and passes recordId so the call can be reported
        // afterwards.
        callPopup.setOkListener(view -> requestCallPermission(callPopup, phone, recordId, view));
        // The modify action opens the edit popup prefilled with masterPhone.
        callPopup.setModifyListener(view -> onPrimaryPhoneClick(callPopup, masterPhone, view));
    }

    private static void dismissDialog(CallPhonePopup callPopup, View view) {
        callPopup.dismiss();
    }

    private void requestCallPermission(CallPhonePopup callPopup, String phone, String recordId, View view) {
        callPopup.dismiss();
        RxPermissions rxPermissions = new RxPermissions(activity);
        // requestEach emits one Permission result for CALL_PHONE, which callIfPermitted handles.
        rxPermissions.requestEach(Manifest.permission.CALL_PHONE).subscribe(permission -> callIfPermitted(phone, recordId, permission));
    }

    private void callIfPermitted(String phone, String recordId, Permission permission) throws Exception {
        if (permission.granted) {
            dialNumber(phone, recordId);
        } else if (!permission.shouldShowRequestPermissionRationale) {
            ToastUtils.showToast("请到设置中开启拨打电话权限");
        }
    }

    private void onPrimaryPhoneClick(CallPhonePopup callPopup, String phone, View view) {
        callPopup.dismiss();
        showPhoneInput(phone);
    }

    private void showPhoneInput(String phone) {
        PhoneEditPopup phonePopup = new PhoneEditPopup(activity);
        phonePopup.show();
        // A null or empty number prefills an empty field.
        phonePopup.setPhone(TextUtils.isEmpty(phone) ? "" : phone);
        phonePopup.setCancelListener(view -> onInputSkip(phonePopup, view));
        phonePopup.setOkListener(view -> onInputConfirm(phonePopup, view));
    }

    private void onInputSkip(PhoneEditPopup phonePopup, View view) {
        phonePopup.dismiss();
        // Skipping re-fetches the contact info with status 0, which reopens the call popup with
        // the existing numbers.
        fetchContactInfo(0);
    }

    private void onInputConfirm(PhoneEditPopup phonePopup, View view) {
        String p = phonePopup.phone;
        // Only input of exactly 11 characters is submitted; a 10-character entry marks the popup
        // invalid and keeps it open.
        if (TextUtils.isEmpty(p) || p.length() != 11) {
            phonePopup.setInvalid(true);
        } else {
            phonePopup.dismiss();
            phonePopup.setInvalid(false);
            submitPhone(phonePopup.phone);
        }
    }

    private void submitPhone(String phone) {
        ApiClient.getInstance().updateCallResumePhone(phone).subscribe(new ApiErrorObserver(activity, true) {
            @Override
            protected void onSafeNext(Object o) {
                handleResult((JsonElement) o);
            }

            protected void handleResult(JsonElement data) {
                super.onSafeNext(data);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // onComplete runs only when the update stream completes, not on error, so the
                // contact info is re-fetched with status 1 and the call popup reopens only after
                // the update succeeds.
                fetchContactInfo(1);
            }
        });
    }

    private void dialNumber(String phone, String recordId) {
        try {
            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
            // FLAG_ACTIVITY_NEW_TASK lets the stored context start the call even if it is not an
            // Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The permission is checked again here because dialNumber only starts the call when it
            // is granted at this moment.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.getInstance().setMessage("请允许远行帮APP电话权限").show();
                return;
            }
            context.startActivity(i);
            // The call is reported only after startActivity returns without throwing; any
            // exception skips the report and shows the same permission toast.
            recordCall(recordId);
        } catch (Exception e) {
            ToastUtils.getInstance().setMessage("请允许远行帮APP电话权限").show();
        }
    }

    private void recordCall(String recordId) {
        ApiClient.getInstance().updateCallType(recordId).subscribe(new ApiErrorObserver<Object>(context) {
            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
            }
        });
    }
}

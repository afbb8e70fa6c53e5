/*
 * Shows one staff member's record for editing and runs the actions on it: saving name, phone,
 * email and role, switching login on or off, and deleting. onCreate reads departmentId and userId
 * from the extras made by getBundle, wires the views, then fetches the record. The reply fills
 * staffInfo and a separate deep copy in originalStaffInfo. readInputs pulls the typed text into
 * staffInfo, and leaving compares the two copies to decide whether to confirm first. Saving and
 * deleting post a StaffEvent of type 3 on EventBus and close the screen, and saving also posts
 * Filler.
 */
package com.torrerel.enterprise.staff;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.main.events.Filler;
import com.torrerel.enterprise.staff.event.StaffEvent;
import com.torrerel.enterprise.staff.servicemodel.StaffListSM;
import com.torrerel.enterprise.staff.view.StaffRuleDialog;
import com.torrerel.enterprise.staff.viewmodel.StaffRuleVM;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：员工详情
 */
public class StaffDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Builds the extras that readArguments expects; the keys must match the ones read there, or
     * departmentId and userId stay null.
     */
    public static Bundle getBundle(String departmentId, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("departmentId", departmentId);
        bundle.putString("userId", userId);
        return bundle;
    }

    BaseWhiteTitleBar titleBar;

    EditText nameEditText;
    EditText phoneEditText;
    EditText emailEditText;
    LinearLayout centerLayout;
    TextView ruleTextView;
    ImageView ruleImageView;
    ImageView openImageView;
    ImageView closeImageView;
    TextView deleteTextView;
    TextView manageTextView;
    TextView quitTextView;

    /**
     * Working copy that bindStaff shows and that readInputs and onRoleSelected write into; it
     * stays null until fetchStaff's reply arrives, and most actions return early while it is.
     */
    StaffListSM staffInfo;
    /**
     * Deep copy of the server reply taken before any edit; only tryExit's equals check reads it.
     */
    StaffListSM originalStaffInfo;

    String departmentId;
    /**
     * Taken from the logged-in user rather than the extras; updateInfo passes it as the company
     * for the update call.
     */
    String companyId;
    String userId;

    /**
     * Template whose %s receives the staff name in prepareDelete, which stores the formatted text
     * back into this field.
     */
    String deleteMessage = "%s有以下系统记录，删除 后将无法恢复，是否确定删除？";
    String deleteDetail = "";

    String manageTip = "权限管理需要到电脑端- 公司管理- 人员管理进行修改";
    String quitTip = "离职交接需要到电脑端- 公司管理- 人员管理进行修改";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_activity_detail);
        // The arguments must be read before loadData uses userId, and the views must exist before
        // the reply is bound into them.
        readArguments();
        initViews();
        loadData();
    }

    private void readArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        departmentId = bundle.getString("departmentId");
        userId = bundle.getString("userId");

        UserModel user = UserManager.getInstance().getUser();

        // With no logged-in user companyId stays null, but the screen still loads the record.
        if (user != null) {
            companyId = user.companyId;
        }
    }

    private void loadData() {
        fetchStaff();
    }

    private void fetchStaff() {
        ApiClient.getInstance().getUserAuthInfo(userId)
                .subscribe(new ApiErrorObserver<StaffListSM>(this, true) {
                    @Override
                    protected void onSafeNext(StaffListSM staffListSM) {
                        super.onSafeNext(staffListSM);
                        // A null body is ignored, which leaves the fields empty and staffInfo
                        // null.
                        if (staffListSM == null) {
                            return;
                        }
                        staffInfo = staffListSM;
                        // A copy, so edits to staffInfo leave what the server sent to compare against.
                        originalStaffInfo = GsonUtils.parseJsonWithGson(GsonUtils.toJson(staffListSM), StaffListSM.class);

                        bindStaff();
                    }
                });
    }

    private void bindStaff() {
        if (staffInfo == null) return;
        nameEditText.setText(staffInfo.name);
        // Puts the cursor after the last character of the name.
        nameEditText.setSelection(staffInfo.name.length());
        phoneEditText.setText(staffInfo.mobile);
        emailEditText.setText(staffInfo.email);
        ruleTextView.setText(staffInfo.getRole());

        // enableStatus 1 shows login as on; any other value, such as the 2 written by
        // changeStaffOpen, shows it as off.
        setLoginOpen(staffInfo.enableStatus == 1);

        // For the logged-in user's own record, the center block and the manage and quit actions
        // are hidden; for anyone else's record they are shown.
        if (UserManager.getInstance().getUser().userId.equals(userId)) {
            centerLayout.setVisibility(View.GONE);
            manageTextView.setVisibility(View.GONE);
            quitTextView.setVisibility(View.GONE);
        } else {
            centerLayout.setVisibility(View.VISIBLE);
            manageTextView.setVisibility(View.VISIBLE);
            quitTextView.setVisibility(View.VISIBLE);
        }


    }

    private void initViews() {
        initTitleBar();
        nameEditText = findViewById(R.id.nameEditText);
        phoneEditText = findViewById(R.id.phoneEditText);
        emailEditText = findViewById(R.id.emailEditText);
        centerLayout = findViewById(R.id.centerLayout);
        ruleTextView = findViewById(R.id.ruleTextView);
        ruleImageView = findViewById(R.id.ruleImageView);
        openImageView = findViewById(R.id.openImageView);
        closeImageView = findViewById(R.id.closeImageView);
        deleteTextView = findViewById(R.id.deleteTextView);
        manageTextView = findViewById(R.id.manageTextView);
        quitTextView = findViewById(R.id.quitTextView);

        // Every tap registered here goes to onClick(View), which dispatches by view id.
        deleteTextView.setOnClickListener(this);
        manageTextView.setOnClickListener(this);
        quitTextView.setOnClickListener(this);

        findViewById(R.id.openLayout).setOnClickListener(this);
        findViewById(R.id.closeLayout).setOnClickListener(this);

        findViewById(R.id.ruleLayout).setOnClickListener(this);



    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.staff_manage));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryExit();
            }
        });
        titleBar.setSubmitButtonText("");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit button saves through updateInfo, while the back button goes through
                // tryExit.
                updateInfo();
            }
        });
        titleBar.showSubmitButton();
    }

    private void tryExit() {
        // readInputs first copies the current field text into staffInfo, so the comparison with
        // originalStaffInfo sees unsaved typing as well as a role change.
        readInputs();
        // Before the record has loaded one copy is null, and the screen closes at once. If the
        // copies differ, a prompt appears: position 0 closes without saving, and any other choice
        // keeps the screen open.
        if (staffInfo != null && originalStaffInfo != null && !originalStaffInfo.equals(staffInfo)) {

            PromptDialog promptDialog = new PromptDialog(StaffDetailActivity.this);
            promptDialog
                    .setDialogBuilder(DialogBuilder.create()
                            .setTitle("")
                            .setContent("")
                            .setCallBackListener(new DialogCallBackListener() {
                                @Override
                                public void clickCallBack(Object object, int position) {
                                    if (position == 0) finish();
                                }
                            }));
            PopupHelper.showPopupAtView(this, promptDialog, getRootView());
        } else {
            finish();
        }
    }

    /**
     * Installs two input filters on the given field, replacing any filters it had. The first drops
     * an insertion that is exactly one space, so pasted text containing spaces passes it;
     * returning null keeps the input as typed. The second rejects the whole inserted text whenever
     * its pattern finds a match.
     */
    public static void setEditTextInhibitInputSpaChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {// 输入空格
                    return "";
                }
                return null;// 表示原内容不变
            }
        };

        InputFilter patternFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("");// 禁止输入的内容
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";// 符合正则表达式，返回空，即输入内容为空，不输入字符
                }

                return null;// 不符合正则表达式，则返回null,表示原内容不变
            }
        };
        editText.setFilters(new InputFilter[]{filter, patternFilter});
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one action; openLayout and closeLayout both call changeStaffOpen, with
        // the wanted state.
        switch (v.getId()) {
            case R.id.deleteTextView: {
                prepareDelete();
                break;
            }
            case R.id.manageTextView: {
                showManageDialog();
                break;
            }
            case R.id.quitTextView: {
                showQuitDialog();
                break;
            }
            case R.id.openLayout: {
                changeStaffOpen(true);
                break;
            }
            case R.id.closeLayout: {
                changeStaffOpen(false);
                break;
            }
            case R.id.ruleLayout: {
                showRoleDialog();
                break;
            }
        }
    }

    /**
     * Shows quitTip only. The cancel button is hidden and no callback is set, so the dialog
     * changes nothing.
     */
    private void showQuitDialog() {

        PromptDialog promptDialog = new PromptDialog(StaffDetailActivity.this);
        promptDialog
                .setDialogBuilder(DialogBuilder.create()
                        .setTitle("")
                        .setContent(quitTip)
                        .hideCancel());
        PopupHelper.showPopupAtView(this, promptDialog, getRootView());
    }

    private void showManageDialog() {
        PromptDialog promptDialog = new PromptDialog(StaffDetailActivity.this);
        promptDialog
                .setDialogBuilder(DialogBuilder.create()
                        .setTitle("")
                        .setContent(manageTip)
                        .hideCancel());
        PopupHelper.showPopupAtView(this, promptDialog, getRootView());
    }

    /**
     * 准备删除数据
     */
    private void prepareDelete() {
        // Nothing happens before the record has loaded, since the message needs staffInfo.name.
        if (staffInfo == null) return;
        ApiClient.getInstance().getBusinessData(userId)
                .subscribe(new ApiErrorObserver<JsonElement>(StaffDetailActivity.this) {
                    @Override
                    protected void onSafeNext(JsonElement jsonElement) {
                        super.onSafeNext(jsonElement);
                        // Each value is read with get followed by getAsInt or getAsDouble, so the
                        // reply must be a JSON object carrying all six keys; for a missing key get
                        // returns null and the call throws.
                        JsonObject jsonObject = jsonElement.getAsJsonObject();

                        int jobPublishedCount = jsonObject.get("jobPublishedCount").getAsInt();
                        int applicationReceivedCount = jsonObject.get("applicationReceivedCount").getAsInt();

                        int seekerResumeCount = jsonObject.get("seekerResumeCount").getAsInt();
                        int successCaseCount = jsonObject.get("successCaseCount").getAsInt();
                        double walletBalance = jsonObject.get("walletBalance").getAsDouble();
                        double guarantee = jsonObject.get("guarantee").getAsDouble();

                        // The six values are passed as strings, so a walletBalance of 12.5 arrives
                        // as "12.5". The formatted texts are kept in the fields that
                        // showDeleteDialog reads.
                        deleteMessage = String.format(deleteMessage, staffInfo.name);
                        deleteDetail = String.format(deleteDetail, jobPublishedCount + "", applicationReceivedCount + "", seekerResumeCount + "", successCaseCount + "", walletBalance + "", guarantee + "");

                        showDeleteDialog();
                    }
                });
    }

    private void showDeleteDialog() {
        PromptDialog promptDialog = new PromptDialog(StaffDetailActivity.this);
        promptDialog
                .setDialogBuilder(DialogBuilder.create()
                        .setTitle("")
                        .setContent(deleteMessage)
                        .setSubtitle(deleteDetail)
                        .setCallBackListener((object, position) -> {
                                    onDeleteConfirmed(object, position);
                                }));
        PopupHelper.showPopupAtView(this, promptDialog, getRootView());
    }

    /**
     * Only position 0 starts the delete; any other position does nothing.
     */
    private void onDeleteConfirmed(Object object, int position) {
        if (position == 0) {
            deleteStaff();
        }
    }

    /**
     * 删除员工
     */
    private void deleteStaff() {
        // The reply body is not read. On completion the screen shows a toast, posts StaffEvent
        // type 3 on EventBus and closes.
        ApiClient.getInstance().deleteDepartment(departmentId)
                .subscribe(new ApiErrorObserver<JsonElement>(StaffDetailActivity.this, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.getInstance().setMessage("").show();
                        EventBus.getDefault().post(new StaffEvent(3));
                        finish();
                    }
                });
    }

    /**
     * Offers every key of StaffListSM.roleMap as a choice, in that map's iteration order.
     */
    private void showRoleDialog() {
        StaffRuleDialog dialog = new StaffRuleDialog(this);
        ArrayList<String> roleList = new ArrayList<>();
        for (String role : StaffListSM.roleMap.keySet()) {
            roleList.add(role);
        }
        dialog.setData(new StaffRuleVM<>(roleList, (object, position) -> {
                    onRoleSelected(object, position);
                }
        ));
        PopupHelper.showPopupWindowAt(this,dialog,getRootView());
    }

    /**
     * Position 0 shows the chosen key's text and stores its mapped value in staffInfo.role. The
     * change stays local until updateInfo sends it, and tryExit counts it as an unsaved edit.
     */
    private void onRoleSelected(String object, int position) {
        if (position == 0) {
            ruleTextView.setText(object);
            staffInfo.role = StaffListSM.roleMap.get(object);
        }
    }

    /**
     * Sends the new login state at once, apart from the save button. Only after the call completes
     * is enableStatus set to 1 for on or 2 for off and the dots redrawn, so an error leaves the
     * display as it was.
     */
    public void changeStaffOpen(boolean open) {
        ApiClient.getInstance().setStaffStatus(departmentId, open)
                .subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        EventBus.getDefault().post(new StaffEvent(3));
                        staffInfo.enableStatus = open ? 1 : 2;
                        setLoginOpen(open);
                    }
                });
    }

    /**
     * Exactly one of the two dot images shows as selected: the open one when open is true, and the
     * close one otherwise.
     */
    public void setLoginOpen(boolean open) {
        if (open) {
            openImageView.setImageResource(R.drawable.icon_compay_dot_select);
            closeImageView.setImageResource(R.drawable.icon_compay_dot_unselect);
        } else {
            openImageView.setImageResource(R.drawable.icon_compay_dot_unselect);
            closeImageView.setImageResource(R.drawable.icon_compay_dot_select);
        }
    }

    /**
     * Trims surrounding whitespace, so " abc " is stored as "abc" and a field of only spaces
     * becomes empty, which updateInfo then rejects.
     */
    private void readInputs() {
        if (staffInfo == null) return;
        staffInfo.name = nameEditText.getText().toString().trim();
        staffInfo.mobile = phoneEditText.getText().toString().trim();
        staffInfo.email = emailEditText.getText().toString().trim();
    }

    public void updateInfo() {
        if (staffInfo == null) return;

        readInputs();
        // The checks run in order and stop at the first failure with a toast: name present, name
        // free of what FormatUtils.containsSpecialChar flags, mobile present, email present.
        if (TextUtils.isEmpty(staffInfo.name)) {
            ToastUtils.getInstance().setMessage("").show();
            return;
        }

        if (FormatUtils.containsSpecialChar(staffInfo.name)) {
            ToastUtils.getInstance().setMessage("姓名不能录入数字和特殊字符！").show();
            return;
        }

        if (TextUtils.isEmpty(staffInfo.mobile)) {
            ToastUtils.getInstance().setMessage("请填写手机号").show();
            return;
        }

        if (TextUtils.isEmpty(staffInfo.email)) {
            ToastUtils.getInstance().setMessage("").show();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("name", staffInfo.name);
        params.put("mobile", staffInfo.mobile);
        params.put("avatar", staffInfo.avatar);
        params.put("email", staffInfo.email);
        // The role is sent as the text "true" when role equals 1 and "false" for any other value.
        params.put("isAdmin", (staffInfo.role == 1) + "");

        ApiClient.getInstance().updateStaff(companyId, params)
                .subscribe(new ApiErrorObserver<JsonElement>(StaffDetailActivity.this, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.getInstance().setMessage("").show();
                        // When the edited record belongs to the logged-in user, the cached user
                        // name is changed in place, so later reads through UserManager return the
                        // new name.
                        if (UserManager.getInstance().getUser().userId.equals(userId)) {
                            UserManager.getInstance().getUser().userName = staffInfo.name;
                        }
                        // Filler and StaffEvent type 3 are posted before finish; the saved fields
                        // are sent but never read back from the server.
                        EventBus.getDefault().post(new Filler());
                        EventBus.getDefault().post(new StaffEvent(3));
                        finish();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the title bar's back button, and returning true
        // stops the default close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}

/*
 * Screen where the user chooses whether a new post goes to the direct-hire channel, the post pool,
 * or both, before moving on to ReleasePostActivity. On start it shows each option only if the
 * current user has that permission and fetches that option's quota. An option with quota left is
 * preselected; one with none is deselected and disabled. Taps toggle the two flags, each style
 * update also restyles the next button, and the next button passes both flags and the video flag
 * on and closes this screen.
 */
package com.torrerel.enterprise.manage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.vip.VipPermissionHelper;

public class PublishTypeActivity extends BaseActivity implements View.OnClickListener {
    private TextView publishToCView, publishToBView;
    private TextView nextView;

    private boolean toCSelected = false;
    private boolean toBSelected = false;
    /**
     * Sent on as the isVideoPost extra; this class only reads it.
     */
    boolean videoPost;//是否为视频岗位
    private String workId;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Defaults to an empty string when the "wid" key is missing.
            workId = extras.getString("wid", "");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_publish_type_layout);
        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setTitle("选择发布类别");

        publishToCView = findViewById(R.id.publish_to_c);
        publishToCView.setOnClickListener(this);

        publishToBView = findViewById(R.id.publish_to_b);
        publishToBView.setOnClickListener(this);

        nextView = findViewById(R.id.next_view);
        nextView.setOnClickListener(this);

        // Quota loads start here, after the views they update have been found.
        refreshQuota();
    }

    private void refreshQuota() {
        UserModel model = UserManager.getInstance().getUser();
        // Without a user model, both options keep their layout visibility and no quota is
        // requested.
        if (model == null) {
            return;
        }
        //根据权限，设置发布权限
        if (model.b2bPermission) {
            publishToBView.setVisibility(View.VISIBLE);
            loadToBQuota();
        } else {
            publishToBView.setVisibility(View.GONE);
        }

        if (model.tocPermission) {
            publishToCView.setVisibility(View.VISIBLE);
            loadToCQuota();
        } else {
            publishToCView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载对B端的额度
     */
    private void loadToBQuota() {
        // Quota for the post pool option; the result arrives through onToBQuota.
        VipPermissionHelper.requestById(11, this, (object, code) -> onToBQuota(object, code));
    }

    private void onToBQuota(JsonObject object, int code) {
        // Only code 0 updates the option; on any other code it stays unselected and enabled, and
        // keeps its current text.
        if (code == 0) {
            //加载成功
            int amount = object.get("amount").getAsInt();
            int useAmount = object.get("useAmount").getAsInt();
            // The label shows used and remaining quota. Amount 10 with useAmount 4 gives 已用4/剩余6
            // and preselects the option. Amount 4 with useAmount 4 gives 剩余0, deselects the option
            // and disables it, so it cannot be toggled back on.
            publishToBView.setText(String.format("发布到岗位池(已用%d/剩余%d)", useAmount, amount - useAmount));
            if ((amount - useAmount) > 0) {
                //额度足够
                toBSelected = true;
                updateToBStyle(toBSelected);
            } else {
                toBSelected = false;
                updateToBStyle(toBSelected);
                publishToBView.setEnabled(false);
            }
        }
    }

    /**
     * 加载对C端的额度
     */
    private void loadToCQuota() {
        VipPermissionHelper.requestById(3, this, (object, code) -> onToCQuota(object, code));
    }

    private void onToCQuota(JsonObject object, int code) {
        if (code == 0) {
            //加载成功
            int amount = object.get("amount").getAsInt();
            int useAmount = object.get("useAmount").getAsInt();
            // Same rules as the post pool option: remaining quota above zero preselects, zero or
            // less deselects and disables.
            publishToCView.setText(String.format("发布直招岗位(已用%d/剩余%d)", useAmount, amount - useAmount));
            if ((amount - useAmount) > 0) {
                //额度足够
                toCSelected = true;
                updateToCStyle(toCSelected);
            } else {
                toCSelected = false;
                updateToCStyle(toCSelected);
                publishToCView.setEnabled(false);
            }
        }
    }

    /**
     * Theme color and a filled circle when selected, grey and an empty circle otherwise; it ends
     * by restyling the next button, because that button depends on both flags.
     */
    private void updateToCStyle(boolean selected) {
        publishToCView.setTextColor(selected ? getResources().getColor(R.color.master_them_color) : getResources().getColor(R.color.master_text_color_4));
        publishToCView.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? R.drawable.icon_select_blue_circle : R.drawable.icon_unselected_gray_circle, 0);
        updateNextButton();
    }

    private void updateToBStyle(boolean selected) {
        publishToBView.setTextColor(selected ? getResources().getColor(R.color.master_them_color) : getResources().getColor(R.color.master_text_color_4));
        publishToBView.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? R.drawable.icon_select_blue_circle : R.drawable.icon_unselected_gray_circle, 0);
        updateNextButton();
    }

    private void updateNextButton(){
        // Only the look changes; the button stays clickable, and onClick decides whether to go on.
        nextView.setBackgroundResource(toCSelected || toBSelected ? R.drawable.enterprise_button_blue_bg_selector : R.drawable.enterprise_button_blue_bg_enable_100);
    }

    @Override
    public void onClick(View view) {
        // Repeated quick taps are dropped before any toggle happens.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (view == publishToCView) {
            toCSelected = !toCSelected;
            updateToCStyle(toCSelected);
        } else if (view == publishToBView) {
            toBSelected = !toBSelected;
            updateToBStyle(toBSelected);
        } else if (view == nextView) {
            // With neither channel chosen, a toast is shown and the screen stays.
            if (!toCSelected && !toBSelected) {
                ToastUtils.getInstance().setMessage("请选择发布类型").show();
            } else {
                Intent intent = new Intent(this, ReleasePostActivity.class);
                intent.putExtra("toc", toCSelected);
                intent.putExtra("tob", toBSelected);
                intent.putExtra("isVideoPost", videoPost);
                startActivity(intent);
                // Finished, so going back from the next screen skips this one.
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same page name as in onResume, so the analytics start and end calls pair up.
        TCAgent.onPageEnd(ZcqApplication.instance(), "选择发布岗位类型页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(ZcqApplication.instance(), "选择发布岗位类型页面");
    }

}

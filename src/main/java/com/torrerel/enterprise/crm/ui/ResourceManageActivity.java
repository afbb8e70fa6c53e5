/*
 * Menu screen whose buttons open the resume management, work statistics and company pool screens.
 * The "type" extra, read in getBundle, decides which entry shows: type 1 shows resume management
 * and hides the company pool, and any other value does the reverse. onClick maps the buttons to
 * activities through openActivity and starts each one with no extras.
 */
package com.torrerel.enterprise.crm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.utils.ClickGuard;

/**
 * 资源管理
 */
public class ResourceManageActivity extends BaseActivity implements View.OnClickListener {
    private BaseWhiteTitleBar titleBar;
    private TextView postManageButton;
    private TextView resumeManageButton;
    private TextView workStatisticsButton;
    private TextView companySeaButton;

    private int sourceType;

    @Override
    protected void getBundle() {
        super.getBundle();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Defaults to 0, so the company pool button shows unless type 1 is passed.
            sourceType = bundle.getInt("type", 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.crm_activity_sourcemanage_layout);
        initTitleBar();
        companySeaButton = findViewById(R.id.company_sea_btn);
        companySeaButton.setOnClickListener(this);
        resumeManageButton = findViewById(R.id.resume_manage_btn);
        resumeManageButton.setOnClickListener(this);
        postManageButton = findViewById(R.id.post_manage_btn);
        postManageButton.setOnClickListener(this);
        workStatisticsButton = findViewById(R.id.work_statistics_btn);
        workStatisticsButton.setOnClickListener(this);
        // Must run after the buttons are found and after sourceType has been read.
        updateButtonVisibility();
    }

    private void updateButtonVisibility() {
        if (sourceType == 1) {
            resumeManageButton.setVisibility(View.VISIBLE);
            companySeaButton.setVisibility(View.GONE);
        } else {
            resumeManageButton.setVisibility(View.GONE);
            companySeaButton.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setTitle("资源管理");
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick())
            return;
        Bundle bundle = new Bundle();
        if (v == resumeManageButton) {
            // Each target screen is opened with no bundle.
            openActivity(CrmAdminResumeManageActivity.class, null);
        } else if (v == workStatisticsButton) {
            openActivity(CrmWorkStatisticsActivity.class, null);
        } else if (v == companySeaButton) {
            openActivity(CrmCompanySeaActivity.class, null);
        }

    }

    /**
     * Starts the given activity from this one and copies the extras only when a bundle is given.
     */
    private <T extends Activity> void openActivity(Class<T> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPageEnd call in onPause to time this page.
        TCAgent.onPageStart(ZcqApplication.instance(), "资源管理页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "资源管理页面");
    }
}

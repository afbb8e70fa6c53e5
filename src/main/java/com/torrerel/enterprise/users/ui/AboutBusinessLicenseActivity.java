/*
 * Lists two document entries; tapping either opens the web view screen with a page address under
 * the "h5_url" extra, and the static onStartActivity is how other screens launch it.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.webview.WebViewActivity;

//查看营业证件，人力资源证件
public class AboutBusinessLicenseActivity extends BaseActivity implements View.OnClickListener {

    //启动
    public static final void onStartActivity(Context context) {
        // Builds an explicit intent on the caller's context and adds no flags or extras.
        final Intent intent = new Intent(context, AboutBusinessLicenseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_about_business_license_layout);

        findViewById(R.id.tv_business).setOnClickListener(this);
        findViewById(R.id.tv_renli).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored before any intent is built.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // The intent is created before the switch, so a click from any other view builds one but
        // starts nothing.
        Intent intent = new Intent(this, WebViewActivity.class);
        switch (v.getId()) {
            case R.id.tv_business:
                //营业证件
                intent.putExtra("h5_url", "https://www.company.example/h5/rule/businessLicense.html");
                startActivity(intent);
                break;
            case R.id.tv_renli:
                //人力资源
                intent.putExtra("h5_url", "https://www.company.example/h5/rule/business.html");
                startActivity(intent);
                break;

        }
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}

/*
 * Clickable text span that paints its text in a given colour without underline and, on tap, either
 * asks evaluation-version users to authenticate or opens the link with its title in the in-app web
 * view.
 */
package com.torrerel.enterprise.broker.nav;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.merchantexperience.auth.MerchantAuthRouter;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.webview.WebViewActivity;

public class LinkSpan extends ClickableSpan {

    Context context;
    String url;
    String title;
    int color;

    public LinkSpan(Context context, String url, String title, int color) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View view) {
        //游客身份，需要先认证后才能查看
        if (UserManager.getInstance().isEvaluationVersion()) {
            // The auth popup needs a BaseActivity; with any other context the tap does nothing.
            if (context instanceof BaseActivity){
                MerchantAuthRouter.showAuthPopup((BaseActivity) context);
            }
        } else {
            //正式用户，认证通过后
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("h5_url", url);
            intent.putExtra("h5_TITLE", title);
            // NEW_TASK lets the web view start even when the span holds a non-activity context
            // such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);

        ds.setColor(color);
        ds.setUnderlineText(false);
    }

}

/*
 * Builds the user-agreement prompt by formatting a string resource with two bracketed titles. Each
 * title becomes a clickable span that opens its web page and logs a click event. The caller
 * supplies the confirm and deny actions. Spans are located with indexOf, so the formatted text
 * must contain each title, and only its first occurrence is linked.
 */
package com.torrerel.enterprise.base.widget;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.DialogPopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

/**
 * Content: 用户隐私协议弹窗
 */
public class UserAgreementPopup extends DialogPopupWindow {
    public UserAgreementPopup(BaseActivity context) {
        super(context);
    }

    @Override
    protected void onViewCreated() {
        setDismissOnClick(false);
        TextView tv = contentView.findViewById(R.id.tv_agreement_text);
        String agreementTitle = "《本平台用户注册协议》";
        String privacyTitle = "《隐私政策》";
        String str = String.format(getContext().getString(R.string.user_agreement), agreementTitle, privacyTitle);
        SpannableString ss = new SpannableString(str);
        //设置部分文字点击事件
        AgreementSpan agreementSpan = new AgreementSpan(true);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
        // edge.
        ss.setSpan(agreementSpan, str.indexOf(agreementTitle), str.indexOf(agreementTitle) + agreementTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AgreementSpan privacySpan = new AgreementSpan(false);
        ss.setSpan(privacySpan, str.indexOf(privacyTitle), str.indexOf(privacyTitle) + privacyTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(ss);
        //配置给TextView
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the selection tint drawn over a pressed link.
        tv.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Nothing to release.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_agreement;
    }

    /**
     * Looks the button up on each call and replaces any listener it had, so contentView must
     * already be inflated.
     */
    public void setConfirmOnClick(View.OnClickListener listener) {
        contentView.findViewById(R.id.tv_agreement_confirm).setOnClickListener(listener);
    }

    public void setDenyOnClick(View.OnClickListener listener) {
        contentView.findViewById(R.id.tv_agreement_deny).setOnClickListener(listener);
    }

    /**
     * One span class serves both links; the flag picks which page to open and which event label to
     * log.
     */
    class AgreementSpan extends ClickableSpan {
        private boolean isAgreement;

        AgreementSpan(boolean agreement) {
            isAgreement = agreement;
        }

        @Override
        public void onClick(@NonNull View view) {
            if (isAgreement) {
                WebViewActivity.startActivity(getContext(), "https://www.company.example/h5/rule/bRule.html");
                EventTracker.trackPageClick("启动页","本平台用户注册协议");
            } else {
                WebViewActivity.startActivity(getContext(), "https://www.company.example/faqs/protocol/PrivacyPolicy.html");
                EventTracker.trackPageClick("启动页", "隐私政策");
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in the theme color taken from resources.
            ds.setColor(ContextCompat.getColor(getContext(), R.color.customer_them_color));
            ds.setUnderlineText(false);  // 去掉下划线
        }
    }
}

/*
 * Shows a web page in an X5WebView under a title bar whose right button opens a menu. The menu
 * offers sharing, a QR-code screen and two help pages. The URL, title and share settings arrive as
 * intent extras in getBundle. initView builds the title bar, writes auth cookies for the URL, tags
 * the user agent, wires the page's file inputs to an image chooser, prepares the share popup and
 * loads the page. Back presses from the title bar or the key step through web history before the
 * screen closes, and onResume and onPause report page start and end to analytics.
 */
package com.torrerel.enterprise.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.communal.widget.RedMenuPopupWindow;
import com.torrerel.enterprise.share.ShareBasePopupWindow;
import com.torrerel.enterprise.share.ShareItem;
import com.torrerel.enterprise.share.ShareParams;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;
import com.torrerel.enterprise.users.ui.TwoCodeActivity;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.webview.utils.X5WebView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RedWebActivity extends BaseActivity {
    /**
     * Starts empty and is replaced by the "h5_url" extra. It is used for the cookies, the share
     * link, the QR screen and the page load.
     */
    private String url = "";
    private String title;
    protected X5WebController webHelper;
    private X5WebView webView;
    private RedMenuPopupWindow moreMenu;
    private ShareBasePopupWindow sharePopup;

    private String shareContent;
    private boolean shareEnabled;

    /**
     * One callback per file-chooser path: the single-Uri one comes from openFileChooser and the
     * array one from onShowFileChooser. Each is kept until onActivityResult delivers a value and
     * clears it.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackArray;

    /**
     * Formats the current local time as a 14-digit string. For a time of 14:05:09, the last six
     * digits are 140509.
     */
    public static String getStringToday() {
        Date currentTime = new Date();
        //表示时间格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(currentTime);
    }

    /**
     * 手动为 String type的URL 同步Cookie。
     *
     * @return Cookie同步是否成功
     */
    public boolean syncCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Sets three cookies for the page URL: auth token, user id and app version name. The
        // loaded page can then read the session.
        cookieManager.setCookie(url, "x-auth-token=" + UserManager.getInstance().getToken());
        cookieManager.setCookie(url, "uid=" + UserManager.getInstance().getZcqUid());
        cookieManager.setCookie(url, "zcqAppVersion=" + DensityUtils.getVersionName(ZcqApplication.instance()));
        String newCookie = cookieManager.getCookie(url);

        // Android 5.0 以下需要手动同步 Cookie
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this).sync();
        }
        // Returns true when the cookie manager gives back a non-empty cookie string for the URL
        // after the writes.
        return !TextUtils.isEmpty(newCookie);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        // Without extras, the fields keep their defaults: empty URL, null title and sharing off.
        if (bundle != null) {
            url = bundle.getString("h5_url", "");
            title = bundle.getString("h5_TITLE", "示例应用");
            shareEnabled = bundle.getBoolean("H5_SHARE", false);
            shareContent = bundle.getString("H5_CONTENT", "示例应用的详情数据");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webHelper = new X5WebController(this, webView);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager
                .LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_red_web);


        final BaseWhiteTitleBar titleBar = (BaseWhiteTitleBar) findViewById(R.id.title_bar);
        titleBar.adjustHeader(this, false);
        titleBar.setTitle(title);

        titleBar.showRightImage();
        titleBar.setRightImageResource(R.drawable.rongyun_setting);
        titleBar.setRightImageOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreMenu is created at the end of initView, before any tap can arrive. The item
                // listeners are re-attached on every tap.
                moreMenu.showAt(titleBar.getRightImageButton());

                moreMenu.setShareClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreMenu.dismiss();
                        sharePopup.show();
                    }
                });

                moreMenu.setWxClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreMenu.dismiss();

                        // Passes the URL loaded by this screen to the QR-code activity.
                        Intent intent = new Intent(RedWebActivity.this, TwoCodeActivity.class);
                        intent.putExtra("h5_url", url);
                        startActivity(intent);
                    }
                });

                moreMenu.setWxgzClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreMenu.dismiss();

                        Intent intent = new Intent(RedWebActivity.this, WebViewActivity.class);
                        intent.putExtra("h5_TITLE", "如何对接微信公众号");
                        // The company query parameter carries the current user's uid.
                        intent.putExtra("h5_url", "http://www.corp.example/faqs/weizhan/wechat?company=" + UserManager
                                .getInstance().getZcqUid());
                        startActivity(intent);
                    }
                });

                moreMenu.setHelpClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreMenu.dismiss();

                        Intent intent = new Intent(RedWebActivity.this, WebViewActivity.class);
                        intent.putExtra("h5_TITLE", "帮助");
                        intent.putExtra("h5_url", "http://www.corp.example/faqs/weizhan/faq/");
                        startActivity(intent);
                    }
                });

            }
        });

        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one page in web history when there is one. The activity finishes only
                // when there is none.
                if (webHelper.canGoBack()) {
                    webHelper.goBack();
                } else {
                    finish();
                }
            }
        });

        webView = (X5WebView) findViewById(R.id.inner_webview);

        // Runs before loadUrl, so the first request for the page already carries the cookies.
        syncCookie();

        String userAgent = webView.getSettings().getUserAgentString();
        // Appends the marker directly to the existing agent string, with no separating space.
        webView.getSettings().setUserAgentString(userAgent + "zcq-app");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> rev, String accept, String capture) {
                // Older single-file path: the callback is kept for onActivityResult, then the
                // image chooser opens.
                RedWebActivity.this.fileCallback = rev;
                openImageChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                RedWebActivity.this.fileCallbackArray = filePathCallback;
                openImageChooser();
                // Returning true tells the WebView the app handles the chooser and will answer
                // through filePathCallback.
                return true;
            }
        });

        initShare();
        webView.loadUrl(url);
        moreMenu = new RedMenuPopupWindow(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While web history exists, the back key goes to the previous page and the super call is
        // skipped. Only without history does the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webHelper.canGoBack()) {
                webHelper.goBack();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking is keyed by the title. Start in onResume and end in onPause
        // bracket the time the screen is visible.
        TCAgent.onPageStart(ZcqApplication.instance(), title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), title);
    }

    private void initShare() {
        UserModel user = UserManager.getInstance().getUser();
        ShareItem item = new ShareItem();

        if (user != null) {
            // The share title is the company short name plus a suffix. With no logged-in user, a
            // generic company word is used instead.
            item.shareTitle = String.format("%s的微站", user.companyShortName);
        } else {
            item.shareTitle = String.format("%s的微站", "公司");
        }
        item.shareDesc = "高薪岗位热招中，点击收藏，随时关注最新出国机会。";
        item.shareSingleDesc = item.shareDesc;

        // Uses the user's avatar as the share image, unless there is no user or the avatar is
        // empty. Then the default logo URL is used.
        item.shareImageUrl = TextUtils.isEmpty(user != null ? user.avatar : "")
                ? "https://assetscdn.corp.example/logo/logo-b-120.png" :
                (user != null ? user.avatar : "");


        item.setShareWebUrl(url);

        sharePopup = new ShareBasePopupWindow(this, item);

        ShareParams params = new ShareParams();
        params.markDone();
        sharePopup.setShareSource(params);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request code 0 matches the one used by openImageChooser.
            if (requestCode == 0) {
                if (this.fileCallback != null) {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    this.fileCallback.onReceiveValue(result);
                    this.fileCallback = null;
                }
                if (this.fileCallbackArray != null) {
                    // Only the single returned Uri is used, wrapped in a one-element array. When
                    // data is null, the array holds null.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    this.fileCallbackArray.onReceiveValue(new Uri[]{result});
                    this.fileCallbackArray = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (this.fileCallback != null) {
                this.fileCallback.onReceiveValue(null);
                this.fileCallback = null;
            }
            if (this.fileCallbackArray != null) {
                this.fileCallbackArray.onReceiveValue(null);
                this.fileCallbackArray = null;
            }
        }
    }

    private void openImageChooser() {
        // Requests any openable image content through a system chooser, under request code 0.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"), 0);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // webView is only assigned in initView, hence the null check. Child views are removed
        // before the WebView is destroyed.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}

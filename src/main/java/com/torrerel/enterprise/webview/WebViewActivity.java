/*
 * Hosts a web page in an X5 web view and connects it to native features such as sharing, photo
 * upload, recording, payment, calls, chat and location. getBundle reads the page URL and title
 * from the intent, and initView then loads that URL after syncing login cookies, or first asks the
 * server for it when the page type is KUAI_KE. Page requests arrive as EventBus events;
 * onJsWithNativeActive switches on the InterActiveEvent type and answers by loading a
 * "javascript:callback(...)" URL. Callback names are kept per event type in callbackMap, so
 * onActivityResult and the upload callbacks can reply later. The activity is registered with
 * EventBus in onCreate and unregistered in onDestroy, and the share popup only exists once
 * shareContent or shareWithImage has built it.
 */
package com.torrerel.enterprise.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cn.sysmaster.soundrecordmanager.RecordingActivity;

import com.analysys.AnalysysAgent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;
import com.gyf.barlibrary.ImmersionBar;
import com.qiniu.android.http.ResponseInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.rongyun.message.BcApplyMessageModel;
import com.torrerel.commonbase.util.ActivityRouter;
import com.torrerel.commonbase.util.AppSettingsUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.FileUtils2;
import com.torrerel.commonbase.util.NetworkUtils;
import com.torrerel.commonbase.util.PermissionConstants;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.CityLocator;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.FileUploader;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.orders.event.OrderPaidEvent;
import com.torrerel.enterprise.orders.model.PayHelper;
import com.torrerel.enterprise.rongyun.RongyunAppContext;
import com.torrerel.enterprise.rongyun.activity.ConversationActivity;
import com.torrerel.enterprise.share.ShareBasePopupWindow;
import com.torrerel.enterprise.share.ShareItem;
import com.torrerel.enterprise.sobot.SobotChatLauncher;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.util.ImageUtils;
import com.torrerel.enterprise.users.widget.SelectPopupWindow;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.videos.ui.PLVideoTextureActivity;
import com.torrerel.enterprise.vip.event.MemberUpgradedEvent;
import com.torrerel.enterprise.webview.payload.BooleanPayload;
import com.torrerel.enterprise.webview.payload.FinishPageEvent;
import com.torrerel.enterprise.webview.payload.FlagPayload;
import com.torrerel.enterprise.webview.payload.FlagTextPayload;
import com.torrerel.enterprise.webview.payload.FlagTwoTextPayload;
import com.torrerel.enterprise.webview.payload.RefreshEvent;
import com.torrerel.enterprise.webview.payload.ShareWebPayload;
import com.torrerel.enterprise.webview.payload.StringPayload;
import com.torrerel.enterprise.webview.payload.TextPayload;
import com.torrerel.enterprise.webview.payload.UploadImageEvent;
import com.torrerel.enterprise.webview.model.InterActiveEvent;
import com.torrerel.enterprise.webview.model.MenuModel;
import com.torrerel.enterprise.webview.utils.X5WebView;
import com.torrerel.enterprise.webview.widget.MenuListHolder;
import com.torrerel.enterprise.webview.widget.MenuPopupWindow2;
import com.torrerel.retrofit.QiniuUploadManager;
import com.torrerel.retrofit.upload.FileTypeEnum;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.ImageCaptureManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * initView reads rightUrl, title, pageType and url, so getBundle must have filled them before the
 * view is built.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Value of the "type" extra that makes initView fetch the page URL from the server instead of
     * loading h5_url directly.
     */
    public static final int KUAI_KE = 1;
    /**
     * Created in initView around webView; it performs the first page load and the back navigation
     * done in onKeyDown.
     */
    protected X5WebController jsBridge;

    /**
     * h5_url  H5链接地址
     */
    private String url = "http://203.0.113.10:8000/mobile.html";
    /**
     * When non-blank, the right title-bar button opens a fixed growth-record page instead of the
     * menu popup.
     */
    private String rightUrl;

    /**
     * Starts as the h5_TITLE extra and is replaced by share payloads; it is also used as the
     * analytics page name and the share title. Page titles shown by onReceivedTitle update only
     * the bar, not this field.
     */
    private String title;

    private String shareDesc;

    private X5WebView webView;

    private MenuPopupWindow2 menuPopup;

    private BaseWhiteTitleBar titleBar;

    /**
     * Set by FlagPayload and by the page's share-control request; it shows the share entry in the
     * menu and forces the right button visible.
     */
    private boolean shareDisEnable = false;
    /**
     * Set by the page's refresh-control request; it decides whether the menu offers reload and
     * whether the right button shows.
     */
    private boolean rightButtonShow = false;

    private boolean shareDisMsg = false;

    /**
     * Extra menu entries, either replaced whole by a MenuListHolder event or rebuilt from menuMap.
     */
    private ArrayList<MenuModel> menuModels;

    /**
     * Camera helper created when an upload-image event arrives; the camera result reads the
     * captured file path back from it.
     */
    private ImageCaptureManager photoPicker;

    private SelectPopupWindow pickerDialog;

    /**
     * Last photo selection, given back to the single-photo picker as its preselected items.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private String uploadedUrl;
    private String shareImageUrl;

    private View errorView;
    /**
     * Page-defined menus keyed by title, so a second menu with the same title replaces the first;
     * Gson's LinkedTreeMap iterates in insertion order, so menu order follows first arrival.
     */
    private Map<String, MenuModel> menuMap = new LinkedTreeMap<>();

    /**
     * At most one player is kept; it is released before a new audio request and in onStop.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Channel order sent by the page; it is passed to the share popup as its display order.
     */
    private JSONArray shareTypes;
    private int shareType = ShareItem.TYPE_H5;

    /**
     * 分享链接地址
     */
    private String shareLink;

    private int pageType;
    /**
     * Latest callback name per event type, overwritten on each request, so only the most recent
     * caller of a type receives a deferred reply.
     */
    private Map<Integer, String> callbackMap = new HashMap<>();
    /**
     * When true, both the title-bar back button and the back key call callbackName in the page
     * instead of navigating.
     */
    private boolean monitorMode = false;
    private String callbackName;
    /**
     * Null until shareContent or shareWithImage builds it; callers check for null before showing
     * it.
     */
    ShareBasePopupWindow sharePopup;

    /**
     * @param url 可访问的HttpUrl
     */
    public static void startActivity(Context c, String url) {
        // Only h5_url is put in the extras, so getBundle leaves the title empty and the type 0,
        // and the page is loaded directly.
        Intent in = new Intent(c, WebViewActivity.class);
        in.putExtra("h5_url", url);
        c.startActivity(in);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        // Without extras the field defaults stay, so url keeps its built-in address.
        if (bundle != null) {
            // Missing keys read as "" rather than null, which keeps the later isBlank checks and
            // string concatenation working.
            rightUrl = bundle.getString("h5_right_url", "");
            url = bundle.getString("h5_url", "");
            title = bundle.getString("h5_TITLE", "");
            // 分享内容
            shareDesc = bundle.getString("H5_CONTENT", "示例应用-让出国工作更简单");
            pageType = bundle.getInt("type", 0);
        }

    }

    /**
     * 同步H5 cookie,保证token同步
     */
    public boolean syncCookie() {
        try {
            // Sets each parameter from cookieParams on the fixed domain, then reads back the
            // cookie for the page host; the method returns true only when that host now has a
            // non-empty cookie string.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Clears previous session cookies first; the cookies set below carry no expiry, so
            // they replace what an earlier session left.
            cookieManager.removeSessionCookie();
            String host=Uri.parse(url).getHost();
            // When the URL has no parsable host, for example an empty url, the whole string is
            // used for the cookie lookup.
            if(StringUtils2.isBlank(host)){host=url;}
            String domains[]= new String[]{".jobportal.example"};
            for(int i=0;i<domains.length;i++){
                List<String> params = cookieParams();
                for (String param : params) {
                    // A limit of 2 keeps any '=' inside the value, e.g. "x-auth-token=a=b" splits
                    // into "x-auth-token" and "a=b".
                    String[] data = param.split("=", 2);
                    String cookieValue = data[0] + "=" + data[1] + ";domain=" + domains[i] + ";path=/";
                    // replaceFirst takes a regular expression, so "." matches the first character
                    // whatever it is; for the listed domain that removes the leading dot to give
                    // the URL host.
                    cookieManager.setCookie(domains[i].replaceFirst(".",""), cookieValue);
                }
            }

            String cookie = cookieManager.getCookie(host);

            // Before Lollipop the cookie store has to be flushed through CookieSyncManager; from
            // Lollipop on, third-party cookies are allowed for this web view instead.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this);
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            return !TextUtils.isEmpty(cookie);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private List<String> cookieParams() {
        // Entries are added in order (token, uid, app version, platform); if a getter throws, for
        // example on a null token being trimmed, the catch keeps only the entries added before it,
        // so a missing token leaves an empty list and no cookies are set.
        List<String> list = new ArrayList<>();
        try {
            list.add("x-auth-token=" + UserManager.getInstance().getToken().trim());
            list.add("uid=" + UserManager.getInstance().getZcqUid().trim());
            list.add("zcqAppVersion=" + DensityUtils.getVersionName(ZcqApplication.instance()));
            list.add("p=enterprise");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Handlers without a thread mode run on the thread that posts the event, which is
        // EventBus's default.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_web_view);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        // Default back behaviour; onH5BackEvent can later replace this listener.
        titleBar.setBackOnClick(v -> onBackClick(v));
        // Without rightUrl the icon only gets the settings image, and updateRightButton decides
        // its visibility; with rightUrl a different icon is made visible at once.
        if (StringUtils2.isBlank(rightUrl)) {
            titleBar.setRightImageResource(R.drawable.rongyun_setting);
        } else {
            titleBar.setRightImageResource(R.drawable.icon_web_right);
            titleBar.setRightImageVisible(true);
        }
        titleBar.setRightImageOnClick(v -> onRightImageClick(v));

        webView = findViewById(R.id.inner_webview);
        // open debug for debuggable builds
        X5WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Attaches hybrid analytics to this web view; onDestroy resets it.
        AnalysysAgent.setHybridModel(this, webView);
        errorView = findViewById(R.id.error);
        jsBridge = new X5WebController(this, webView);

        // The KUAI_KE page loads only after the server returns its URL; otherwise cookies are
        // synced before loadUrl so the first request already carries the token.
        if (pageType == KUAI_KE) {
            fetchRemoteUrl();
        } else {
            shareLink = url;
            syncCookie();
            jsBridge.loadUrl(url);
        }
        webView.setWebViewClient(new ExternalLinkWebViewClient(this, errorView, s -> logUnused(s)));
        // Shows each page's own title in the bar as it loads, without changing the title field
        // used for sharing and analytics.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (titleBar != null) {
                    titleBar.setTitle(title);
                }
            }
        });
        webView.setDownloadListener(new CustomWebViewDownLoadListener(this));
        menuPopup = new MenuPopupWindow2(webView, this);
        // Gives the status bar a white colour with dark icons and pads the title bar so the
        // content sits below it.
        ImmersionBar.with(this).statusBarColor(R.color.master_white_color).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).titleBar(titleBar).keyboardEnable(true).init();
    }

    private void onBackClick(View v) {
        // In monitor mode the page handles back itself, e.g. callbackName "onBack" runs
        // "javascript:onBack({code:200,content:{}})" and nothing else happens.
        if (monitorMode){
            webView.loadUrl("javascript:"+callbackName+"({code:200,content:{}})");
            return;
        }
        // Steps back through web history first; the activity finishes only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void onRightImageClick(View v) {
        if (StringUtils2.isBlank(rightUrl)) {
            // The popup is shown and then filled with the current title, menus and visibility
            // flags, so every open reflects the latest page settings.
            menuPopup.showAt(titleBar.getRightImageButton());
            menuPopup.setPageTitle(title);
            menuPopup.setMenus(menuModels);
            menuPopup.setShareVisible(shareDisEnable);
            menuPopup.setRefreshVisible(rightButtonShow);
            menuPopup.setRefreshClickListener(view -> onReloadClick(view));
            menuPopup.setShareClickListener(view -> onShareClick(view));
        } else {
            Bundle bundle = new Bundle();
            // With rightUrl set, the right button opens this fixed page in a new WebViewActivity
            // rather than the menu.
            bundle.putString("h5_url", "http://www.jobportal.example/faqs/single-page/rankRights/growHistory.html");
            bundle.putString("h5_TITLE", "成长值记录");
            gotoActivity(WebViewActivity.class, bundle, 0);
        }
    }

    private void onReloadClick(View v) {
        menuPopup.dismiss();
        webView.reload();
    }

    private void onShareClick(View v) {
        EventTracker.trackPageClick(String.format("%s-更多", title), "分享");
        menuPopup.dismiss();
        // Sharing needs a popup already built by shareContent or shareWithImage and a url
        // containing "http", which also covers https addresses.
        if (null != sharePopup && (url.contains("http") || url.contains("https"))) {
            sharePopup.show();
        } else {
            ToastUtils.getInstance().setMessage("此文章不能分享").show();
        }
    }

    private void fetchRemoteUrl() {
        // Asks the server for an authorised page URL; initView runs this only for the KUAI_KE page
        // type.
        ApiClient.getInstance().getKuaikeAuth().subscribe(new ApiErrorObserver<JsonElement>(this, true) {
            @Override
            protected void onSafeNext(JsonElement result) {
                handleResult(result);
            }

            protected void handleResult(JsonElement result) {
                super.onSafeNext(result);
                // Reads the "url" member of the JSON object response; a blank value leaves the web
                // view without a page.
                String remoteUrl = result.getAsJsonObject().get("url").getAsString();

                if (!StringUtils2.isBlank(remoteUrl)) {
                    // The fetched address replaces url and shareLink so that sharing and cookie
                    // sync use the real page.
                    url = remoteUrl;
                    shareLink = url;
                    syncCookie();
                    jsBridge.loadUrl(url);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In monitor mode the back key is handed to the page callback, and returning false
            // without calling super keeps the activity open.
            if (monitorMode){
                webView.loadUrl("javascript:"+callbackName+"({code:200,content:{}})");
                return false;
            }
            // Web history is consumed before the key reaches the base activity, which would
            // otherwise close the screen.
            if (jsBridge.canGoBack()) {
                jsBridge.goBack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics page timing under the current title; onPause ends it.
        TCAgent.onPageStart(ZcqApplication.instance(), title);
        // Tells the page it became visible with type 1; onPause sends type 2 when it is left.
        webView.loadUrl("javascript:onZcqInOrBackWebView({code:200,content:{type:1}})");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), title);
        EventTracker.trackEvent(title, "切出", 1939);
        webView.loadUrl("javascript:onZcqInOrBackWebView({code:200,content:{type:2}})");

    }

    private void shareContent() {
        // Builds a new share item from the current share fields and replaces sharePopup, so each
        // call reflects the latest values from the page.
        ShareItem item = new ShareItem();
        item.shareTitle = title;
        item.shareType = shareType;
        // An empty description or the literal text "null" falls back to the default slogan.
        if (TextUtils.isEmpty(shareDesc) || "null".equals(shareDesc)) {
            shareDesc = "示例应用-让出国工作更简单";
        }
        item.shareDesc = shareDesc;
        item.shareSingleDesc = item.shareDesc;
        // Without a page-supplied image the default logo URL is shared.
        item.shareImageUrl = TextUtils.isEmpty(shareImageUrl) ? "https://assetscdn.jobportal.example/logo/logo-b-120.png" : shareImageUrl;
        // The job type is 211 only when the url contains the overseas-guarantee path, and 0
        // otherwise.
        item.ShareJobType = TextContainsUtil.containsNonEmpty(url, "/faqs/overseas-guarantee/index.html") ? 211 : 0;
        // The link sent by the page wins; the page URL is used only when no share link was given.
        item.setShareWebUrl(TextUtils.isEmpty(shareLink) ? url : shareLink);
        sharePopup = new ShareBasePopupWindow(this, item);
        sharePopup.setShareOrder(shareTypes);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The popup is built first because the overseas-guarantee page forwards every result to it
        // on the next lines.
        if (null == sharePopup) {
            shareContent();
        }
        // For that page the result is passed on whatever the request code, so the popup can handle
        // replies from the share targets.
        if(TextContainsUtil.containsNonEmpty(url, "/faqs/overseas-guarantee/index.html")) {
            sharePopup.onActivityResult(this, requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            // Request 101 comes from the single-photo picker in setupPhotoDialog; only the first
            // path is uploaded, e.g. "/sdcard/a.jpg" gets the key "avatar/<user
            // folder>/<millis>/a.jpg".
            if (requestCode == 101) {
                ArrayList<String> photos = data != null ? data.getStringArrayListExtra("SELECTED_PHOTOS") : null;
                selectedPhotos.clear();
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                    File file = new File(photos.get(0));
                    onUpLoadImageView(file, String.format("%s/%s/%s/%s", "avatar",
                            DensityUtils.getUserFolder(), System
                                    .currentTimeMillis(), file.getName()));
                }
            } else if (requestCode == 1) {//拍照回调
                // Camera result for request 1; the captured path is read from the manager that
                // created the output file in takePhoto, and an empty path ends with a toast and no
                // upload.
                if (photoPicker == null) {
                    photoPicker = new ImageCaptureManager(this);
                }
                photoPicker.galleryAddPic();
                String realPhotoFile = photoPicker.getCurrentPhotoPath();
                final ArrayList<String> imgsPaths = new ArrayList<>();
                if (TextUtils.isEmpty(realPhotoFile)) {
                    ToastUtils.getInstance().setMessage("图片出错，请重新选择").show();
                    return;
                }
                imgsPaths.add(realPhotoFile);
                selectedPhotos.clear();
                selectedPhotos.addAll(imgsPaths);
                final File file = new File(imgsPaths.get(0));
                // Camera shots use the "image" key prefix instead of "avatar"; the rest of the key
                // follows the same folder, time and name pattern.
                onUpLoadImageView(file, String.format("%s/%s/%s/%s", "image", DensityUtils.getUserFolder(),
                        System.currentTimeMillis(), file.getName()));
            } else if (requestCode == 2) {
                //上传多张
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Request 2 comes from openPhotoPicker; the selected list is uploaded and the
                // result goes to the stored pick-image callback.
                uploadPhotos(photos);
            } else if (requestCode == RecordingActivity.REQUEST_CODE) {
                // The recorded file URL is wrapped in single quotes inside the JavaScript call to
                // the stored audio callback.
                String bak = data.getStringExtra("url");
                String name = getCallbackName(InterActiveEvent.ZCQ_RECORDING_AUDIO);
                webView.loadUrl("javascript:" + name + "({code:200,content:'" + bak + "'})");
            } else if (requestCode == VideoRecordActivity.REQUEST_CODE) {
                // Same reply pattern as audio recording, using the callback stored for the video
                // request started by startRecord.
                String bak = data.getStringExtra("url");
                String name = getCallbackName(InterActiveEvent.ZCQ_RECORDING_VIDEO);
                webView.loadUrl("javascript:" + name + "({code:200,content:'" + bak + "'})");
            }
        }
        // Checked outside the RESULT_OK block because request 201 signals success with resultCode
        // 200 rather than RESULT_OK.
        if (requestCode == 201) {
            if (resultCode == 200) {
                //处理成功
                EventBus.getDefault().post(new MemberUpgradedEvent());
                String payid = data.getStringExtra("PAYID");
                // The pay id goes both to the page's global onPaySuccess function and to the
                // callback stored for the pay request.
                webView.loadUrl("javascript:onPaySuccess({unionOrderId:'" + payid + "',code:200})");
                String name = getCallbackName(InterActiveEvent.ZCQ_PAY_VIEW);
                webView.loadUrl("javascript:" + name + "({code:200,content:'" + payid + "'})");
            } else {
                // Any other result code answers the pay callback with code 400 and empty content.
                String name = getCallbackName(InterActiveEvent.ZCQ_PAY_VIEW);
                webView.loadUrl("javascript:" + name + "({code:400,content:''})");
            }
        }

    }

    private void uploadPhotos(List<String> photos) {
        // A null or empty selection answers the pick-image callback at once with code 400 and an
        // empty list.
        if (photos == null||photos.size()==0) {
            sendResultToJs(InterActiveEvent.ZCQ_PICK_IMAGE_ACTION, 400, new ArrayList<String>());
            return;
        }
        QiniuUploadManager.getInstance().uploadImages(FileTypeEnum.IMAGE, (ArrayList<String>) photos, "default", new QiniuUploadManager.AbsQiniuUploadCallBack() {
            @Override
            public void onStart(int position, int total) {
                // Positions are zero-based, so position 0 of 3 shows "1/3照片上传中,请稍后...".
                onStartLoading((position + 1) + "/" + total + "照片上传中,请稍后...");
            }

            @Override
            public void onError(String key, int position) {
                ToastUtils.getInstance().setMessage("图片上传失败").show();
                sendResultToJs(InterActiveEvent.ZCQ_PICK_IMAGE_ACTION, 400, new ArrayList<String>());
            }

            @Override
            public void onFinish(ArrayList<String> arrs, boolean complete) {
                onEndLoading();
                // Only a complete run returns the uploaded URLs with code 200; a partial run
                // reports 400 and an empty list.
                if (complete) {
                    sendResultToJs(InterActiveEvent.ZCQ_PICK_IMAGE_ACTION, 200, arrs);
                }else{
                    sendResultToJs(InterActiveEvent.ZCQ_PICK_IMAGE_ACTION, 400, new ArrayList<String>());
                }
            }
        });
    }

    private void sendResultToJs(int key, int code, List<String> data) {
        // The list is sent as a JSON array, e.g. ["u1","u2"] becomes
        // "javascript:cb({code:200,content:[\"u1\",\"u2\"]})" when the stored callback is cb.
        String name = getCallbackName(key);
        webView.loadUrl("javascript:" + name + "({code:" + code + ",content:" + GsonUtils.toJson(data) + "})");
    }

    private String getCallbackName(int eventType) {
        // Returns null when no request of this type has arrived yet, since the map only fills in
        // onJsWithNativeActive.
        return callbackMap.get(eventType);
    }

    /**
     * 上传图片到七牛云
     */
    public void onUpLoadImageView(final File imgView, final String key) {

        new FileUploader(1).upload(imgView, key, new FileUploader.UploadCallback() {
            @Override
            public void onProgress(String name, int percent) {
                super.onProgress(name, percent);
                // The loading text follows the reported percent, e.g. 45 shows "图片上传中45%".
                onStartLoading("图片上传中" + percent + "%");
            }

            @Override
            public void onSuccess(String key, ResponseInfo info, JSONObject response) {
                // A null response only hides the loading indicator; the page receives no call.
                if (response == null) {
                    onEndLoading();
                    return;
                }
                uploadedUrl = response.optString("url");
                // The uploaded image URL is given to the page's global onSelectedImage function,
                // not to a stored callback.
                webView.loadUrl("javascript:onSelectedImage('" + uploadedUrl + "')");
                ToastUtils.getInstance().setMessage("图片上传成功").show();
                onEndLoading();
            }

            @Override
            public void onFailure(String key, ResponseInfo info, JSONObject response) {
                super.onFailure(key, info, response);
                ToastUtils.getInstance().setMessage("图片上传失败，请重新上传").show();
                onEndLoading();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the overseas-guarantee page forwards new intents, and only once its popup exists.
        if (sharePopup != null && TextContainsUtil.containsNonEmpty(url, "/faqs/overseas-guarantee/index.html")) {
            sharePopup.onNewIntent(this, intent);
        }
    }

    // messages reported by the web view client are ignored
    private static void logUnused(String msg) {
    }

    @RequiresApi
    @Subscribe
    public void onRefreshShareDisEnable(FlagPayload p) {
        // Events that arrive while the activity is finishing or destroyed are ignored.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (webView != null) {
            shareDisEnable = p.flag;
        }
    }

    @RequiresApi
    @Subscribe
    public void onShareContent(ShareWebPayload p) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (webView != null) {
            // The payload only updates fields; an existing popup keeps its old content until
            // shareContent or shareWithImage rebuilds it.
            if (p.model != null) {
                title = p.model.title;
                shareLink = p.model.link;
                shareDesc = p.model.desc;
                shareImageUrl = p.model.imgUrl;
                shareDisMsg = p.model.disMsg;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTitle(StringPayload p) {
        // Runs on the main thread; blank text leaves the current title unchanged.
        if (titleBar != null && !StringUtils2.isBlank(p.text)) {
            titleBar.setTitle(p.text);
        }
    }

    @Subscribe
    public void onRefreshTitleColor(final TextPayload p) {
        if (titleBar != null) {
            final String text = p.text;
            if (!TextUtils.isEmpty(text)) {
                // The same colour string is applied to both the status bar and the title bar;
                // empty text changes neither.
                DensityUtils.setStatusBarColor(this, text);
                titleBar.setTitleBarBackgroundColor(text);
            }
        }
    }

    @Subscribe
    public void onRefreshRightTitle(final FlagTwoTextPayload p) {
        if (titleBar != null) {
            // When the flag is set, the submit button opens textTwo in a new WebViewActivity with
            // textOne as both the button label and the new page title.
            if (p.flag) {
                titleBar.showSubmitButton();
                titleBar.setSubmitButtonText(p.textOne);
                titleBar.setSubmitOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                        intent.putExtra("h5_url", p.textTwo);
                        intent.putExtra("h5_TITLE", p.textOne);
                        startActivity(intent);
                    }
                });
            } else {
                titleBar.hideSubmitButton();
            }
        }
    }

    @Subscribe
    public void onRefreshUploadImage(UploadImageEvent p) {

        if (webView != null) {
            // A fresh camera helper and choice dialog are made for each request, and
            // setupPhotoDialog wires the dialog's buttons after it is shown.
            photoPicker = new ImageCaptureManager(this);
            pickerDialog = new SelectPopupWindow(this);
            pickerDialog.show();
            setupPhotoDialog();
        }
    }

    @Subscribe
    public void onShareMenuData(MenuListHolder p) {
        if (webView != null) {
            // Replaces the whole menu list; updateRightButton is not called here, so the button's
            // visibility is unchanged until another update.
            menuModels = p.menus;
        }
    }

    @Subscribe
    public void onH5BackEvent(final FlagTextPayload p) {
        if (webView != null && titleBar != null) {
            // Replaces only the title-bar back listener; the hardware back key still goes through
            // onKeyDown.
            titleBar.setBackOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (p.flag) {
                        // The text names a page function that is called with no arguments, e.g.
                        // "goBack" runs "javascript:goBack()".
                        webView.loadUrl("javascript:" + p.text + "()");
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    @Subscribe
    public void onBackEvent(BooleanPayload p) {
        if (webView != null && titleBar != null) {
            // Finishes only when the flag is true and the views have been created.
            if (p.flag) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent p) {
        if (webView != null && titleBar != null) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFinish(FinishPageEvent p) {
        // EventBus delivers to every registered subscriber, so one FinishPageEvent closes every
        // open instance of this activity.
        finish();
    }

    //支付成功
    @Subscribe
    public void onPaySuccess(OrderPaidEvent event) {
        // Any OrderPaidEvent posted anywhere closes every registered instance of this activity.
        finish();
    }

    private void setupPhotoDialog() {
        if (pickerDialog != null) {
            // The camera choice goes straight to the camera only when both permissions are already
            // held; otherwise checkCameraPermission asks for them and the user has to tap again
            // after granting.
            pickerDialog.setCallOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerDialog.dismiss();
                    if (checkCameraPermission()) {
                        takePhoto();
                    } else {
                        ToastUtils.getInstance().setMessage("请您前往'设置'，请您打开手机存储及相机权限").show();
                    }
                }
            });
            pickerDialog.setSaveOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerDialog.dismiss();
                    // Opens the single-photo picker with the earlier selection preselected; its
                    // result returns as request 101.
                    PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setPreviewEnabled(false).setSelected(selectedPhotos).start(WebViewActivity.this,
                            101);
                }
            });
        }
    }


    // js交互实现
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJsWithNativeActive(InterActiveEvent e) {
        // Starts empty so a failure before the request is parsed sends no reply at all.
        String callback = "";
        try {

            JSONObject outPut = new JSONObject();
            JSONObject jsonObject = new JSONObject(e.json);
            callback = jsonObject.optString("zcqCallBack");
            Map<String, String> map = new HashMap<>();
            EventTracker.trackChannel(jsonObject.optString("channelId"), map);
            // The name is stored before the switch so replies that arrive later (activity results,
            // uploads, permission results) can find it by event type.
            callbackMap.put(e.evnetType, callback);
            switch (e.evnetType) {
                case InterActiveEvent.ZCQ_SHARE_CONTENT_ACTION:
                    shareWithData(jsonObject);
                    break;
                case InterActiveEvent.ZCQ_CALL_ACTION:
                    callPhone(jsonObject.optString("phoneNum"));
                    break;
                case InterActiveEvent.ZCQ_COPY_ACTION:
                    String text = jsonObject.optString("msg");
                    ClipboardManager cmb = (ClipboardManager) getSystemService
                            (Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("msg", text);
                    cmb.setPrimaryClip(clipData);
                    break;
                case InterActiveEvent.ZCQ_BASE_INFO:
                    // These values are returned in outPut through the shared reply after the
                    // switch.
                    outPut.put("version", DensityUtils.getVersion(this));
                    outPut.put("token", UserManager.getInstance().getToken());
                    break;
                case InterActiveEvent.ZCQ_TITLEBARNAME_ACTION:
                    if (titleBar != null) {
                        titleBar.setTitle(jsonObject.optString("msg"));
                    }
                    break;
                case InterActiveEvent.ZCQ_SEND_MSG_ACTION:
                    // The page supplies both the number and the text; doSendSMSTo ignores numbers
                    // that fail its format check.
                    doSendSMSTo(jsonObject.optString("phoneNumber"), jsonObject.optString
                            ("msg"));
                    break;
                case InterActiveEvent.ZCQ_GOBACK_ACTION:
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                    break;
                case InterActiveEvent.ZCQ_CLOSEVIEW_ACTION:
                    finish();
                    // falls through
                case InterActiveEvent.ZCQ_TRACK_ACTION:
                    String trackName = jsonObject.optString("trackName");
                    JSONObject trackContent = jsonObject.optJSONObject("content");
                    if (trackName != null) {
                        EventTracker.trackJsonEvent(trackName, trackContent);
                    }
                    break;
                case InterActiveEvent.ZCQ_INPUT_ACTION:
                    // getBoolean throws when "isShow" is missing, which sends a 400 reply because
                    // callback is still set at that point.
                    boolean isShow = jsonObject.getBoolean("isShow");
                    String isZcqCallBack = jsonObject.optString("zcqCallBack");
                    int length = jsonObject.optInt("length");
                    RelativeLayout inputBox = findViewById(R.id.rl_web_input_root);
                    EditText inputContent = findViewById(R.id.et_web_input_content);
                    TextView inputFinish = findViewById(R.id.tv_web_input_finish);
                    // Hiding breaks out of the switch with callback still set, so the page gets an
                    // immediate 200 reply with empty content.
                    if (!isShow) {
                        inputBox.setVisibility(View.GONE);
                        break;
                    }
                    // When the box is shown the immediate reply is suppressed; sendInputText
                    // answers when the finish button is tapped.
                    callback = "";
                    inputBox.setVisibility(View.VISIBLE);
                    // optInt returns 0 for a missing "length", and a LengthFilter of 0 accepts no
                    // characters.
                    InputFilter[] filters = {new InputFilter.LengthFilter(length)};
                    inputContent.setFilters(filters);
                    inputFinish.setOnClickListener((v) -> sendInputText(outPut, inputContent, isZcqCallBack, v));
                    break;
                case InterActiveEvent.ZCQ_CHECK_NET:
                    outPut.put("type", NetworkUtils.getNetworkType());
                    break;
                case InterActiveEvent.ZCQ_BACK_ACTION:
                    // Back-monitoring sends no immediate reply; the stored name is called later by
                    // onBackClick or onKeyDown.
                    callback = "";
                    monitorMode = jsonObject.optBoolean("isMonitor");
                    callbackName = jsonObject.optString("zcqCallBack");
                    break;
                case InterActiveEvent.ZCQ_RECORDING_VIDEO:
                    // Cleared because the recording URL is returned later in onActivityResult.
                    callback = "";
                    startRecord();
                    break;
                case InterActiveEvent.ZCQ_LOCATION_ACTION:
                    callback = "";
                    // The reply is sent by sendLocation once the locator answers, using the
                    // callback name from this request.
                    CityLocator.getInstance().locate(this, (province, city, j, w) ->
                            sendLocation(outPut, jsonObject, province, city, j, w));
                    break;
                case InterActiveEvent.ZCQ_PICK_IMAGE_ACTION:
                    int num = jsonObject.optInt("num");
                    callback = "";
                    // num is the maximum number of photos; the result comes back through request 2
                    // in onActivityResult.
                    requestCameraPermission(num);
                    break;
                case InterActiveEvent.ZCQ_INFORM_APP_VIP_BUY_SUCCESS:
                    // Posts RefreshEvent to all of its subscribers, this activity included.
                    EventBus.getDefault().post(new RefreshEvent());
                    break;
                case InterActiveEvent.ZCQ_JUMP_NEW_WEB_VIEW:
                    String mapUrl = jsonObject.optString("url");
                    if (!TextUtils.isEmpty(mapUrl)) {
                        WebViewActivity.startActivity(mContext, mapUrl);
                    }
                    break;
                case InterActiveEvent.ZCQ_IM_ACTION://和求职者沟通
                    int type = jsonObject.optInt("type");
                    // Type 6 opens a chat carrying an application card, type 4 passes only the
                    // application id, and any other type opens a plain chat with the user.
                    if (type == 6) {
                        BcApplyMessageModel model = new BcApplyMessageModel();
                        model.applyId = jsonObject.optString("applyId");
                        model.orderId = jsonObject.optString("applyId");
                        model.jobName = jsonObject.optString("jobName");
                        model.location = jsonObject.optString("workAddress");
                        String listPrice = "";
                        if (!StringUtils2.isBlank(jsonObject.optString("listPrice"))) {
                            listPrice = jsonObject.optString("listPrice");
                        }
                        model.price = listPrice;
                        // getString throws when "profilePhoto" is missing, so the whole request
                        // ends with a 400 reply.
                        model.portrait = jsonObject.getString("profilePhoto");
                        String edu = "";
                        int educationLevel = jsonObject.optInt("educationLevel");
                        // The level is one-based, e.g. 2 reads education[1]; 0 or a missing value
                        // leaves the text empty.
                        if (educationLevel > 0) {
                            String[] education = getResources().getStringArray(R.array
                                    .resume_education);
                            edu = education[educationLevel - 1];
                        }
                        String gerenName = "";
                        if (!StringUtils2.isBlank(jsonObject.optString("resumeName"))) {
                            gerenName = jsonObject.optString("resumeName");
                        }
                        model.name = gerenName;
                        model.gender = jsonObject.optInt("gender");
                        model.age = jsonObject.optInt("age");
                        model.education = StringUtils2.isBlank(edu) ? "" : edu;

                        Bundle bs = ConversationActivity.getBundle(6, model);
                        RongyunAppContext.getInstance().openConversation(mContext,
                                jsonObject.optString("userID"), "", bs, 0);
                    } else if (type == 4) {
                        String id = jsonObject.optString("applyId");
                        Bundle bs = ConversationActivity.getBundle(4, id);
                        String userID = jsonObject.optString("userID");
                        // A blank userID returns from the whole handler, so no reply is sent to
                        // the page.
                        if (StringUtils2.isBlank(userID)) return;

                        RongyunAppContext.getInstance().openConversation(this, userID, "", bs, 0);
                    } else {
                        Bundle bundle = ConversationActivity.getBundle(0);
                        RongyunAppContext.getInstance().openConversation(this, jsonObject
                                .optString("userID"), "", bundle, 0);
                    }
                    break;
                case InterActiveEvent.ZCQ_PAY_VIEW:
                    String price = jsonObject.optString("price");
                    String orderInfo = jsonObject.optString("orderInfo");
                    String payID = jsonObject.optString("mOrderPayId");
                    // Double.valueOf throws on a missing price (optString gives ""), which leads
                    // to a 400 reply; otherwise the page gets an immediate 200 reply, and the
                    // stored name also serves the request-201 result.
                    PayHelper.getOrderSing(this, orderInfo, Double.valueOf(price), payID);
                    break;
                case InterActiveEvent.ZCQ_CHECK_JS_API:
                    JSONArray apiList = jsonObject.optJSONArray("jsApiList");
                    // getMethods lists every public method of JsApiTable, including those
                    // inherited from Object.
                    Method[] methods = JsApiTable.class.getMethods();
                    Map<String, String> jsapimap = new HashMap<>();
                    // Each list entry is an object whose keys are method names and whose values
                    // are output keys; entries are merged, so a repeated key keeps the last value.
                    for (int i = 0; i < apiList.length(); i++) {
                        JSONObject jo = apiList.optJSONObject(i);
                        Map<String, String> result = GsonUtils.parseJson2Map(jo.toString());
                        jsapimap.putAll(result);
                    }
                    Set<Map.Entry<String, String>> entrtset = jsapimap.entrySet();
                    for (Map.Entry<String, String> ss : entrtset) {
                        String k = ss.getKey();
                        // Every requested output key starts at 0 and becomes 1 when a method with
                        // the same name exists, e.g. {"share":"s"} returns {"s":1} only if
                        // JsApiTable has share.
                        outPut.put(ss.getValue(), 0);
                        for (Method m : methods) {
                            if (TextUtils.equals(k, m.getName())) {
                                outPut.put(ss.getValue(), 1);
                            }
                        }
                    }
                    break;
                case InterActiveEvent.ZCQ_JOB_DETAIL_WITH_SHARE_ACTION:
                    ShareItem item = new ShareItem();
                    // A missing "content" object makes the next line throw, which ends in a 400
                    // reply.
                    JSONObject contentObj = jsonObject.optJSONObject("content");
                    item.shareTitle = contentObj.optString("title");
                    item.shareDesc = contentObj.optString("description");
                    item.setShareWebUrl(contentObj.optString("url"));
                    item.shareImageUrl = contentObj.optString("imageUrl");
                    Intent inten = new Intent(this, PostInfoActivity.class);
                    inten.putExtra("H5_SHARE", item);
                    startActivity(inten);
                    break;
                case InterActiveEvent.ZCQ_AUDIO_ACTION:
                    String photoUrl = jsonObject.optString("url");
                    boolean isAutoplay = jsonObject.optBoolean("auto");
                    // The previous player is released before a new one is made, so only one track
                    // plays at a time.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(this, Uri.parse(photoUrl));
                    // prepareAsync loads the source in the background; playback starts on prepare
                    // only when "auto" was true.
                    mediaPlayer.setOnPreparedListener(mp -> {
                        if (isAutoplay) {
                            mp.start();
                        }
                    });
                    mediaPlayer.prepareAsync();
                    break;
                case InterActiveEvent.ZCQ_AUDIO_PLAY_PAUSE_ACTION:
                    // Without a player the handler returns at once, so no reply is sent to the
                    // page.
                    if (mediaPlayer == null) {
                        return;
                    }
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                    break;
                case InterActiveEvent.ZCQ_VIDEO_ACTION:
                    String vUrl = jsonObject.optString("url");
                    jsonObject.optBoolean("auto");
                    Intent intent = new Intent(this, PLVideoTextureActivity.class);
                    intent.putExtra("videoPath", vUrl);
                    intent.putExtra("mediaCodec", 0);
                    intent.putExtra("liveStreaming", 0);
                    startActivity(intent);
                    break;
                case InterActiveEvent.ZCQ_CONTROL_REFRESH_ACTION:
                    // getBoolean throws when "isShow" is missing; the popup and the flag are
                    // updated together so the next menu open matches.
                    boolean rightbutton = jsonObject.getBoolean("isShow");
                    if (menuPopup != null) {
                        menuPopup.setRefreshVisible(rightbutton);
                    }
                    rightButtonShow = rightbutton;
                    updateRightButton();
                    break;
                case InterActiveEvent.ZCQ_CONTROL_SHARE_ACTION:
                    shareDisEnable = jsonObject.getBoolean("isShow");
                    updateRightButton();
                    break;
                case InterActiveEvent.ZCQ_HIDE_TITLEBAR_ACTION:
                    int showType = jsonObject.getInt("type");
                    // Type 2 shows the title bar and any other value hides it.
                    if (showType == 2) {
                        titleBar.setVisibility(View.VISIBLE);
                    } else {
                        titleBar.setVisibility(View.GONE);
                    }
                    break;
                case InterActiveEvent.ZCQ_CONTROL_OTHER_ACTION:
                    int mtType = jsonObject.optInt("type");
                    String menuTitle = jsonObject.optString("titleName");
                    JSONObject content = jsonObject.optJSONObject("content");
                    // Type 1 menus keep a URL from content; other types keep the "andClass" value
                    // given to the router.
                    String andClass = mtType == 1 ? content.optString("url") : content.optString
                            ("andClass");
                    MenuModel menuModel = new MenuModel(mtType, menuTitle, andClass, jsonObject
                            .optString("parameters"));
                    menuMap.put(menuModel.title, menuModel);
                    menuModels = new ArrayList<>(menuMap.values());
                    updateRightButton();
                    break;
                case InterActiveEvent.ZCQ_GO_APP_VIEW_ROUTER:
                    JSONObject nativeContent = jsonObject.optJSONObject("className");
                    String jClass = nativeContent.optString("andClass");
                    String jParameters = jsonObject.optString("parameters");
                    ActivityRouter.startTargetActivity(this, jClass, jParameters);
                    break;
                case InterActiveEvent.ZCQ_TITLEBAR_STYLE_ACTION:
                    String titleColor = jsonObject.optString("background");
                    // Colours come without a leading '#', e.g. "ff0000" becomes "#ff0000"; an
                    // invalid value makes parseColor throw and the page gets a 400 reply.
                    String titleColorValue = "#" + titleColor;
                    String iconColor = jsonObject.optString("color");
                    String iColorValue = "#" + iconColor;
                    titleBar.setTitleBarBackgroundColor(titleColorValue);
                    titleBar.setSubmitTextColor(Color.parseColor(iColorValue));
                    titleBar.setTitleTextColor(Color.parseColor(iColorValue));
                    titleBar.setSubmitTextColor(Color.parseColor(iColorValue));
                    titleBar.getRightImageButton().setColorFilter(Color.parseColor(iColorValue));
                    titleBar.getBackButtonButton().setColorFilter(Color.parseColor(iColorValue));
                    break;
                case InterActiveEvent.ZCQ_SHARE_MINI_PROGRAM:
                    try {
                        // Errors here are caught locally, so the page still receives the 200 reply
                        // after the switch.
                        shareWithImage(jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case InterActiveEvent.ZCQ_SHOW_SHARE_CONTROL_ACTION:
                    // Nothing is shown until a share popup has been built.
                    if (sharePopup != null) {
                        sharePopup.show();
                    }
                    break;
                case InterActiveEvent.ZCQ_RECORDING_AUDIO:
                    callback = "";
                    RecordingActivity.startActivity(this);
                    break;
                case InterActiveEvent.ZCQ_SAVE_IMAGE_TO_ALBUM:
                    saveImage(jsonObject);
                    break;
                case InterActiveEvent.ZCQ_GO_APP_SOBOT:
                    String jumptype = jsonObject.optString("type");
                    // Type "2" opens chat with the flag set to true, and any other value with
                    // false.
                    if ("2".equals(jumptype)) {
                        boolean chat_h5_type = true;
                        SobotChatLauncher.openChat(this, chat_h5_type);
                    } else {
                        boolean chat_h5_type = false;
                        SobotChatLauncher.openChat(this, chat_h5_type);
                    }
                    break;
                case InterActiveEvent.ZCQ_TO_SYSTEM_SETTING:
                    AppSettingsUtils.openAppSettings(this);
                    break;
                case InterActiveEvent.ZCQ_CHECK_PUSH:
                    // Reports 1 when notifications are enabled for the app and 0 when they are
                    // not.
                    outPut.put("type", NotificationManagerCompat.from(this).areNotificationsEnabled() ? 1 : 0);
                    break;
                    default:
                        // Unknown event types show a toast, and the page still receives a 200
                        // reply with empty content.
                        ToastUtils.showToast("当前版本不支持");
                        break;
            }

            // One reply for all cases that kept callback set, e.g. the network check sends
            // "javascript:cb({code:200,content:{\"type\":...}})".
            if (!TextUtils.isEmpty(callback)) {
                webView.loadUrl("javascript:" + callback + "({code:200,content:" + outPut.toString() +
                        "})");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception while handling the request answers a still-set callback with code 400
            // and empty content.
            if (!TextUtils.isEmpty(callback)) {
                webView.loadUrl("javascript:" + callback + "({code:400,content:{}})");
            }
        }
    }

    private void sendLocation(JSONObject outPut, JSONObject jsonObject, String province, String city, String j, String w) {
        // An empty j means no location was found, and the page then gets code 400 with outPut left
        // as it was.
        int code = 200;
        if (TextUtils.isEmpty(j)) {
            code = 400;
        } else {
            try {
                outPut.put("cityName", city);
                outPut.put("j", j);
                outPut.put("w", w);
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
        }
        // The callback name is read from the original request rather than from callbackMap, so a
        // newer location request does not redirect this reply.
        webView.loadUrl("javascript:" + jsonObject.optString("zcqCallBack") + "({code:" + code + ",content:" + outPut.toString() + "})");
    }

    private void sendInputText(JSONObject outPut, EditText inputContent, String isZcqCallBack, View v) {
        try {
            // Reuses the request's outPut object, so every tap rewrites the same msg and isSend
            // keys before the reply is sent again.
            outPut.put("msg", inputContent.getText().toString().trim());
            outPut.put("isSend", true);
            webView.loadUrl("javascript:" + isZcqCallBack + "({code:200,content:" + outPut.toString() +
                    "})");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startRecord() {
        new RxPermissions(this).request(PermissionConstants.RECORD_VIDEO)
                .subscribe(granted -> {
                    // Only when the recording permissions are granted is the recorder opened; its
                    // result is returned in onActivityResult under
                    // VideoRecordActivity.REQUEST_CODE.
                    if (granted) {
                        startActivityForResult(new Intent(this, VideoRecordActivity
                                .class), VideoRecordActivity.REQUEST_CODE);
                    } else {
                        ToastUtils.showToast("请到设置中开启录像权限");
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void saveImage(JSONObject jsonObject) {
        // requestEach reports a result per permission; a denial with no rationale to show gets a
        // settings toast, while other denials stay silent.
        new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted.granted) {
                onStartLoading();
                int type = jsonObject.optInt("type");
                String url = jsonObject.optString("data");
                RequestBuilder<Bitmap> _bitmap;
                if (type == 1) {
                    // Type 1 data is a data URI whose part after the first comma is Base64, e.g.
                    // "data:image/png;base64,AAAA" decodes "AAAA"; other types are loaded by Glide
                    // as a URL.
                    byte[] bytes = Base64.decode((url.split(","))[1], Base64.DEFAULT);
                    _bitmap = Glide.with(this).asBitmap().load(bytes);
                } else {
                    _bitmap = Glide.with(this).asBitmap().load(url);
                }
                _bitmap.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        onEndLoading();
                        // The loaded bitmap is written to the gallery on the main thread before
                        // the success toast.
                        ImageUtils.saveImageToGallery(WebViewActivity.this, resource);
                        ToastUtils.showToast("保存图片成功");
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        onEndLoading();
                        ToastUtils.showToast("保存图片失败");
                    }
                });
            } else if (!granted.shouldShowRequestPermissionRationale) {
                ToastUtils.showToast("请到设置中开启存储权限");
            }
        });

    }

    private void shareWithData(JSONObject jsonObject) {
        // Updates the activity's share fields so shareContent and later share clicks use the
        // page's content.
        int shareType = jsonObject.optInt("shareType");
        JSONArray type = jsonObject.optJSONArray("type");
        JSONObject contentObj = jsonObject.optJSONObject("content");
        String title = contentObj.optString("title");
        String shareDesc = contentObj.optString("description");
        String link = contentObj.optString("url");
        String imageUrl = contentObj.optString("imageUrl");
        this.shareType = shareType;
        this.title = title;
        shareLink = link;
        this.shareDesc = shareDesc;
        shareImageUrl = imageUrl;
        shareTypes = type;
        // H5 shares build the popup at once; other types first download the image with Glide, save
        // it as a local JPEG and build the popup with that file path.
        if (shareType == ShareItem.TYPE_H5) {
            shareContent();
        } else {
            Glide.with(WebViewActivity.this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    String path = FileUtils2.saveBitmap(WebViewActivity.this, resource, System.currentTimeMillis() + ".jpg");
                    shareImageUrl = path;
                    shareContent();
                }
            });
        }
    }

    private void shareWithImage(JSONObject jsonObject) {
        int shareType = jsonObject.optInt("shareType");
        JSONArray type = jsonObject.optJSONArray("type");
        JSONObject contentObj = jsonObject.optJSONObject("content");
        String title = contentObj.optString("title");
        String shareDesc = contentObj.optString("description");
        String link = contentObj.optString("url");
        String imageUrl = contentObj.optString("imageUrl");
        int imgType = contentObj.optInt("imgType");
        String miniPath = contentObj.optString("path");
        String originalId = contentObj.optString("webpageUrl");
        int miniProgramType = contentObj.optInt("miniProgramType");

        // Builds its own share item instead of using the activity fields, so a mini-program share
        // leaves the H5 share settings unchanged.
        ShareItem item = new ShareItem();
        item.miniProgramPath = miniPath;
        item.shareTitle = title;
        item.shareDesc = shareDesc;
        item.setShareWebUrl(link);
        item.webpageUrl = originalId;
        item.miniProgramType = miniProgramType;
        item.shareType = shareType;
        item.wxShareType = 2;


        RequestBuilder<Bitmap> _bitmap;
        // Image type 1 is a data URI decoded from its Base64 part; other values are loaded from
        // the URL.
        if (imgType == 1) {
            byte[] bytes = Base64.decode((imageUrl.split(","))[1], Base64.DEFAULT);
            _bitmap = Glide.with(this).asBitmap().load(bytes);
        } else {
            _bitmap = Glide.with(this).asBitmap().load(imageUrl);
        }
        _bitmap.into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource == null) {
                    return;
                }
                // The bitmap is always saved under the same name "share.jpg", so each share
                // overwrites the previous file.
                String path = FileUtils2.saveBitmap(WebViewActivity.this, resource, "share" +
                        ".jpg");
                File file = new File(path);
                try {
                    // Luban skips compression for files under the ignoreBy size of 100 KB, and the
                    // output goes into the same directory as the source.
                    Luban.with(WebViewActivity.this).load(file).ignoreBy(100).setTargetDir(file.getParent()).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            item.shareImageUrl = file.getAbsolutePath();
                            item.shareBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            // The popup exists only after compression succeeds; when it fails, a
                            // toast is shown and sharePopup keeps its previous value.
                            sharePopup = new ShareBasePopupWindow(WebViewActivity.this, item);
                            sharePopup.setShareOrder(type);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast("分享图片处理失败");
                        }
                    }).launch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateRightButton() {
        // The button shows when refresh is enabled, sharing is enabled or any menu exists, e.g.
        // all false with no menus hides it.
        boolean showRightButton = rightButtonShow;
        if (shareDisEnable) {
            showRightButton = true;
        }

        if (null != menuModels && menuModels.size() > 0) {
            showRightButton = true;

        }
        titleBar.getRightImageButton().setVisibility(showRightButton ? View.VISIBLE : View.GONE);
    }

    // 拨打电话
    private void callPhone(String phone) {
        // ACTION_CALL needs CALL_PHONE, so the call is placed only after RxPermissions reports it
        // granted.
        new RxPermissions(this).request(Manifest.permission.CALL_PHONE)
                .subscribe(granted -> {
                    dialPhone(phone, granted);
                });
    }

    private void dialPhone(String phone, Boolean granted) throws Exception {
        // When the permission is denied nothing happens and the page gets no notice.
        if (granted) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    public void doSendSMSTo(String phoneNumber, String message) {
        // Numbers that fail the global phone-number format check open no SMS screen.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" +
                    phoneNumber));
            intent.putExtra("sms_body", message);
            startActivity(intent);
        }
    }

    private void requestCameraPermission(int num) {
        // RxPermissions emits true only when both permissions are granted.
        new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest
                .permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> openPhotoPicker(num, granted));
    }

    private void openPhotoPicker(int num, Boolean granted) throws Exception {
        // A denial answers the pick-image callback with code 400 so the page does not wait
        // forever.
        if (!granted) {
            ToastUtils.getInstance().setMessage("请您前往'设置'，请您打开手机存储及相机权限").show();
            sendResultToJs(InterActiveEvent.ZCQ_PICK_IMAGE_ACTION, 400, new ArrayList<String>());
            return;
        }
        // Uses request code 2, which onActivityResult maps to the multi-photo upload.
        PhotoPicker.builder().setPhotoCount(num).setShowCamera(true).setPreviewEnabled(false).start(
                this, 2);
    }

    private void takePhoto() {
        try {
            // dispatchTakePictureIntent prepares the output file and can throw IOException, and an
            // absent camera app throws ActivityNotFoundException; both end in the same retry
            // toast.
            Intent cameraIntent = photoPicker.dispatchTakePictureIntent();
            startActivityForResult(cameraIntent, 1);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.getInstance().setMessage("无法启动拍照，请重试").show();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.getInstance().setMessage("无法启动拍照，请重试").show();
        }
    }

    private boolean checkCameraPermission() {
        // When either permission is missing, the same request with code 200 is issued whether or
        // not a rationale is due, and false is returned without waiting for the user's answer.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest
                        .permission.CAMERA, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest
                        .permission.CAMERA, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio stops whenever the activity is no longer visible; the page has to send a new audio
        // request to play again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering to this destroyed instance.
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            // Child views are removed before the web view is destroyed, and the analytics hybrid
            // hook is reset afterwards.
            webView.removeAllViews();
            webView.destroy();
            AnalysysAgent.resetHybridModel(this, webView);
        }
    }
}

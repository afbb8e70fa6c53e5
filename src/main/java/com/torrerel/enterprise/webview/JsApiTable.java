/*
 * A bridge object for page JavaScript whose methods each forward the page's JSON text, tagged with
 * one InterActiveEvent type, to the shared EventBus through post. post moves to the UI thread,
 * compares the host of the current page with ownHost, and drops the call when they differ or
 * ownHost is unset. Empty or null JSON goes out as "{}". Handling each event, and any answer to
 * the page, belongs to whichever screen subscribes to InterActiveEvent.
 */
package com.torrerel.enterprise.webview;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torrerel.enterprise.webview.model.InterActiveEvent;
import com.torrerel.enterprise.webview.utils.X5WebView;

import org.greenrobot.eventbus.EventBus;

/**
 * The page's "android" object: each method is one action a page may ask of the app (its
 * argument a JSON text with the action's data and the callback name "zcqCallBack"). Each is
 * posted as an InterActiveEvent to the screen showing the page. Pages ask which actions exist by
 * these method names.
 */
public class JsApiTable {

    /**
     * Used only to get onto the UI thread; the events do not carry the activity.
     */
    protected final Activity activity;
    /**
     * Read only for its current URL when a call arrives.
     */
    protected final X5WebView webView;
    /** The host of the page the app opened (X5WebController.loadUrl); null: no page answers. */
    String ownHost;

    /**
     * ownHost is not set here, so every call is dropped until code in this package assigns it.
     */
    public JsApiTable(Activity activity, X5WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    private void post(int eventType, String json) {
        // A page that navigated or opened elsewhere gets no answer. The page's address is read
        // on the UI thread, as the web view asks.
        activity.runOnUiThread(() -> {
            // A null URL becomes the text "null", which has no host, so the comparison fails and
            // nothing is posted.
            if (ownHost != null && ownHost.equals(Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
                // This runs on the UI thread, so EventBus subscribers in the default posting mode
                // also receive the event there.
                EventBus.getDefault().post(new InterActiveEvent(eventType, TextUtils.isEmpty(json) ? "{}" : json));
            }
        });
    }

    @JavascriptInterface
    public void zcqCall(String json) {
        // Same path as every bridge method: the page's JSON goes out tagged with this action's
        // type, subject to the host check in post.
        post(InterActiveEvent.ZCQ_CALL_ACTION, json);
    }

    @JavascriptInterface
    public void zcqSendMsg(String json) {
        post(InterActiveEvent.ZCQ_SEND_MSG_ACTION, json);
    }

    @JavascriptInterface
    public void zcqPickImage(String json) {
        post(InterActiveEvent.ZCQ_PICK_IMAGE_ACTION, json);
    }

    @JavascriptInterface
    public void zcqLocation(String json) {
        post(InterActiveEvent.ZCQ_LOCATION_ACTION, json);
    }

    @JavascriptInterface
    public void zcqPhoneBook(String json) {
        post(InterActiveEvent.ZCQ_PHONE_BOOK_ACTION, json);
    }

    @JavascriptInterface
    public void zcqInput(String json) {
        post(InterActiveEvent.ZCQ_INPUT_ACTION, json);
    }

    @JavascriptInterface
    public void zcqCopy(String json) {
        post(InterActiveEvent.ZCQ_COPY_ACTION, json);
    }

    @JavascriptInterface
    public void zcqAudio(String json) {
        post(InterActiveEvent.ZCQ_AUDIO_ACTION, json);
    }

    @JavascriptInterface
    public void zcqAudioPlayPause(String json) {
        post(InterActiveEvent.ZCQ_AUDIO_PLAY_PAUSE_ACTION, json);
    }

    @JavascriptInterface
    public void zcqVideo(String json) {
        post(InterActiveEvent.ZCQ_VIDEO_ACTION, json);
    }

    @JavascriptInterface
    public void zcqBack(String json) {
        // zcqBack and zcqGoBack post different event types, so a subscriber can treat them
        // differently.
        post(InterActiveEvent.ZCQ_BACK_ACTION, json);
    }

    @JavascriptInterface
    public void zcqGoBack(String json) {
        post(InterActiveEvent.ZCQ_GOBACK_ACTION, json);
    }

    @JavascriptInterface
    public void zcqCloseView(String json) {
        // Closing is only requested here; the subscribing screen decides what to close.
        post(InterActiveEvent.ZCQ_CLOSEVIEW_ACTION, json);
    }

    @JavascriptInterface
    public void zcqTrack(String json) {
        post(InterActiveEvent.ZCQ_TRACK_ACTION, json);
    }

    @JavascriptInterface
    public void zcqHideTitleBar(String json) {
        post(InterActiveEvent.ZCQ_HIDE_TITLEBAR_ACTION, json);
    }

    @JavascriptInterface
    public void zcqControlShare(String json) {
        post(InterActiveEvent.ZCQ_CONTROL_SHARE_ACTION, json);
    }

    @JavascriptInterface
    public void zcqControlRefresh(String json) {
        // Forwarded like the rest; refreshing is up to the subscriber.
        post(InterActiveEvent.ZCQ_CONTROL_REFRESH_ACTION, json);
    }

    @JavascriptInterface
    public void zcqControlOther(String json) {
        post(InterActiveEvent.ZCQ_CONTROL_OTHER_ACTION, json);
    }

    @JavascriptInterface
    public void zcqTitleBarStyle(String json) {
        post(InterActiveEvent.ZCQ_TITLEBAR_STYLE_ACTION, json);
    }

    @JavascriptInterface
    public void zcqTitleBarName(String json) {
        post(InterActiveEvent.ZCQ_TITLEBARNAME_ACTION, json);
    }

    @JavascriptInterface
    public void zcqTitleBarLeftButton(String json) {
        post(InterActiveEvent.ZCQ_TITLEBAR_LEFT_BUTTON_ACTION, json);
    }

    @JavascriptInterface
    public void zcqShowShareControl(String json) {
        post(InterActiveEvent.ZCQ_SHOW_SHARE_CONTROL_ACTION, json);
    }

    @JavascriptInterface
    public void zcqShareContent(String json) {
        post(InterActiveEvent.ZCQ_SHARE_CONTENT_ACTION, json);
    }

    @JavascriptInterface
    public void onZcqJobDetailWithShare(String json) {
        // onZcqJobDetailWithShare and zcqJobDetailWithShare post different event types despite the
        // similar names.
        post(InterActiveEvent.ONZCQ_JOB_DETAIL_WITH_SHARE_ACTION, json);
    }

    @JavascriptInterface
    public void zcqIM(String json) {
        post(InterActiveEvent.ZCQ_IM_ACTION, json);
    }

    @JavascriptInterface
    public void zcqRefreshData(String json) {
        post(InterActiveEvent.ZCQ_REFRESH_DATA_ACTION, json);
    }

    @JavascriptInterface
    public void zcqCheckJsApi(String json) {
        // A page checks for actions by these method names, so renaming any bridge method changes
        // what pages can find and call.
        post(InterActiveEvent.ZCQ_CHECK_JS_API, json);
    }

    @JavascriptInterface
    public void zcqBaseInfo(String json) {
        // Even a request for information only posts an event. A reply has to come from the
        // subscriber.
        post(InterActiveEvent.ZCQ_BASE_INFO, json);
    }

    @JavascriptInterface
    public void zcqGoAppViewRouter(String json) {
        post(InterActiveEvent.ZCQ_GO_APP_VIEW_ROUTER, json);
    }

    @JavascriptInterface
    public void zcqJobDetailWithShare(String json) {
        post(InterActiveEvent.ZCQ_JOB_DETAIL_WITH_SHARE_ACTION, json);
    }

    @JavascriptInterface
    public void zcqPayView(String json) {
        // Forwarded unchanged; the JSON is not read or checked here.
        post(InterActiveEvent.ZCQ_PAY_VIEW, json);
    }

    @JavascriptInterface
    public void zcqRecordingAudio(String json) {
        post(InterActiveEvent.ZCQ_RECORDING_AUDIO, json);
    }

    @JavascriptInterface
    public void zcqRecordingVideo(String json) {
        post(InterActiveEvent.ZCQ_RECORDING_VIDEO, json);
    }

    @JavascriptInterface
    public void zcqSaveImageToAlbum(String json) {
        post(InterActiveEvent.ZCQ_SAVE_IMAGE_TO_ALBUM, json);
    }

    @JavascriptInterface
    public void zcqShareMiniProgram(String json) {
        post(InterActiveEvent.ZCQ_SHARE_MINI_PROGRAM, json);
    }

    @JavascriptInterface
    public void zcqGoAppSobot(String json) {
        // Each method maps to exactly one event type, so adding an action means a new method here
        // and a new type in InterActiveEvent.
        post(InterActiveEvent.ZCQ_GO_APP_SOBOT, json);
    }

    @JavascriptInterface
    public void zcqToSystemSetting(String json) {
        post(InterActiveEvent.ZCQ_TO_SYSTEM_SETTING, json);
    }

    @JavascriptInterface
    public void zcqCheckPush(String json) {
        post(InterActiveEvent.ZCQ_CHECK_PUSH, json);
    }

    @JavascriptInterface
    public void zcqCheckNet(String json) {
        post(InterActiveEvent.ZCQ_CHECK_NET, json);
    }

    @JavascriptInterface
    public void zcqInformAppVipBuySuccess(String json) {
        post(InterActiveEvent.ZCQ_INFORM_APP_VIP_BUY_SUCCESS, json);
    }

    @JavascriptInterface
    public void zcqJumpNewWebView(String json) {
        // Forwarded like the rest; opening a new web view is up to the subscriber.
        post(InterActiveEvent.ZCQ_JUMP_NEW_WEB_VIEW, json);
    }
}

/*
 * Starts WeChat login, account binding and sharing through one lazily created IWXAPI. Each entry
 * point first writes static fields on WXEntryActivity (State, plus authState or share data) and
 * then sends the request, so that when WeChat returns to that activity it knows which flow to
 * finish. Login and bind attach a fresh random state token that the callback must echo back.
 */
package com.torrerel.enterprise.wxapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.share.ShareItem;

import java.security.SecureRandom;

public class WeChatHelper {
    private static IWXAPI api;

    /**
     * SecureRandom makes the state tokens unpredictable.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private static String newAuthState() {
        // The 16 random bytes become 32 lowercase hex characters, two per byte via %02x.
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static IWXAPI getApi() {
        // The API is created and registered with the app id on first use; later calls reuse it.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(ZcqApplication.instance(), ThirdPartyConfig.getWeChatAppId(), true);
            api.registerApp(ThirdPartyConfig.getWeChatAppId());
        }
        return api;
    }

    public static boolean isWeChatInstalled() {
        return getApi().isWXAppInstalled();
    }

    /**
     * 微信授权登录
     */
    public static void login() {
        //判断微信是否安装
        if (!getApi().isWXAppInstalled()) {
            ToastUtils.getInstance().setMessage("微信没有安装！").show();
            return;
        } else {
            ToastUtils.getInstance().setMessage("启动微信中").setLongDuration().show();
        }

        // State and token are stored before sendReq, so they are in place when the callback
        // arrives.
        WXEntryActivity.State = WXEntryActivity.STATE_LOGIN;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A new token replaces any earlier one, so only the latest login or bind can match.
        WXEntryActivity.authState = newAuthState();
        req.state = WXEntryActivity.authState;
        getApi().sendReq(req);
    }

    /**
     * 微信授权绑定
     */
    public static void bind() {
        //判断微信是否安装
        if (!getApi().isWXAppInstalled()) {
            ToastUtils.getInstance().setMessage("微信没有安装！").show();
            return;
        } else {
            ToastUtils.getInstance().setMessage("启动微信中").setLongDuration().show();
        }

        WXEntryActivity.State = WXEntryActivity.STATE_BINDING;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        WXEntryActivity.authState = newAuthState();
        req.state = WXEntryActivity.authState;
        getApi().sendReq(req);
    }

    /**
     * 分享网页
     */
    public static void shareWebpage(int cmd, ShareItem shareItem, WXMediaMessage msg) {
        WXEntryActivity.State = WXEntryActivity.STATE_SHARE;
        WXEntryActivity.cmd = cmd;
        WXEntryActivity.shareItem = shareItem;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // cmd 3 posts to the Moments timeline; any other value sends to a chat session.
        req.scene = (cmd == 3) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getApi().sendReq(req);
    }

    /**
     * 分享图片
     */
    public static void shareImage(int cmd, WXMediaMessage msg) {
        // Image shares set only State and leave cmd and shareItem as they were.
        WXEntryActivity.State = WXEntryActivity.STATE_SHARE;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = (cmd == 3) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getApi().sendReq(req);
    }


    /**
     * 分享小程序
     */
    public static void shareMiniProgram(WXMediaMessage msg){
        WXEntryActivity.State = WXEntryActivity.STATE_SHARE;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // Mini program cards always go to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        getApi().sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // The type is followed by the current milliseconds, so "webpage" at 123 gives
        // "webpage123"; a null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}

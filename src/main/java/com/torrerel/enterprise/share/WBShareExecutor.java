/*
 * Shares a ShareItem to Weibo through the Weibo SDK. The constructor installs the SDK, starts SSO
 * authorization at once and registers a share handler. share then loads the image with Glide and
 * sends either an image-and-text message or a webpage message. The outcome comes back through the
 * host: onActivityResult completes authorization, and onNewIntent passes the result intent to the
 * share handler, which calls the onWbShare methods on this object. Whether a successful share is
 * reported depends on the host activity's class.
 */
package com.torrerel.enterprise.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.webview.WebViewActivity;
import com.torrerel.enterprise.wxapi.ThirdPartyConfig;
import com.torrerel.enterprise.wxapi.WeiboHelper;
import com.torrerel.enterprise.wxapi.WXEntryActivity;

/**
 * 微博分享
 */
public class WBShareExecutor extends ShareExecutor implements WbShareCallback {
    private final Activity hostActivity;
    private SsoHandler ssoHandler; /** 授权处理 */
    private WbShareHandler shareHandler; /** 分享处理 */
    /**
     * The platform number passed to ShareReporter.report on success. It is 5, which the reporter
     * turns into shareTarget 6.
     */
    private int channelType;
    private ShareItem shareItem;

    public WBShareExecutor(FragmentActivity activity, ShareItem item){
        channelType = 0;
        hostActivity = activity;
        this.shareItem = item;
        channelType = 5;

        // Installs the SDK with the key, redirect URL and scope from ThirdPartyConfig before the
        // handlers below are created.
        WbSdk.install(activity, new AuthInfo(activity, ThirdPartyConfig.getWeiboAppKey(), ThirdPartyConfig.getWeiboRedirectUrl(), ThirdPartyConfig.getWeiboScope()));
        /** 获取 SSOHandler 对象 */
        ssoHandler = new SsoHandler(hostActivity);
        // Authorization starts whenever an executor is created, before share is called. Its result
        // returns through onActivityResult, and the listener only shows a toast.
        ssoHandler.authorize(new WBShareListener());

        /** 获取分享处理对象 */
        shareHandler = new WbShareHandler(hostActivity);
        /** 需要注册ShareSDK以响应结果 */
        shareHandler.registerApp();
    }

    /**
     * 分享网页
     *
     * @param target 分享平台，微博为 4
     * @param bitmap 网页缩略图，可为 null
     */
    private void shareWebpage(int target, Bitmap bitmap, ShareItem item) {
        if (!WeiboHelper.isWeiboInstalled()) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.wb_not_installed), Toast.LENGTH_SHORT).show();
            return;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();//初始化微博的分享消息;
        // 网页分享
        if (target == 4 && !TextUtils.isEmpty(item.shareImageUrl)) {
            WebpageObject webpageObject = new WebpageObject();
            webpageObject.identify = Utility.generateGUID();
            webpageObject.title = item.shareTitle;
            webpageObject.description = item.shareSingleDesc;
            // The bitmap is null after a failed load.
            webpageObject.setThumbImage(bitmap);
            webpageObject.actionUrl = item.getShareWebUrl();
            webpageObject.defaultText = item.shareTitle;
            message.mediaObject = webpageObject;
            shareHandler.shareMessage(message, false);
        }
    }

    @Override
    public void share(final int target, final ShareItem item, FragmentActivity activity) {
        // Image shares become an image-and-text message. Other items go to shareWebpage, and the
        // bitmap is loaded first only when an image URL is set. Glide is given the application
        // instance, so the request is not bound to the host activity's lifecycle.
        if (item.shareType == ShareItem.TYPE_IMAGE) {
            Glide.with(ZcqApplication.instance()).asBitmap().load(item.shareImageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    shareMultiMessage(target, resource, item);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // A failed load still shares, passing a null bitmap on to the image object.
                    shareMultiMessage(target, null, item);
                }
            });
        } else if (!TextUtils.isEmpty(item.shareImageUrl)) {
            Glide.with(ZcqApplication.instance()).asBitmap().load(item.shareImageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    shareWebpage(target, resource, item);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    shareWebpage(target, null, item);
                }
            });
        } else {
            shareWebpage(target, null, item);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(ssoHandler != null){
            // Every forwarded result goes to the SSO handler, whatever the request code, to finish
            // the authorization started in the constructor.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // The share handler reads the result from the intent and calls onWbShareSuccess,
        // onWbShareFail or onWbShareCancel on this object. The handler is set in the constructor,
        // so it is never null here.
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * 分享图文消息
     *
     * @param target 分享平台，微博为 4
     * @param bitmap 分享的图片
     */
    private void shareMultiMessage(int target, Bitmap bitmap, ShareItem item) {
        // Requires an image URL. With none, nothing is sent and no toast shows.
        if (item != null && !TextUtils.isEmpty(item.shareImageUrl)) {
            if (!WeiboHelper.isWeiboInstalled()) {
                Toast.makeText(hostActivity, hostActivity.getString(R.string.wb_not_installed), Toast.LENGTH_SHORT).show();
                return;
            }

            // 图文分享
            if (target == 4 && !TextUtils.isEmpty(item.shareImageUrl)) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息;
                TextObject textObject = buildTextObject(item);//text消息
                weiboMessage.textObject = textObject;
                // buildImageObject gets the bitmap as loaded, which is null after a failed load.
                ImageObject imageObject = buildImageObject(bitmap);//image消息
                weiboMessage.imageObject = imageObject;
                shareHandler.shareMessage(weiboMessage, false);
            }
        }
    }

    /**
     * 构建文本消息
     */
    private TextObject buildTextObject(ShareItem item) {
        TextObject textObject = new TextObject();
        textObject.text = item.shareSingleDesc;
        textObject.title = item.shareTitle;
        return textObject;
    }

    /**
     * 构建图片消息
     */
    private ImageObject buildImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * Shows a toast for each authorization outcome. The access token is not kept.
     */
    private class WBShareListener implements WbAuthListener{
        @Override
        public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
            ToastUtils.getInstance().setMessage("授权成功").show();
        }

        @Override
        public void cancel() {
            ToastUtils.getInstance().setMessage("授权取消").show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            ToastUtils.getInstance().setMessage("授权失败").show();
        }
    }

    @Override
    public void onWbShareSuccess() {
        // PostInfoActivity hosts report event 204 with channelType. WebViewActivity hosts report
        // 212 with WXEntryActivity.cmd, and only for job type 211. Any other host reports nothing
        // and shows no toast.
        if(hostActivity instanceof PostInfoActivity && shareItem != null){
            ShareReporter.report(204, shareItem.getShareWebUrl(), channelType);
            ToastUtils.getInstance().setMessage("分享成功").show();
            return;
        }
        if(hostActivity instanceof WebViewActivity && shareItem!=null){
        	if (shareItem.ShareJobType == 211) {
        		ShareReporter.report(212, shareItem.getShareWebUrl(), WXEntryActivity.cmd);
        		ToastUtils.getInstance().setMessage("分享成功").show();
			}
		}
    }

    /**
     * Fail and cancel only show a toast and report nothing.
     */
    @Override
    public void onWbShareFail() {
        ToastUtils.getInstance().setMessage("分享失败").show();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.getInstance().setMessage("取消分享").show();
    }
}

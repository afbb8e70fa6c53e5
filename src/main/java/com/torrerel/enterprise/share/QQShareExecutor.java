/*
 * Sends a ShareItem to QQ chat or Qzone through the Tencent SDK, building a request bundle from
 * the scene and the item's share type. share checks that the client is installed and stores the
 * item and scene. It then builds either an image-only bundle or a link bundle with title, target
 * URL, optional summary and an image that falls back to a fixed logo URL. Results come back
 * through onActivityResult into ShareUiListener. Its callbacks report some successful shares and
 * then call release, which logs the helper out and frees the QQ share's resources.
 */
package com.torrerel.enterprise.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.tencent.tauth.IUiListener;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.webview.WebViewActivity;
import com.torrerel.enterprise.wxapi.QQLoginHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class QQShareExecutor extends ShareExecutor {

    private com.tencent.connect.share.QQShare qqShare = null;
    /**
     * Holds the request type picked by the most recent share call.
     */
    private int reqType = 1;
    private com.tencent.connect.share.QzoneShare qzoneShare = null;

    private Activity activity;
    private final QQLoginHelper loginHelper;
    /**
     * shareItem and shareScene are written by share and read by ShareUiListener.onComplete to
     * report the result.
     */
    private ShareItem shareItem;
    private int shareScene;

    public QQShareExecutor(Activity activity) {
        this.activity = activity;

        loginHelper = new QQLoginHelper();
        // Both share objects take their token from the same helper's auth instance, which is
        // created once per executor.
        qqShare = new com.tencent.connect.share.QQShare(this.activity, loginHelper.getTencentAuth().getQQToken());
        qzoneShare = new com.tencent.connect.share.QzoneShare(activity, loginHelper.getTencentAuth().getQQToken());
    }

    private void shareToQzone(Bundle bundle, FragmentActivity mActivity) {
        if (this.qzoneShare != null) {
            this.qzoneShare.shareToQzone(mActivity, bundle, new ShareUiListener( mActivity));
        }
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ(Bundle bundle, FragmentActivity mActivity) {
        if (this.qqShare != null) {

            this.qqShare.shareToQQ(mActivity, bundle, new ShareUiListener( mActivity));
        }
    }


    @Override
    public void share(int scene, ShareItem item, FragmentActivity mActivity) {
        // The install check comes before the null check, so a missing client shows the toast even
        // when item is null.
        if (!loginHelper.isQQInstalled(mActivity)) {
            ToastUtils.getInstance().setMessage("QQ客户端未安装！").show();
            return;
        }
        if (item == null) return;
        shareScene = scene;
        shareItem = item;
        String title = item.shareTitle;
        // scene 0: QQ, scene 1: QQ zone; shareType 2: image
        if (scene == 0) {
            if (item.shareType == ShareItem.TYPE_IMAGE) {
                this.reqType = 5;
                Bundle bundle = new Bundle();
                // An image share to QQ sends only the local image path, with no title, link or
                // summary.
                bundle.putInt("req_type", 5);
                bundle.putString("imageLocalUrl", item.shareImageUrl);//本地图片
                shareToQQ(bundle, mActivity);
            } else {
                this.reqType = 1;
                Bundle bundle = new Bundle();
                bundle.putString("title",title);//标题
                bundle.putString("targetUrl", item.getShareWebUrl());//目标地址
                if (item.shareDesc != null) {
                    bundle.putString("summary", item.shareDesc);
                }
                // An empty or null image URL falls back to the fixed logo, so link shares always
                // carry an image.
                String shareImageUrl = TextUtils.isEmpty(item.shareImageUrl)?"https://cdn.example/logo/logo-b-120.png":item.shareImageUrl;
                bundle.putString("imageUrl", shareImageUrl);//图片
                bundle.putInt("req_type", reqType);//请求的类型
                shareToQQ(bundle, mActivity);
            }
        } else if (scene == 1) {

            if (item.shareType == ShareItem.TYPE_IMAGE) {
                this.reqType = 5;
                Bundle bundle = new Bundle();
                ArrayList<String> list = new ArrayList<>();
                String shareImageUrl = TextUtils.isEmpty(item.shareImageUrl)? "https://cdn.example/logo/logo-b-120.png":item.shareImageUrl;
                list.add(shareImageUrl);
                bundle.putInt("req_type", 3);
                bundle.putString("summary", item.shareDesc);
                bundle.putStringArrayList("imageUrl", list);
                // This path calls publishToQzone on the auth object with a null listener, so this
                // call produces no ShareUiListener callback.
                this.loginHelper.getTencentAuth().publishToQzone(mActivity, bundle, null);
            } else {
                this.reqType = 1;
                Bundle bundle = new Bundle();
                bundle.putInt("req_type", this.reqType);
                bundle.putString("title",title);
                if (item.shareDesc != null) {
                    bundle.putString("summary", item.shareDesc);
                }
                bundle.putString("targetUrl", item.getShareWebUrl());
                ArrayList<String> list = new ArrayList<>();
                String shareImageUrl = TextUtils.isEmpty(item.shareImageUrl)?"https://cdn.example/logo/logo-b-120.png":item.shareImageUrl;
                list.add(shareImageUrl);
                bundle.putStringArrayList("imageUrl", list);
                shareToQzone(bundle, mActivity);
            }
        }
    }

    /**
     * Logs the QQ session out through the helper and releases the QQ share object's resources.
     */
    public void release(Activity sharedActivity) {
        if (loginHelper != null) {
            loginHelper.logout(sharedActivity);
        }

        if (qqShare != null) {
            qqShare.releaseResource();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to the SDK dispatcher with a new listener first; the request code
        // check below sends the listed result codes through handleResultData as well.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, new ShareUiListener(activity));
        // 10100: API request; 10103 / 10104 / 11103: QQ, QQ zone and legacy share results
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                com.tencent.tauth.Tencent.handleResultData(data, new ShareUiListener(activity));
            }
        }
    }


    private class ShareUiListener implements IUiListener {
        /**
         * A weak reference, so a pending SDK callback does not keep the activity alive; release
         * may then receive null.
         */
        final WeakReference<Activity> activityRef;

        public ShareUiListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        //        出错回调
        @Override
        public void onError(com.tencent.tauth.UiError error) {
            release(activityRef.get());
        }

        //        取消回调
        @Override
        public void onCancel() {
            release(activityRef.get());
        }

        //        完成回调
        @Override
        public void onComplete(Object response) {

            // Reporting needs a response, the activity given to the constructor and an item stored
            // by share. The activity checks below use that field, not activityRef.
            if (null != response&&QQShareExecutor.this.activity!=null&&shareItem!=null) {


                // For example, a share from PostInfoActivity reports 204 with the stored scene. A
                // WebViewActivity share reports 212 only when ShareJobType is 211. Shares from any
                // other activity report nothing.
                if (activity instanceof PostInfoActivity) {
                    ShareReporter.report(204, shareItem.getShareWebUrl(), shareScene);
                    ToastUtils.getInstance().setMessage("分享成功").show();
                } else if (activity instanceof WebViewActivity) {
                    if (shareItem.ShareJobType== 211) {
                        ShareReporter.report(212, shareItem.getShareWebUrl(), shareScene);
                        ToastUtils.getInstance().setMessage("分享成功").show();
                    }
                }
            }

            // Completion, error and cancel all end in release, so each share attempt that reaches
            // this listener logs the session out.
            release(activityRef.get());

        }
    }
}

/*
 * Shares a ShareItem to WeChat, where target 3 differs from target 2 in how the title and
 * description are filled. share chooses the path: image items load the bitmap and go to
 * shareImage, and other items go to shareWebpage, which sends either a mini program card or a
 * webpage link. Both senders turn the loaded bitmap into a 120x120 square thumbnail and fall back
 * to the launcher icon when no bitmap is available. The class keeps no share state, and its
 * forwarded result callbacks do nothing.
 */
package com.torrerel.enterprise.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.webview.WebViewActivity;
import com.torrerel.enterprise.wxapi.WeChatHelper;

/**
 * 微信分享
 */
public class WXShareExecutor extends ShareExecutor {
    private final Activity activity;

    public WXShareExecutor(Activity activity) {
        this.activity = activity;
    }

    /**
     * 分享网页或小程序
     *
     * @param target 分享目标（2 或 3）
     * @param bitmap 缩略图来源，可为 null
     */
    private void shareWebpage(int target, Bitmap bitmap, ShareItem item) {
        // Returns with a toast when WeChat is not installed, before any message is built.
        if (!WeChatHelper.isWeChatInstalled()) {
            Toast.makeText(activity, activity.getString(R.string.wx_not_installed), Toast.LENGTH_SHORT).show();
            return;
        }
        // wxShareType 2 sends a mini program card. Its cover comes from item.shareBitmap, not from
        // the loaded bitmap. Its type field comes from the item only inside WebViewActivity, and
        // is 0 otherwise.
        if (item.wxShareType == 2) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = item.webpageUrl;
            if (activity instanceof WebViewActivity) {
                miniProgramObj.miniprogramType = item.miniProgramType;
            } else {
                miniProgramObj.miniprogramType = 0;
            }
            miniProgramObj.userName = "gh_xxxxxxxxxxxx";
            miniProgramObj.path = item.miniProgramPath;
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = item.shareTitle;// 小程序消息title
            msg.setThumbImage(item.shareBitmap);// 小程序消息封面图片
            WeChatHelper.shareMiniProgram(msg);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = item.getShareWebUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);

            // Target 3 puts the single description on a second title line and leaves the
            // description empty; for example, title A and single description B give the title
            // "A\nB". Other targets use the title alone, with shareDesc as the description.
            if (target == 3 && !TextUtils.isEmpty(item.shareSingleDesc)) {
                msg.title = String.format("%s\n%s", item.shareTitle, item.shareSingleDesc);
            } else {
                msg.title = item.shareTitle;
            }
            msg.description = target == 3 ? "" : item.shareDesc;

            if(bitmap != null){
                // Crops the centered square of the shorter side: a 300x200 bitmap gives thumbSize
                // 200 and offsets (50, 0), and the crop is then scaled to 120x120.
                int thumbSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap thumb = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - thumbSize) / 2, (bitmap.getHeight() - thumbSize) / 2, thumbSize, thumbSize);
                Bitmap bmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
                // The crop is recycled once the scaled copy exists, and only bmp goes into the
                // message.
                thumb.recycle();
                msg.setThumbImage(bmp);
            } else {
                // With no bitmap, the launcher icon is scaled to 120x120 instead.
                Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                Bitmap bmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
                thumb.recycle();
                msg.setThumbImage(bmp);
            }
            WeChatHelper.shareWebpage(target, item, msg);
        }
    }

    @Override
    public void share(final int target, final ShareItem item, FragmentActivity hostActivity) {
        // Image items load through Glide and reach shareImage even when the load fails, with a
        // null bitmap. Items without an image URL go straight to shareWebpage.
        if (item.shareType == ShareItem.TYPE_IMAGE) {
            Glide.with(ZcqApplication.instance()).asBitmap().load(item.shareImageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    shareImage(target, resource, item);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    shareImage(target, null, item);
                }
            });
        } else if(TextUtils.isEmpty(item.shareImageUrl)){
            shareWebpage(target, null, item);
        } else if(TextUtils.isEmpty(item.shareImageUrl)){
            shareWebpage(target, null, item);
        } else if (item.shareImageUrl.contains("http://") ) {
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
        }
    }

    /**
     * Nothing is done with forwarded results or intents for WeChat shares.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    /**
     * 分享图片
     *
     * @param target 分享目标（2 或 3）
     * @param bitmap 分享的图片
     */
    private void shareImage(int target, Bitmap bitmap, ShareItem item) {
        // A null item or an empty image URL sends nothing.
        if (item == null || TextUtils.isEmpty(item.shareImageUrl)) {
            return;
        }
        // The full loaded bitmap is the image, and only the thumbnail is cropped and scaled below.
        // After a failed load, the image object gets null.
        WXImageObject wxImageObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObj;

        if(bitmap != null){
            int thumbSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap thumb = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - thumbSize) / 2, (bitmap.getHeight() - thumbSize) / 2, thumbSize, thumbSize);
            Bitmap bmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            thumb.recycle();
            msg.setThumbImage(bmp);
        } else {
            // This is the same fallback as on the webpage path: the launcher icon scaled to
            // 120x120.
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
            Bitmap bmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            thumb.recycle();
            msg.setThumbImage(bmp);
        }

        WeChatHelper.shareImage(target, msg);
    }
}

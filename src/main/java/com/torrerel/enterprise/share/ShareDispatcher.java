/*
 * Chooses a platform executor from the target number, starts the share through it, and keeps it so
 * the host activity can forward onActivityResult and onNewIntent afterwards. Each dispatch
 * replaces the kept executor, so only the latest share receives forwarded callbacks.
 */
package com.torrerel.enterprise.share;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * 分享分发器
 */
public class ShareDispatcher {
    /**
     * Null until a target from 0 to 5 is dispatched, so forwarding before then does nothing.
     */
    private ShareExecutor executor;

    public ShareDispatcher() {
        executor = null;
    }

    /**
     * 派发分享
     *
     * @param target       分享的平台（0、1：QQ；2、3：微信；4：微博；5：融云）
     * @param hostActivity 分享所使用的Activity
     */
    public void dispatchShare(int target, ShareItem item, FragmentActivity hostActivity) {
        // A target outside 0 to 5 matches no case, so nothing is shared and the previous executor
        // stays.
        switch (target) {
            case 0:// QQ
            case 1:
                executor = new QQShareExecutor(hostActivity);
                executor.share(target, item, hostActivity);
                break;
            case 2:// 微信
            case 3:
                executor = new WXShareExecutor(hostActivity);
                executor.share(target, item, hostActivity);
                break;
            case 4:// 微博分享
                // The Weibo executor also gets the item at construction, because its success
                // callback reports from it.
                executor = new WBShareExecutor(hostActivity, item);
                executor.share(target, item, hostActivity);
                break;
            case 5:// 融云分享
                executor = new RongyunShareExecutor(hostActivity);
                executor.share(target, item, hostActivity);
                break;
        }
    }

    /**
     * 转发ActivityResult
     */
    public void forwardActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (executor != null) {
            executor.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 转发NewIntent
     *
     */
    public void forwardNewIntent(Activity activity, Intent intent) {
        if (executor != null) {
            executor.onNewIntent(activity, intent);
        }
    }
}

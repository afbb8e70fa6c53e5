/*
 * Contract for one share platform: share starts the share, and the two forwarded methods receive
 * the host activity callbacks that finish it.
 */
package com.torrerel.enterprise.share;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * 分享执行者
 */
abstract class ShareExecutor {

    public abstract void share(int target, ShareItem item, FragmentActivity hostActivity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Activity activity, Intent intent);
}

/*
 * Reports whether the Weibo app is installed, using the Weibo SDK and the application context.
 */
package com.torrerel.enterprise.wxapi;

import com.sina.weibo.sdk.WbSdk;
import com.torrerel.enterprise.base.ZcqApplication;

public class WeiboHelper {

    public static boolean isWeiboInstalled() {
        return WbSdk.isWbInstall(ZcqApplication.instance());
    }
}

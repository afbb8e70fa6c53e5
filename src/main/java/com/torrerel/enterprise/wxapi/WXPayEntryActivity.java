/*
 * Adds nothing; all WeChat Pay result handling is inherited from WXPayCallbackActivity.
 */
package com.torrerel.enterprise.wxapi;

import com.torrerel.zcqapp.paylibrary.ui.WXPayCallbackActivity;

public class WXPayEntryActivity extends WXPayCallbackActivity {
}

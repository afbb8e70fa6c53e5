/*
 * Receives the WeChat SDK's callback intent and acts on it using static state that WeChatHelper
 * set before the request went out. On a successful response, State chooses login or binding, each
 * of which first checks the returned state token against authState, or else a share report and
 * toast. Login and binding post the authorization code to the server through netUtil and finish
 * the activity once the reply or error arrives; the other paths finish at once. The static fields
 * hold one value each, so only the latest request is tracked.
 */
package com.torrerel.enterprise.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ApiConstants;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.share.ShareItem;
import com.torrerel.enterprise.share.ShareReporter;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.events.EmptyModel;
import com.torrerel.enterprise.users.request.GetSettingsRequest;
import com.torrerel.enterprise.users.request.RawUrlRequestD;
import com.torrerel.enterprise.users.ui.LoginActivity;
import com.torrerel.enterprise.users.ui.PhoneActivity;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity {
    //微信开放平台分享回调跳转

    public static final int STATE_DEPOSIT = 1;
    /**
     * 微信登录
     */
    public static final int STATE_LOGIN = 0;
    /**
     * 分享中
     */
    public static final int STATE_SHARE = 3;
    /**
     * 绑定微信
     */
    public static final int STATE_BINDING = 4;

    /**
     * Set by WeChatHelper before each request and read by handleIntent to pick a branch; a value
     * with no case, such as STATE_DEPOSIT, just finishes.
     */
    public static int State;

    /**
     * Random token of the latest login or bind request; it is package-private so WeChatHelper can
     * set it, and it is cleared once matched.
     */
    static String authState;

    /**
     * Share target code passed through to ShareReporter; WeChatHelper sets it along with shareItem
     * for webpage shares.
     */
    public static int cmd;

    public static ShareItem shareItem;

    public static double balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The extras are always parsed as an auth response; for share callbacks only errCode is
        // read.
        SendAuth.Resp response = new SendAuth.Resp(intent.getExtras());
        // Any non-OK code, such as a user cancel or denial, finishes without a message.
        if (response.errCode == BaseResp.ErrCode.ERR_OK) {
            switch (State) {
                case STATE_LOGIN:
                    // A missing or mismatched state ends the flow without contacting the server.
                    if (!isExpectedAuthState(response.state)) {
                        finish();
                        break;
                    }
                    loginWeChat(response.code);
                    break;
                case STATE_BINDING:
                    if (!isExpectedAuthState(response.state)) {
                        finish();
                        break;
                    }
                    bindWeChat(response.code);
                    break;
                case STATE_SHARE:
                    if(shareItem!=null) {
                        // Each known job type is reported with the next number: 201 gives 202, 203
                        // gives 204, 211 gives 212. Any other type, or a null item, reports
                        // nothing, but the success toast still shows.
                        if (shareItem.ShareJobType == 201){
                            ShareReporter.report(202,shareItem.getShareWebUrl(),cmd);
                        }
                        else if(shareItem.ShareJobType == 203){
                            ShareReporter.report(204,shareItem.getShareWebUrl(),cmd);
                        }
                        else if(shareItem.ShareJobType == 211){
                            ShareReporter.report(212,shareItem.getShareWebUrl(),cmd);
                        }
                    }

                    ToastUtils.getInstance().setMessage("分享成功").show();
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
           finish();
        }
    }

    /**
     * A match consumes the stored token, so a second callback carrying the same state is rejected.
     * When no token is stored, every state fails.
     */
    private static boolean isExpectedAuthState(String state) {
        String expected = authState;
        if (expected != null && expected.equals(state)) {
            authState = null;
            return true;
        }
        return false;
    }

    private void bindWeChat(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.getInstance().setMessage("微信登录绑定失败").show();
            finish();
            return;
        }

        onStartLoading("微信登录绑定中");
        // Binding sends the code through GetSettingsRequest, with "code" as its only added
        // parameter.
        GetSettingsRequest request = new GetSettingsRequest();
        request.addParam("code",code);
        netUtil.request(request, new ApiCallback() {
            @Override
            public void parseJson(JSONObject jData, boolean ext) throws Exception {
                super.parseJson(jData, ext);

            }

            @Override
            public void updateUI(String str, boolean ext) {
                super.updateUI(str, ext);
                onEndLoading();
                // mCode is the server result code held by the callback; 200 means success, and any
                // other value shows the server's message.
                if(mCode == 200) {
                    ToastUtils.getInstance().setMessage("微信绑定成功").show();
                    // Posting EmptyModel on the default EventBus lets subscribers react to the
                    // completed binding.
                    EventBus.getDefault().post(new EmptyModel());
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
                finish();
            }

            @Override
            public void onError(VolleyError err) {
                onEndLoading();
                ToastUtils.getInstance().setMessage("微信绑定失败").show();
                finish();
                // finish runs before the base onError, so the activity is already closing when the
                // base handler runs.
                super.onError(err);
            }
        });

    }

    /**
     * 微信登录
     */
    private void loginWeChat(final String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.getInstance().setMessage("微信登录失败").show();
            finish();
            return;
        }

        onStartLoading("微信登录中");
        RawUrlRequestD request = new RawUrlRequestD(ApiConstants.WECHAT_LOGIN);
        request.addParam("code",code);

        netUtil.request(request, new ApiCallback() {
            String userId;
            @Override
            public void parseJson(JSONObject jData, boolean ext) throws Exception {
                super.parseJson(jData, ext);
                // The user, token and id are stored only on code 200, and only when a "data"
                // object is present.
                if (mCode==200) {
                    JSONObject jUser = jData.optJSONObject("data");
                    if (jUser != null) {
                        UserManager.getInstance().updateUserFromJson(jUser);
                        UserManager.getInstance().setUserAuthTypeStatus(jUser.optInt("authType", -1));
                        userId = jUser.optString("id");
                        UserManager.getInstance().setToken(jUser.optString("token"));
                        UserManager.getInstance().setZcqUid(jUser.optString("id"));
                    }
                }

            }

            @Override
            public void updateUI(String str, boolean ext) {
                super.updateUI(str, ext);
                onEndLoading();
                if(mCode == 200) {
                    ToastUtils.getInstance().setMessage("微信授权成功").show();
                    // A user with a phone number on record is done, and LoginActivity is flagged
                    // to close on its next resume. Without a number, PhoneActivity opens with the
                    // code passed under "openid".
                    if (!TextUtils.isEmpty(UserManager.getInstance().getUser().mobile)) {
                        LoginActivity.finishOnResume = true;
                    } else {
                        Intent intentForPhone = new Intent(WXEntryActivity.this, PhoneActivity.class);
                        intentForPhone.putExtra("openid",code);
                        startActivity(intentForPhone);
                    }
                } else {
                    ToastUtils.getInstance().setMessage(message).show();
                }
                finish();
            }

            @Override
            public void onError(VolleyError err) {
                onEndLoading();
                ToastUtils.getInstance().setMessage("微信授权失败").show();
                finish();
                super.onError(err);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page start and end events bracket the time this screen is visible, for TalkingData
        // analytics.
        TCAgent.onPageStart(ZcqApplication.instance(), "微信授权页");
    }

    @Override
    protected void onPause() {
        super.onPause();

        TCAgent.onPageEnd(ZcqApplication.instance(), "微信授权页");
    }
}

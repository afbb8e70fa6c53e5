/*
 * Turns a pending route stored in TokenHolder into a screen launch. The primary token names the
 * destination, and the secondary token carries its argument, such as a URL, job id, replay id,
 * channel id or anchor id. Both tokens are cleared once a screen has been started, so the same
 * route is not dispatched twice; an empty primary token does nothing.
 */
package com.torrerel.enterprise.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrerel.enterprise.base.ui.TokenHolder;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.live.ui.LiveAnchorActivity;
import com.torrerel.enterprise.live.ui.LiveManageCenterActivity;
import com.torrerel.enterprise.live.ui.LivePlayActivity;
import com.torrerel.enterprise.live.ui.LivePortletActivity;
import com.torrerel.enterprise.live.ui.LiveRePlayActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RouteDispatcher {

    public static void dispatchPendingRoute(Context context) {
        try {
            Intent intent = null;
            TokenHolder tokenHolder = TokenHolder.getInstance();
            if(!TextUtils.isEmpty(tokenHolder.getPrimaryToken())){
                // A primary token that matches no case leaves intent null, so nothing starts and
                // both tokens stay set.
                switch (tokenHolder.getPrimaryToken()){
                    case "h5":
                        intent = new Intent(context, WebViewActivity.class);
                        // The secondary token is URL-decoded as UTF-8 before it becomes the page
                        // address. If decoding throws the encoding exception, control jumps to the
                        // catch below and skips both the launch and the token clearing.
                        intent.putExtra("h5_url", URLDecoder.decode(tokenHolder.getSecondaryToken(), "UTF-8"));
                        break;
                    case "jobDetails":
                        intent = new Intent(context, PostInfoActivity.class);
                        intent.putExtra("wid", tokenHolder.getSecondaryToken());
                        break;
                    case "playback":
                        intent = new Intent(context, LiveRePlayActivity.class);
                        intent.putExtra("replayId", tokenHolder.getSecondaryToken());
                        break;
                    case "live":
                        intent = new Intent(context, LivePlayActivity.class);
                        intent.putExtra("channelId", tokenHolder.getSecondaryToken());
                        break;
                    case "livelist":
                        // The list page takes no extra.
                        intent = new Intent(context, LivePortletActivity.class);
                        break;
                    case "companyDetails":
                        // This route starts its page directly and leaves intent null, so its
                        // tokens are cleared here.
                        WebViewActivity.startActivity(context, "https://portal.example/pages/shop/index?role=2&companyId=" + tokenHolder.getSecondaryToken());
                        tokenHolder.setSecondaryToken("");
                        tokenHolder.setPrimaryToken("");
                        break;
                    case "anchorCenter":
                        // Opens the management center when the anchor id equals the signed-in
                        // user's uid, and the public anchor page otherwise; both get the same
                        // anchorId extra.
                        if(TextUtils.equals(tokenHolder.getSecondaryToken(), UserManager.getInstance().getZcqUid())){
                            intent = new Intent(context, LiveManageCenterActivity.class);
                            intent.putExtra("anchorId", tokenHolder.getSecondaryToken());
                        }
                        else{
                            intent = new Intent(context, LiveAnchorActivity.class);
                            intent.putExtra("anchorId", tokenHolder.getSecondaryToken());
                        }
                        break;
                }
                // Tokens are cleared only after startActivity returns, so a launch that throws
                // leaves the route pending.
                if(intent != null){
                    context.startActivity(intent);
                    tokenHolder.setSecondaryToken("");
                    tokenHolder.setPrimaryToken("");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Starts the Sobot customer service chat for the logged-in user. It fills the visitor's avatar,
 * id, company name, real name and phone from UserModel, turns voice off and turns the satisfaction
 * rating on. Nothing opens when the context is null or no user is logged in, because both checks
 * return before the chat starts.
 */
package com.torrerel.enterprise.sobot;

import android.content.Context;

import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

/**
 * 描述：客服统一打开入口
 */
public class SobotChatLauncher {

    public static void openChat(Context ctx, boolean isEnterprise) {
        if (ctx == null) return;
        Information info = new Information();

        info.setApp_key("");

        UserModel user = UserManager.getInstance().getUser();

        if (user == null) return;

        info.setInitModeType(2);
        info.setFace(user.avatar);
        info.setPartnerid(user.userId);
        info.setUname(user.companyName);
        info.setRealname(user.userName);
        info.setUser_tels(user.mobile);

        info.setUseVoice(false);

        info.setShowSatisfaction(true);

        SobotApi.startSobotChat(ctx, info);
    }

}

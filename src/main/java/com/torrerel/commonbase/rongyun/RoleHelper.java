package com.torrerel.commonbase.rongyun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrerel.base.R;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 角色相关定义
 */
public class RoleHelper {
    /**
     * 角色对应颜色
     */
    public static Map<Integer, Integer> roleColors = new HashMap<>();
    /**
     * 角色对应icon
     */
    public static Map<Integer, Integer> roleIcons = new HashMap<>();

    static {
        roleColors.put(0, R.color.live_color_violet);
        roleColors.put(1, R.color.live_color_red);
        roleColors.put(2, R.color.live_color_red);
        roleColors.put(3, R.color.live_color_red);

        roleIcons.put(1, R.drawable.live_icon_role_anchor);
        roleIcons.put(2, R.drawable.live_icon_role_manager);
        roleIcons.put(3, R.drawable.live_icon_role_service);
    }

    /**
     * 开始私聊
     */
    public static void startPrivateChat(Context context, String uId, String title, Bundle bundle) {
        // A null context or an empty user ID is rejected before the library check.
        if (context == null || TextUtils.isEmpty(uId))
            throw new IllegalArgumentException();

        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }


        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", uId).appendQueryParameter("title", title).build();

        Intent intent = new Intent("android.intent.action.VIEW", uri);

        if (bundle != null) {
            intent.putExtras(bundle);
        } else {
            intent.putExtras(new Bundle());
        }
        intent.putExtras(new Bundle());

        // NEW_TASK is required when the context is an application or service context rather than
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 去掉融云用户ID后缀 @zcq
     */
    public static String trimSuffix(String uId) {
        if (uId.contains("@")) {
            // Keeps the part before the first @, so abc@zcq gives abc.
            return uId.split("@")[0];
        }
        return uId;
    }

    /**
     * 融云用户ID后缀 @zcq
     */
    public static String addSuffix(String uId) {
        // Any ID that already contains @ is returned unchanged, so applying this twice adds the
        // suffix only once.
        if (!uId.contains("@")) {
            return uId + "@zcq";
        }
        return uId;
    }

    /**
     * 获取角色对应颜色
     */
    public static int getRoleColor(Context context, int role) {
        if (roleColors.containsKey(role)) {
            return context.getResources().getColor(roleColors.get(role));
        }
        // Unknown roles fall back to the same violet used for role 0.
        return context.getResources().getColor(R.color.live_color_violet);
    }

    /**
     * 获取角色icon
     */
    public static int getRoleIcon(int role) {
        if (roleIcons.containsKey(role)) {
            return roleIcons.get(role);
        }
        // Returns -1 for role 0 or any unmapped role, since only roles 1 to 3 have icons.
        return -1;
    }

    /**
     * Roles 1 to 3 replace the given nickname with a fixed title. Any other role returns the
     * nickname unchanged.
     */
    public static String getRoleName(String nickname,int role){
        switch (role){
            case 1:
                nickname = "主播";
                break;
            case 2:
                nickname = "官方管理员";
                break;
            case 3:
                nickname = "商家客服";
                break;
            default:
                break;
        }
        return nickname;
    }
}

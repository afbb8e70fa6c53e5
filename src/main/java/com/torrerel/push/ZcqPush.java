/*
 * Picks the device's push channel once at register time and reports its registration id, and later
 * a bound alias, to the app through SendRecevierUtils. register stores the chosen channel in the
 * static target, and setAlias reads it, so register must run first. Before register, target is
 * null and setAlias does nothing. On vivo the id is read only after turnOnPush answers state 0,
 * while JPush's id is read right after init. In both cases onRegistered drops an empty id.
 */
package com.torrerel.push;

import android.content.Context;
import android.text.TextUtils;

import com.torrerel.push.utils.L;
import com.torrerel.push.utils.SendRecevierUtils;
import com.torrerel.push.utils.Target;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Starts the push channel of this device (vivo push on vivo phones, JPush elsewhere) and hands
 * its registration id and alias to the app's PushRecevier through SendRecevierUtils.
 */
public class ZcqPush {

    private static Target target;

    /**
     * Only the application context is kept, so the listeners below hold it rather than whatever
     * context was passed in.
     */
    public static void register(final Context context, boolean debug) {
        final Context appContext = context.getApplicationContext();
        if (PushClient.getInstance(appContext).isSupport()) {
            target = Target.VIVO;
            PushClient.getInstance(appContext).initialize();
            PushClient.getInstance(appContext).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    L.i("vivo turnOnPush state=" + state);
                    // Only state 0 counts as success. Any other state is logged and nothing is
                    // reported.
                    if (state == 0) {
                        onRegistered(appContext, PushClient.getInstance(appContext).getRegId());
                    }
                }
            });
        } else {
            target = Target.JPUSH;
            JPushInterface.setDebugMode(debug);
            JPushInterface.init(appContext);
            // If JPush has no id yet, the empty value is dropped by onRegistered and nothing is
            // reported from here.
            onRegistered(appContext, JPushInterface.getRegistrationID(appContext));
        }
    }

    /**
     * Binds the alias (the signed-in user) on the channel that register started; the channel's
     * answer reaches PushRecevier.onAlias.
     */
    public static void setAlias(final Context context, final String alias) {
        final Context appContext = context.getApplicationContext();
        if (target == Target.VIVO) {
            PushClient.getInstance(appContext).bindAlias(alias, new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // Only state 0 reports the alias. Any other answer is ignored without a log.
                    if (state == 0) {
                        SendRecevierUtils.onAlias(appContext, alias);
                    }
                }
            });
        } else if (target == Target.JPUSH) {
            JPushInterface.setAlias(appContext, alias, new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String resultAlias, Set<String> tags) {
                    // On a zero code, the alias JPush passes back is reported, not the one that
                    // was asked for.
                    if (responseCode == 0) {
                        SendRecevierUtils.onAlias(appContext, resultAlias);
                    }
                }
            });
        }
    }

    private static void onRegistered(Context context, String regId) {
        if (!TextUtils.isEmpty(regId)) {
            SendRecevierUtils.onRegister(context, regId);
        }
    }
}

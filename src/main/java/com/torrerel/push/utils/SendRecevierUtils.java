/*
 * Rebroadcasts push events inside the app. Each method builds an action from the package name plus
 * a fixed suffix. setPackage limits delivery to this app's own receivers. Any payload goes under
 * the extra key data: a String for register and alias, a Message for the three message events, and
 * nothing for unregister, pause and resume.
 */
package com.torrerel.push.utils;

import android.content.Context;
import android.content.Intent;

import com.torrerel.push.Message;

public class SendRecevierUtils {

    /**
     * Listeners read every payload under this single key; its type depends on the action.
     */
    private static final String EXTRA_KEY = "data";

    public static void onRegister(Context context, String rid) {
        Intent intent = new Intent();
        // For a package named p the action is p.push.ACTION_REGISTER_RECEVIER, so receivers must
        // build the same string from their own package name.
        intent.setAction(context.getPackageName() + ".push.ACTION_REGISTER_RECEVIER");
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KEY, rid);
        context.sendBroadcast(intent);
    }

    public static void onUnRegister(Context context){
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".push.ACTION_UNREGISTER_RECEVIER");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void onPaused(Context context){
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".push.ACTION_PAUSED_RECEVIER");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void onResume(Context context){
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".push.ACTION_RESUME_RECEVIER");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void onMessage(Context context, Message message) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".push.ACTION_MESSAGE_RECEVIER");
        intent.putExtra(EXTRA_KEY, message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void onMessageClicked(Context context, Message message) {
        Intent intent = new Intent();
        // This suffix and the custom-message one have no ACTION_ segment, unlike the others, so a
        // listener must register these exact strings.
        intent.setAction(context.getPackageName() + ".push.MESSAGECLICKED_RECEVIER");
        intent.putExtra(EXTRA_KEY, message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void onCustomMessage(Context context, Message message) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".push.CUSTOMMESSAGE_RECEVIER");
        intent.putExtra(EXTRA_KEY, message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void onAlias(Context context, String alias) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".push.ACTION_ALIAS_RECEVIER");
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KEY, alias);
        context.sendBroadcast(intent);
    }
}

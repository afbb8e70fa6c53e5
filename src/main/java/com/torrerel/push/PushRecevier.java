/*
 * A broadcast receiver that routes each incoming push broadcast to one abstract callback by the
 * part of the action after "<package name>.push.". The "data" extra holds a String for register
 * and alias, a Message for the three message cases, and nothing for unregister, pause and resume.
 * Subclasses implement all eight callbacks. Broadcasts with a missing action, a foreign prefix or
 * an unknown suffix are ignored.
 */
package com.torrerel.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the in-app broadcasts that SendRecevierUtils sends (action = package name + suffix,
 * payload under "data") and hands each to the matching callback.
 */
public abstract class PushRecevier extends BroadcastReceiver {

    private static final String EXTRA_KEY = "data";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast with no action cannot be routed, so it is ignored.
        if (action == null) {
            return;
        }
        // Because the prefix is built from the receiving app's package name, broadcasts aimed at
        // another package do not match.
        String prefix = context.getPackageName() + ".push.";
        if (!action.startsWith(prefix)) {
            return;
        }
        // Example: for package "pkg", the action "pkg.push.ACTION_ALIAS_RECEVIER" leaves
        // "ACTION_ALIAS_RECEVIER", which goes to onAlias.
        switch (action.substring(prefix.length())) {
            case "ACTION_REGISTER_RECEVIER":
                // A missing extra passes null as the token.
                onRegister(context, intent.getStringExtra(EXTRA_KEY));
                break;
            case "ACTION_UNREGISTER_RECEVIER":
                onUnRegister(context);
                break;
            case "ACTION_PAUSED_RECEVIER":
                onPaused(context);
                break;
            case "ACTION_RESUME_RECEVIER":
                onResume(context);
                break;
            case "ACTION_MESSAGE_RECEVIER":
                // A missing extra passes null. An extra of another type makes this cast throw
                // ClassCastException.
                onMessage(context, (Message) intent.getSerializableExtra(EXTRA_KEY));
                break;
            // This suffix and the next have no "ACTION_" prefix. The strings must match the
            // sender's exactly, or the broadcast falls to default.
            case "MESSAGECLICKED_RECEVIER":
                onMessageClicked(context, (Message) intent.getSerializableExtra(EXTRA_KEY));
                break;
            case "CUSTOMMESSAGE_RECEVIER":
                onCustomMessage(context, (Message) intent.getSerializableExtra(EXTRA_KEY));
                break;
            case "ACTION_ALIAS_RECEVIER":
                onAlias(context, intent.getStringExtra(EXTRA_KEY));
                break;
            // Unknown suffixes are dropped without any callback.
            default:
                break;
        }
    }

    public abstract void onRegister(Context context, String token);

    public abstract void onUnRegister(Context context);

    public abstract void onPaused(Context context);

    public abstract void onResume(Context context);

    public abstract void onMessage(Context context, Message message);

    public abstract void onMessageClicked(Context context, Message message);

    public abstract void onCustomMessage(Context context, Message message);

    public abstract void onAlias(Context context, String alias);
}

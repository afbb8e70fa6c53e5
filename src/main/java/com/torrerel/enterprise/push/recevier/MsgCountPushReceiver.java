/*
 * Dispatches on the broadcast's action string. For the message-count refresh action it asks the
 * receiving context, when that context is a SystemInfoActivity, to reload its list, and it
 * swallows any exception so a failed refresh cannot crash the receiver.
 */
package com.torrerel.enterprise.push.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torrerel.enterprise.users.ui.SystemInfoActivity;

/**
 * description：消息数量刷新广播
 */
public class MsgCountPushReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Putting the constant first keeps a null action from throwing. A receiver registered
        // through a context that is not that activity skips the refresh.
        if ("com.torrerel.enterprise.PUSH_MSGCOUNT_REFRSH_UI_ACTION".equals(action)) {
            try {
                //消息刷新
                if(context instanceof SystemInfoActivity){
                    ((SystemInfoActivity)context).refreshListData();
                }
            }catch (Exception e){

            }
        } else  if ("com.torrerel.enterprise.PUSH_CHAT_MSG_ACTION".equals(action)) {

        } else if ("com.torrerel.enterprise.BUNDLE_SYNUM_ACTION_TYPE".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The default keeps the result non-null when the extra is absent, so the
                // comparison below cannot throw.
                String messageUidStatua = bundle.getString("CHAT_TYPE", "");
                if (messageUidStatua.equals("xzs_msg")) {
                } else {
                }
            }
        }
    }
}

// Stand-in for Sobot customer service SDK (com.sobot.chat.SobotApi). The customer service is a remote
// end that is not here: starting a chat keeps who asked and says plainly that no agent is available.
package com.sobot.chat;

import android.content.Context;
import android.widget.Toast;

import com.sobot.chat.api.model.Information;

public class SobotApi {
    private static String appKey;
    private static Information lastInformation;

    public static void initSobotSDK(Context context, String appkey, String partnerid) {
        appKey = appkey;
    }

    public static void startSobotChat(Context context, Information information) {
        if (context == null || information == null) {
            return;
        }
        lastInformation = information;
        Toast.makeText(context, "客服暂时无法连接", Toast.LENGTH_SHORT).show();
    }

    /** The information of the last chat asked for, null after exitSobotChat. */
    public static Information getLastInformation() {
        return lastInformation;
    }

    public static void exitSobotChat(Context context) {
        lastInformation = null;
    }
}

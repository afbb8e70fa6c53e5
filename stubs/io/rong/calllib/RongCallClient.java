// Stand-in for RongCloud call lib (io.rong.calllib.RongCallClient). Voice and video calls need the
// call service, which is not available here: there is never a call, and VoIP is off.
package io.rong.calllib;

import android.content.Context;

public class RongCallClient {
    private static final RongCallClient INSTANCE = new RongCallClient();

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    /** No call is ever in progress. */
    public RongCallSession getCallSession() {
        return null;
    }

    public boolean isVoIPEnabled(Context context) {
        return false;
    }
}

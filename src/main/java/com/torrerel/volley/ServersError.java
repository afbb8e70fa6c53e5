package com.torrerel.volley;

import com.android.volley.VolleyError;

/**
 * A request the server answered with an error of its own; carries the server's message for the
 * user.
 */
public class ServersError extends VolleyError {
    private final String strMessage;

    public ServersError(String strMessage) {
        super(strMessage);
        this.strMessage = strMessage;
    }

    public String getStrMessage() {
        return strMessage;
    }
}

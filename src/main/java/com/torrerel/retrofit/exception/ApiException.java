package com.torrerel.retrofit.exception;

/**
 * A failed request: either the server's own code and message, or one of the local codes below
 * for errors that never reached an answer.
 */
public class ApiException extends Exception {
    /** The server answered with success but no data. */
    public static final int EMPTY_DATA = -1;
    /** Unreachable host, timeout or broken connection. */
    public static final int NETWORK_ERROR = -2;
    /** The answer could not be parsed. */
    public static final int PARSE_ERROR = -3;
    /** An HTTP status other than 2xx. */
    public static final int HTTP_ERROR = -4;
    /** Anything else. */
    public static final int UNKNOWN = -5;

    private final int code;
    private final String displayMessage;

    public ApiException(int code, String displayMessage) {
        super(displayMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public ApiException(int code, String displayMessage, Throwable cause) {
        super(displayMessage, cause);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}

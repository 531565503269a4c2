package com.belraria.framework.network.androidquery.callback;

/** Outcome of a request: the HTTP code, or NETWORK_ERROR / TRANSFORM_ERROR, with a message. */
public class AjaxStatus {
    public static final int NETWORK_ERROR = -101;
    public static final int TRANSFORM_ERROR = -102;

    private final int code;
    private final String message;

    public AjaxStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

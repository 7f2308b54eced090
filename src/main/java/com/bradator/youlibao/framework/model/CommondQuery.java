package com.bradator.youlibao.framework.model;

/**
 * A server reply: code "0" is success, any other code comes with its message.
 */
public class CommondQuery {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

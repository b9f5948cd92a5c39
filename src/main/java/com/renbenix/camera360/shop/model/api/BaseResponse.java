/*
 * Generic response envelope: success needs status 200 and message "succ", and toException packs
 * both into the text, so "fail" with 500 gives "fail{500}".
 */
package com.renbenix.camera360.shop.model.api;

public class BaseResponse<T> {

    public static final int STATUS_OK = 200;

    public int status;

    public String message;

    public T data;

    public boolean isSuccess() {
        return status == STATUS_OK && message.equals("succ");
    }

    public Exception toException() {
        return new Exception(message + "{" + status + "}");
    }
}

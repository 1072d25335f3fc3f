package com.bu.buboo.bean;

/**
 * Envelope of every server answer: a code (0 means success) and the data.
 */
public class BaseBean<T> {
    private Integer code;
    private T data;

    public Integer getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public boolean isOk() {
        return code != null && code == 0;
    }
}

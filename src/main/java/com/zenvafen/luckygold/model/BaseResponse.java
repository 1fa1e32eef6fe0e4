package com.zenvafen.luckygold.model;

/**
 * Envelope of every server answer: {code, msg, data}. data holds the raw JSON text of the data
 * value, which the callers parse again themselves.
 */
public class BaseResponse {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

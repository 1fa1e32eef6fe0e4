package com.zenvafen.luckygold.model;

/**
 * One exchange of the user. params names what was exchanged, credits is the price in 1/10000
 * yuan, status 0 to 3.
 */
public class ExchangeRecordInfo {

    private String params;
    private int credits;
    private String time;
    private int status;

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

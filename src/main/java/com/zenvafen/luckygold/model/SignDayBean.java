package com.zenvafen.luckygold.model;

/**
 * One day of the sign-in calendar. date is the day of the month; status 0 none, 1 signed,
 * 2 prize.
 */
public class SignDayBean {

    private int date;
    private int status;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

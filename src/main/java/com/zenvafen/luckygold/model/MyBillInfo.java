package com.zenvafen.luckygold.model;

/**
 * One bill row. create_at is in seconds; currency_status 0 is income, 1 is spending; number is
 * the amount in 1/10000 yuan.
 */
public class MyBillInfo {

    private String info;
    private long create_at;
    private int currency_status;
    private String number;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public int getCurrency_status() {
        return currency_status;
    }

    public void setCurrency_status(int currency_status) {
        this.currency_status = currency_status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}

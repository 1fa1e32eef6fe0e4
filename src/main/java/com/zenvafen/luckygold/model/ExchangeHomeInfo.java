/*
 * Plain holder for four string values about a balance and incomes, with one getter and setter per
 * field and no conversion, so numeric values stay as text and each field is null until set.
 */
package com.zenvafen.luckygold.model;

public class ExchangeHomeInfo {

    private String bean;
    private String rmb;
    private String total_income;
    private String today_income;

    public String getBean() {
        return bean;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public String getTotal_income() {
        return total_income;
    }

    public void setTotal_income(String total_income) {
        this.total_income = total_income;
    }

    public String getToday_income() {
        return today_income;
    }

    public void setToday_income(String today_income) {
        this.today_income = today_income;
    }
}

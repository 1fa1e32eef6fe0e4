/*
 * Holds the user's four balance figures as strings, each stored and returned unchanged by its
 * getter and setter. No parsing or scaling happens here, so readers must turn the 1/10000-yuan
 * strings into yuan themselves.
 */
package com.zenvafen.luckygold.model;

/**
 * Balances of the user. rmb and both incomes are in 1/10000 yuan, held as strings like
 * ExchangeHomeInfo's.
 */
public class MoneyInfo {

    private String rmb;
    /**
     * No unit is given for bean. Like the other fields, it keeps the string that was set.
     */
    private String bean;
    private String income_today;
    private String income_total;

    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public String getBean() {
        return bean;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public String getIncome_today() {
        return income_today;
    }

    public void setIncome_today(String income_today) {
        this.income_today = income_today;
    }

    public String getIncome_total() {
        return income_total;
    }

    public void setIncome_total(String income_total) {
        this.income_total = income_total;
    }
}

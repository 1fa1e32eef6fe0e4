/*
 * Holds the figures of the recruiting page: six ints, one link and a list of per-level card
 * states. Every getter and setter stores or returns its value unchanged, with no range checks, so
 * the 0 to 10 ranges and units hold only if the incoming data keeps them.
 */
package com.zenvafen.luckygold.model;

import java.util.List;

/**
 * The recruiting page. Incomes are in 1/10000 yuan; progress and user_level run 0 to 10; card
 * holds one state per level row, as TaskApprenticeAdapter reads it (0 not activated, 1 activated).
 */
public class TaskApprenticeInfo {

    private int count;
    /**
     * This is an int count of 1/10000 yuan, like today_income, so 25000 means 2.5 yuan.
     */
    private int income;
    /**
     * This uses the same 0 to 10 scale as user_level, not a percentage. A bar drawn from it needs
     * 10 as its maximum, so 7 fills seven tenths.
     */
    private int progress;
    private int user_level;
    private int today_count;
    private int today_income;
    private String apprentice_url;

    /**
     * Indexed by level row. Its length is not checked against the number of rows, so a reader must
     * compare the index with size() first.
     */
    private List<Integer> card;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getUser_level() {
        return user_level;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }

    public int getToday_count() {
        return today_count;
    }

    public void setToday_count(int today_count) {
        this.today_count = today_count;
    }

    public int getToday_income() {
        return today_income;
    }

    public void setToday_income(int today_income) {
        this.today_income = today_income;
    }

    public String getApprentice_url() {
        return apprentice_url;
    }

    public void setApprentice_url(String apprentice_url) {
        this.apprentice_url = apprentice_url;
    }

    /**
     * Returns the stored list itself, so any change made through it shows in this object.
     */
    public List<Integer> getCard() {
        return card;
    }

    public void setCard(List<Integer> card) {
        this.card = card;
    }
}

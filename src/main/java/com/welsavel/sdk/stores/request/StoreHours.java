package com.welsavel.sdk.stores.request;

import java.io.Serializable;

/**
 * One day's opening hours of a store, as the store search sends them: the day's name, the
 * opening and closing times in 12-hour form (an opening time of "Closed" marks a closed day) and
 * in 24-hour form ("" when the store does not open).
 */
public class StoreHours implements Serializable {
    private String day;
    private String open_time_reg;
    private String close_time_reg;
    private String open_time_24;
    private String close_time_24;

    public StoreHours() {
    }

    public String getDay() {
        return day;
    }

    public String getOpenTimeReg() {
        return open_time_reg;
    }

    public String getCloseTimeReg() {
        return close_time_reg;
    }

    public String getOpenTime24() {
        return open_time_24;
    }

    public String getCloseTime24() {
        return close_time_24;
    }
}

/*
 * Pairs a month label with its income, both kept as text as received. Because it is Serializable,
 * it can be put into an Intent or a Bundle as it is.
 */
package entry;

import java.io.Serializable;

/**
 * 月收入（findDriverMonthIncome 返回的一项）。
 */
public class MonthIncomeInfo implements Serializable {

    private String month;
    private String income;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }
}

/*
 * Holds a month of bills as nested plain beans: the month's totals and days, then each day's
 * totals and bills. Amounts are numeric strings that AppendBillSaveAction parses with BigDecimal
 * and writes back, so every total must stay parsable. Defaults of "0" let a new bean's totals be
 * adjusted straight away.
 */
package com.xw.clear.everymoment.ui.account.bean;

import java.util.List;

/** A month's totals and its days; amounts are numeric strings. */
public class MKHomeBillBean {
    /**
     * For example, a new month receiving an income of 12.5 goes from "0" to "12.5". A null here
     * would make the BigDecimal constructor throw.
     */
    private String totalIncomeAmount = "0";
    private String totalExpenditureAmount = "0";
    /**
     * Null until set. AppendBillSaveAction's edit path requires it with !!, and its cleanup skips
     * months where it is null.
     */
    private List<DailyBillDetail> dailyBillDetailList;
    private String lastMonth;
    private String nextMonth;

    public String getTotalIncomeAmount() { return totalIncomeAmount; }

    public void setTotalIncomeAmount(String amount) { totalIncomeAmount = amount; }

    public String getTotalExpenditureAmount() { return totalExpenditureAmount; }

    public void setTotalExpenditureAmount(String amount) { totalExpenditureAmount = amount; }

    public List<DailyBillDetail> getDailyBillDetailList() { return dailyBillDetailList; }

    public void setDailyBillDetailList(List<DailyBillDetail> list) { dailyBillDetailList = list; }

    public String getLastMonth() { return lastMonth; }

    public String getNextMonth() { return nextMonth; }

    /** One day ("MM月dd日") with its totals and bills. */
    public static class DailyBillDetail {
        /**
         * Matched against the activity's dailyBillId when an edit looks for the day.
         */
        private long id;
        private String billDate;
        private String weekFlag;
        private String incomeAmount = "0";
        private String expenditureAmount = "0";
        /**
         * When an edit moves this day's last bill away, the day is removed from its month.
         */
        private List<UserAccountBook> userAccountBooks;

        public long getId() { return id; }

        public void setId(long id) { this.id = id; }

        public String getBillDate() { return billDate; }

        public void setBillDate(String billDate) { this.billDate = billDate; }

        public String getWeekFlag() { return weekFlag; }

        public void setWeekFlag(String weekFlag) { this.weekFlag = weekFlag; }

        public String getIncomeAmount() { return incomeAmount; }

        public void setIncomeAmount(String amount) { incomeAmount = amount; }

        public String getExpenditureAmount() { return expenditureAmount; }

        public void setExpenditureAmount(String amount) { expenditureAmount = amount; }

        public List<UserAccountBook> getUserAccountBooks() { return userAccountBooks; }

        public void setUserAccountBooks(List<UserAccountBook> books) { userAccountBooks = books; }

        /** One bill. */
        public static class UserAccountBook {
            /**
             * Matched against billId, and an edit leaves it unchanged.
             */
            private long id;
            private long dailyBillId;
            /**
             * Exactly "收入" marks an income. Every other value is treated as expenditure by the
             * save code and the list adapter.
             */
            private String billTypeName;
            private String billName;
            /**
             * Read as the old amount when totals are adjusted, which is why an edit writes the new
             * amount only afterwards.
             */
            private String billAmount = "0";
            private String billDate;
            private String remarks;
            private int billType;

            public long getId() { return id; }

            public void setId(long id) { this.id = id; }

            public long getDailyBillId() { return dailyBillId; }

            public void setDailyBillId(long id) { dailyBillId = id; }

            public String getBillTypeName() { return billTypeName; }

            public void setBillTypeName(String name) { billTypeName = name; }

            public String getBillName() { return billName; }

            public void setBillName(String name) { billName = name; }

            public String getBillAmount() { return billAmount; }

            public void setBillAmount(String amount) { billAmount = amount; }

            public String getBillDate() { return billDate; }

            public void setBillDate(String billDate) { this.billDate = billDate; }

            public String getRemarks() { return remarks; }

            public void setRemarks(String remarks) { this.remarks = remarks; }

            public int getBillType() { return billType; }

            public void setBillType(int billType) { this.billType = billType; }
        }
    }
}

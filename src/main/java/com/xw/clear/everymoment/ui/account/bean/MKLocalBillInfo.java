/*
 * Pairs a month key with that month's bills so the month can be stored.
 */
package com.xw.clear.everymoment.ui.account.bean;

/** One month of the ledger: its "yyyy-MM" date and its bills. */
public class MKLocalBillInfo {
    private String date;
    /**
     * Gson writes this field under its own name, so renaming it stops months stored earlier from
     * reading back into it.
     */
    private MKHomeBillBean JZHomeBillBean;

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public MKHomeBillBean getJZHomeBillBean() { return JZHomeBillBean; }

    public void setJZHomeBillBean(MKHomeBillBean bean) { JZHomeBillBean = bean; }
}

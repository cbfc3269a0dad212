/*
 * Carries one bill's fields between screens. It is Serializable, which lets it go into an Intent
 * or Bundle, and every field type here (BigDecimal, String and primitives) is serialisable as
 * well.
 */
package com.xw.clear.everymoment.ui.account.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/** An edited bill, handed back to the details screen. */
public class MKSingleBillBean implements Serializable {
    /**
     * BigDecimal keeps the amount exact in decimal, so sums of cents pick up no binary rounding;
     * it stays null until set.
     */
    private BigDecimal billAmount;
    private String billDate;
    private String billName;
    private int billType;
    private String remarks;
    private long id;

    public BigDecimal getBillAmount() { return billAmount; }

    public void setBillAmount(BigDecimal amount) { billAmount = amount; }

    public String getBillDate() { return billDate; }

    public void setBillDate(String billDate) { this.billDate = billDate; }

    public String getBillName() { return billName; }

    public void setBillName(String billName) { this.billName = billName; }

    public int getBillType() { return billType; }

    public void setBillType(int billType) { this.billType = billType; }

    public String getRemarks() { return remarks; }

    public void setRemarks(String remarks) { this.remarks = remarks; }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }
}

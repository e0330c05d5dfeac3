/*
 * Plain holder for one order: its id, status code, total fee, charge text and product lines.
 */
package com.weldevo.Models;

import java.util.List;

/**
 * An order of the older API; charge is the Ping++ charge of an unpaid order.
 */
public class Order {
    private int id;
    private int status;
    /**
     * totalFee is a float, so amounts such as 0.1 are held only approximately, and summing many
     * fees can drift slightly.
     */
    private float totalFee;
    private String charge;
    /**
     * sales stays null until set; it is not initialised to an empty list.
     */
    private List<Sales> sales;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public List<Sales> getSales() {
        return sales;
    }

    public void setSales(List<Sales> sales) {
        this.sales = sales;
    }
}

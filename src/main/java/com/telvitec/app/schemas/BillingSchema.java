/*
 * Plain serializable holder for one billing entry: a price kept as text, a whole number of months
 * and an id_trans_op string, all set by the constructor and replaceable through the setters.
 */
package com.telvitec.app.schemas;

import java.io.Serializable;

public class BillingSchema implements Serializable {

    /**
     * Price stays a String, so no numeric parsing or rounding happens here.
     */
    private String price;
    private Integer months;
    private String id_trans_op;


    public BillingSchema(String price, Integer months, String id_trans_op) {
        this.price = price;
        this.months = months;
        this.id_trans_op = id_trans_op;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getMonths() {
        return months;
    }

    public void setMonths(Integer months) {
        this.months = months;
    }

    public String getId_trans_op() {
        return id_trans_op;
    }

    public void setId_trans_op(String id_trans_op) {
        this.id_trans_op = id_trans_op;
    }


}

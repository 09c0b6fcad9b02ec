package com.telvitec.app.models;

import com.android.billingclient.api.ProductDetails;

import java.io.Serializable;

/**
 * A subscription plan offered by the store: its name, its price as the store formats it
 * (e.g. "R$ 29,99"), its product id and the product details the purchase flow needs.
 */
public class PlanModel implements Serializable {
    private String name;
    private String price;
    private String product_id;
    private transient ProductDetails product_details;

    public PlanModel(String name, String price, String product_id, ProductDetails product_details) {
        this.name = name;
        this.price = price;
        this.product_id = product_id;
        this.product_details = product_details;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The formatted price as a number, e.g. "R$ 1.234,56" gives 1234.56: the currency and the
     * thousands dots are dropped and the decimal comma becomes a point.
     */
    public Double getNumericPrice() {
        return Double.valueOf(price.replaceAll("[^0-9,]", "").replace(',', '.'));
    }

    public ProductDetails getProductDetails() {
        return product_details;
    }
}

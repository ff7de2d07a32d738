/*
 * Holds one row of the order list, read and written only through getters and setters, with no
 * checks or derived values. The numbers start at 0 and the strings at null until they are set, so
 * a field that was never filled in reads as 0 or null instead of failing.
 */
package com.elreno.cloud.model;

/**
 * One row of the order list. payStatus 1 and 4 are payable; serviceContent joins the service names
 * with "+" and may be null.
 */
public class OrderInfo {
    /**
     * The numeric order id; orderSn is the separate order number string.
     */
    private int id;
    private int type;
    private String createTime;
    private String orderSn;
    private int productTime;
    private int orderQuantity;
    private String productName;
    private String orderTypeName;
    /**
     * The amount is kept as text, unlike the numeric productTime and orderQuantity, so any
     * formatting is left to the caller.
     */
    private String totalAmount;
    /**
     * Numeric status, with payStatusName carrying its display text.
     */
    private int payStatus;
    private String payStatusName;
    /**
     * Splitting on the plus sign gives one name per service, but only after a null check.
     */
    private String serviceContent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getProductTime() {
        return productTime;
    }

    public void setProductTime(int productTime) {
        this.productTime = productTime;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(int orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayStatusName() {
        return payStatusName;
    }

    public void setPayStatusName(String payStatusName) {
        this.payStatusName = payStatusName;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }
}

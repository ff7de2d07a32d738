/*
 * Moves an order between components as a Parcel: writeToParcel writes the six fields in a fixed
 * order, and the Parcel constructor reads them back in that same order. CREATOR is the entry point
 * Android uses to rebuild an Order or an array of them. The public no-argument constructor and the
 * setters build an Order one field at a time.
 */
package com.elreno.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A placed order. Passed to OrderActivity as the Parcelable extra "Order". supportService joins
 * the service names with "+"; totalPrice is in yuan.
 */
public class Order implements Parcelable {
    private int orderId;
    private String orderTypeName;
    private String orderDays;
    private String supportService;
    private int orderQuantity;
    private String totalPrice;

    public Order() {
    }

    /**
     * Reads in the exact order writeToParcel writes, int, three strings, int, string; adding or
     * moving a field means changing both, or values shift into the wrong fields.
     */
    protected Order(Parcel in) {
        orderId = in.readInt();
        orderTypeName = in.readString();
        orderDays = in.readString();
        supportService = in.readString();
        orderQuantity = in.readInt();
        totalPrice = in.readString();
    }

    /**
     * Android looks this field up by name when it unparcels an Order or an array of them.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used; every field is written on each call.
        dest.writeInt(orderId);
        dest.writeString(orderTypeName);
        dest.writeString(orderDays);
        dest.writeString(supportService);
        dest.writeInt(orderQuantity);
        dest.writeString(totalPrice);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }

    public String getOrderDays() {
        return orderDays;
    }

    public void setOrderDays(String orderDays) {
        this.orderDays = orderDays;
    }

    public String getSupportService() {
        return supportService;
    }

    public void setSupportService(String supportService) {
        this.supportService = supportService;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(int orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}

package com.elreno.cloud.model;

/**
 * A rental package of a product. Prices are strings in yuan; the *Fen fields are the same prices
 * in fen. days and the fen prices are boxed, because the server may leave them out.
 */
public class ProductPackage {
    private int id;
    private String name;
    private String desc;
    private Integer days;
    private String price;
    private String realPrice;
    private String discountPrice;
    private Integer priceFen;
    private Integer discountPriceFen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Integer getPriceFen() {
        return priceFen;
    }

    public void setPriceFen(Integer priceFen) {
        this.priceFen = priceFen;
    }

    public Integer getDiscountPriceFen() {
        return discountPriceFen;
    }

    public void setDiscountPriceFen(Integer discountPriceFen) {
        this.discountPriceFen = discountPriceFen;
    }
}

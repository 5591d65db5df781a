/*
 * Plain holder for one product's fields, every one kept as a String. Nothing is parsed, checked or
 * defaulted, so an unset field reads as null and a price or discount keeps whatever text it was
 * given.
 */
package com.dradazo.selvanramasamy.bells.bean;

/**
 * Holds one product of a listing, all as strings as received.
 */
public class product {

    String product_id;
    String price;
    String sale_price;
    String per_product;
    String discount;
    String product_description;
    String img_url;

    /**
     * Getters and setters pass values through unchanged. Any currency prefix, percent sign or
     * number parsing is up to whoever fills or reads the object.
     */
    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public void setPer_product(String per_product) {
        this.per_product = per_product;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getProduct_description() {
        return product_description;
    }

    public void setProduct_description(String product_description) {
        this.product_description = product_description;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}

/*
 * Carries one seller offer as plain strings, with getters and setters and no checks. BuyNowAdapter
 * reads the fields to fill one row. It shows buy_img_url both as text and as the seller image. It
 * also compares buy_price with buy_sale_price as exact strings.
 */
package com.dradazo.selvanramasamy.bells.bean;

public class buy_now {

    String img_url;
    /**
     * Shown struck through, and hidden when it equals buy_sale_price character for character, so
     * "100" and "100.00" count as different.
     */
    String buy_price;
    String buy_sale_price;
    String buy_img_url;
    /**
     * Placed as is in the row's buy link view.
     */
    String buyNow;
    String buy_product_description;
    String buy_delivery;
    String buy_shipping;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getBuy_shipping() {
        return buy_shipping;
    }

    public void setBuy_shipping(String buy_shipping) {
        this.buy_shipping = buy_shipping;
    }

    public String getBuy_delivery() {
        return buy_delivery;
    }

    public void setBuy_delivery(String buy_delivery) {
        this.buy_delivery = buy_delivery;
    }

    public String getBuy_product_description() {
        return buy_product_description;
    }

    public void setBuy_product_description(String buy_product_description) {
        this.buy_product_description = buy_product_description;
    }

    public String getBuy_img_url() {
        return buy_img_url;

    }

    public void setBuy_img_url(String buy_img_url) {
        this.buy_img_url = buy_img_url;
    }

    public String getBuy_sale_price() {
        return buy_sale_price;
    }

    public void setBuy_sale_price(String buy_sale_price) {
        this.buy_sale_price = buy_sale_price;
    }

    public String getBuy_price() {
        return buy_price;
    }

    public void setBuy_price(String buy_price) {
        this.buy_price = buy_price;
    }

    public void setBuyNow(String buyNow) {
        this.buyNow = buyNow;
    }

    public String getBuyNow() {
        return buyNow;
    }
}

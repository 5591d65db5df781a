package com.dradazo.selvanramasamy.bells.bean;

/**
 * Holds one product category that the parent may choose: its CATID, description and image.
 */
public class preference_bean {

    String catId;
    String description;
    String imgUrl;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
